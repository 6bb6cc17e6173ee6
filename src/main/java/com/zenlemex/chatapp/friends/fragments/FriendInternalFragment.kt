package com.zenlemex.chatapp.friends.fragments

import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.network.ResponseObserver
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.xianglianchat.videoyy.R
import com.zenlemex.chatapp.config.FilterInfoConfig
import com.zenlemex.chatapp.friends.GreetManager
import com.zenlemex.chatapp.friends.OnRefreshListener
import com.zenlemex.chatapp.friends.model.FriendsUserBean
import com.zenlemex.chatapp.friends.viewbinder.FriendNewAdapter
import com.zenlemex.chatapp.friends.viewbinder.FriendRecommendAdapter
import com.zenlemex.chatapp.friends.viewbinder.FriendsListBaseAdapter
import com.zenlemex.chatapp.repository.UserRepository
import com.zenlemex.login.LoginHelper

/**
 * One page of the friends tab: the users of its tab (the server's tab id) within the make-friends
 * filter. Tapping a user greets them.
 */
open class FriendInternalFragment(private val refreshListener: OnRefreshListener?, private val tab: Int) : BaseKotlinFragment() {

    constructor() : this(null, 0)

    private val adapter: FriendsListBaseAdapter = if (tab == NEW_TAB) FriendNewAdapter() else FriendRecommendAdapter()
    private var recyclerView: RecyclerView? = null

    override fun getLayoutRes() = R.layout.fragment_friend_list

    override fun initViews() {
        recyclerView = mRootView.findViewById(R.id.recyclerView)
        getRecyclerView().layoutManager = LinearLayoutManager(context)
        getRecyclerView().adapter = adapter
        adapter.setOnItemActionListener(object : FriendsListBaseAdapter.OnItemActionListener {
            override fun onItemLongClick(userBean: FriendsUserBean) {}

            override fun onItemClick(userBean: FriendsUserBean) {
                if (LoginHelper.needLogin(mActivity)) return
                GreetManager.sendGreet(arrayOf(userBean.uid), 0L, mActivity.hashCode())
            }
        })
        onInitView()
    }

    /** The page's view exists: the first load. */
    open fun onInitView() = refreshData()

    fun getRecyclerView(): RecyclerView = recyclerView!!

    fun getAdapter() = adapter

    /** Loads the page again (a page whose view is not made yet loads once it is). */
    fun refreshData() {
        if (recyclerView == null) return
        refreshListener?.onStartLoad()
        UserRepository.getInstance().getFriendList(tab, FilterInfoConfig.getMakeFriendsInstance())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(object : ResponseObserver<List<FriendsUserBean>>() {
                override fun onNext(list: List<FriendsUserBean>) {
                    adapter.refreshData(list)
                    refreshListener?.onFinishLoad()
                    scheduleVisibleCheck()
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    refreshListener?.onFinishLoad()
                }
            })
    }

    /** The list's rows changed or came on screen. */
    open fun scheduleVisibleCheck() {}

    /** The page's tab was selected. */
    open fun onTabSelect() {
        if (recyclerView != null) scheduleVisibleCheck()
    }

    /** The user pages away from the tab. */
    fun onLeave() = adapter.reset()

    companion object {
        /** The server's tab of the newest users. */
        const val NEW_TAB = 2
    }
}
