/*
 * Getters on a LayoutContainer that find views in containerView by id on every read.
 * containerView!! throws NullPointerException when the container holds no view, and nothing is
 * cached between reads.
 */
package kotlinx.android.synthetic.main.item_family_apply

import android.widget.ImageView
import android.widget.TextView
import com.xianglianchat.videoyy.R
import kotlinx.android.extensions.LayoutContainer

/** The views of layout item_family_apply (what the synthetic import gave). */
val LayoutContainer.tvApplyOp: TextView get() = containerView!!.findViewById(R.id.tvApplyOp)
val LayoutContainer.tvApplyName: TextView get() = containerView!!.findViewById(R.id.tvApplyName)
val LayoutContainer.tvApplyReason: TextView get() = containerView!!.findViewById(R.id.tvApplyReason)
val LayoutContainer.mCIVAvatar: ImageView get() = containerView!!.findViewById(R.id.mCIVAvatar)
