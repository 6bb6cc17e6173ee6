package com.zenlemex.chatapp.friends

import android.app.Activity
import com.gj.rong.message.CustomerMessage
import com.gj.rong.rongTim.RongIMClient
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMSendCallback
import com.zenlemex.chatapp.chat.GreetObserverModel
import com.zenlemex.chatapp.chat.RxGreet
import com.zenlemex.chatapp.repository.UserRepository
import lib.android.base.log.Logger

/**
 * Greetings: the server answers with the message for each greeted user, which goes to that user
 * through the IM; the answer then goes to the screens observing RxGreet.
 */
object GreetManager {

    /** hash marks the screen that greets: only its views take the answer. */
    @JvmStatic
    fun sendGreet(ids: Array<String>, dynamicId: Long, hash: Int) {
        UserRepository.getInstance().greet(ids, dynamicId).subscribe({ result ->
            result.message.forEach { sendMessage(it.uid, it.content) }
            RxGreet.getInstance().post(GreetObserverModel(hash, result, null, dynamicId))
        }, { RxGreet.getInstance().post(GreetObserverModel(hash, null, it, dynamicId)) })
    }

    private fun sendMessage(uid: String, content: String) {
        RongIMClient.sendMessage(uid, CustomerMessage.obtain(content), object : V2TIMSendCallback<V2TIMMessage> {
            override fun onProgress(progress: Int) {}

            override fun onSuccess(message: V2TIMMessage) {}

            override fun onError(code: Int, desc: String?) = Logger.e("GreetManager", "greet to $uid: $code $desc")
        })
    }

    /**
     * Gives the answer of a greeting that the screen of hash sent to view; a failure goes to
     * errorView when there is one.
     */
    @JvmStatic
    fun onGreetMessage(activity: Activity, model: GreetObserverModel, view: PickupViewImp<*>, errorView: PickupViewImp<*>?, hash: Int) {
        if (model.hash != hash || activity.isFinishing) return
        val result = model.result
        if (result != null) {
            view.onPickupResult(model.dynamicId, result.ids, result.message, System.currentTimeMillis())
        } else {
            (errorView ?: view).onGreetFailed(model.error)
        }
    }
}
