/*
 * Getters on a LayoutContainer that find views in its containerView by id on each read. Each !!
 * throws NullPointerException when containerView is null or the id is missing.
 */
package kotlinx.android.synthetic.main.item_chat_search

import android.widget.ImageView
import android.widget.TextView
import common.res.base.R
import kotlinx.android.extensions.LayoutContainer

/** The views of layout item_chat_search (what the synthetic import gave). */
val LayoutContainer.ivAvatar: ImageView get() = containerView!!.findViewById<ImageView>(R.id.ivAvatar)!!
/**
 * Other item packages have getters with the same names; the import in scope picks which R id is
 * looked up.
 */
val LayoutContainer.tvNickname: TextView get() = containerView!!.findViewById<TextView>(R.id.tvNickname)!!
val LayoutContainer.tvGender: TextView get() = containerView!!.findViewById<TextView>(R.id.tvGender)!!
