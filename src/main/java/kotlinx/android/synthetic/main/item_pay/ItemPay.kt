/*
 * Getters on a LayoutContainer that find this layout's views in containerView by id each time they
 * are read. containerView!! throws NullPointerException when the container holds no view.
 */
package kotlinx.android.synthetic.main.item_pay

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.zenlemex.chatpay.R
import kotlinx.android.extensions.LayoutContainer

/** The views of layout item_pay (what the synthetic import gave). */
val LayoutContainer.vBackground: View get() = containerView!!.findViewById(R.id.vBackground)
/**
 * tvRMB, tvCoin and tvNormalRMB are typed TextView; vBackground is plain View, so only View
 * members apply to it.
 */
val LayoutContainer.tvRMB: TextView get() = containerView!!.findViewById(R.id.tvRMB)
val LayoutContainer.tvCoin: TextView get() = containerView!!.findViewById(R.id.tvCoin)
val LayoutContainer.tvNormalRMB: TextView get() = containerView!!.findViewById(R.id.tvNormalRMB)
val LayoutContainer.ivLeftIcon: ImageView get() = containerView!!.findViewById(R.id.ivLeftIcon)
val LayoutContainer.ivRightIcon: ImageView get() = containerView!!.findViewById(R.id.ivRightIcon)
