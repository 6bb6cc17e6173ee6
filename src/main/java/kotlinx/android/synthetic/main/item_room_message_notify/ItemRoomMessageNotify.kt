package kotlinx.android.synthetic.main.item_room_message_notify

import android.widget.TextView
import common.res.base.R
import kotlinx.android.extensions.LayoutContainer

/** The views of layout item_room_message_notify (what the synthetic import gave). */
val LayoutContainer.tvContent: TextView get() = containerView!!.findViewById<TextView>(R.id.tvContent)!!
