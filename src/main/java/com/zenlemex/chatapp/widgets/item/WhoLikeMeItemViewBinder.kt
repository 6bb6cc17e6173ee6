/*
 * Binds WhoLikeMeData rows for a MultiType list: a date header, the avatar through ImageLoader,
 * the nickname, and a greet button whose state follows isManualGreet. A greeting goes to
 * GreetManager along with this activity's hash code, and a row tap goes to the caller's lambda.
 */
package com.zenlemex.chatapp.widgets.item

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.gj.basemodule.image.ImageLoader
import com.lormedex.calridex.user.model.WhoLikeMeData
import com.xianglianchat.videoyy.R
import com.zenlemex.chatapp.friends.GreetManager

/**
 * A row of who likes me: the date (on the first row of a date), avatar, nickname, and "say hi" until
 * the user greeted them. A tap on the row goes to onItemClick.
 */
class WhoLikeMeItemViewBinder(private val activity: Activity, private val onItemClick: (WhoLikeMeData) -> Unit) :
    ItemViewBinder<WhoLikeMeData, WhoLikeMeItemViewBinder.Holder>() {

    /**
     * The four views are looked up once for each created holder and then reused.
     */
    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val tvDate: TextView = view.findViewById(R.id.tvDate)
        val ivAvatar: ImageView = view.findViewById(R.id.ivAvatar)
        val tvNickname: TextView = view.findViewById(R.id.tvNickname)
        val tvGreet: TextView = view.findViewById(R.id.tvGreet)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup) =
        Holder(inflater.inflate(R.layout.item_who_like_me, parent, false))

    override fun onBindViewHolder(holder: Holder, item: WhoLikeMeData) {
        // The item itself says whether it starts a date group; the date text is set either way.
        holder.tvDate.visibility = if (item.isShowLabel) View.VISIBLE else View.GONE
        holder.tvDate.text = item.date
        holder.tvNickname.text = item.nickname
        ImageLoader.getInstance().loadImageWithPlaceholder(activity, holder.ivAvatar, item.headPic,
            R.drawable.tuhao_baview_tuhao_bgview, R.drawable.tuhao_baview_tuhao_bgview)
        // Only the value 1 counts as greeted, which shows greeted and disables the button; any
        // other value leaves it enabled.
        val greeted = item.isManualGreet == 1
        holder.tvGreet.setText(if (greeted) R.string.greeted else R.string.greet)
        holder.tvGreet.isEnabled = !greeted
        // Sends a one-element array with this uid, and a null uid is sent as an empty string.
        holder.tvGreet.setOnClickListener { GreetManager.sendGreet(arrayOf(item.uid ?: ""), 0L, activity.hashCode()) }
        holder.itemView.setOnClickListener { onItemClick(item) }
    }
}
