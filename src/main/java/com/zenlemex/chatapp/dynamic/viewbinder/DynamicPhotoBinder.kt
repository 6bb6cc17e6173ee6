/*
 * Binds each String item, a path or a url, to an image row. A tap reports the binder's type, the
 * row's position and the item to the listener, so one listener can serve several lists.
 */
package com.zenlemex.chatapp.dynamic.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.gj.basemodule.image.ImageLoader
import com.xianglianchat.videoyy.R

/** A photo (its path or url) of a list being edited; a tap goes to listener with the type. */
open class DynamicPhotoBinder(private val type: String, private val listener: OnPhotoClickListener) :
    ItemViewBinder<String, DynamicPhotoBinder.ViewHolder>() {

    interface OnPhotoClickListener {
        fun onPhotoClick(type: String, position: Int, photo: String)
    }

    /**
     * Open so a subclass can inflate another layout, which must still contain an ImageView with
     * the id ivPhoto.
     */
    open fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder =
        ViewHolder(inflater.inflate(R.layout.item_dynamic_photo, parent, false))

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup) = createViewHolder(inflater, parent)

    override fun onBindViewHolder(holder: ViewHolder, item: String) {
        ImageLoader.getInstance().loadImage(holder.itemView.context, holder.ivPhoto, item)
        // adapterPosition is read at tap time, so it reflects moves made after binding. It can be
        // RecyclerView.NO_POSITION while the row is being removed.
        holder.itemView.setOnClickListener { listener.onPhotoClick(type, holder.adapterPosition, item) }
    }

    open class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivPhoto: ImageView = itemView.findViewById(R.id.ivPhoto)
    }
}
