/*
 * Implements the chat module's ChatNormalService, which ARouter finds under
 * /chat/ChatNormalService. It checks the current activity's type, and it shows both envelope kinds
 * as a single-button CommonDialog through one private show helper.
 */
package com.zenlemex.chatapp.service

import android.app.Activity
import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.gj.basemodule.BaseApp
import com.gj.basemodule.listener.DialogStateListener
import com.gj.basemodule.route.service.ChatNormalService
import com.gj.basemodule.ui.dialog.CommonDialog
import com.gj.rong.activity.RongConversationActivity
import com.xianglianchat.videoyy.R
import com.zenlemex.chatapp.model.RewardShowBean

/** The chat module's services (ChatNormalService) as the app provides them. */
@Route(path = "/chat/ChatNormalService")
class ChatNormalServiceImpl : ChatNormalService {
    /**
     * Nothing needs setting up here.
     */
    override fun init(context: Context?) {}

    /**
     * True only while BaseApp's current activity is a RongConversationActivity; a missing or
     * cleared reference gives false.
     */
    override fun isChatActivityShown(): Boolean =
        BaseApp.getCurrentActivity()?.get() is RongConversationActivity

    /**
     * Each reward becomes its own line "name xnum", so two rewards give two lines; a null list
     * gives an empty message. taskIds is not read.
     */
    override fun showRedEnvelope(activity: Activity?, taskIds: String?, list: List<RewardShowBean.RewardList>?, listener: DialogStateListener) =
        show(activity, list.orEmpty().joinToString("\n") { "${it.name} x${it.num}" }, listener)

    /**
     * Shows the fixed reward_envelope text; taskIds is not read here either.
     */
    override fun showRewardEnvelope(activity: Activity?, taskIds: String?, listener: DialogStateListener) =
        show(activity, activity?.getString(R.string.reward_envelope), listener)

    /** The envelope as a dialog with the text; the listener hears it shown and closed, or failing on a closing screen. */
    private fun show(activity: Activity?, text: String?, listener: DialogStateListener) {
        if (activity == null || activity.isFinishing) {
            listener.onFail()
            return
        }
        val dialog = CommonDialog.Builder(activity).setMessage(text).setSingleButton(true).build()
        // The dismiss listener is set before show, so every close reaches the listener.
        dialog.setOnDismissListener { listener.onDismiss() }
        dialog.show()
        // onShow runs after show, so the listener receives a dialog that is already on screen.
        listener.onShow(dialog)
    }
}
