/*
 * Keeps DynamicPhotoBinder's behaviour and passes type and listener straight through, but each
 * row's view holder is inflated from item_story_edit, giving story-edit rows their own layout.
 */
package com.zenlemex.chatapp.story.itembinder

import android.view.LayoutInflater
import android.view.ViewGroup

import com.zenlemex.chatapp.dynamic.viewbinder.DynamicPhotoBinder
import com.xianglianchat.videoyy.R

class StoryEditItemBinder(
    type: String,
    listener: DynamicPhotoBinder.OnPhotoClickListener
) : DynamicPhotoBinder(type, listener) {

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_story_edit, parent, false)
        return ViewHolder(view)
    }
}
