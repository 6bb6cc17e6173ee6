/*
 * Shows one picture of the post at a time with a position counter; clicks on the image step
 * through the pictures in a loop, and the back icon closes.
 */
package com.zenlemex.chatapp.activity

import android.app.Activity
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.image.ImageLoader
import com.xianglianchat.videoyy.R
import com.zenlemex.chatapp.dynamic.model.DynamicBean

/** The images of a post ("bean"), one at a time from "index"; a tap shows the next one. */
class DynamicImageBrowserActivity : BaseMFragmentActivity() {
    private var index = 0

    override fun getLayoutId() = R.layout.activity_dynamic_image_browser

    override fun initViews() {
        // A missing bean or pic list counts as empty and closes the screen.
        val pics = intent.getParcelableExtra<DynamicBean>("bean")?.pic.orEmpty()
        if (pics.isEmpty()) return finish()
        // An out-of-range start clamps, e.g. index 7 with 3 pictures opens the third.
        index = intent.getIntExtra("index", 0).coerceIn(pics.indices)
        val image = findViewById<ImageView>(R.id.ivImage)
        val counter = findViewById<TextView>(R.id.tvIndex)
        // show reads index when it runs, so each click only has to change index first.
        val show = {
            ImageLoader.getInstance().loadImage(this, image, pics[index].imgUrl)
            counter.text = "${index + 1}/${pics.size}"
        }
        show()
        image.setOnClickListener {
            // With 3 pictures the order is 0, 1, 2, then back to 0.
            index = (index + 1) % pics.size
            show()
        }
        findViewById<ImageView>(R.id.ivBack).setOnClickListener { finish() }
    }

    companion object {
        @JvmStatic
        fun start(activity: Activity, bean: DynamicBean, index: Int, mine: Boolean) {
            activity.startActivity(Intent(activity, DynamicImageBrowserActivity::class.java).putExtra("bean", bean).putExtra("index", index))
        }
    }
}
