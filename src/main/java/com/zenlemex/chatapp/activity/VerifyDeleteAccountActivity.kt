/*
 * Runs the delete-account screen, where the user requests a verification code for a phone number
 * and then confirms deletion. The send-code control and the confirm button each check the phone
 * field first, and only then call the service or open the confirmation dialog. The activity
 * registers with EventBus and, on a DeleteAccountEvent, posts the typed code to the server;
 * success logs the user out and opens the login flow. Each network call is tied to this activity's
 * ON_DESTROY through AutoDispose, and the EventBus registration is dropped in onDestroy.
 */
package com.zenlemex.chatapp.activity

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.Lifecycle

import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.network.ResponseObserver
import com.gj.basemodule.prefs.UserSettings
import com.gj.basemodule.ui.widget.BindClearEditText
import com.gj.basemodule.ui.widget.NormalButton
import com.gj.basemodule.websocket.service.GPushManager
import com.zenlemex.chatapp.R.id as ViewIds
import com.zenlemex.chatapp.repository.VerifyCodeService
import com.zenlemex.chatapp.widgets.ConfirmDeleteAccountDialog
import com.zenlemex.chatapp.widgets.DeleteAccountEvent
import com.zenlemex.login.LoginHelper
import com.zenlemex.login.widgets.CountDownTextView
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.xianglianchat.videoyy.R

import lib.network.core.api.response.PayloadResponse as ApiResponse

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import tv.zenlemex.core.util.CoreUtils

class VerifyDeleteAccountActivity : BaseMFragmentActivity() {

    /**
     * Assigned anew every time the dialog is shown, so it holds only the most recently shown
     * dialog.
     */
    lateinit var confirmDeleteAccountDialog: ConfirmDeleteAccountDialog

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_verify_delect_account
    }

    override fun initWidgets() {
        findViewById<TextView>(ViewIds.tvTitle).setText(R.string.delete_account)
        findViewById<RelativeLayout>(ViewIds.rlBack).setOnClickListener {
            finish()
        }
        // The phone field's clear icon empties the field, which sends onTextChanged below a length
        // of zero and hides the icon again.
        findViewById<ImageView>(ViewIds.ivDeletePhone).setOnClickListener {
            findViewById<BindClearEditText>(ViewIds.etPhone).text?.clear()
        }
    }

    override fun setEventsListeners() {
        // Registration must happen before a DeleteAccountEvent can be delivered to onMainEvent;
        // onDestroy removes it.
        EventBus.getDefault().register(this)
        findViewById<CountDownTextView>(ViewIds.tvSendCode).setOnClickListener {
            getVerifyCode()
        }
        findViewById<NormalButton>(ViewIds.btnConfirm).setOnClickListener {
            checkAndShowConfirmDialog()
        }

        findViewById<BindClearEditText>(ViewIds.etPhone).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The clear icon is visible only while the phone field has at least one character.
                if(s?.length!! > 0){
                    findViewById<ImageView>(ViewIds.ivDeletePhone).visibility = View.VISIBLE
                }else{
                    findViewById<ImageView>(ViewIds.ivDeletePhone).visibility = View.GONE
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })

    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * ThreadMode.MAIN delivers the event on the UI thread, so reading the code field and showing
     * toasts here happen there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEvent(deleteAccountEvent: DeleteAccountEvent) {
        // Only the contents of the code field go to verifyDeleteAccount; the phone number is not
        // sent with this request.
        VerifyCodeService.getInstance()
            .verifyDeleteAccount(findViewById<EditText>(ViewIds.etVerifyCode).text.toString())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(object : ResponseObserver<ApiResponse>() {

                override fun onNext(response: ApiResponse) {
                    // On success the user is marked logged out and the push connection is dropped
                    // before the login screen opens, then this screen closes.
                    UserSettings.getInstance().setLogged(false)
                    GPushManager.build().disconnect();
                    LoginHelper.startLogin(this@VerifyDeleteAccountActivity, true, false)
                    CoreUtils.showToast(response.message)
                    finish()
                }

                // The base observer handles the error first, then the throwable's message is shown
                // as a toast.
                override fun onError(throwable: Throwable) {
                    super.onError(throwable)
                    CoreUtils.showToast(throwable.message)
                }
            })
    }

    fun showConfirmDeleteAccountDialog() {
        confirmDeleteAccountDialog = ConfirmDeleteAccountDialog()
        confirmDeleteAccountDialog.show(supportFragmentManager, "")
    }

    fun checkAndShowConfirmDialog() {
        // Checks run in a fixed order: empty phone, empty code, then phone length; the first
        // failure shows its toast and stops. For example, "1380013" with a code gives the
        // invalid-mobile toast because 7 < 11, while 11 characters plus a code open the dialog.
        if (TextUtils.isEmpty(findViewById<BindClearEditText>(ViewIds.etPhone).text)) {
            CoreUtils.showToast(com.lormedex.calridex.R.string.input_mobile_11)
            return
        }
        if (TextUtils.isEmpty(findViewById<EditText>(ViewIds.etVerifyCode).text)) {
            CoreUtils.showToast(com.lormedex.calridex.R.string.please_input_verify_code)
            findViewById<EditText>(ViewIds.etVerifyCode).requestFocus()
            return
        }

        // Only the length is compared, so any text of 11 or more characters passes.
        if (findViewById<BindClearEditText>(ViewIds.etPhone).text!!.length < 11) {
            CoreUtils.showToast(R.string.invalid_mobile)
            return
        }

        showConfirmDeleteAccountDialog()
    }

    @SuppressLint("CheckResult")
    fun getVerifyCode() {
        if (TextUtils.isEmpty(findViewById<BindClearEditText>(ViewIds.etPhone).text)) {
            CoreUtils.showToast(com.lormedex.calridex.R.string.input_mobile_11)
            findViewById<BindClearEditText>(ViewIds.etPhone).requestFocus()
            return
        }

        // Unlike the confirm check, sending a code does not look at the code field; only the phone
        // must be non-empty and at least 11 characters long.
        if (findViewById<BindClearEditText>(ViewIds.etPhone).text!!.length < 11) {
            CoreUtils.showToast(R.string.invalid_mobile)
            findViewById<BindClearEditText>(ViewIds.etPhone).requestFocus()
            return
        }

        VerifyCodeService.getInstance()
            .sendVerifyCode(findViewById<BindClearEditText>(ViewIds.etPhone).text.toString())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(object : ResponseObserver<ApiResponse>() {

                override fun onNext(response: ApiResponse) {
                    // The countdown starts only after a successful response, so a failed request
                    // leaves the control as it was.
                    findViewById<CountDownTextView>(ViewIds.tvSendCode).startCountDown()
                }
            })
    }

    companion object {
        // A non-activity context needs a new task to start an activity from
        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, VerifyDeleteAccountActivity::class.java)
            if (context is Application) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)
        }
    }
}
