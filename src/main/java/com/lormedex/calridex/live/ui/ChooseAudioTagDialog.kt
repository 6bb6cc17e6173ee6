/*
 * A dialog that lists audio tags in a wrapping flexbox and lets the user pick one, reporting the
 * pick through block. updateTags must be called after onCreate, because it uses the adapter
 * created there. Tapping a tag moves the isSelected flag to it. Cancel puts the flag back on the
 * starting tag, and confirm passes the current tag, possibly null, to block.
 */
package com.lormedex.calridex.live.ui

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.lormedex.calridex.R
import com.lormedex.calridex.live.itembinder.ChooseAudioLiveTagViewBinder
import com.lormedex.calridex.model.AudioTag
import com.gj.basemodule.ui.dialog.BaseDialog
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent

import com.drakeet.multitype.MultiTypeAdapter

class ChooseAudioTagDialog
internal constructor(context: Context, private val block: (AudioTag?) -> Unit) :
    BaseDialog(context, R.style.base_dialog) {

    private lateinit var adapter: MultiTypeAdapter
    private lateinit var items: List<AudioTag>
    // The tag currently flagged in the list; lastSelectTag keeps the tag given to updateTags so
    // that cancel can restore it.
    private var selectedTag: AudioTag? = null
    private var lastSelectTag: AudioTag? = null

    // Builds a new manager on every read, with rows that wrap onto new lines and items aligned to
    // the start of each line.
    private val layoutManager: FlexboxLayoutManager
        get() {
            val mFlexboxLayoutManager = FlexboxLayoutManager(context)
            mFlexboxLayoutManager.flexDirection = FlexDirection.ROW
            mFlexboxLayoutManager.flexWrap = FlexWrap.WRAP
            mFlexboxLayoutManager.alignItems = AlignItems.FLEX_START
            return mFlexboxLayoutManager
        }


    // Both selection fields start equal, so a cancel with no taps in between changes nothing.
    fun updateTags(items: List<AudioTag>, selectTag: AudioTag?) {
        this.selectedTag = selectTag
        this.lastSelectTag = selectTag
        adapter.items = items
        adapter.notifyDataSetChanged()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_choose_audio_live_tags)
        findViewById<TextView>(R.id.btnCancel).setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View) {
                // Restore the selection that was active when the tags were set
                if (selectedTag != null && selectedTag != lastSelectTag) {
                    selectedTag!!.isSelected = false
                }
                if (lastSelectTag != null) {
                    lastSelectTag!!.isSelected = true
                }
                selectedTag = lastSelectTag

                dismiss()
            }
        })

        findViewById<TextView>(R.id.btnConfirm).setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View) {
                // dismiss runs before block; selectedTag is null if none was given and none was
                // tapped.
                dismiss()
                block(selectedTag)
            }
        })
        items = ArrayList()
        adapter = MultiTypeAdapter()

        // Clears the flag on the previous pick, flags the tapped tag and redraws the whole list.
        // Tapping the already selected tag leaves it selected.
        val tagSelectListener = fun(selected: AudioTag) {
                if (selectedTag != null) {
                    selectedTag!!.isSelected = false
                }
                selectedTag = selected
                selectedTag!!.isSelected = true
                adapter.notifyDataSetChanged()
            }

        adapter.register(
            AudioTag::class.java,
            ChooseAudioLiveTagViewBinder(tagSelectListener)
        )

        val layoutManager = layoutManager
        layoutManager.justifyContent = JustifyContent.FLEX_START
        findViewById<MaxHeightRecyclerView>(R.id.recyclerView).layoutManager = layoutManager
        findViewById<MaxHeightRecyclerView>(R.id.recyclerView).adapter = adapter
    }

}
