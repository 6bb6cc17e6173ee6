/*
 * Holds the UI state of a one-to-one video call: LiveData for speaker, headset, small-window and
 * gift-panel state, plus plain flags for the cameras. The camera setters forward to ChatCallManger
 * so that the call engine and the view model agree. From construction, a timer cycles dot strings
 * every second and now and then swaps in a random configured waiting tip. It stops itself once the
 * tips run out, or when the model is cleared.
 */
package com.calridex.audiochat.onevone.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.lormedex.calridex.common.AppSchedulers
import com.calridex.audiochat.onevone.common.ChatCallManger
import com.gj.basemodule.model.LocalBean
import com.google.gson.Gson
import com.zenlemex.login.model.MFConfig
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import kotlin.random.Random

class VideoCallViewModel constructor(application: Application) : AndroidViewModel(application) {

    private val voiceUpData = MutableLiveData<Boolean>()
    val isVoiceUp : LiveData<Boolean> = voiceUpData

    fun setVoiceUp(isVoiceUp : Boolean) {
        voiceUpData.value = isVoiceUp
    }

    private val headsetPluginData = MutableLiveData<Boolean>()
    val headsetPlugin : LiveData<Boolean> = headsetPluginData

    fun setHeadsetPlugin(pluginIn : Boolean) {
        headsetPluginData.value = pluginIn
    }

    private val smallCallViewStateData = MutableLiveData<Boolean>()
    val smallCallViewState : LiveData<Boolean> = smallCallViewStateData

    fun showSmallCallView() {
        smallCallViewStateData.value = true
    }



    /**
     * Only 0 (closed) and 1 (opened) are ever set, by the two methods below.
     */
    private val giftPanelOpenData = MutableLiveData<Byte>()
    val giftPanelOpen : LiveData<Byte> = giftPanelOpenData

    fun closeGiftPanel() {
        giftPanelOpenData.value = 0
    }

    /** One marks the panel as opened (its balance is loaded anew). */
    fun openGiftPanel() {
        giftPanelOpenData.value = 1
    }
    var isCallOutOnBackground = false


    var isCameraEnable = true
        set(value) {
            field = value
            ChatCallManger.getInstance().setCameraEnable(value);
        }
    var isOtherCameraEnable = true


    /**
     * The getter ignores the backing field and always asks ChatCallManger, so the value the setter
     * stores is never read back; the setter's real effect is forwarding the choice.
     */
    var isFrontCamera = ChatCallManger.getInstance().isFrontCamera()
        get() = ChatCallManger.getInstance().isFrontCamera()
        set(value) {
            field = value
            ChatCallManger.getInstance().setFrontCamera(value)
        }

    /**
     * 默认大视频是自己
     */
    var isPreviewInSmall = true

    /**
     * 等待提示文案
     */
    var tips: String? = null
    /**
     * Loaded on first access, inside the timer callback at tick 0; a missing file or absent
     * videoTips gives null. The mutable copy lets tips be removed once shown.
     */
    private val waitingTips by lazy {
        //最好换成多线程操作
        val localBean = Gson().fromJson(MFConfig.getInstance().localBaseInfoFile?.readText(), LocalBean::class.java)
        localBean?.videoTips?.toMutableList()
    }

    private val dots = listOf(".", "..", "...")

    private val currentWaitTipsData = MutableLiveData<String>()
    val currentWaitTips : LiveData<String> = currentWaitTipsData

    private val waitTipsData = MutableLiveData<String>()
    val waitTips : LiveData<String> = waitTipsData

    private var timerDisposable: Disposable? = null

    init {
        // The first tick (value 0) comes after 2 s, then one tick every second.
        timerDisposable = Observable.interval(2,1, TimeUnit.SECONDS)
            .subscribeOn(AppSchedulers.background())
            .observeOn(AppSchedulers.mainThread())
            .subscribe {
                //点点点变化
                waitTipsData.value = dots[(it % dots.size).toInt()]
                //文案来回变化，b端没有配置文案的时候 不消耗cpu资源
                if (it % 6 == 0L) {
                    // Ticks 0, 6, 12 and so on each remove a random tip, so none repeats. With
                    // three tips, tick 18 finds the list empty and disposes the timer, which also
                    // stops the dots.
                    if (!waitingTips.isNullOrEmpty()) {
                        waitingTips?.apply {
                            currentWaitTipsData.value = removeAt(Random.nextInt(size))
                        }
                    } else {
                        timerDisposable?.dispose()
                        timerDisposable = null
                    }
                }
            }
    }

    override fun onCleared() {
        super.onCleared()
        timerDisposable?.dispose()
        timerDisposable = null
    }
}
