package com.lormedex.calridex.recharge

import android.app.Activity
import com.lormedex.calridex.R
import org.greenrobot.eventbus.Subscribe
import stub.pay.PaySdk
import tv.zenlemex.core.util.CoreUtils

interface RechargeContract {

    interface RechargeView {
        fun showBalance(balance: String)
        fun setPresenter(presenter: RechargePresenter)
        fun showChoiceSheet()
        fun showRechargeList(data: List<Triple<String, String, String>>)
        fun getHostActivity(): Activity
    }

    /** An option of the page was tapped (RechargeViewBinder posts it): its price in yuan. */
    class OptionChosen(val money: Float)

    /** A way to pay was picked on the choice sheet. */
    class PayChosen(val channel: String)

    /**
     * The recharge page's logic: it loads the balance and options, and (on EventBus) opens the
     * choice sheet for a tapped option, then creates the order and pays it. The coins come only
     * with a paid order, so the page is reloaded after every payment.
     */
    class RechargePresenter(private val view: RechargeView) {
        private val api = RechargeApi.newInstance()
        private var tmallUrl: String? = null
        private var money = 0f

        init {
            view.setPresenter(this)
        }

        fun loadData() {
            api.getRechargeList().subscribe({ item ->
                tmallUrl = item.tmallUrl
                view.showBalance(item.balance)
                view.showRechargeList(item.list.map { Triple(it.coin, it.rmb, it.money.toString()) })
            }, ::showError)
        }

        fun getTmallUrl(): String? = tmallUrl

        @Subscribe
        fun onOptionChosen(event: OptionChosen) {
            money = event.money
            view.showChoiceSheet()
        }

        @Subscribe
        fun onPayChosen(event: PayChosen) {
            api.createOrder(money).subscribe({ order ->
                PaySdk.pay(view.getHostActivity(), order.orderId, event.channel) { paid ->
                    CoreUtils.showToast(if (paid) R.string.recharge_paid else R.string.recharge_unpaid)
                    loadData()
                }
            }, ::showError)
        }

        private fun showError(error: Throwable) = CoreUtils.showToast(error.message)
    }
}
