/*
 * Getters on a LayoutContainer that look up views in containerView by id on every read.
 * containerView!! throws NullPointerException when the container has no view.
 */
package kotlinx.android.synthetic.main.item_user_new_list

import android.widget.ImageView
import android.widget.TextView
import com.xianglianchat.videoyy.R
import kotlinx.android.extensions.LayoutContainer

/** The views of layout item_user_new_list (what the synthetic import gave). */
val LayoutContainer.tvNickname: TextView get() = containerView!!.findViewById(R.id.tvNickname)
/**
 * tvGender and tvNickname also exist in other item packages with other R classes; the import
 * decides which is called.
 */
val LayoutContainer.tvGender: TextView get() = containerView!!.findViewById(R.id.tvGender)
val LayoutContainer.ivStatus: ImageView get() = containerView!!.findViewById(R.id.ivStatus)
val LayoutContainer.ivAvatar: ImageView get() = containerView!!.findViewById(R.id.ivAvatar)
