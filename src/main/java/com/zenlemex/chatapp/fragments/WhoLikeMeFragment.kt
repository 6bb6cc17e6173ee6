/*
 * Shows a paged list of users who liked the current user, with a panel prompting non-VIP users to
 * open VIP. loadData fetches one page from UserRepository; on success the page either replaces or
 * extends the held items, and showItems marks the first entry of each date before handing the list
 * to the MultiTypeAdapter. Load-more raises page, and a failed request lowers it again. Greet
 * messages from RxGreet go through GreetManager to pickupViewImp, whose success callback marks
 * matching rows as greeted. A VipStatusEvent from EventBus hides the panel and reloads from page
 * 1.
 */
package com.zenlemex.chatapp.fragments

import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.lormedex.calridex.event.VipStatusEvent
import com.lormedex.calridex.user.model.WhoLikeMeData
import com.lormedex.calridex.user.model.WhoLikeMeResponse
import com.gj.basemodule.base.BaseFragment
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.common.WebConstants
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.network.ResponseObserver
import com.zenlemex.chatapp.activity.UrlActivity
import com.zenlemex.chatapp.chat.GreetObserverModel
import com.zenlemex.chatapp.chat.RxGreet
import com.zenlemex.chatapp.friends.GreetManager
import com.zenlemex.chatapp.friends.PickupViewImp
import com.zenlemex.chatapp.friends.model.PickupResult
import com.zenlemex.chatapp.repository.UserRepository
import com.zenlemex.chatapp.widgets.item.WhoLikeMeItemViewBinder
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.yanzhenjie.album.R
import kotlinx.android.synthetic.main.fragment_who_like_me.*
import com.drakeet.multitype.Items
import com.drakeet.multitype.MultiTypeAdapter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import lib.android.base.log.Logger
import tv.zenlemex.core.util.CoreUtils

class WhoLikeMeFragment : BaseKotlinFragment(), com.scwang.smartrefresh.layout.listener.OnLoadMoreListener {
    private lateinit var adapter: MultiTypeAdapter
    private var pickupViewImp: PickupViewImp<Any>? = null
    private var mDataSet = HashSet<String>()
    private var page = 1
    private var isSuccess = false

    // 将 highlight 在格式化后的文案中高亮显示
    private fun buildHighlightedMessage(msgResId: Int, highlight: String): SpannableStringBuilder {
        val msg = CoreUtils.getString(msgResId, highlight)
        val index = msg.indexOf(highlight)
        val length = highlight.length
        val builder = SpannableStringBuilder(msg)
        builder.setSpan(ForegroundColorSpan(CoreUtils.getColor(R.color.a_bg_color_333333)), 0, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setSpan(ForegroundColorSpan(CoreUtils.getColor(com.lormedex.calridex.R.color.color_main)), index, index + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setSpan(ForegroundColorSpan(CoreUtils.getColor(R.color.a_bg_color_333333)), index + length, msg.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return builder
    }

    override fun getLayoutId(): Int {
        return com.xianglianchat.videoyy.R.layout.fragment_who_like_me
    }

    override fun initData(bundle: Bundle?) {
        loadData()
    }

    override fun onLoadMore(refreshlayout: com.scwang.smartrefresh.layout.api.RefreshLayout) {
        page += 1
        loadData()
    }

    override fun initPickupView() {
        // Only set here, but the greet subscriber in initView dereferences it with !!, so it must
        // exist before a greet message arrives.
        pickupViewImp = object : PickupViewImp<Any>(mActivity as BaseMFragmentActivity) {

            override fun onGreetSuccess(ids: Array<String>, message: MutableList<PickupResult.MessageBean>, timestamp: Long) {
                super.onGreetSuccess(ids, message, timestamp)
                // Matches adapter rows by uid against the greeted ids. A row that is already at 1
                // is skipped, so it is not redrawn.
                adapter.items.forEachIndexed { index, item ->
                    val data = (item as? WhoLikeMeData)
                    if (ids.contains(data?.uid)) {
                        if (data == null || data.isManualGreet != 1) {
                            data?.isManualGreet = 1
                            adapter.notifyItemChanged(index)
                        }
                    }
                }
            }
        }
    }

    override fun initView() {
        refreshLayout.setEnableRefresh(false)
        EventBus.getDefault().register(this) // 事件注册或者取消注册实例
        // Level 0 is treated as non-VIP. Any other level hides the default panel at once.
        if (UserInfoConfig.getInstance().vipLevel == 0) {// 非VIP用户显示默认布局
            rlDefault.visibility = View.VISIBLE
            tvTips.visibility = View.GONE
            // A count of 0 hides the line. Otherwise the count gets "人" appended and is
            // highlighted inside the like_u_total_num text.
            if (UserInfoConfig.getInstance().lmNum == 0) {
                tvNumDes.visibility = View.GONE
            } else {
                tvNumDes.visibility = View.VISIBLE
                tvNumDes.text = buildHighlightedMessage(R.string.like_u_total_num, UserInfoConfig.getInstance().lmNum.toString() + "人")
            }
        } else {
            rlDefault.visibility = View.GONE
        }
        recyclerView.layoutManager = LinearLayoutManager(context)
        adapter = MultiTypeAdapter()
        adapter.register(WhoLikeMeData::class.java, WhoLikeMeItemViewBinder(activity!!) {
        })
        recyclerView.adapter = adapter
        val greetObservable = RxGreet.getInstance().getOnGreetMessageObservable()
        // The subscription is disposed when the fragment is destroyed.
        val greetProxy = greetObservable.`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
        greetProxy.subscribe(object : ResponseObserver<GreetObserverModel>() {
            override fun onNext(greetObserverModel: GreetObserverModel) {
                Logger.e("mmmm", "RxGreet onNext")
                GreetManager.onGreetMessage(mActivity, greetObserverModel, pickupViewImp!!, null, activity?.hashCode() ?: 0)
            }
        })
    }

    override fun initListener() {
        refreshLayout.setOnLoadMoreListener(this)
        tvOpenVip.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {
                val url = WebConstants.getFullWebMDomain(WebConstants.VIP_CENTER)
                UrlActivity.launch(mActivity, url, false, BaseFragment.REQUEST_CODE)
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            BaseFragment.REQUEST_CODE -> {
            }
        }
    }

    override fun loadData() {
        // Stops any load-more or refresh indicator before the request starts. The same is done
        // again when the response arrives.
        refreshLayout?.finishLoadMore()
        refreshLayout?.finishRefresh()
        val observable = UserRepository.getInstance().getWhoLikeMeList(page)
        // Ties the request to ON_DESTROY, so a response arriving after the fragment is destroyed
        // is not delivered.
        val up = observable.`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
        up.subscribe(object : ResponseObserver<WhoLikeMeResponse>() {
            override fun onNext(whoLikeMeResponse: WhoLikeMeResponse) {
                refreshLayout?.finishLoadMore()
                refreshLayout?.finishRefresh()
                // Page 1 replaces the list, and later pages append to the existing items. A failed
                // page is taken back (onError), so a page above 1 comes only after page 1 loaded.
                val newItems = if (page == 1) Items() else Items(items!!)
                newItems.addAll(whoLikeMeResponse.list)
                items = newItems
                // items is always non-null after the assignment above, so only the size decides
                // between the list and the empty view.
                if (items != null && items!!.size > 0) {
                    showItems(items!!)
                    tvEmpty.visibility = View.GONE
                    tvTips.visibility = View.VISIBLE
                } else {
                    tvEmpty.visibility = View.VISIBLE
                    tvTips.visibility = View.GONE
                }
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                // Reverts the increment made by onLoadMore, so the next load-more asks for the
                // same page again. If page 1 fails, page drops to 0, and the next load-more
                // requests page 1, which then replaces the list.
                page -= 1
            }
        })
    }

    // 每个日期的第一条数据显示日期标签
    fun showItems(items: Items) {
        for (item in items) {
            val date = (item as WhoLikeMeData).date
            @Suppress("UNCHECKED_CAST")
            val index = indexOfDate(items as List<WhoLikeMeData>, date)
            if (index >= 0) {
                (items[index] as WhoLikeMeData).isShowLabel = true
            }
        }
        // Hands the adapter the same Items instance that the fragment holds. That is why the greet
        // callback can update rows through adapter.items.
        adapter.items = items//更新adapter的数据
        adapter.notifyDataSetChanged()
    }

    /**
     * Holds the rows collected so far across pages. It is replaced by a new Items on every
     * successful response rather than changed in place.
     */
    private var items: Items? = null

    /**
     * Linear scan that returns the first position with an equal date, or -1. Within showItems the
     * date comes from the same list, so a match is always found.
     */
    private fun indexOfDate(arr: List<WhoLikeMeData>, value: String): Int {
        var i = 0
        val size = arr.size
        while (i < size) {
            if (arr.get(i).date == value) {
                return i
            }
            ++i
        }
        return -1
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the register call in initView. Without it, EventBus would keep delivering events
        // to a destroyed fragment.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Runs on the main thread because it touches views and starts a load.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEvent(event: VipStatusEvent?) {
        // Any VipStatusEvent hides the default panel and loads the list again from page 1.
        rlDefault.visibility = View.GONE
        page = 1
        loadData()
    }

    companion object {

        fun newInstance(): WhoLikeMeFragment {
            return WhoLikeMeFragment()
        }
    }
}
