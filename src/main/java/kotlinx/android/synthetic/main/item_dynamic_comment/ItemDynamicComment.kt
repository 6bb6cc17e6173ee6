/*
 * Getters on a LayoutContainer that find views in containerView by id on every read.
 * containerView!! throws NullPointerException when the container holds no view. Nothing is cached,
 * so a bind that reads one getter several times repeats the search each time.
 */
package kotlinx.android.synthetic.main.item_dynamic_comment

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.xianglianchat.videoyy.R
import kotlinx.android.extensions.LayoutContainer

/** The views of layout item_dynamic_comment (what the synthetic import gave). */
val LayoutContainer.tvGender: TextView get() = containerView!!.findViewById(R.id.tvGender)
/**
 * tvGender and tvNickname share names with getters in other item packages; the import in scope
 * decides which layout's id is used.
 */
val LayoutContainer.tvNickname: TextView get() = containerView!!.findViewById(R.id.tvNickname)
val LayoutContainer.tvCommentTime: TextView get() = containerView!!.findViewById(R.id.tvCommentTime)
val LayoutContainer.tvCommentContent: TextView get() = containerView!!.findViewById(R.id.tvCommentContent)
val LayoutContainer.tvAllComment: TextView get() = containerView!!.findViewById(R.id.tvAllComment)
val LayoutContainer.tvNewestCommentCount: TextView get() = containerView!!.findViewById(R.id.tvNewestCommentCount)
val LayoutContainer.iv_avatar_comment: ImageView get() = containerView!!.findViewById(R.id.iv_avatar_comment)
/**
 * Typed as ViewGroup so callers can add or remove its children directly.
 */
val LayoutContainer.llSecondComment: ViewGroup get() = containerView!!.findViewById(R.id.llSecondComment)
val LayoutContainer.recyclerViewSecond: RecyclerView get() = containerView!!.findViewById(R.id.recyclerViewSecond)
