/*
 * Handles call pushes. proceed shows a call notification unless CallService is already running.
 * handleInAppPush branches on whether the app is in the foreground and whether the user is logged
 * in. Logged-out users go to the login screen or the welcome screen. Logged-in users reach
 * requestCallStatus, which fetches the call for message.logId and closes open pages and private
 * chats. It then opens the private chat with the returned uid and, when a caller is waiting and
 * nothing blocks it, starts ChatCallActivity.
 */
package com.lormedex.calridex.common.push

import android.content.Context
import android.content.Intent
import android.util.Log
import lib.android.base.log.Logger
import com.alibaba.android.arouter.launcher.ARouter
import com.lormedex.calridex.mode.PushMessage
import com.lormedex.calridex.reward.MinimizeCallEvent
import com.calridex.audiochat.onevone.activity.ChatCallActivity
import com.calridex.audiochat.onevone.api.CallRepository
import com.calridex.audiochat.onevone.helper.CallNotificationHelper
import com.calridex.audiochat.onevone.common.ChatCallManger
import com.calridex.audiochat.onevone.models.OVORequestCallModel
import com.calridex.audiochat.onevone.service.CallService
import com.gj.basemodule.BaseApp
import com.gj.basemodule.base.ActivityBase
import com.gj.basemodule.common.OperationHelper
import com.gj.basemodule.prefs.UserSettings
import com.gj.basemodule.rx.BaseObserver
import com.gj.basemodule.utils.AppUtils
import com.gj.rong.activity.RongConversationActivity
import com.zenlemex.chatapp.activity.ChatMainActivity
import com.zenlemex.chatapp.activity.ChatWelcomeActivity
import com.xianglianchat.videoyy.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import tv.zenlemex.core.util.CoreUtils

class CallingPush(private val context: Context, private val message: PushMessage) : BasePush(context, message) {

    /**
     * @param isInApp app 是否在前台, false-app 已退出，true app 在前台
     */
    override fun handleInAppPush(context: Context, pushMessage: PushMessage, isInApp: Boolean) {
        Logger.info("jjj", "CallingPush is in app $isInApp")
        if (isInApp) {
            // 如果已经登录，就进行电话状态的查询
            if (SessionManager.isLoggedIn()) {
                Logger.info("jjj", "isLogin")
                requestCallStatus()
            } else {
                Logger.info("jjj", "unLogin")
                // When the user is not logged in, the stored logged flag is cleared and login
                // opens with CLEAR_TASK plus NEW_TASK, which removes the existing back stack.
                UserSettings.getInstance().setLogged(false)
                ARouter.getInstance().build("/login/LoginActivity")
                        .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                        .navigation()
            }
        } else {
            // 如果未运行，需要修改打开启动页
            Logger.info("jjj", "app 已退出")
            OperationHelper.build().onEvent("OpenPushUser")
            if (SessionManager.isLoggedIn()) {
                Logger.info("jjj", "isLogin")
                // 已经登陆过
                var mainActivity = BaseApp.getActivityStack().find {
                    it is ChatMainActivity
                }
                if (mainActivity == null) {
                    SessionManager.gotoLogin(context)
                }

                // Runs on the main-looper handler after 100 ms, so requestCallStatus starts after
                // the navigation above has been issued.
                handler.postDelayed({
                    Logger.info("jjj", "getRequestCall")
                    requestCallStatus()
                }, 100)
            } else {
                Logger.info("jjj", "unLogin")
                // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
                val i = Intent(context, ChatWelcomeActivity::class.java)
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(i)
            }
        }
    }

    private fun requestCallStatus() {
        // The activity is captured before the request, so the ChatCallActivity checks in onNext
        // test the screen that was current when the request was sent, not when the reply arrived.
        var currentActivity = BaseApp.getCurrentActivity()?.get()
        // The request runs on the io scheduler and results are delivered on the main thread,
        // because onNext closes and starts activities.
        CallRepository.getInstance().getRequestCall(message.logId)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<OVORequestCallModel>() {
                override fun onNext(requestCallModel: OVORequestCallModel) {
                    Logger.debug("TAG", "getRequestCall: --------ovoRequestCallModel---" + requestCallModel.toString())
                    // 记录当前正在进行的通话id
                    if (requestCallModel.lastCallId != 0) {
                        ChatCallManger.getInstance().callId = requestCallModel.lastCallId
                    }
                    // 关闭已打开的页面和私信页面
                    closeBaseActivities()

                    val type = requestCallModel.lastType
                    val uid = requestCallModel.lastFromUid
                    val logId = requestCallModel.lastCallId     //当前通话id
                    val jumpUid = requestCallModel.uid
                    // A lastFromUid of 0 means nobody is waiting. The chat is opened with the
                    // dialog flag, and an ongoing local call is minimized through
                    // MinimizeCallEvent.
                    if (uid == 0) {
                        // 因为没有待接听的通话，只要跳转就行
                        Log.d("TAG", "onNext: ------推送通话--因为没有待接听的通话，只要跳转就行--")
                        showPrivateChat(context, message, true, jumpUid.toString(), requestCallModel.callTime, requestCallModel.type)
                        // 本地正在接听，需要最小化
                        if (ChatCallManger.getInstance().isCalling()) {
                            Log.d("TAG", "onNext: ------推送通话--正在接听，需要最小化--")
                            EventBus.getDefault().post(MinimizeCallEvent())
                        }
                    } else {
                        //有未接听的电话，需要跳转并展示通话页面
                        if (requestCallModel.callTime.isNullOrEmpty()) {
                            Log.d("TAG", "onNext: " + "-------推送通话--跳转私信页，不展示弹窗")
                            if (logId == message.logId) {
                                ChatCallActivity.startVideoCall(context, uid.toString(), 3, type == 0, requestCallModel.rtcType, requestCallModel.vipLevel, requestCallModel.mbId, requestCallModel.fee)
                            } else {
                                // 跳转私信页面
                                showPrivateChat(context, message, false, jumpUid.toString(), requestCallModel.callTime, requestCallModel.type)
                                // 当前正在语音或视频，不需要启动页面
                                if (currentActivity is ChatCallActivity)
                                    return
                                if (ChatCallManger.getInstance().isBusy())
                                    return // 接单忙碌中
                                if (hasChatCallActivity())
                                    return
                                ChatCallActivity.startVideoCall(context, uid.toString(), 3, type == 0, requestCallModel.rtcType, requestCallModel.vipLevel, requestCallModel.mbId, requestCallModel.fee)
                            }
                        } else {
                            // When callTime is present, the chat opens with the call dialog, and
                            // the same three guards decide whether ChatCallActivity is started.
                            Log.d("TAG", "onNext: ------推送通话--有待接听的通话，需要跳转和展示通话页面--" + "jumpUid:" + jumpUid + ",callTime:" + requestCallModel.callTime + ",type:" + type)
                            showPrivateChat(context, message, true, jumpUid.toString(), requestCallModel.callTime, requestCallModel.type)
                            // 当前正在语音或视频，不需要启动页面
                            if (currentActivity is ChatCallActivity) {
                                Log.d("TAG", "onNext: ------推送通话--activity is ChatCallActivity--")
                                return
                            }
                            if (ChatCallManger.getInstance().isBusy())
                                return // 接单忙碌中
                            if (hasChatCallActivity())
                                return
                            ChatCallActivity.startVideoCall(context, uid.toString(), 3, type == 0, requestCallModel.rtcType, requestCallModel.vipLevel, requestCallModel.mbId, requestCallModel.fee)
                        }
                    }
                }
            })
    }

    // 判断是否有语音通话界面或者视频通话界面
    fun hasChatCallActivity(): Boolean {
        // Returns true at the first ChatCallActivity found. An empty stack returns false.
        var isFind = false
        for (activity in BaseApp.getActivityStack()) {
            isFind = activity is ChatCallActivity
            Log.d("TAG", "checkHasChatCallActivity: ----activity is ChatCallActivity-----$isFind")
            if (isFind) break
        }
        return isFind
    }

    // 关闭已打开的 ActivityBase 页面和私信页面
    fun closeBaseActivities() {
        // An activity that is both an ActivityBase and a RongConversationActivity gets close() and
        // then finish().
        for (activity in BaseApp.getActivityStack()) {
            if (activity is ActivityBase) {
                activity.close()
            }
            if (activity is RongConversationActivity) {
                activity.finish()
            }
        }
    }

    private fun showPrivateChat(context: Context, pushMessage: PushMessage, isShowCallDialog: Boolean, uid: String, callTime: String?, type: Int) {
        // With a null or empty callTime, isShowCallDialog is ignored. The chat opens without a
        // dialog, with an empty title and type -1.
        if (callTime.isNullOrEmpty()) {
            RongConversationActivity.startWithCall(context, uid, "", "", false, true, 2, null, false, "", -1)
        } else {
            // The title is "于", then the first 16 characters of callTime, then the cancel text.
            // Type 1 selects the audio text and any other value selects the video text.
            // subSequence(0, 16) needs at least 16 characters.
            val title = if (type == 1) {
                "于" + callTime.subSequence(0, 16) + CoreUtils.getString(R.string.audio_call_cancel_content)
            } else {
                "于" + callTime.subSequence(0, 16) + CoreUtils.getString(R.string.video_call_cancel_content)
            }
            Log.d("TAG", "onNext: ------推送通话--即将跳转--")
            RongConversationActivity.startWithCall(context, uid, "", "", false, true, 2, null, isShowCallDialog, title, type)
        }
    }

    override fun proceed() {
        Logger.debug("TAG", "proceed: --$message")
        Logger.debug("TAG", "proceed: " + "--" + AppUtils.isServiceRunning(context, CallService::class.java.name))

        // When CallService is running, no notification is shown.
        if (AppUtils.isServiceRunning(context, CallService::class.java.name)) return

        // Unlike BasePush.proceed, the raw title and content are used, so the nickname prefix is
        // not removed.
        CallNotificationHelper.showCallNotification(context, intent, message.title, message.content)
    }
}
