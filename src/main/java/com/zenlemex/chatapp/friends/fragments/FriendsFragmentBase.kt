/*
 * Shows a paged list of friend pages built from the business tabs in MFConfig, with a top bar for
 * filters, the rank page, the task center and a video matching entry. initMembersData creates the
 * presenter and the refresh listener, initWidgets sets up the tab indicator and calls loadTabs,
 * and setEventsListeners wires up page changes and clicks. EventBus events for config loaded,
 * filter changed and tab switch rebuild the tabs or refresh the current page.
 * mInternalFragmentList and titles are parallel lists indexed by page position, shared by the
 * pager callbacks and the tab select hooks. A handler runnable rotates pictures in the video entry
 * while the fragment is resumed, and it stops in onPause.
 */
package com.zenlemex.chatapp.friends.fragments

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import chat.event.model.PickupFinishEvent
import cn.lormedex.calridex.ui.GrayFrameLayout
import cn.lormedex.calridex.ui.dialog.DialogUtils
import com.bumptech.glide.Glide
import com.lormedex.calridex.reward.HiddenChangedEvent
import com.lormedex.calridex.reward.RewardItem
import com.calridex.audiochat.onevone.common.ChatCallManger
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.common.AppConfig
import com.gj.basemodule.common.Constants
import com.gj.basemodule.common.OperationHelper
import com.gj.basemodule.common.WebConstants
import com.gj.basemodule.image.ImageLoader
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.prefs.UserSettings
import com.gj.basemodule.ui.dialog.CommonDialog
import com.gj.basemodule.utils.FragmentUtils
import com.gj.basemodule.utils.MediaCheckUtils
import com.zenlemex.chatapp.activity.ChatWelcomeActivity
import com.zenlemex.chatapp.activity.UrlActivity
import com.zenlemex.chatapp.config.FilterInfoConfig
import com.zenlemex.chatapp.holder.FilterChangedEvent
import com.zenlemex.chatapp.holder.NearbyTabSelectedEvent
import com.zenlemex.chatapp.holder.TabSwitchEvent
import com.zenlemex.chatapp.fragments.MakeFriendsFilterWrapperFragment
import com.zenlemex.chatapp.fragments.TipsFragment
import com.zenlemex.chatapp.friends.FriendTabAdapter
import com.zenlemex.chatapp.friends.FriendsContract
import com.zenlemex.chatapp.friends.FriendsPresenterImpl
import com.zenlemex.chatapp.friends.OnRefreshListener
import com.zenlemex.chatapp.friends.model.FriendsViewModel
import com.zenlemex.chatapp.friends.model.HomeTopViewModel
import com.zenlemex.chatapp.friends.model.PickupResult
import com.zenlemex.chatapp.friends.model.RecommendUserBean
import com.zenlemex.chatapp.helper.MatchFailHelper
import com.zenlemex.chatapp.match.activity.VideoSpeedDatingActivity
import com.zenlemex.chatapp.model.FriendGiftModel
import com.zenlemex.chatapp.model.LoadMFConfigSuccessEvent
import com.zenlemex.chatapp.model.RewardShowBean
import com.zenlemex.chatpay.common.ui.RechargeHelper
import com.zenlemex.login.LoginHelper
import com.zenlemex.login.model.MFConfig
import com.opensource.svgaplayer.SVGAParser
import com.shizhefei.view.indicator.IndicatorViewPager
import com.shizhefei.view.indicator.slidebar.DrawableBar
import com.shizhefei.view.indicator.transition.OnTransitionTextListener
import com.xianglianchat.videoyy.R
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.Rationale
import com.yanzhenjie.permission.RequestExecutor
import lib.android.base.log.Logger
import kotlinx.android.synthetic.main.fragment_female_friends.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import tv.zenlemex.core.util.CoreUtils

/**
 * Implements FriendsContract.FriendsView so the presenter can call back into the page. It is open
 * so subclasses can extend it.
 */
open class FriendsFragmentBase : BaseKotlinFragment(),
    FriendsContract.FriendsView {
    /**
     * Built on the first call to showPermissionDialog and reused afterwards, so the rationale path
     * and the denial path share one dialog.
     */
    private var permissionDialog: CommonDialog? = null
    /**
     * Number of pickup messages counted in the last onPickupResult, compared against the list size
     * by checkMessageCountAndPost.
     */
    var messageSize: Int = 0

    /**
     * Rotation counter, read modulo the picture count and never reset. Example: with 3 pictures
     * and checkIndex 4, index 1 is shown and index 2 is preloaded.
     */
    var checkIndex = 0
    protected var mPresenter: FriendsContract.FriendsPresenter? = null
    private var mIndicatorViewPager: IndicatorViewPager? = null
    private var mOnRefreshListener: OnRefreshListener? = null
    /**
     * Picture URLs from friendsViewModel.checkVideoSpeedList. They stay null until the observer in
     * setEventsListeners sets them, which it does only for a non-empty list and sex == 1.
     */
    private var checkVideoSpeedBeans: List<String>? = null
    /**
     * Last page the user was allowed to stay on. A user who is not logged in is sent back to it.
     */
    private var currentPosition = 0
    private lateinit var rechargeHelper: RechargeHelper
    private lateinit var svgaParser: SVGAParser
    /**
     * Set to true and back to false by mOnRefreshListener around loads in the child pages.
     */
    private var mIsLoadingData = false

    private val halfScreenType = 1

    /**
     * Both view models are scoped to this fragment and made by NewInstanceFactory, so their
     * classes need no-argument constructors. Each is created on first access.
     */
    private val friendsViewModel: FriendsViewModel by lazy {
        ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(
            FriendsViewModel::class.java
        )
    }

    /**
     * Public so other code can reach it. Its canMatch and disMatch outputs are observed in
     * initWidgets and fed by checkCouldBeStartVideo.
     */
    val homeTopViewModel: HomeTopViewModel by lazy {
        ViewModelProvider(
            this,
            ViewModelProvider.NewInstanceFactory()
        ).get(HomeTopViewModel::class.java)
    }

    /**
     * Ignores fast repeat clicks. The filter sheet is shown only inside the judgeAutoLogin
     * callback, tagged with the wrapper class's simple name.
     */
    private fun showMakeFriendsFilter() {
        if (CoreUtils.isFastClick()) {
            return
        }
        LoginHelper.judgeAutoLogin(
            mActivity
        ) {

            val wrapperFragment = MakeFriendsFilterWrapperFragment(
                halfScreenType
            )
            wrapperFragment.show(
                childFragmentManager,
                MakeFriendsFilterWrapperFragment::class.java.simpleName
            )
        }
    }

    /**
     * Non-female users get page tab 1 and female users get 0. Reset posts FilterChangedEvent,
     * which this fragment's own handler receives to refresh the current page and the filter bar.
     */
    private fun setupFilterTab() {
        if (!UserInfoConfig.getInstance().isFemale()) {
            topFilterConditionView.setPageTab(1)
        } else {
            topFilterConditionView.setPageTab(0)
        }

        topFilterConditionView
            .setResetListener {
                EventBus.getDefault().post(FilterChangedEvent())
            }
    }

    /**
     * True when the gender-specific flag is on, the age range differs from 18–80, or filterFlag is
     * non-zero. Example: a male user with minAge 20 and maxAge 80 gets true even when
     * maleFilterEnabled is false.
     */
    private fun shouldShowFilterView(): Boolean {
        val filterInfo = FilterInfoConfig.getMakeFriendsInstance()
        val validNorFilter = filterInfo.maleFilterEnabled
        val validRedFilter = filterInfo.femaleFilterEnabled
        val changeAgeFilter =
            !(filterInfo.minAge == 18 && filterInfo.maxAge == 80)
        val hasHttpFilterParams = filterInfo.filterFlag != 0
        return if (!UserInfoConfig.getInstance().isFemale()) {
            validNorFilter || changeAgeFilter || hasHttpFilterParams
        } else {
            validRedFilter || changeAgeFilter || hasHttpFilterParams
        }
    }

    /**
     * A single Runnable instance, so handler.removeCallbacks in onPause can cancel the pending
     * tick.
     */
    private val rotateRunnable: Runnable = Runnable { startImageRotation() }
    /**
     * The red packet shows only for non-female users, with showTaskRedPacket on and outside check
     * mode. Its label is taskCoin followed by "钻石". Runs again when the config reloads.
     */
    private fun updateRedPacketView() {
        if (!UserInfoConfig.getInstance().isFemale()
            && MFConfig.getInstance().showTaskRedPacket
            && !AppConfig.getInstance().isCheckMode
        ) {
            rlRedPackage.isVisible = true
            tvDiamonds.text =
                MFConfig.getInstance().taskCoin.toString() + "钻石"
        } else {
            rlRedPackage.isVisible = false
        }
    }

    /**
     * Reschedules itself every 2000 ms. While the list is still null it only increments checkIndex
     * and reschedules, so it keeps polling until the observer supplies pictures. An empty list
     * returns before rescheduling, which ends the chain until the next onResume.
     */
    private fun startImageRotation() {
        if (checkVideoSpeedBeans != null) {
            if (checkVideoSpeedBeans!!.isEmpty()) {
                return
            }
            // Loads the current picture with a placeholder, then preloads the next one through
            // Glide so it is ready on the next tick.
            ImageLoader.getInstance().loadImageWithPlaceholder(
                mActivity,
                iv_check_red_packet_icon,
                checkVideoSpeedBeans!![checkIndex % checkVideoSpeedBeans!!.size],
                com.yanzhenjie.album.R.drawable.tuhao_baview_tuhao_bgview,
                com.yanzhenjie.album.R.drawable.tuhao_baview_tuhao_bgview
            )
            // 预加载下一张图片
            Glide.with(mActivity)
                .load(checkVideoSpeedBeans!![(checkIndex + 1) % checkVideoSpeedBeans!!.size])
                .preload()
        }
        checkIndex++

        handler.postDelayed(rotateRunnable, 2000)
    }

    /**
     * Pushes the current filter info into the bar and shows it when shouldShowFilterView agrees.
     * Returns true only when the bar is visible.
     */
    private fun updateFilterView(): Boolean {
        if (shouldShowFilterView()) {
            topFilterConditionView.setFilterInfo(FilterInfoConfig.getMakeFriendsInstance())
            topFilterConditionView.isVisible = true
        } else {
            topFilterConditionView.isVisible = false
            return false
        }
        return true
    }

    private var isViewVisible: Boolean = true

    /**
     * The message from the first call is kept because the builder runs only once, and both callers
     * pass the same string. The positive button opens the app's permission settings through
     * AndPermission, and isShowing prevents a second show.
     */
    private fun showPermissionDialog(content: String) {
        if (null == permissionDialog) {
            permissionDialog = CommonDialog.Builder(mActivity)
                .setMessage(content)
                .setStyle(CommonDialog.STYLE_BOTH)
                .setPositiveText(com.lormedex.calridex.R.string.go_to_settings)
                .setPositiveListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        AndPermission.with(mActivity)
                            .runtime()
                            .setting()
                            .start(
                            0
                        )
                    }
                })
                .build()
        }
        if (!permissionDialog!!.isShowing) {
            permissionDialog!!.show()
        }
    }

    protected override fun getLayoutRes(): Int {
        return R.layout.fragment_female_friends
    }

    /**
     * Must run before loadTabs, which dereferences mOnRefreshListener with !!. The presenter
     * instance is not kept here: mPresenter is set only through setPresenter.
     */
    protected override fun initMembersData() {
        FriendsPresenterImpl(this)
        svgaParser = SVGAParser(mActivity)
        rechargeHelper = RechargeHelper()
        mOnRefreshListener = object : OnRefreshListener {
            override fun onStartLoad() {
                mIsLoadingData = true
            }

            override fun onFinishLoad() {
                mIsLoadingData = false
            }

        }
    }

    /**
     * Calls onLeave on every child page. Used when the pager starts settling and when this whole
     * tab is unselected.
     */
    private fun refreshInternalFragments() {
        mInternalFragmentList.forEach { it.onLeave() }

    }
    /**
     * Posts PickupFinishEvent only when the counted messages reach listSize.
     */
    private fun checkMessageCountAndPost(listSize: Int) {
        if (messageSize >= listSize) {
            EventBus.getDefault().post(PickupFinishEvent())
        }
    }

    /**
     * ids and totalCoin are not read here. Only the message count drives the finish event.
     */
    override fun onPickupResult(
        ids: Array<String>,
        message: MutableList<PickupResult.MessageBean>,
        totalCoin: Long
    ) {
        messageSize = 0
        // messageSize reaches message.size before the 50 ms callback runs, which posts once. An
        // empty list posts nothing.
        message.forEach {
            messageSize++
        }
        // Posting through mRootView runs the check on the main thread after the delay.
        if (message.isNotEmpty()) mRootView.postDelayed({
                checkMessageCountAndPost(
                    message.size
                )
            }, 50L)
    }

    /**
     * Passes "editInpersonalPage" as the source tag to the shared edit-info dialog.
     */
    override fun showEditInfoDialog(msg: String) {
        DialogUtils.showEditInfoDialog(context, msg, "editInpersonalPage")
    }

    /**
     * Wraps the task id in a RewardShowBean and posts it as a RewardItem with the flag true, for
     * whichever subscriber shows rewards.
     */
    override fun showReward(id: String) {
        RewardShowBean().also {
            it.taskIds = id
            EventBus.getDefault().post(RewardItem(it, true))
        }
    }

    override fun showAvatarAuditTip() {
        DialogUtils.showTipDialog(context, CoreUtils.getString(com.lormedex.calridex.R.string.audit_avatar_before_operate))
    }

    /**
     * Opens recharge only when the context is a BaseMFragmentActivity, otherwise nothing happens.
     * The url argument is not used.
     */
    override fun goRecharge(url: String) {
        (context as? BaseMFragmentActivity)?.apply {
            rechargeHelper.goRecharge(this)
        }
    }


    /**
     * Callers must invoke this while the fragment is attached to a BaseMFragmentActivity, or the
     * cast throws.
     */
    override fun getHostActivity(): BaseMFragmentActivity {
        return activity as BaseMFragmentActivity
    }

    override fun showRechargeTip(img: String) {
        (context as? BaseMFragmentActivity)?.apply {
            rechargeHelper.showRechargeTip(this, img)
        }
    }

    override fun onGiftLoaded(gift: FriendGiftModel) {
    }

    override fun getLifecycleOwner(): LifecycleOwner {
        return this
    }

    override fun onSwitchChanged(isOpen: Boolean) {
    }

    /**
     * Shows the server message as a toast and ignores the code.
     */
    override fun onRequestError(code: Int, message: String?) {
        CoreUtils.showToast(message)
    }

    override fun showBalanceNotEnough() {
        DialogUtils.showBalanceNotEnoughDialog(context)
    }


    /**
     * VIDEOSPEED (100) is the request code passed when the canMatch observer starts
     * VideoSpeedDatingActivity.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            VIDEOSPEED -> {
                reloadLocalConfig()
            }

        }
    }

    /**
     * The guard is needed because onCreate returns early on a state restore without registering.
     */
    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    /**
     * Rotation runs only for sex == 1, the same check the picture observer applies. onPause
     * removes the pending tick, so each resume starts a single chain.
     */
    override fun onResume() {
        super.onResume()
        if (1 == UserInfoConfig.getInstance().sex) {
            startImageRotation()
        }
    }

    override fun onPause() {
        super.onPause()
        handler.removeCallbacks(rotateRunnable)
    }

    override fun setPresenter(presenter: FriendsContract.FriendsPresenter?) {
        mPresenter = presenter
    }

    override fun onRecommendUsers(user: MutableList<RecommendUserBean>) {
    }

    @SuppressLint("AutoDispose")
    protected override fun initWidgets() {
        // Check mode hides the filter button and the group task entry.
        if (AppConfig.getInstance().isCheckMode) {
            ivFilterType.isVisible = false
            ivGroupTask.isVisible = false
        }

        if (AppConfig.getInstance().blackBg) {
            val layoutGray =
                mRootView.findViewById<GrayFrameLayout>(R.id.layoutGray)
            layoutGray.setGray()
        }

        updateRedPacketView()

        // The indicator bar and the color and size transition style the tab titles. Selected
        // titles are 21 and the others 17.
        val indicator =
            DrawableBar(
                context,
                com.lormedex.calridex.R.drawable.dynamic_bar_selector_list
            )

        tab_layout.setScrollBar(indicator)
        val selectColor = CoreUtils.getColor(com.yanzhenjie.album.R.color.a_text_color_333333)
        val unSelectColor = CoreUtils.getColor(com.yanzhenjie.album.R.color.a_text_color_666666)
        tab_layout.setOnTransitionListener(
            object : OnTransitionTextListener() {
                override fun getTextView(tabItemView: View, position: Int): TextView {
                    return tabItemView as TextView
                }
            }
                .setColor(selectColor, unSelectColor)
                .setSize(21f, 17f)
        )
        tab_layout.setSplitMethod(1)
        tab_layout.requestLayout()
        // Must be set before loadTabs below, which uses mIndicatorViewPager with !!.
        mIndicatorViewPager =
            IndicatorViewPager(
                tab_layout,
                vp
            )
        // Tells the previous child page it was unselected and the new one it was selected. The
        // bounds checks skip negative indices and positions that the list no longer holds after
        // loadTabs rebuilds it.
        mIndicatorViewPager!!.setOnIndicatorPageChangeListener { preItem, currentItem ->
            if (preItem >= 0 && mInternalFragmentList.size > preItem) {
                val previousHomeChildFragment =
                    mInternalFragmentList.get(preItem)
                previousHomeChildFragment.onTabUnselect()
            }
        if (currentItem >= 0 && mInternalFragmentList.size > currentItem){
            val currentHomeChildFragment =
                mInternalFragmentList.get(currentItem)
            currentHomeChildFragment.onTabSelect()

        }

        }


        loadTabs()

        // The button's selected state mirrors hasFilter. The FilterChangedEvent handler keeps it
        // in sync.
        ivFilterType.isSelected =
            FilterInfoConfig.getMakeFriendsInstance().hasFilter()


        // Places a TipsFragment into the flTips container.
        FragmentUtils.addFragment(
            childFragmentManager,
            TipsFragment.newInstance(false),
            flTips.id
        )
        // Each canMatch emission opens speed dating for a result with VIDEOSPEED. The value itself
        // is not read.
        homeTopViewModel.canMatch.observe(
            this
        ) {
            VideoSpeedDatingActivity.startForResult(getHostActivity(), "", VIDEOSPEED)
        }

        // Passes each disMatch value and the activity to MatchFailHelper.
        homeTopViewModel.disMatch.observe(
            this
        ) {
            MatchFailHelper.handle(
                it,
                mActivity
            )
        }


        setupFilterTab()
        updateFilterView()

        // The rank entry is hidden in check mode and shown otherwise.
        if (AppConfig.getInstance().isCheckMode) {
            ivRank.isVisible = false
        } else {
            ivRank.isVisible = true
        }

    }

    /**
     * Parallel to titles: the page at index i is titled titles[i]. loadTabs clears and refills
     * both lists together.
     */
    private val mInternalFragmentList = ArrayList<FriendInternalFragment>()
    private val titles = ArrayList<String>()

    val VIDEOSPEED = 100

    /**
     * Rebuilds both lists from the config's business tabs and skips the "新人" tab in check mode.
     * Tab id 1 gets FriendRecommendFragment when showVideoInList is on, and every other tab gets
     * FriendInternalFragment. Example: the tabs id1, "新人", "活跃" in check mode give two pages, with
     * "活跃" at index 1. A new adapter is set on each call.
     */
    fun loadTabs() {

        mInternalFragmentList.clear()
        titles.clear()
        val tabList = MFConfig.getInstance().getBusinessTabs()
        for (model in tabList) {
            if (AppConfig.getInstance()
                    .isCheckMode && model.getName() == "新人"
            ) continue
            mInternalFragmentList.add(
                when {
                    model.getId() == 1 && AppConfig.getInstance().showVideoInList -> FriendRecommendFragment(
                        this.mOnRefreshListener!!,
                        model.getId()
                    )

                    else -> FriendInternalFragment(
                        this.mOnRefreshListener!!,
                        model.getId()
                    )
                }


            )
            titles.add(model.getName())
        }

        mIndicatorViewPager!!.setAdapter(
            FriendTabAdapter(mActivity,childFragmentManager, mInternalFragmentList, titles)
        )

        // Keeps up to 4 pages on each side alive, so switching between them does not recreate the
        // pages.
        mIndicatorViewPager!!.setPageOffscreenLimit(4)
        // A user who is not logged in starts on the "活跃" page, found by its title.
        if (!UserSettings.getInstance().logged) {
            currentPosition = titles.indexOf("活跃")
            mIndicatorViewPager?.setCurrentItem(currentPosition, false)
        }
    }

    protected override fun setEventsListeners() {
        vp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {


            }

            // When the user is not logged in and the page is not "活跃", the pager animates back to
            // currentPosition, currentPosition is left as it was, and the user is asked to log in.
            // Otherwise the new position is recorded and that page refreshes. "附近" also posts
            // NearbyTabSelectedEvent.
            override fun onPageSelected(position: Int) {
                // 未登录时只能停留在“活跃”页
                if (!UserSettings.getInstance().logged && "活跃"!=titles[position]) {
                    mIndicatorViewPager?.setCurrentItem(currentPosition, true)
                    LoginHelper.needLogin(mActivity)
                } else {
                    if ("附近"==titles[position]) {
                        EventBus.getDefault().post(NearbyTabSelectedEvent())
                    }
                    currentPosition = position
                    mInternalFragmentList[position].refreshData()
                }
            }

            // Once a swipe starts settling, every child page gets onLeave. Any exception from a
            // child is caught so it does not leave this pager callback.
            override fun onPageScrollStateChanged(state: Int) {
                if (ViewPager.SCROLL_STATE_SETTLING == state) {
                    try {
                        refreshInternalFragments()
                    }catch (e: Exception){

                    }

                }
            }
        })
        // Ignores fast clicks and requires login, then opens the RICH_RANK web page.
        ivRank.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (CoreUtils.isFastClick()) {
                    return
                }

                if (LoginHelper.needLogin(mActivity)) return
                val url = WebConstants.getFullWebMDomain(WebConstants.RICH_RANK)
                UrlActivity.start(mActivity, url)
            }
        })

        ivFilterType.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showMakeFriendsFilter()
            }
        })

        ivFilterType.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showMakeFriendsFilter()
            }
        })
        // Throttled to one click per 1000 ms and requires login. Then it logs the analytics event
        // and asks for microphone and camera permissions. The rationale path and the denial path
        // both show the settings dialog.
        rlVideo.setOnClickListener {
            if (CoreUtils.isFrequentWithin(1000)) {
                return@setOnClickListener
            }
            if (LoginHelper.needLogin(mActivity)) return@setOnClickListener
            OperationHelper.build().onEvent(Constants.CLICK_VIDEO_MATCHING_IN_HOMEPAGE)
            AndPermission.with(this)
                .runtime()
                .permission(
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.CAMERA
                )
                .rationale(object : Rationale<List<String>> {
                    override fun showRationale(
                        context: Context?,
                        data: List<String>?,
                        executor: RequestExecutor?
                    ) {
                        showPermissionDialog(
                            CoreUtils.getString(com.lormedex.calridex.R.string.call_no_mic_camera_permission)
                        )
                    }
                }).onGranted(object :
                    Action<List<String>> {
                    override fun onAction(data: List<String>?) {
                        // Continues only when both devices are usable, otherwise the click does
                        // nothing. With videoSpeedDatingStatus 1 and no call in progress it opens
                        // speed dating directly. Otherwise homeTopViewModel decides, and its
                        // canMatch or disMatch observers from initWidgets respond.
                        if (MediaCheckUtils.isCameraUsable() && MediaCheckUtils.isRecordAudioUsable()) {
                            if (UserSettings.getInstance().videoSpeedDatingStatus == 1
                                && !ChatCallManger.getInstance().isCalling()
                            ) {
                                VideoSpeedDatingActivity.start(requireContext())
                                return
                            }
                            homeTopViewModel.checkCouldBeStartVideo()
                        }
                    }
                }).onDenied(
                    object : Action<List<String>> {
                        override fun onAction(data: List<String>?) {
                            showPermissionDialog(
                                CoreUtils.getString(com.lormedex.calridex.R.string.call_no_mic_camera_permission)
                            )
                        }
                    }).start()
        }
        // Ignores fast clicks and requires login, then opens the task center URL with the flag
        // false.
        ivGroupTask.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (CoreUtils.isFastClick()) {
                    return
                }
                if (LoginHelper.needLogin(mActivity)) return
                val url = WebConstants.getFullWebMDomain(WebConstants.GET_TASK_CENTER_URL)
                UrlActivity.start(mActivity, url, false)
            }
        })


        // The video entry is shown only for a non-empty picture list and sex == 1. The rotation
        // loop picks up the new list on its next tick. status picks the free_video text, otherwise
        // fate_match.
        friendsViewModel.checkVideoSpeedList.observe(
            this
        ) {
            if (!it.picList.isEmpty() && 1 == UserInfoConfig.getInstance().sex) {
                checkVideoSpeedBeans = it.picList
                rlVideo.isVisible = true
                tvVideoTips.text = if (it.status) {
                    getString(R.string.free_video)
                } else {
                    getString(R.string.fate_match)
                }
            }

        }



        // Hides the close button's parent view.
        iv_close_cvs.setOnClickListener {
            (it.parent as? View)?.visibility = View.GONE
        }

    }
    /**
     * A state restore relaunches ChatWelcomeActivity in a cleared task and returns before the
     * EventBus registration.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            val intent =  Intent(mActivity, ChatWelcomeActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
            Logger.d("重新打开启动页")
            return
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

    }

    /**
     * When this tab is shown again, it re-sends onTabSelect to the current child page and to the
     * HomeTopFragment in vHomeTop, if present.
     */
    protected override fun onTabShown() {
        reloadLocalConfig()
        val indicatorViewPager = mIndicatorViewPager
        if (indicatorViewPager != null) {
            if (mInternalFragmentList.size > indicatorViewPager.currentItem) {
                mInternalFragmentList[indicatorViewPager.currentItem].onTabSelect()
            }
            val fragment = childFragmentManager.findFragmentById(R.id.vHomeTop)
            if (fragment is HomeTopFragment) fragment.onTabSelect()
        }
    }

    fun reloadLocalConfig() {
        if (!UserSettings.getInstance().logged) {
        }
    }


    protected override fun initData(savedInstanceState: Bundle?) {
        // Logs the "DisplaySocialTab" analytics event when data is first set up.
        OperationHelper.build().onEvent("DisplaySocialTab")
        reloadLocalConfig()
    }


    /**
     * Only non-female users post HiddenChangedEvent with the new hidden state.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!UserInfoConfig.getInstance().isFemale()) {
            EventBus.getDefault().post(HiddenChangedEvent(hidden))
        }
    }

    /**
     * A loaded config can change the business tabs and the red packet settings, so both are
     * rebuilt.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEvent(event: LoadMFConfigSuccessEvent) {
        loadTabs()
        updateRedPacketView()
    }

    /**
     * Updates the filter button, refreshes only the visible page and re-evaluates the filter bar.
     * Example: with currentItem 2, only mInternalFragmentList[2] reloads.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEvent(event: FilterChangedEvent) {

        ivFilterType.isSelected =
            FilterInfoConfig.getMakeFriendsInstance().hasFilter()

        val currentItem = mIndicatorViewPager?.currentItem
        mInternalFragmentList.forEachIndexed { index, fragment ->
            if (null != currentItem && index == currentItem) {
                fragment.refreshData()
            }
        }
        updateFilterView()
    }

    /**
     * Jumps without animation to the first "活跃" title. The return exits the whole function at the
     * first match, and with no match nothing changes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEvent(event: TabSwitchEvent) {
        titles.forEachIndexed { index, it ->
            if ("活跃" == it) {
                currentPosition = index
                mIndicatorViewPager?.setCurrentItem(currentPosition, false)
                return
            }
        }
    }

    /**
     * Check mode uses its own certify dialog variant.
     */
    override fun showCertifyDialog() {
        if (AppConfig.getInstance().isCheckMode) {
            DialogUtils.showCheckModeCertifyDialog(mActivity)
        } else {
            DialogUtils.showCertifyDialog(mActivity)
        }
    }

    /**
     * Mirrors onTabShown: the current child page and HomeTopFragment get onTabUnselect, then every
     * child page gets onLeave.
     */
    override fun onTabUnselect() {
        Logger.e("onTabUnselect")
        super.onTabUnselect()
        val indicatorViewPager = mIndicatorViewPager
        if (indicatorViewPager != null) {
            if (mInternalFragmentList.size > indicatorViewPager.currentItem)
                mInternalFragmentList[indicatorViewPager.currentItem].onTabUnselect()
            val fragment = childFragmentManager.findFragmentById(R.id.vHomeTop)
            if (fragment is HomeTopFragment) fragment.onTabUnselect()
        }
        refreshInternalFragments()
    }

}
