/*
 * Binds RechargeData items into item_pay rows for a multitype RecyclerView adapter and reports
 * taps as adapter positions. Each ViewHolder gets the click callback once, when it is created.
 * bind then sets the selection state, prices, coin text, an optional struck-through normal price
 * and two icons every time a row is rebound.
 */
package com.zenlemex.chatpay.common.ui

import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zenlemex.chatpay.R
import com.gj.basemodule.image.ImageLoader
import com.zenlemex.chatpay.common.pay.RechargeData
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_pay.*
import com.drakeet.multitype.ItemViewBinder
import tv.zenlemex.core.util.CoreUtils

class PayItemViewBinder(
        private val block: (Int) -> Unit) : ItemViewBinder<RechargeData, PayItemViewBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: RechargeData) {
        holder.bind(item)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.item_pay,parent,false),block)
    }

    class ViewHolder(
        override val containerView: View,
        block: (Int) -> Unit
    ) : RecyclerView.ViewHolder(containerView), LayoutContainer {
        init {
            // The position is read when the tap happens, so a recycled holder reports its current
            // row. During a layout change it can be RecyclerView.NO_POSITION.
            vBackground.setOnClickListener { block.invoke(adapterPosition) }
        }

        fun bind(item: RechargeData){
            vBackground.isSelected = item.isSelected
            // A null price is formatted as an empty string instead of the text "null".
            tvRMB.text = CoreUtils.getString(R.string.pay_rmb_format, item.getRmb() ?: "")
            tvCoin.text = item.getCoin() ?: ""
            if(item.isNormalRmbShown){
                tvNormalRMB.visibility = View.VISIBLE
                tvNormalRMB.text = CoreUtils.getString(R.string.pay_rmb_format, item.getNormalRmb() ?: "")
                tvNormalRMB.paint.isAntiAlias = true
                // OR-ing in the strike-through flag keeps the paint's other flags.
                tvNormalRMB.paint.flags = tvNormalRMB.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
            }else{
                // Recycled holders need the visibility set on every bind. GONE also frees the
                // price's space.
                tvNormalRMB.visibility = View.GONE
            }
            ImageLoader.getInstance().loadImage(containerView.context,ivLeftIcon,item.getIconUrl());
            ImageLoader.getInstance().loadImage(containerView.context,ivRightIcon,item.getRightIconUrl())

        }
    }
}
