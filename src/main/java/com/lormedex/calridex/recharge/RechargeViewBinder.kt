/*
 * Fills an item_pay row from a Triple of coins, price text and money; tapping the row posts
 * OptionChosen on the default EventBus so the presenter can open the payment sheet.
 */
package com.lormedex.calridex.recharge

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.lormedex.calridex.R
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_pay.*
import org.greenrobot.eventbus.EventBus

/** A recharge option row (coins, price, price in yuan); a tap chooses it. */
class RechargeViewBinder(private val activity: Activity) :
    ItemViewBinder<Triple<*, *, *>, RechargeViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup) =
        ViewHolder(inflater.inflate(R.layout.item_pay, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, item: Triple<*, *, *>) {
        holder.tvCoin.text = item.first.toString()
        // second fills the placeholder of pay_rmb_format.
        holder.tvRMB.text = activity.getString(R.string.pay_rmb_format, item.second)
        holder.vBackground.setOnClickListener {
            // third must parse as a float: the presenter sends money.toString(), so 6.0 becomes
            // "6.0" and then 6.0f again.
            EventBus.getDefault().post(RechargeContract.OptionChosen(item.third.toString().toFloat()))
        }
    }

    /**
     * LayoutContainer lets ids such as tvCoin resolve inside containerView.
     */
    class ViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer
}
