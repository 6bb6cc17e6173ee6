/*
 * Shows one user's dynamics in a paged RecyclerView with pull-to-refresh and load-more, picks
 * which visible video item should autoplay, and keeps the items in step with like, comment, greet,
 * removal and whole-bean update events. initViews creates the presenter, binder, adapter and
 * pickup view. initListeners registers with EventBus and wires the refresh, load-more and scroll
 * listeners. initState calls autoRefresh, which runs the refresh listener; the presenter's reply
 * comes back through onDynamicListLoaded. The fields items, currentPage and playPosition are
 * shared across these methods, and the companion's isPlayVideo is shared by every instance.
 * initViews has to run first, because mPresenter and viewBinder are lateinit.
 */
package com.zenlemex.chatapp.dynamic.fragment

import android.os.Bundle
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.lormedex.calridex.R
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.common.AppConfig
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.rx.BaseObserver
import com.gj.basemodule.ui.dialog.CommonDialog
import com.gj.basemodule.ui.widget.GoodView
import com.gj.basemodule.utils.CloneUtils
import com.gj.basemodule.utils.ScreenUtils
import com.gj.rong.bean.Banner
import com.zenlemex.chatapp.activity.DynamicImageBrowserActivity
import com.zenlemex.chatapp.chat.RxGreet
import com.zenlemex.chatapp.chat.GreetObserverModel
import com.zenlemex.chatapp.dynamic.activity.DynamicDetailActivity
import com.zenlemex.chatapp.friends.otheruser.activity.VideoPlayerActivity
import com.zenlemex.chatapp.dynamic.model.DynamicBean
import com.zenlemex.chatapp.dynamic.model.DynamicImageBean
import com.zenlemex.chatapp.dynamic.model.LikeResponse
import com.zenlemex.chatapp.dynamic.viewbinder.UserDynamicBinder
import com.zenlemex.chatapp.friends.GreetManager
import com.zenlemex.chatapp.friends.model.OtherUserBean
import com.zenlemex.chatapp.friends.model.PickupResult
import com.zenlemex.chatapp.friends.otheruser.activity.OtherInfoActivity
import com.zenlemex.chatapp.holder.DynamicBeanHolder
import com.zenlemex.chatapp.holder.DynamicEvent
import com.zenlemex.chatapp.publish.ImManager
import com.zenlemex.chatapp.mvp.UserDynamicPresenter
import com.zenlemex.chatapp.mvp.contract.PickupPresenter
import com.zenlemex.chatapp.friends.PickupViewImp
import com.zenlemex.chatapp.mvp.contract.PickupViewContract
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.yanzhenjie.permission.AndPermission
import com.drakeet.multitype.Items
import com.drakeet.multitype.MultiTypeAdapter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import tv.zenlemex.core.util.CoreUtils
import lib.android.base.log.Logger
import android.content.Intent

/**
 * Serves as the view for the presenter built in initViews and is passed as `this` to
 * UserDynamicBinder, so the overrides below receive both network results and item clicks.
 */
open class UserDynamicFragment : BaseKotlinFragment() , PickupViewContract,
    PickupPresenter.PickupCallback {
    override fun getLifecycleOwner(): LifecycleOwner = this
    /**
     * Assigned in initViews. Calling any method that uses it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mPresenter  : PickupPresenter.PickupPresenterImpl
    private lateinit  var viewBinder: UserDynamicBinder
    /**
     * Read from the "userId" argument that newInstance writes. It is null if the fragment was
     * created without that bundle, and it is passed as is to the presenter and to the check
     * against the logged-in id.
     */
    private var userId: String? = null
    /**
     * Set to 0 by refresh and incremented by load-more. It goes down only when the failed page is
     * still the current one.
     */
    private var currentPage = 0 // 当前页码

    /**
     * Set in initState by comparing userId with the logged-in id. When true, onUserClick does
     * nothing.
     */
    private var isMyDynamic = false

    private var adapter = MultiTypeAdapter()
    /**
     * This same Items instance is handed to adapter.items on a page-0 load. Later pages are
     * appended to it in place, so the adapter sees them after notifyDataSetChanged.
     */
    private var items = Items()
    /**
     * Holds the like icon tapped last, stored in onLikeClick and used as the anchor for the +1/-1
     * float text in onLikeResponse. It is never cleared.
     */
    private var likeImageView: ImageView? = null

    /**
     * Adapter index of the video item chosen to play, or -1 for none. The scroll code updates it
     * all the time, but it only reaches the binder on a page-0 load, after the delayed pass, or
     * when scrolling goes idle, and only while isPlayVideo is true.
     */
    private var playPosition = -1

    /**
     * Waits 500 ms so the RecyclerView has laid out the new data, then picks the first visible
     * video item. For example, if positions 3..6 are visible and 5 and 6 hold videos, playPosition
     * becomes 5.
     */
    private fun updatePlayingVideo() {
        CoreUtils.postDelayed(Runnable {
            // If the view is gone or the layout manager is not linear, it returns without touching
            // playPosition.
            val manager = (view?.findViewById<View>(R.id.recyclerView)
                    as RecyclerView?)
                ?.layoutManager as? LinearLayoutManager ?: return@Runnable
            val start = manager.findFirstVisibleItemPosition()
            val end = manager.findLastVisibleItemPosition()
            // 第一个含视频的 position
            playPosition = (start .. end).firstOrNull { pos -> isVideoItem(pos)  } ?: -1

            // The comparison is against the binder's own position. With autoplay off, the binder
            // keeps its old value, but the chosen item is still rebound.
            if (viewBinder.getPlayPosition() != playPosition) {
                if (isPlayVideo)
                    viewBinder.setPlayPosition(playPosition)
                if (playPosition >= 0) adapter?.notifyItemChanged(playPosition)
            }
        }, 500)
    }

    /**
     * The bounds check makes -1 and indexes past the end return false (with 4 items, position 4 is
     * false). Items that are not a DynamicBean, and beans with a null or empty videoUrl, also
     * return false.
     */
    private fun isVideoItem(position: Int): Boolean {
        return if (position in 0 until adapter.itemCount)
            (adapter.items[position] as? DynamicBean)?.videoInfo?.videoUrl.isNullOrEmpty().not() ?: false
        else false
    }

    companion object {

        private const val REQUEST_GO_DETAIL = 10

        private const val MSG_HIDE_TIP = 512

        /**
         * A companion field, so setPlayVideo changes autoplay for every UserDynamicFragment at
         * once, including ones already showing.
         */
        private var isPlayVideo = true


        /**
         * Stores the id under "userId", the key initViews reads back.
         */
        fun newInstance(userId: String): UserDynamicFragment {
            val fragment = UserDynamicFragment()
            val bundle = Bundle()
            bundle.putString("userId", userId)
            fragment.arguments = bundle
            return fragment
        }

        fun setPlayVideo(play: Boolean) {
            isPlayVideo = play
        }
    }


    /**
     * Reached through event type 3, posted after a pickup result. It sets isManualGreet, not the
     * like state.
     */
    private fun setDynamicGreeted(dynamicId: Long) {

        // Casts every item to DynamicBean, so the list must hold nothing else. Every item with a
        // matching id is marked, not just the first.
        adapter.items?.forEachIndexed { index, item ->

            val bean = item as DynamicBean

            if (bean.dynamicId == dynamicId) {
                bean.isManualGreet = true
                adapter.notifyItemChanged(index)
            }


        }
    }

    /**
     * Sets replyNum to the absolute count carried by event type 2; it does not add to the old
     * value.
     */
    private fun updateCommentCount(dynamicId: Long, replyNum: Int) {

        adapter.items?.forEachIndexed { index, item ->

            val bean = item as DynamicBean

            if (bean.dynamicId == dynamicId) {
                bean.replyNum = replyNum
                adapter.notifyItemChanged(index)
            }

        }

    }

    /**
     * Applies the absolute isLike and likeNum from event type 1. onLikeResponse posts that same
     * event type, so this fragment also receives its own post and writes the values it has just
     * set a second time.
     */
    private fun updateLikeState(dynamicId: Long, isLike: Boolean, likeNum: Int) {

        adapter.items?.forEachIndexed { index, item ->

            val bean = item as DynamicBean

            if (bean.dynamicId == dynamicId) {
                bean.isLike = isLike
                bean.likeNum = likeNum

                adapter.notifyItemChanged(index)
            }

        }

    }


    /**
     * The positive button opens the app's permission settings screen through AndPermission with
     * request code 0. The negative listener has no code of its own.
     */
    fun showSettingsDialog(msg: String) {
        CommonDialog.Builder(mActivity)
            .setMessage(msg)
            .setStyle(CommonDialog.STYLE_BOTH)
            .setPositiveText(R.string.go_to_settings)
            .setPositiveListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    AndPermission.with(mActivity).runtime().setting().start(0)
                }

            }).setNegativeListener(object : View.OnClickListener {
                override fun onClick(v: View?) {

                }

            }).build().show()
    }

    /**
     * Both finish calls run on every reply, so whichever indicator (refresh or load-more) is
     * active stops.
     */
    override fun onDynamicListLoaded(
        page: Int,
        success: Boolean,
        list: List<DynamicBean>?,
        err: String?
    ) {
        view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
        view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
        // 审核模式下不显示带直播信息的动态
        val filteredList = list?.filter {
            // In check mode, any item whose live has a non-null liveId is dropped. Outside check
            // mode the list passes through unchanged, and a null list becomes empty.
            !(AppConfig.getInstance().isCheckMode && it.live?.liveId != null)
        }.orEmpty()
        if (success) {
            // Page 0 replaces the whole list. playPosition is reset to -1 before the delayed
            // updatePlayingVideo runs, so an index into the old list is never used against the new
            // one.
            if (page == 0) {
                items.clear()
                (filteredList.let { list -> items.addAll(list) })

                adapter.items = items

                playPosition = -1
                if (isPlayVideo)
                    viewBinder.setPlayPosition(playPosition)

                updatePlayingVideo()

            } else if (!filteredList.isNullOrEmpty()) {

                (filteredList.let { list -> items.addAll(list) })
            }

            adapter.notifyDataSetChanged();

            // Uses the unfiltered list. A page of 10 items that are all filtered out in check mode
            // appends nothing but still leaves load-more enabled; only an empty or null reply ends
            // paging.
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setNoMoreData(list.isNullOrEmpty())

            // The empty placeholder appears only after a successful reply leaves the adapter with
            // zero items.
            requireView().findViewById<RelativeLayout>(R.id.rlEmptyContainer).visibility =
                if (adapter.itemCount == 0) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
        } else if (page == currentPage) {
            // A failed page is asked for again at the next load-more.
            currentPage--
        }
    }

    /**
     * Order matters here. The presenter and binder must exist before the binder is registered for
     * DynamicBean, and the adapter must have that registration before it is attached to the
     * RecyclerView.
     */
    override fun initViews() {
        userId = arguments?.getString("userId")
        mPresenter = UserDynamicPresenter(this)

        viewBinder = UserDynamicBinder(mActivity, this,5)

       adapter.register(DynamicBean::class.java, viewBinder)

        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(mActivity)

        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

        var divider = DividerItemDecoration(mActivity, DividerItemDecoration.VERTICAL)

        // The custom divider drawable replaces the default only if the resource resolves to a
        // non-null drawable.
        ContextCompat.getDrawable(
            mActivity,
            com.xianglianchat.videoyy.R.drawable.custom_divider
        )?.let { divider.setDrawable(it) }

        requireView().findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(divider)

        // Turning off change animations makes notifyItemChanged rebind the row without a
        // cross-fade. The cast throws if itemAnimator is null or of another type, and that case is
        // caught and only logged.
        try {
            (requireView().findViewById<RecyclerView>(R.id.recyclerView).itemAnimator
                    as SimpleItemAnimator).supportsChangeAnimations = false
        } catch (e: Exception) {
            e.printStackTrace()
        }


        // After the base handling, each pickup result is posted as DynamicEvent type 3. It comes
        // back to onDynamicEvent and marks the matching item as greeted.
        pickupView = object:PickupViewImp<Any>(mActivity as BaseMFragmentActivity)
        {
            override fun onPickupResult(
                dynamicId: Long,
                userIds: Array<String>,
                results: List<PickupResult.MessageBean>,
                attachId: Long
            ) {

                super.onPickupResult(dynamicId, userIds, results, attachId)

                EventBus.getDefault()
                    .post(DynamicEvent(3).setDynamicId(dynamicId).setGreet(true))
            }
        }

        (RxGreet.getInstance().getOnGreetMessageObservable())
            .`as`(AutoDispose.autoDisposable(
                AndroidLifecycleScopeProvider.from(
                    this, Lifecycle.Event.ON_DESTROY
                )))
            .subscribe(

                object : BaseObserver<GreetObserverModel>() {
                    override fun onNext(greetObserverModel : GreetObserverModel)  {
                        Logger.info("mmmm", "RxGreet onNext")
                        // pickupView is assigned just above, before the subscription, so it is
                        // non-null when messages arrive.
                        GreetManager.onGreetMessage(mActivity,greetObserverModel, pickupView!!, pickupView!!, this@UserDynamicFragment.hashCode())
                    }
                })

    }

    /**
     * Registers with EventBus here and unregisters in onDestroy. EventBus throws if the same
     * subscriber registers twice, so this should run once per instance.
     */
    override fun initListeners() {
        EventBus.getDefault().register(this)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(object : OnRefreshListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    // Refresh always restarts at page 0; load-more increments the page before
                    // requesting, and a failed page takes it back.
                    currentPage = 0
                    mPresenter.getUserDynamics(userId, currentPage, false)
                }
            })

          requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener(object : OnLoadMoreListener {
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                   currentPage++
                    mPresenter.getUserDynamics(userId, currentPage, false)
                }
            })


        // onScrolled only recomputes playPosition. The binder is told on SCROLL_STATE_IDLE, so the
        // playing video does not switch during a fling.
        requireView().findViewById<RecyclerView>(R.id.recyclerView).addOnScrollListener(object:RecyclerView.OnScrollListener(){
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                updatePlayingVideoOnScroll(recyclerView, dx, dy)

            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 记录上次触发的位置
                    var oldPlayPosition = viewBinder.getPlayPosition()
                    if (isPlayVideo)
                        viewBinder.setPlayPosition(playPosition)

                    if (oldPlayPosition != playPosition) {
                        viewBinder.onPlayPositionChanged()
                    }
                }
            }



        })


    }

    /**
     * Finds the bean with the response's id. Status 1 marks it liked and adds one; any other
     * status subtracts one. For example, likeNum 7 with status 1 becomes 8 and shows "+1"; with
     * status 0 it becomes 6 and shows "-1".
     */
    override fun onLikeResponse(response: LikeResponse?) {

        adapter.items?.forEachIndexed { index, item ->

            val bean = item as DynamicBean

            val dynamicId = bean.dynamicId

            if (response != null && dynamicId == response.dynamicId) {
                bean.isLike = response?.status == 1

                val content: String

                if (response.status == 1) {
                    bean.likeNum = bean.likeNum + 1
                    content = "+1"

                } else {
                    bean.likeNum = bean.likeNum - 1
                    content = "-1"
                }



                // Posts event type 1 with the new count, so every registered subscriber gets it,
                // including this fragment.
                EventBus.getDefault().post(
                    DynamicEvent(1)
                        .setDynamicId(bean.dynamicId)
                        .setLike(bean?.likeNum ?: 0, bean.isLike ?: false)
                )

                // The float text is shown only when a like icon has been tapped before, and it is
                // anchored to that icon at size 17.
                likeImageView?.let {
                    val addLikeView = GoodView(mActivity)
                    addLikeView.setText(
                        content,
                        CoreUtils.getColor(com.yanzhenjie.album.R.color.color_text_main),
                        17
                    )
                    addLikeView.show(it)
                }
            }

        }


    }

    /**
     * The banner, user info, pickup presenter and follow callbacks have no body here.
     */
    override fun onBannerLoaded(banners: ArrayList<Banner>?) {

    }

    override fun onUserInfoLoaded(user: OtherUserBean?) {

    }

    override fun getLayoutId() = com.xianglianchat.videoyy.R.layout.fragmetn_user_dynamic

    override fun onPickupPresenter(presenter: PickupPresenter.PickupPresenterImpl?) {

    }

    override fun onFollowChanged(userId: String?, isFollow: Boolean) {

    }





    /**
     * The index is the position of imageBean in the bean's pic list, -1 if it is not found. The
     * `!!` throws NullPointerException when the bean or its pic list is null.
     */
    override fun onImageClick( bean: DynamicBean?,imageBean: DynamicImageBean?) {

        DynamicImageBrowserActivity.start( mActivity, bean!!, bean.pic!!.indexOf(imageBean),false)

    }

    /**
     * The clicked bean is recorded in the binder before the player opens. The URL extra may be
     * null when the bean has no videoInfo.
     */
    override fun onVideoClick(bean: DynamicBean?,itemView: View) {
        if (bean == null) return

        viewBinder.setClickedVideo(bean)

        startActivity(Intent(mActivity, VideoPlayerActivity::class.java).putExtra(VideoPlayerActivity.KEY_VIDEO_URL, bean.videoInfo?.videoUrl))
    }

    /**
     * Does nothing for a null bean or one with a null or empty authorUid. Otherwise it opens the
     * detail screen with request code REQUEST_GO_DETAIL.
     */
    override fun onCommentClick(bean: DynamicBean?) {
        bean?.let {
            if (bean.authorUid.isNullOrEmpty()) {
                return
            } else {
                DynamicDetailActivity.start(
                    this, it, true,
                    REQUEST_GO_DETAIL, true
                )
            }
        }
    }

    /**
     * The labeled run lets return@loop leave forEachIndexed right after the first removal, so
     * iteration does not go on over the shifted list. For example, ids [4, 9, 12] with 9 removed
     * become [4, 12]. If the removed item was the playing one, the binder's position is cleared
     * first.
     */
    override fun removeDynamic(dynamicId: Long) {

        run loop@{
            adapter.items?.forEachIndexed { index, item ->

                val bean = item as DynamicBean

                if (bean.dynamicId == dynamicId) {
                    if (index == playPosition) viewBinder.setPlayPosition(-1)
                    (adapter.items as MutableList<*>).removeAt(index)

                    adapter.notifyDataSetChanged()
                    return@loop
                }

            }
        }

        // The empty placeholder is re-evaluated even when no item matched.
        requireView().findViewById<RelativeLayout>(R.id.rlEmptyContainer).visibility =
            if (adapter.itemCount == 0) {
                View.VISIBLE
            } else {
                View.GONE
            }
    }

    /**
     * Both branches set source 5. autoRefresh fires the OnRefreshListener from initListeners,
     * which requests page 0.
     */
    override fun initState(savedInstanceState: Bundle?) {
        isMyDynamic = TextUtils.equals(UserInfoConfig.getInstance().id, userId)
        if (isMyDynamic) {
            viewBinder.setSource(5)
        } else {
            viewBinder.setSource(5)
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()

    }

    /**
     * On one's own dynamics, taps on a user do nothing.
     */
    override fun onUserClick(userId: String?) {
        if (!isMyDynamic)
            OtherInfoActivity.start(mActivity, userId)
    }

    /**
     * Fast repeated taps are ignored, and beans with dynamicId 0 do not open the detail screen.
     */
    override fun onDynamicClick(bean: DynamicBean?) {
        if (CoreUtils.isFastClick()) return
        bean?.let {
            if (it.dynamicId != 0L) {
                DynamicDetailActivity.start(this, it, false, REQUEST_GO_DETAIL, false)
            }
        }
    }

    override fun onDynamicAction(bean: DynamicBean?) {

    }

    override fun onReplyClick(parentReplyId: Long?, commentId: Long) {

    }

    /**
     * Sends the current isLike to the presenter; the result comes back in onLikeResponse. The icon
     * is kept as the anchor for that result's float text.
     */
    override fun onLikeClick(bean: DynamicBean?, iv: ImageView) {

        bean?.let {
            mPresenter.likeDynamic(mActivity, it.dynamicId, it.isLike)

            likeImageView = iv
        }
    }

    /**
     * Unregisters from EventBus, then pauses the binder before releasing it.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        viewBinder.pause()
        viewBinder.release()
    }

    /**
     * A null userId sends nothing. hashCode() is the same value the greet observer in initViews
     * passes to GreetManager.
     */
    override fun sendGreet(userId:String?, dynamicId: Long) {
        if (userId!=null) {
            GreetManager.sendGreet(
                arrayOf(userId),
                dynamicId, hashCode()
            )
        }
    }
    /**
     * On MSG_HIDE_TIP it refreshes ImManager and reloads the list from page 0 through autoRefresh.
     */
    override fun handleMessage(msg: Message?) {
        super.handleMessage(msg)
        if (msg != null && msg.what == MSG_HIDE_TIP) {
            ImManager.getInstance().refresh()
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
        }
    }

    /**
     * The binder is paused and resumed along with the fragment's lifecycle.
     */
    override fun onPause() {
        super.onPause()
        viewBinder.pause()

    }

    override fun onResume() {
        super.onResume()

        viewBinder.resume()
    }

    /**
     * Takes the first visible video item and decides, from its rlVideo view and a threshold of 40%
     * of that view's height, whether to keep it, move to a neighbour, or play nothing. With dy ==
     * 0, playPosition is left as it was.
     */
    fun updatePlayingVideoOnScroll(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (adapter == null) return

        val ht = recyclerView.baseline

        val manager = recyclerView.layoutManager as LinearLayoutManager

        val start = manager.findFirstVisibleItemPosition()

        val end = manager.findLastVisibleItemPosition()

        val position = (start..end).firstOrNull { pos -> isVideoItem(pos) } ?: -1

        if (position >= 0) {

            val firstView = manager.findViewByPosition(position)

            val playView = firstView?.findViewById<View>(com.xianglianchat.videoyy.R.id.rlVideo)

            if (firstView != null && playView != null) {
                if (dy > 0) {
                    Logger.debug(
                        TAG,
                        "playView.top = ${playView.top}------ firstView.top = ${firstView.top}" +
                                "\nscreen.height = ${ScreenUtils.getScreenHeight(mActivity)}------ playView.height = ${playView.height}-------position$position" +
                                "------recyclerView.height" + recyclerView.height
                    )

                    // Scrolling down with the row partly above the top: if more than 40% of the
                    // video is hidden, move to the next item. For example, with height 500
                    // (threshold 200), firstView.top -400 and playView.top 150, the sum is -250,
                    // which is below -200.
                    if (
                        firstView.top < 0 && playView.top + firstView.top < -playView.height * 0.4
                    ) {

                        // Any visible position is below itemCount, so the result rests on
                        // isVideoItem(next), which is also false past the last item.
                        playPosition = if (position < adapter?.itemCount ?: 0) {
                            // 检查下一个 item 是否为视频
                            val next = position + 1
                            if (isVideoItem(next)) next else -1
                        } else {
                            -1
                        }
                    } else if (
                        firstView.top > 0 && recyclerView.height - (playView.top + firstView.top) > playView.height * 0.4
                    ) {

                        // If the row starts below the top and more than 40% of the video's height
                        // fits above the list's bottom edge, this item plays. For example, with
                        // list height 1600, firstView.top 900 and playView.top 100, 600 is greater
                        // than 200.
                        playPosition = if (isVideoItem(position)) position else -1
                    }
                } else if (dy < 0) {
                    Logger.debug(
                        TAG,
                        "playView.top = ${playView.top}------ firstView.top = ${firstView.top}" +
                                "\nscreen.height = ${ScreenUtils.getScreenHeight(mActivity)}------ playView.height = ${playView.height}-------position$position" +
                                "------recyclerView.height" + recyclerView.height
                    )
                    // 往上滑时，确保第一个位于顶部的视频能完全播放
                    if (
                        firstView.top < 0 && playView.top + firstView.top > -playView.height * 0.4
                    ) {
                        // Scrolling up: if less than 40% of the top video is hidden above the
                        // edge, it keeps playing.
                        playPosition = if (isVideoItem(position)) position else -1
                    } else if (
                        firstView.top > 0 && recyclerView.height - (playView.top + firstView.top) < playView.height * 0.4
                    ) {
                        // Scrolling up with the row below the top and less than 40% of the video's
                        // height in view: fall back to the previous item if it is a video.
                        playPosition = if (position > 0) {
                            // 检查上一个 item 是否为视频
                            val previous = position - 1
                            if (isVideoItem(previous)) previous else -1
                        } else {
                            -1
                        }
                    }
                }
            }
        } else {
            // 当前屏幕没有视频
            playPosition = -1
        }

    }


    /**
     * Replaces every item whose id matches with a deep copy of the posted bean, so later changes
     * the sender makes to its bean do not reach this list. The item's own distance is carried over
     * onto the copy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDynamicEvent(dynamicBeanHolder: DynamicBeanHolder) {

        val dynamicBean = dynamicBeanHolder.bean
        items.forEachIndexed { index, item ->
            if (item is DynamicBean) {
                if (dynamicBean.dynamicId == item.dynamicId) {
                    val distance = item.distance

                    items.set(index, CloneUtils.deepCopy(dynamicBean))

                    (items.get(index) as DynamicBean).distance = distance

                    adapter.notifyItemChanged(index)
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDynamicEvent(dynamicEvent: DynamicEvent) {
        // Type 1 updates likes, 2 comments, 3 greets and 5 removals; any other type is ignored.
        when (dynamicEvent.getType()) {

            1 -> {
                updateLikeState(dynamicEvent.getDynamicId(), dynamicEvent.isLike(), dynamicEvent.getLikeNum())
            }
            2 -> {
                updateCommentCount(dynamicEvent.getDynamicId(), dynamicEvent.getReplyNum())
            }
            5 -> {
                removeDynamic(dynamicEvent.getDynamicId())
            }

            3->{
                setDynamicGreeted(dynamicEvent.getDynamicId())
            }

            else -> {}
        }
    }

    /**
     * Starts as null at construction and is set in initViews before the greet subscription can use
     * it.
     */
    private var pickupView: PickupViewImp<Any>? = null
}
