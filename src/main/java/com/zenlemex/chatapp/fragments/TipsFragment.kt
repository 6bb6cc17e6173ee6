/*
 * Shows at most one dismissible banner from a stack of tips (notification access, auto-pickup,
 * location permission, age, verification) inside one shared container. showTipsIfNeeded checks
 * each tip's condition in a fixed priority and hands the first match to showTips, which shows that
 * child and hides its siblings; with no match the container is hidden. Selection re-runs on resume
 * and on four EventBus events, so the fragment registers in initMembers and unregisters in
 * onDestroy. Each close button stores a timestamp under its tip's key, hides the container and
 * posts RefreshTipsEvent, which loops back here so the next applicable tip can appear.
 */
package com.zenlemex.chatapp.fragments

import android.Manifest
import android.os.Process
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.PermissionChecker
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.lormedex.calridex.reward.RefreshTipsEvent
import com.lormedex.calridex.reward.RewardUpdateEvent
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.common.AppConfig
import com.gj.basemodule.common.NotificationHelperBase
import com.gj.basemodule.common.WebConstants
import com.gj.basemodule.model.OnSwitchAutoPickUpSuccessEvent
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.prefs.UserSettings
import com.gj.basemodule.utils.DateUtils
import com.gj.basemodule.utils.NotificationUtils
import com.zenlemex.chatapp.R.id as ViewIds
import com.zenlemex.chatapp.activity.UrlActivity
import com.zenlemex.chatapp.friends.model.HomeTopViewModel
import com.zenlemex.chatapp.holder.LocationGrantedEvent
import com.zenlemex.chatapp.mine.MineRepository
import com.zenlemex.chatapp.mine.edituser.ui.RealVerifyActivity
import com.zenlemex.chatapp.model.LoadMFConfigSuccessEvent
import com.zenlemex.login.LoginHelper
import com.zenlemex.login.dialog.BirthdayPickerDialog
import com.zenlemex.login.model.MFConfig
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.umeng.analytics.MobclickAgent
import com.xianglianchat.videoyy.R
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.runtime.Permission
import tv.zenlemex.core.util.CoreUtils
import java.util.ArrayList
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TipsFragment(val isUser: Boolean = false) : BaseKotlinFragment() {

    companion object {
        fun newInstance(isUser: Boolean = false): TipsFragment {
            return TipsFragment(isUser)
        }
    }

    /**
     * Created lazily on first use, scoped to this fragment; NewInstanceFactory builds
     * HomeTopViewModel through its no-argument constructor.
     */
    private val viewModel: HomeTopViewModel by lazy {
        ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(HomeTopViewModel::class.java)
    }

    /**
     * Each key names one tip: its close button saves a timestamp under the key and its needs*
     * check reads UserSettings.isDayElapsedFor with the same key, so the two spellings must stay
     * identical.
     */
    private val notificationAccessOp: String = "NotificationAccessOp"
    private val autoPickupOp = "AutoPickup"
    private val locationOp = "LocationOp"
    private val ageOp = "AgeOp"
    private val authOp = "AuthOp"
    override fun getLayoutRes(): Int {
        return R.layout.fragment_tips
    }



    private fun showBirthdayPicker() {
        // The analytics event is logged on every open, even if the picker is then dismissed
        // without a choice.
        MobclickAgent.onEvent(CoreUtils.getContext(), "clickBirthday")
        val birthday = UserInfoConfig.getInstance().birthday
        val picker = BirthdayPickerDialog(mActivity, birthday)
        picker.show(DateUtils.getTimeBeforeYears(18), DateUtils.getTimeBeforeYears(81) + 1L)
            .setOnDismissListener {
                // Dismissing without picking leaves the selected date empty, so no update request
                // is sent.
                if (TextUtils.isEmpty(picker.getSelectedDate())) {
                    return@setOnDismissListener
                }
                // The non-null assertion relies on the emptiness check just above.
                updateBirthday(picker.getSelectedDate()!!)
            }
    }


    /**
     * Resends the current nickname and sex unchanged with the new birthday, passing null for the
     * two other fields. The result is ignored, and AutoDispose disposes the request at ON_DESTROY.
     */
    private fun updateBirthday(birthday: String) {
        val user = UserInfoConfig.getInstance()
        MineRepository.getInstance().updateUserInfo(
            user.nickname,
            user.sex,
            null,
            birthday,
            null,
            true
        ).`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe { }
    }

    /**
     * Used when the location request is denied; it shows the shared permission dialog with a
     * single message line.
     */
    private fun showNotificationPermissionDialog() {
        val msgList = ArrayList<String>()
        msgList.add(CoreUtils.getString(com.lormedex.calridex.R.string.notification_tip_2))
        NotificationHelperBase.showPermissionDialog(mActivity, msgList)
    }


    /**
     * A non-null view gets the tip background, the container is shown, and every container child
     * except that exact instance is set GONE. Example: passing rlAutoPickup leaves only
     * rlAutoPickup visible. A null view hides the container. If the fragment has no view yet,
     * every lookup is null and nothing changes.
     */
    private fun showTips(view: View?, type: String?) {
        Log.d(TAG, "showView() called with: target = ${view.toString()} vTipsContainer:" + this.view?.findViewById<LinearLayout>(ViewIds.vTipsContainer))
        view?.let {
            it.setBackgroundResource(R.drawable.bg_location_tips)

        }
        this.view?.findViewById<LinearLayout>(ViewIds.vTipsContainer)?.let { tips->
            tips.visibility = if (view == null) View.GONE else View.VISIBLE
        }

        this.view?.findViewById<LinearLayout>(ViewIds.vTipsContainer)?.let { tips ->
            (0 until tips.childCount).forEach { pos ->
                val tipView = tips.getChildAt(pos)
                tipView.visibility = if (tipView == view) View.VISIBLE else View.GONE
            }
        }
    }

    /**
     * All four subscribers just re-run tip selection; MAIN delivery is needed because selection
     * touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEvent(event: RefreshTipsEvent) {
        showTipsIfNeeded()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEvent(event: LoadMFConfigSuccessEvent) {
        showTipsIfNeeded()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEvent(event: OnSwitchAutoPickUpSuccessEvent) {
        showTipsIfNeeded()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEvent(event: RewardUpdateEvent) {
        showTipsIfNeeded()
    }

    /**
     * Posting this event reaches this fragment's own subscriber below, so tip selection re-runs
     * after the view model reports the auto-greet state.
     */
    private fun postAutoPickUpEvent(isOpen: Boolean) {
        EventBus.getDefault().post(OnSwitchAutoPickUpSuccessEvent())
    }

    /**
     * Any isTPAuth value other than 1 or 2 counts as not verified, e.g. 0 shows the tip for a
     * female user outside check mode.
     */
    private fun needsAuthTip() = UserInfoConfig.getInstance().isFemale
            && (UserInfoConfig.getInstance().isTPAuth != 1 && UserInfoConfig.getInstance().isTPAuth != 2)
            && !AppConfig.getInstance().isCheckMode
            && !UserSettings.getInstance().isDayElapsedFor(authOp)

    /**
     * Only an autoGreet value of exactly -1 triggers this tip; 0 or 1 never do.
     */
    private fun needsAutoPickupTip() = UserInfoConfig.getInstance().isFemale
            && UserInfoConfig.getInstance().autoGreet == -1
            && !AppConfig.getInstance().isCheckMode
            && !UserSettings.getInstance().isDayElapsedFor(autoPickupOp)

    /**
     * Unlike the auth and auto-pickup tips, this depends only on the config flag and the dismissal
     * key, not on gender or check mode.
     */
    private fun needsAgeTip() = MFConfig.getInstance().showAgeBanner
            && !UserSettings.getInstance().isDayElapsedFor(ageOp)

    /**
     * Only coarse location is checked, against this process's pid and uid; mActivity must be
     * attached when this runs.
     */
    private fun needsLocationTip() =
        PermissionChecker.checkPermission(mActivity, Manifest.permission.ACCESS_COARSE_LOCATION, Process.myPid(), Process.myUid(), mActivity.packageName) != PermissionChecker.PERMISSION_GRANTED
            && !UserSettings.getInstance().isDayElapsedFor(locationOp)


    private fun needsNotificationTip() =
        !NotificationUtils.isNotificationEnabled(context) && !UserSettings.getInstance().isDayElapsedFor(notificationAccessOp)


    // Only the first tip that applies is shown.
    fun showTipsIfNeeded() {
        Log.d(TAG, "showTipsIfNeed() called")
        // Priority is notification, auto-pickup, location, age, auth. Example: notifications off
        // and location denied shows only the notification tip; the location tip appears once the
        // first is closed or no longer applies.
        when {
            needsNotificationTip() -> showTips(view?.findViewById<LinearLayout>(ViewIds.llNotificationTips), notificationAccessOp)
            needsAutoPickupTip() -> showTips(view?.findViewById<RelativeLayout>(ViewIds.rlAutoPickup), autoPickupOp)
            needsLocationTip() -> showTips(view?.findViewById<LinearLayout>(ViewIds.llLocationTips), locationOp)
            needsAgeTip() -> showTips(view?.findViewById<LinearLayout>(ViewIds.llAgeTips), ageOp)
            needsAuthTip() -> showTips(view?.findViewById<LinearLayout>(ViewIds.llAuthTips), authOp)
            else -> showTips(null, null)
        }
    }

    /**
     * requireView throws if the view is gone. Both parts must hold, so a visible banner whose
     * condition has since cleared returns false.
     */
    fun isAutoPickupTipVisible() = requireView().findViewById<RelativeLayout>(ViewIds.rlAutoPickup).visibility == View.VISIBLE && needsAutoPickupTip()

    /**
     * The order differs from showTipsIfNeeded, but with OR the result is the same.
     */
    fun needsAnyTip() = needsNotificationTip() || needsAutoPickupTip() || needsAgeTip() || needsLocationTip() || needsAuthTip()


    override fun initMembers() {
        super.initMembers()
        // EventBus throws on a second register call for the same subscriber, so the check guards
        // repeated initMembers calls.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * Every lookup uses requireView, so this must run after the layout is inflated.
     */
    override fun setEventsListeners() {

        requireView().findViewById<TextView>(ViewIds.tvOpenNotification).setOnClickListener {
            // The fast-click guard drops rapid repeat taps; needLogin returning true aborts the
            // action.
            if (CoreUtils.isFastClick()) return@setOnClickListener
            if (LoginHelper.needLogin(
                    mActivity
                )
            ) return@setOnClickListener
            NotificationHelperBase.goToOpenNotification(context)
        }

        // Saving the timestamp before posting RefreshTipsEvent matters: the refresh reads that
        // key, so this tip stays suppressed and the next one can be chosen.
        requireView().findViewById<ImageView>(ViewIds.ivCloseNotificationTips) .setOnClickListener {
            if (CoreUtils.isFastClick()) return@setOnClickListener
            UserSettings.getInstance().saveTimestampForKey(notificationAccessOp)
            val view = requireView().findViewById<LinearLayout>(ViewIds.vTipsContainer)
            view.visibility = View.GONE

            EventBus.getDefault().post(RefreshTipsEvent())
        }

        requireView().findViewById<TextView>(ViewIds.tvOpenAutoPickup).setOnClickListener {
            if (CoreUtils.isFastClick()) return@setOnClickListener
            if (LoginHelper.needLogin(
                    mActivity
                )
            ) return@setOnClickListener
            // The outcome arrives through the isAutoGreetOpened observer registered at the end of
            // this method.
            viewModel.openOrCloseAutoPickup(true)
        }

        requireView().findViewById<ImageView>(ViewIds.ivCloseAutoPickupTips).setOnClickListener {
            if (CoreUtils.isFastClick()) return@setOnClickListener
            // Same close sequence as the notification tip, under the auto-pickup key.
            UserSettings.getInstance().saveTimestampForKey(autoPickupOp)
            val view = requireView().findViewById<LinearLayout>(ViewIds.vTipsContainer)
            view.visibility = View.GONE

            EventBus.getDefault().post(RefreshTipsEvent())
        }

        requireView().findViewById<TextView>(ViewIds.tvMakeMoneyInstructions).setOnClickListener {
            if (CoreUtils.isFastClick()) return@setOnClickListener
            if (LoginHelper.needLogin(
                    mActivity
                )
            ) return@setOnClickListener
            UrlActivity.start(mActivity, WebConstants.getFullWebMDomain(WebConstants.MAKE_MONEY_INSTRUCTIONS))
        }

        requireView().findViewById<TextView>(ViewIds.tvOpenLocation).setOnClickListener {
            if (CoreUtils.isFastClick()) return@setOnClickListener
            if (LoginHelper.needLogin(
                    mActivity
                )
            ) return@setOnClickListener
            // Requests the whole location group; the rationale callback continues immediately
            // without showing an explanation. On grant, tvLocTips is hidden and
            // LocationGrantedEvent is posted for other listeners.
            AndPermission.with(this)
                .runtime()
                .permission(*Permission.Group.LOCATION)
                .onGranted { permissions ->
                    requireView().findViewById<TextView>(ViewIds.tvLocTips).visibility =View.GONE
                    EventBus.getDefault().post(LocationGrantedEvent())
                }
                .onDenied {
                    showNotificationPermissionDialog()
                }
                .rationale { _, _, executor ->
                    executor.execute()
                }.start()
        }

        requireView().findViewById<ImageView>(ViewIds.ivCloseLocationTips).setOnClickListener {
            if (CoreUtils.isFastClick()) return@setOnClickListener
            // Same close sequence, under the location key.
            UserSettings.getInstance().saveTimestampForKey(locationOp)
            val view = requireView().findViewById<LinearLayout>(ViewIds.vTipsContainer)
            view.visibility = View.GONE

            EventBus.getDefault().post(RefreshTipsEvent())
        }

        requireView().findViewById<TextView>(ViewIds.tvSetBirthday).setOnClickListener {
            if (CoreUtils.isFastClick()) return@setOnClickListener
            showBirthdayPicker()
        }

        requireView().findViewById<ImageView>(ViewIds.ivCloseAgeTips) .setOnClickListener {
            if (CoreUtils.isFastClick()) return@setOnClickListener
            // Same close sequence, under the age key.
            UserSettings.getInstance().saveTimestampForKey(ageOp)
            val view = requireView().findViewById<LinearLayout>(ViewIds.vTipsContainer)
            view.visibility = View.GONE

            EventBus.getDefault().post(RefreshTipsEvent())
        }

        requireView().findViewById<TextView>(ViewIds.tvGoAuth).setOnClickListener {
            RealVerifyActivity.start(activity)
        }

        requireView().findViewById<ImageView>(ViewIds.ivCloseAuthTips) .setOnClickListener {
            if (CoreUtils.isFastClick()) return@setOnClickListener
            // Same close sequence, under the auth key.
            UserSettings.getInstance().saveTimestampForKey(authOp)
            val view = requireView().findViewById<LinearLayout>(ViewIds.vTipsContainer)
            view.visibility = View.GONE

            EventBus.getDefault().post(RefreshTipsEvent())
        }


        // Observed with the fragment as lifecycle owner; each emitted value posts the auto-pickup
        // event, which re-runs tip selection.
        viewModel.isAutoGreetOpened().observe(this, Observer { enabled -> postAutoPickUpEvent(enabled) })
    }

    override fun onResume() {
        super.onResume()
        // Re-evaluates on every resume, so changes made on other screens (notification settings,
        // verification) are reflected on return.
        showTipsIfNeeded()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the registration in initMembers so the bus stops delivering events to a
        // destroyed fragment.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

}
