/*
 * Runs the screen for one one-to-one audio or video call and keeps exactly one phase fragment in
 * container e3, picked from the intent's call type and swapped as server messages arrive.
 * initViewModel reads the extras and dispatches to a show method. Each show method reuses a
 * matching fragment already in the container and only builds and replaces one when none matches.
 * registerMessageHandlers ties MessageManager topics to either moving into the running-call
 * fragment or posting a call record and finishing. loadPersonInfo fills in the peer's profile
 * afterwards, and onDestroy undoes the registrations.
 */
package com.calridex.audiochat.onevone.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import lib.android.base.log.Logger
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.lormedex.calridex.reward.CallStateEvent
import com.lormedex.calridex.reward.ChatCallFinishedEvent
import com.lormedex.calridex.reward.OpenCallActivityEvent
import com.lormedex.calridex.reward.VdRewardChangedEvent
import com.calridex.audiochat.R
import com.calridex.audiochat.onevone.api.CallRepository
import com.calridex.audiochat.onevone.common.CallActivityHelper
import com.calridex.audiochat.onevone.common.ChatCallManger
import com.calridex.audiochat.onevone.event.CallDestroyedEvent
import com.calridex.audiochat.onevone.event.ShowFloatingCallEvent
import com.calridex.audiochat.onevone.fragment.CallUpFragment
import com.calridex.audiochat.onevone.fragment.CallingFragment
import com.calridex.audiochat.onevone.fragment.IncomingFragment
import com.calridex.audiochat.onevone.fragment.VideoCallIncomingFragment
import com.calridex.audiochat.onevone.fragment.VideoCallIncomingFragment118
import com.calridex.audiochat.onevone.fragment.VideoCallOutgoingFragment
import com.calridex.audiochat.onevone.fragment.VideoCallRunningFragment
import com.calridex.audiochat.onevone.models.AcceptCallResult
import com.calridex.audiochat.onevone.models.OVOOnRefuseCallModel
import com.calridex.audiochat.onevone.models.OnCallResumeResult
import com.calridex.audiochat.onevone.models.OnRefuseCallResult
import com.calridex.audiochat.onevone.models.Person
import com.calridex.audiochat.onevone.service.CallService
import com.calridex.audiochat.onevone.viewmodel.VideoCallViewModel
import com.gj.basemodule.BaseApp
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.common.AppConfig
import com.gj.basemodule.common.RxBus
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.route.service.ChatNormalService
import com.gj.basemodule.rx.BaseObserver
import com.gj.basemodule.ui.dialog.CustomDialog
import com.gj.basemodule.utils.ActivityStacks
import com.gj.basemodule.utils.FragmentUtils
import com.gj.basemodule.utils.AppUtils
import com.gj.basemodule.utils.headset.HeadsetStateChecker
import com.gj.basemodule.websocket.service.GPushManager
import com.zenlemex.login.model.MFConfig
import com.gyf.immersionbar.ImmersionBar
import io.reactivex.android.schedulers.AndroidSchedulers
import org.greenrobot.eventbus.EventBus
import sensetime.senseme.com.effects.utils.g
import tv.zenlemex.core.message.MessageHandler
import tv.zenlemex.core.message.MessageInfo
import tv.zenlemex.core.message.MessageManager
import tv.zenlemex.core.util.CoreUtils

@Route(path = "/call123/ChatCallActivity")
class ChatCallActivity : BaseMFragmentActivity() {
    /**
     * Caller-side values from the intent (0 when absent); the refusal and cancel handlers that
     * list the peer as sender put them into CallStateEvent.
     */
    private var vipLevel: Int = 0
    private var mbId: Int = 0


    /**
     * isActivityStop is true between onStop and onStart; the acceptCall handler copies it into the
     * view model to mark a call answered while the screen was hidden.
     */
    private lateinit var viewModel: VideoCallViewModel
    private var isActivityStop = false


    /**
     * 监听耳机状态
     */
    private var headsetStateChecker: HeadsetStateChecker? = null

    /**
     * The immersion bar is set up in initViewModel instead, once the extras say whether this is a
     * video call, so the base-class hook stays empty and disabled.
     */
    override fun initImmersion() {

    }

    override fun isImmersionEnabled(): Boolean {
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.K
    }

    /**
     * isVideoCall is only assigned in initViewModel, so the video background is chosen only if
     * that has already run; otherwise the audio drawable is used.
     */
    override fun initView() {
        val llTop = findViewById<LinearLayout>(R.id.N5)
        llTop.setBackgroundResource(if (isVideoCall) R.drawable.M1 else R.drawable.L1)
        CallActivityHelper.setup(this)
    }

    /**
     * From API 23 on, a floating window needs the overlay permission. With the permission, the
     * call moves straight to floating mode. Without it, a dialog offers the system settings page.
     * The call screen stays open in that case, so the small view has to be requested again after
     * the permission is granted.
     */
    private fun ensureOverlayPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(this)) {
                showFloatingCall()
            } else {
                val contentView = LayoutInflater.from(this).inflate(R.layout.E1, null)
                val dialog = CustomDialog.Builder(this).setView(contentView).setRadius(30F).build()
                val ivClose = contentView.findViewById<ImageView>(R.id.K4)
                val btnOpen = contentView.findViewById<TextView>(R.id.m1)
                val tvContent = contentView.findViewById<TextView>(R.id.Ba)
                val tvTitle = contentView.findViewById<TextView>(R.id.Oa)
                tvContent.setText(R.string.l5)
                tvTitle.setText(R.string.p7)
                ivClose.setOnClickListener {
                    dialog.dismiss()
                }
                btnOpen.setOnClickListener {
                    // The package: URI opens the overlay settings entry of this app rather than
                    // the general list.
                    startActivity(Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:$packageName")))
                    dialog.dismiss()
                }
                dialog.show()
            }

        } else {
            // Below API 23 the overlay permission is granted at install, so no check is needed.
            showFloatingCall()
        }
    }

    /**
     * Each field holds the fragment of one phase that is currently in e3. Because of the casts
     * below, the video fragments must be subtypes of these types. loadPersonInfo and the
     * onCallResume handler read these fields, and they stay null until a matching fragment is
     * shown.
     */
    private var incomingFragment: IncomingFragment? = null
    private var callUpFragment: CallUpFragment? = null
    private var callingFragment: CallingFragment? = null

    private var uid: String? = null
    /**
     * callType selects the first fragment; the values are listed on the companion object.
     */
    private var callType: Int? = 0
    private var roomId: Int? = 0
    /**
     * Filled from EXTRA_START_TIME, which the starters set from a duration argument, and handed to
     * the calling fragment as its duration.
     */
    private var startTime: Long? = null
    private var price: Long = 0L
    /**
     * isFrom is passed through to the calling fragment; the acceptCall handler overrides it with
     * true and the resume handler with false.
     */
    private var isFrom: Boolean? = false

    private var isVideoCall: Boolean = false
    /**
     * rtcType is the live type extra, forwarded to the outgoing and calling fragments;
     * startAcceptedCall takes it from the accept result.
     */
    private var rtcType: Int = 0

    /**
     * Stays null until loadPersonInfo delivers, so fragments built earlier get null name and
     * avatar and receive them later through their setters.
     */
    private var person: Person? = null

    /**
     * Reads every extra first, then styles the bars and chooses the fragment. Example:
     * startVideoCall with callType 2 and isVideoCall true leads to showCallUpFragment, which adds
     * a VideoCallOutgoingFragment. A call type outside 1 to 4 adds no fragment.
     */
    override fun initViewModel() {
        viewModel = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(application)).get(VideoCallViewModel::class.java)
        viewModel.isCameraEnable = true
        viewModel.isFrontCamera = ChatCallManger.getInstance().isFrontCamera()
        // The headset checker is set up before the uid check, so it is created even when the
        // screen finishes at once; onDestroy releases it.
        requestBluetoothPermission()

        uid = intent.getStringExtra("EXTRA_UID")
        callType = intent.getIntExtra("EXTRA_TYPE", 0)
        roomId = intent.getIntExtra("EXTRA_ROOM_ID", 0)
        startTime = intent.getLongExtra("EXTRA_START_TIME", 0)
        isFrom = intent.getBooleanExtra("EXTRA_IS_FROM", false)
        isVideoCall = intent.getBooleanExtra("EXTRA_VIDEO_CALL", false)
        rtcType = intent.getIntExtra("EXTRA_LIVE_TYPE", 0)
        vipLevel = intent.getIntExtra("EXTRA_VIP_LEVEL", 0)
        mbId = intent.getIntExtra("EXTRA_MBID", 0)
        price = intent.getLongExtra("EXTRA_PRICE", 0)

        // uid is the only required extra, and the uid!! calls in the show branches below rely on
        // this return.
        if (uid == null) {
            finish()
            return
        }
        // Video calls only colour the navigation bar. Audio calls also switch to dark status-bar
        // text and pad view ia as the title bar.
        if (isVideoCall) {
            ImmersionBar.with(this).navigationBarColor(R.color.d6).init()
            if (!g.i) {
                CoreUtils.showToast(R.string.Z6)

            }
        } else {
            ImmersionBar.with(this).statusBarDarkFont(true).navigationBarColor(R.color.d6).titleBar(findViewById<View>(R.id.ia)).init()
        }

        when (callType) {
            2 -> showCallUpFragment(uid!!)
            3 -> showIncomingFragment(uid!!)
            4 -> {
                // Type 4 expects the AcceptCallResult that startAcceptedCall puts in; if it is
                // missing, no fragment is shown.
                intent.getParcelableExtra<AcceptCallResult>("EXTRA_ACCEPT_CALL_RESULT")?.run {
                    handleAcceptResult(this)
                }
            }
            1 -> {
                // In the ongoing-call case the intent's room id fills the slot that accept results
                // fill with logId, and the name and avatar start empty.
                showCallingFragment(uid!!, "", "", roomId, startTime, isFrom, isVideoCall)
            }
        }
    }

    /**
     * errno "0" as a string means success. data.type 0 means video, the same mapping the refusal
     * handlers use. This runs for type-4 launches and for onAcceptCall messages, and the person
     * fields may still be null if the profile has not arrived.
     */
    private fun handleAcceptResult(result: AcceptCallResult) {
        if (result.errno == "0") {
            viewModel.tips = result.data.tips
            showCallingFragment(uid!!, person?.nickname, person?.headPic, result.data.logId, startTime, isFrom, result.data.type == 0)
        } else {
            CoreUtils.showToast(result.msg)
        }
    }

    /**
     * findFragmentById with as? gives null when e3 holds a fragment of another kind, so a phase
     * change replaces it while the same kind is reused after recreation. Example: if e3 holds a
     * plain CallUpFragment and isVideoCall is true, the cast fails and a VideoCallOutgoingFragment
     * replaces it.
     */
    private fun showCallUpFragment(uid: String) {
        if (isVideoCall) {
            val fm = supportFragmentManager
            // Assigning to callUpFragment compiles only because VideoCallOutgoingFragment is a
            // CallUpFragment.
            callUpFragment = fm.findFragmentById(R.id.e3) as? VideoCallOutgoingFragment?
            if (callUpFragment == null) {
                callUpFragment = VideoCallOutgoingFragment.newInstance(uid, rtcType)
                FragmentUtils.replaceFragment(fm, callUpFragment!!, R.id.e3)
            }
            return
        }
        try {
            callUpFragment = supportFragmentManager.findFragmentById(R.id.e3) as? CallUpFragment
        } catch (e: Exception) {
        }
        if (callUpFragment == null) {
            callUpFragment = CallUpFragment.newInstance(uid)
            FragmentUtils.replaceFragment(supportFragmentManager, callUpFragment!!, R.id.e3)
        }
    }

    /**
     * The videoCall argument comes from the caller, such as an accept result's type, not from the
     * isVideoCall field. The activity can therefore show the video running fragment for a call
     * launched as audio, or the reverse.
     */
    private fun showCallingFragment(uid: String, userName: String?, headPic: String?, roomId: Int?, duration: Long?, isFrom: Boolean?, videoCall: Boolean) {
        if (videoCall) {
            try {
                callingFragment = supportFragmentManager.findFragmentById(R.id.e3) as? VideoCallRunningFragment
            } catch (e: Exception) {
            }

            if (callingFragment == null) {
                // VideoCallRunningFragment is stored as a CallingFragment, so updateUserInfo in
                // loadPersonInfo reaches it too.
                callingFragment = VideoCallRunningFragment.newInstance(uid, userName, headPic, roomId, duration, isFrom, rtcType)
                FragmentUtils.replaceFragment(supportFragmentManager, callingFragment!!, R.id.e3)
            }
            return
        }
        try {
            callingFragment = supportFragmentManager.findFragmentById(R.id.e3) as? CallingFragment
        } catch (e: Exception) {
        }

        if (callingFragment == null) {
            callingFragment = CallingFragment.newInstance(uid, userName, headPic, roomId, duration, isFrom, rtcType)
            FragmentUtils.replaceFragment(supportFragmentManager, callingFragment!!, R.id.e3)
        }
    }

    /**
     * Video incoming picks VideoCallIncomingFragment118 only when newCallStyle is on and the user
     * is not female. Example: newCallStyle false gives VideoCallIncomingFragment for everyone.
     * Both get the price extra, which is 0 unless startVideoCall passed one.
     */
    private fun showIncomingFragment(uid: String) {
        if (isVideoCall) {
            val fm = supportFragmentManager
            // The lookup casts to the base IncomingFragment, so a plain audio IncomingFragment
            // already in e3 also counts as present and is kept.
            incomingFragment = fm.findFragmentById(R.id.e3) as? IncomingFragment
            if (incomingFragment == null) {
                incomingFragment = if (AppConfig.getInstance().newCallStyle) {
                    if (!UserInfoConfig.getInstance().isFemale()) {
                        VideoCallIncomingFragment118.newInstance(uid, price)
                    } else {
                        VideoCallIncomingFragment.newInstance(uid, price)
                    }
                } else {
                    VideoCallIncomingFragment.newInstance(uid, price)
                }

                FragmentUtils.replaceFragment(fm, incomingFragment!!, R.id.e3)
            }
            return
        }
        try {
            incomingFragment = supportFragmentManager.findFragmentById(R.id.e3) as? IncomingFragment
        } catch (e: Exception) {
        }

        if (incomingFragment == null) {
            incomingFragment = IncomingFragment.newInstance(uid, price)
            FragmentUtils.replaceFragment(supportFragmentManager, incomingFragment!!, R.id.e3)
        }
    }

    /**
     * Before Android 12 (S), BLUETOOTH_CONNECT is not a runtime permission, so the checker is
     * created as granted. From 12 on, AndPermission asks, and the rationale callback continues at
     * once without showing an explanation. Either answer creates and registers a checker on the
     * application context.
     */
    @SuppressLint("WrongConstant")
    private fun requestBluetoothPermission() {
        // 根据蓝牙权限结果开始监听耳机状态
        val onBluetoothPermissionResult = { granted: Boolean ->
            val checker = HeadsetStateChecker(granted)
            checker.register(CoreUtils.getContext())
            headsetStateChecker = checker
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            onBluetoothPermissionResult(true)
            return
        }

        com.yanzhenjie.permission.AndPermission.with(mActivity)
                .runtime()
                .permission("android.permission.BLUETOOTH_CONNECT")
                .rationale { _, _, executor -> executor.execute() }
                .onGranted { onBluetoothPermissionResult(true) }
                .onDenied { onBluetoothPermissionResult(false) }
                .start()
    }


    /**
     * Loads the peer profile on the io scheduler and delivers it on the main thread. AutoDispose
     * ends the subscription at ON_DESTROY, so onNext does not touch fragments after the activity
     * is gone. Only the fragment fields that are set get the data; fragments built later read
     * person directly.
     */
    override fun loadPersonInfo(bundle: Bundle?) {
        CallRepository.getInstance().getUserInfo(uid).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(com.uber.autodispose.AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : BaseObserver<Person>() {
                    override fun onNext(t: Person) {
                        person = t
                        incomingFragment?.setUserInfo(t.nickname, t.headPic)
                        callUpFragment?.setPerson(t)
                        callingFragment?.updateUserInfo(t.nickname, t.headPic)
                    }
                })

    }

    /**
     * Every exit path goes through here: the message handlers, showFloatingCall and the
     * missing-uid case. The chat screen gets ChatCallFinishedEvent only when it is shown, and the
     * push layer's calling flag is cleared before the activity closes.
     */
    override fun finish() {
        val service = ARouter.getInstance().navigation(ChatNormalService::class.java)
        Log.d(logTag, "finish() called ${service.isChatActivityShown()}")
        if (service.isChatActivityShown()) {
            RxBus.getInstance().send(ChatCallFinishedEvent())
        }
        GPushManager.build().setCalling(false)
        super.finish()
    }

    /**
     * Each handler is bound to a topic string with this activity as owner; unregister(this) in
     * onDestroy drops them all.
     */
    override fun registerMessageHandlers() {
        MessageManager.getInstance().register(this)
        MessageManager.getInstance().addHandler(object : MessageHandler<AcceptCallResult>(AcceptCallResult::class.java) {
            override fun onMessage(info: MessageInfo, acceptCallResult: AcceptCallResult) {
                handleAcceptResult(acceptCallResult)
            }
        }, "onAcceptCall", this)
        // Answered outgoing call: if vdReward is set, its value moves to vdRewardShadow, it is
        // cleared and listeners are told. Then the background state is saved and the running
        // fragment is shown with isFrom forced to true.
        MessageManager.getInstance().addHandler(object : MessageHandler<AcceptCallResult>(AcceptCallResult::class.java) {
            override fun onMessage(info: MessageInfo, acceptCallResult: AcceptCallResult) {
                if (MFConfig.getInstance().vdReward) {
                    MFConfig.getInstance().vdRewardShadow = MFConfig.getInstance().vdReward
                    MFConfig.getInstance().vdReward = false
                    EventBus.getDefault().post(VdRewardChangedEvent())
                }
                viewModel.isCallOutOnBackground = isActivityStop
                Logger.d("是否在后台：${viewModel.isCallOutOnBackground}")
                if (acceptCallResult.errno == "0") {
                    viewModel.tips = acceptCallResult.data.tips
                    showCallingFragment(uid!!, person?.nickname, person?.headPic, acceptCallResult.data.logId, startTime, true, acceptCallResult.data.type == 0)
                } else {
                    CoreUtils.showToast(acceptCallResult.msg)
                }
            }
        }, "acceptCall", this)
        // The toast is skipped only when extra is "timeout" or "phone". With null data the toast
        // shows but no call record is posted. Here the peer uid comes first in the record, with
        // the intent's vipLevel and mbId.
        MessageManager.getInstance().addHandler(object : MessageHandler<OnRefuseCallResult>(OnRefuseCallResult::class.java) {
            override fun onMessage(info: MessageInfo, result: OnRefuseCallResult) {
                Logger.e(logTag, "---发起方收到拒绝来电---- ")
                val data = result.data
                if (data == null || (data.extra != "timeout" && data.extra != "phone")) {
                    CoreUtils.showToast(R.string.J0)
                }
                if (data != null) {
                    val isVideoCall = data.type == 0
                    val recordText = getString(if (isVideoCall) R.string.r8 else R.string.U0)
                    EventBus.getDefault().post(CallStateEvent(uid, UserInfoConfig.getInstance().id, recordText, isVideoCall, false, vipLevel, mbId))
                }
                mActivity.finish()
            }
        }, "onRefuseCall", this)

        // In this record the own id comes first, with the own vip level and mbId from
        // UserInfoConfig, and uid is the second party.
        MessageManager.getInstance().addHandler(object : MessageHandler<OnRefuseCallResult>(OnRefuseCallResult::class.java) {
            override fun onMessage(info: MessageInfo, result: OnRefuseCallResult) {
                Logger.e(logTag, "OnRefuseCallResult ---接收方拒绝来电---- ")
                val data: OVOOnRefuseCallModel? = result.data
                if (data != null) {
                    val isVideoCall = data.type == 0
                    val recordText = getString(if (isVideoCall) R.string.s8 else R.string.V0)
                    EventBus.getDefault().post(CallStateEvent(UserInfoConfig.getInstance().id, uid, recordText, isVideoCall, false, UserInfoConfig.getInstance().vipLevel, UserInfoConfig.getInstance().mbId, ""))
                }
                if (data == null || (data.extra != "timeout" && data.extra != "phone")) {
                    CoreUtils.showToast(R.string.d1)
                }
                mActivity.finish()
            }
        }, "refuseCall", this)

        //对方打出电话，对方主动挂断
        MessageManager.getInstance().addHandler(object : MessageHandler<OnRefuseCallResult>(OnRefuseCallResult::class.java) {
            override fun onMessage(info: MessageInfo, result: OnRefuseCallResult) {
                Logger.e(logTag, "OnRefuseCallResult ---对方打出的电话，对方主动挂断---- ")
                val data = result.data
                if (data == null || (data.extra != "timeout" && data.extra != "phone")) {
                    CoreUtils.showToast(R.string.J0)
                }
                // The call record event is posted only while some activity is started. If the app
                // is fully in the background, no record is emitted, but the activity still
                // finishes.
                if (!BaseApp.getActivityStack().isEmpty() && BaseApp.frontActivityCount > 0) {

                    if (data != null) {
                        val isVideoCall = data.type == 0
                        val msg = CoreUtils.getString(if (isVideoCall) R.string.q8 else R.string.T0)
                        EventBus.getDefault().post(CallStateEvent(uid, UserInfoConfig.getInstance().id, msg, isVideoCall, false, vipLevel, mbId, "CANCEL_CALL_OR_ON_CANCEL_CALL"))
                    }
                }
                // Before finishing, PermissionCleanerActivity is started when the top of
                // ActivityStacks is some other activity; with a null top component nothing is
                // started.
                val stacks = ActivityStacks.getInstance()
                val topActivity = stacks.getTopComponent()
                if (topActivity != null && topActivity.getClassName() != ChatCallActivity::class.java.name) {
                    PermissionCleanerActivity.start(mActivity)

                }
                mActivity.finish()
            }
        }, "cancelCall", this)

        // The record lists the own id first, as in refuseCall, and carries the same tag string as
        // cancelCall.
        MessageManager.getInstance().addHandler(object : MessageHandler<OnRefuseCallResult>(OnRefuseCallResult::class.java) {
            override fun onMessage(info: MessageInfo, result: OnRefuseCallResult) {
                //我方打出电话，我方取消
                Logger.e(logTag, "OnRefuseCallResult ---我方打出电话，我方取消---- ")
                val data = result.data
                if (data == null || (data.extra != "timeout" && data.extra != "phone")) {
                    CoreUtils.showToast(R.string.J0)
                }
                if (data != null) {
                    val isVideoCall = data.type == 0
                    val msg = CoreUtils.getString(if (isVideoCall) R.string.p8 else R.string.S0)
                    EventBus.getDefault().post(CallStateEvent(UserInfoConfig.getInstance().id, uid, msg, isVideoCall, false, UserInfoConfig.getInstance().vipLevel, UserInfoConfig.getInstance().mbId, "CANCEL_CALL_OR_ON_CANCEL_CALL"))
                }
                mActivity.finish()
            }
        }, "onCancelCall", this)
        MessageManager.getInstance().addHandler(object : MessageHandler<OnCallResumeResult>(OnCallResumeResult::class.java) {
            override fun onMessage(info: MessageInfo, onCallResume: OnCallResumeResult) {
                // This runs only when no calling fragment exists, so repeated resume messages do
                // not rebuild it. A message without data is ignored; the name and avatar may still
                // be on their way (updateUserInfo brings them).
                val data = onCallResume.data
                if (callingFragment == null && data != null) {
                    // The resume payload supplies log id, duration and call type, replacing the
                    // intent's startTime, and isFrom is passed as false.
                    showCallingFragment(uid!!, person?.nickname,
                            person?.headPic, data.logId,
                            data.duration,
                            false, data.type == 0)
                }
            }
        }, "onCallResume", this)

        // Only a true value starts the overlay and floating flow; false is ignored. The observer
        // is tied to this activity's lifecycle.
        viewModel.smallCallViewState.observe(this, Observer<Boolean> {
            if (it) {
                ensureOverlayPermission()
            }
        })
    }

    /**
     * A running CallService is asked to show the floating view through an event; otherwise the
     * service is started with extra_show_floating. finish only schedules destruction, so
     * setFloating(true) runs before onDestroy calls onCallActivityDestroy.
     */
    private fun showFloatingCall() {
        //如果service已经启动
        if (AppUtils.isServiceRunning(this, CallService::class.java.name)) {
            EventBus.getDefault().post(ShowFloatingCallEvent())
        } else {
            try {
                val intent = Intent(CoreUtils.getContext(), CallService::class.java)
                intent.putExtra("extra_show_floating", true)
                CoreUtils.getContext().startService(intent)
            } catch (e: Exception) {
            }

        }
        finish()
        ChatCallManger.getInstance().setFloating(true)

    }

    /**
     * Every attached fragment receives every result whatever its request code, so each fragment
     * must filter by its own codes.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        val fragmentList = supportFragmentManager.fragments
        for (f in fragmentList) {
            f.onActivityResult(requestCode, resultCode, intent)
        }
    }

    /**
     * A non-null saved state means the system recreated the activity. In that case push
     * reconnection is requested if the socket is down. OpenCallActivityEvent is posted on every
     * creation.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            if (!GPushManager.build().isConnected()) {
                ChatCallManger.getInstance().reconnect()
            }
        }
        Logger.e(logTag, "发送OnOpenCallActivityEvent")
        EventBus.getDefault().post(OpenCallActivityEvent())

    }

    /**
     * Announces the destruction and notifies the call manager, then removes the message handlers.
     * The headset checker is unregistered with the same application context it was registered on.
     */
    override fun onDestroy() {
        EventBus.getDefault().post(CallDestroyedEvent())
        ChatCallManger.getInstance().onCallActivityDestroy()
        MessageManager.getInstance().unregister(this)
        val checker = headsetStateChecker
        if (checker != null) {
            val context = CoreUtils.getContext()
            checker.unregister(context)
        }
        headsetStateChecker = null

        super.onDestroy()
    }

    /**
     * Back is always consumed, so the screen cannot be left with it; only a running video fragment
     * is told about the press. The volume keys adjust the call's voice only on the 118 incoming
     * and outgoing video screens, and fall through to default handling elsewhere.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            val currentFragment = supportFragmentManager.findFragmentById(R.id.e3)
            if (currentFragment is VideoCallRunningFragment) {
                currentFragment.onBackKeyPressed()
            }
            return true
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            val currentFragment = supportFragmentManager.findFragmentById(R.id.e3)
            if ((currentFragment is VideoCallIncomingFragment118 || currentFragment is VideoCallOutgoingFragment)) {
                viewModel.setVoiceUp(true)
                return true
            }
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            val currentFragment = supportFragmentManager.findFragmentById(R.id.e3)
            if (currentFragment is VideoCallIncomingFragment118 || currentFragment is VideoCallOutgoingFragment) {
                viewModel.setVoiceUp(false)
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Clears the hidden flag that onStop sets, so acceptCall sees the current visibility.
     */
    override fun onStart() {
        super.onStart()
        isActivityStop = false
    }

    override fun onStop() {
        super.onStop()
        isActivityStop = true
    }

    companion object {
        /**
         * callType:
         * 2  呼出，等待对方接听
         * 3  来电
         * 4  已接听，携带接听结果
         * 1  通话中
         */
        @JvmStatic
        fun startCall(context: Context, uid: String, callType: Int, roomId: Int, duration: Long, isFrom: Boolean, isVideoCall: Boolean, rtcType: Int) {
            // The duration argument goes into EXTRA_START_TIME. NEW_TASK lets a non-activity
            // context such as a service start the screen. VIP level, mbId and price are not set
            // and read as 0.
            val intent = Intent(context, ChatCallActivity::class.java)
            intent.putExtra("EXTRA_UID", uid)
            intent.putExtra("EXTRA_TYPE", callType)
            intent.putExtra("EXTRA_ROOM_ID", roomId)
            intent.putExtra("EXTRA_START_TIME", duration)
            intent.putExtra("EXTRA_IS_FROM", isFrom)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("EXTRA_VIDEO_CALL", isVideoCall)
            intent.putExtra("EXTRA_LIVE_TYPE", rtcType)
            context.startActivity(intent)
        }

        @JvmStatic
        fun startAcceptedCall(context: Context, uid: String, callType: Int, duration: Long, isVideoCall: Boolean, isFrom: Boolean, acceptCallResult: AcceptCallResult) {
            // The result is read only when callType is 4. No room id is set, and rtcType is taken
            // from the result data.
            val intent = Intent(context, ChatCallActivity::class.java)
            intent.putExtra("EXTRA_UID", uid)
            intent.putExtra("EXTRA_TYPE", callType)
            intent.putExtra("EXTRA_VIDEO_CALL", isVideoCall)
            intent.putExtra("EXTRA_START_TIME", duration)
            intent.putExtra("EXTRA_IS_FROM", isFrom)
            intent.putExtra("EXTRA_ACCEPT_CALL_RESULT", acceptCallResult)
            intent.putExtra("EXTRA_LIVE_TYPE", acceptCallResult.data.rtcType)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        @JvmStatic
        @JvmOverloads
        fun startVideoCall(context: Context, uid: String, callType: Int, isVideoCall: Boolean, rtcType: Int, vipLevel: Int, mbId: Int, price: Long = 0L) {
            // No room id or start time is set, so both read as 0. Through @JvmOverloads, Java
            // callers also get an overload without price, which then defaults to 0.
            val intent = Intent(context, ChatCallActivity::class.java)
            intent.putExtra("EXTRA_UID", uid)
            intent.putExtra("EXTRA_TYPE", callType)
            intent.putExtra("EXTRA_VIDEO_CALL", isVideoCall)
            intent.putExtra("EXTRA_LIVE_TYPE", rtcType)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("EXTRA_VIP_LEVEL", vipLevel)
            intent.putExtra("EXTRA_MBID", mbId)
            intent.putExtra("EXTRA_PRICE", price)
            context.startActivity(intent)
        }
    }
}
