/*
 * Renders the recharge screen: a balance label, a list of recharge options, a tappable link to an
 * external shop page and a button for the recharge record web page. It is the view half of
 * RechargeContract, and the presenter must be injected through setPresenter before onCreate runs.
 * onCreate starts loading and subscribes the presenter to the default EventBus, and onDestroy
 * unsubscribes it. The presenter's results come back through the showBalance, showRechargeList and
 * showChoiceSheet callbacks.
 */
package com.lormedex.calridex.recharge

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.lormedex.calridex.R
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.common.OperationHelper
import com.gj.basemodule.common.WebConstants
import com.gj.basemodule.danmu.WebJumpHelper
import kotlinx.android.synthetic.main.fragment_recharge.*
import com.drakeet.multitype.MultiTypeAdapter
import org.greenrobot.eventbus.EventBus

class RechargeFragment : BaseKotlinFragment(), RechargeContract.RechargeView {
    private lateinit var adapter: MultiTypeAdapter
    /**
     * Set only through setPresenter; any access before that throws, because the field is lateinit.
     */
    private lateinit var presenter: RechargeContract.RechargePresenter

    override fun getLayoutRes(): Int {
        return R.layout.fragment_recharge
    }

    override fun initData(bundle: Bundle?) {
    }

    override fun initMembers() {
    }

    override fun initWidgets() {
        recyclerView_pay.layoutManager = LinearLayoutManager(activity)
        adapter = MultiTypeAdapter()
        // MultiTypeAdapter picks a binder by runtime class. Generic arguments are erased, so every
        // Triple item in the list is drawn by RechargeViewBinder.
        adapter.register(Triple::class.java, RechargeViewBinder(mActivity))
        recyclerView_pay.adapter = adapter
        tl_tmall.isClickable = true
        tl_tmall.setOnClickListener {
            openTmallPage()
        }
        bt_recharge_record.setOnClickListener {
            openRechargeRecord()
        }
    }

    override fun setEventsListeners() {
    }

    override fun getHostActivity(): Activity {
        return mActivity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        OperationHelper.build().onEvent("onNativeRechargePage")
        // Loading starts first, then the presenter is registered, so it receives EventBus events
        // from this point until onDestroy.
        presenter.loadData()
        EventBus.getDefault().register(presenter)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in onCreate, so the presenter stops receiving events once
        // the fragment is gone.
        EventBus.getDefault().unregister(presenter)
    }

    override fun showBalance(balance: String) {
        tv_recharge_balance.text = balance
    }


    override fun setPresenter(presenter: RechargeContract.RechargePresenter) {
        this.presenter = presenter
    }

    override fun showChoiceSheet() {
        val fragment = RechargeChoiceBottomSheetFragment()
        // The sheet is shown only while the fragment has a host activity; otherwise the request is
        // silently dropped.
        activity?.supportFragmentManager?.let {
            fragment.show(it, "bottom")
        }
    }

    override fun showRechargeList(data: List<Triple<String, String, String>>) {
        // The whole list is replaced and fully redrawn; there is no per-item diffing.
        adapter.items = data
        adapter.notifyDataSetChanged()
    }

    /**
     * 跳转天猫
     */
    private fun openTmallPage() {
        // A null URL makes the tap do nothing. The URL is read again on the next line, so both
        // reads must return the same value.
        if (presenter.getTmallUrl() != null) {
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            intent.data = Uri.parse(presenter.getTmallUrl())
            activity?.startActivity(intent)
        }
    }

    /**
     * 打开充值记录
     */
    private fun openRechargeRecord() {
        val url = WebConstants.getFullWebMDomain(WebConstants.RECHARGE_RECORD)
        // The full URL is the web domain plus the recharge record path, opened in the host
        // activity with fixed options.
        WebJumpHelper.openWebPage(mActivity, url, false, 513, null, false, false, 9)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    /**
     * Creates a new fragment without arguments; the presenter still has to be attached separately.
     */
    companion object Factory {
        @JvmStatic
        fun newInstance(): RechargeFragment {
            return RechargeFragment()
        }
    }

}
