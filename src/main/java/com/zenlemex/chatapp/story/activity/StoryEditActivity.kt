/*
 * Collects a story text and a grid of picked photo URIs, then saves both through
 * DynamicRepository. photos is the adapter's own item list, so every add or remove on it is
 * followed by a notify call for the same position. New photos arrive as ACTION_GET_CONTENT results
 * under PICK_PHOTO, and StoryEditItemBinder reports taps back through onPhotoClick.
 */
package com.zenlemex.chatapp.story.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.Items
import com.drakeet.multitype.MultiTypeAdapter
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.rx.BaseObserver
import com.xianglianchat.videoyy.R
import com.zenlemex.chatapp.dynamic.viewbinder.DynamicPhotoBinder
import com.zenlemex.chatapp.repository.DynamicRepository
import com.zenlemex.chatapp.story.itembinder.StoryEditItemBinder
import lib.network.core.api.response.PayloadResponse
import tv.zenlemex.core.util.CoreUtils

/**
 * Writes the user's love story: its text and photos (picked from the gallery; a tap on one takes it
 * out). Saving it ends the screen with RESULT_OK.
 */
class StoryEditActivity : BaseMFragmentActivity(), DynamicPhotoBinder.OnPhotoClickListener {
    /**
     * Shared with the adapter as its items, so this list is the only source of the grid.
     */
    private val photos = Items()
    private val adapter = MultiTypeAdapter()

    override fun getLayoutId() = R.layout.activity_story_edit

    override fun initViews() {
        // Each photo is a String URI, drawn by StoryEditItemBinder, with this activity receiving
        // its taps.
        adapter.register(String::class.java, StoryEditItemBinder("story", this))
        adapter.items = photos
        val list = findViewById<RecyclerView>(R.id.recyclerView)
        // Three photos per row.
        list.layoutManager = GridLayoutManager(this, 3)
        list.adapter = adapter
        findViewById<View>(R.id.ivBack).setOnClickListener { finish() }
        findViewById<View>(R.id.tvAddPhoto).setOnClickListener {
            startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_PHOTO)
        }
        findViewById<View>(R.id.tvSave).setOnClickListener { save() }
    }

    private fun save() {
        val text = findViewById<EditText>(R.id.etStory).text.toString().trim()
        // A blank text, after trimming, only shows a toast and sends nothing.
        if (text.isEmpty()) return CoreUtils.showToast(R.string.story_edit_empty)
        // Photos go out as URI strings in grid order. The screen closes with RESULT_OK only on a
        // successful answer; errors are left to BaseObserver.
        DynamicRepository.getInstance().saveStory(text, photos.map { it.toString() }).subscribe(object : BaseObserver<PayloadResponse>() {
            override fun onNext(t: PayloadResponse) {
                setResult(Activity.RESULT_OK)
                finish()
            }
        })
    }

    override fun onPhotoClick(type: String, position: Int, photo: String) {
        // position comes from the binder, and removing there and then notifying the same position
        // keeps the grid in step with photos.
        photos.removeAt(position)
        adapter.notifyItemRemoved(position)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        // Only a successful pick that carries a URI is added; a cancelled pick or one without data
        // changes nothing.
        if (requestCode == PICK_PHOTO && resultCode == Activity.RESULT_OK && uri != null) {
            photos.add(uri.toString())
            // The new URI is last, so its position is size - 1, e.g. 2 after the third photo.
            adapter.notifyItemInserted(photos.size - 1)
        }
    }

    companion object {
        private const val PICK_PHOTO = 1
    }
}
