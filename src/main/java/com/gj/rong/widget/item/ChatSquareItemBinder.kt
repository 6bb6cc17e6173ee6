/*
 * Binds ChatSquareModel rows showing a room cover, name, message and an online line, and passes
 * the tapped model to the supplied block. The binder inflates the row and forwards each item to
 * the ViewHolder's bind, which sets every view again on each call so recycled rows are fully
 * overwritten.
 */
package com.gj.rong.widget.item

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.NonNull
import androidx.recyclerview.widget.RecyclerView
import com.gj.rong.model.ChatSquareModel
import common.res.base.R
import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_chat_square.*
import com.drakeet.multitype.ItemViewBinder
import com.gj.basemodule.image.ImageLoader
import tv.zenlemex.core.util.CoreUtils

class ChatSquareItemBinder(@NonNull val block: (ChatSquareModel) -> Unit) : ItemViewBinder<ChatSquareModel, ChatSquareItemBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: ChatSquareModel) {
        holder.bind(item)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_chat_square, parent, false)
        // The same block instance is shared by every holder this binder creates.
        return ViewHolder(view, block = block)
    }

    @ContainerOptions(cache = CacheImplementation.SPARSE_ARRAY)
    class ViewHolder(override val containerView: View, val block: (ChatSquareModel) -> Unit) :
        RecyclerView.ViewHolder(containerView), LayoutContainer {
        fun bind(data: ChatSquareModel) {
            ImageLoader.getInstance().request().placeholder(R.drawable.ic_placeholder).error(R.drawable.ic_placeholder).load(data.coverUrl)
                .into(containerView.context, ivRoomCover)

            tvRoomName.text = data.roomName
            tvRoomMsg.text = data.roomMsg
            // isOnline chooses between the plain online label and a count line; for example, an
            // onlineCount of 12 is formatted into online_people_count, each with its own colour.
            if (data.isOnline) {
                tvOnLine.text = CoreUtils.getString(R.string.online)
                tvOnLine.setTextColor(CoreUtils.getColor(R.color.online_text))
            } else {
                tvOnLine.text = CoreUtils.getString(R.string.online_people_count, data.onlineCount)
                tvOnLine.setTextColor(CoreUtils.getColor(R.color.online_count_text))
            }

            // Unlike the search row, this tap has no fast-click check, so every click calls block
            // with the bound model.
            containerView.setOnClickListener {
                block(data)
            }
        }
    }
}
