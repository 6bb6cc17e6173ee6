/*
 * Getters on a LayoutContainer that find this layout's views in containerView by id on each read,
 * with no cache. The !! operators throw NullPointerException when containerView is null or the id
 * is absent.
 */
package kotlinx.android.synthetic.main.item_chat_square

import android.widget.ImageView
import android.widget.TextView
import common.res.base.R
import kotlinx.android.extensions.LayoutContainer

/** The views of layout item_chat_square (what the synthetic import gave). */
val LayoutContainer.ivRoomCover: ImageView get() = containerView!!.findViewById<ImageView>(R.id.ivRoomCover)!!
val LayoutContainer.tvRoomName: TextView get() = containerView!!.findViewById<TextView>(R.id.tvRoomName)!!
val LayoutContainer.tvRoomMsg: TextView get() = containerView!!.findViewById<TextView>(R.id.tvRoomMsg)!!
val LayoutContainer.tvOnLine: TextView get() = containerView!!.findViewById<TextView>(R.id.tvOnLine)!!
