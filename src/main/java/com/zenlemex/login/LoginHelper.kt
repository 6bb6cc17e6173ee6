/*
 * Sends the user to LoginActivity in two ways. needLogin and judgeAutoLogin check the logged flag
 * in UserSettings. If the user is not logged in, they open login for a result with
 * REQUEST_CODE_LOGIN and hide the visitor entry. The startLogin overloads instead clear the
 * current task and start login as its new root.
 */
package com.zenlemex.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.gj.basemodule.common.Constants
import com.gj.basemodule.prefs.UserSettings
import com.zenlemex.login.activitys.LoginActivity
import tv.zenlemex.core.util.CoreUtils

object LoginHelper {

    @JvmStatic
    fun init(applicationCtx : Context?){
        CoreUtils.init(applicationCtx)
    }

    @JvmStatic
    fun needLogin(activity: Activity?) : Boolean{
        // Returns true when the login screen was requested, so the caller can stop its own action.
        if(!UserSettings.getInstance().logged) {
            startLoginNew(activity,true,Constants.REQUEST_CODE_LOGIN)
            return true
        }
        return false
    }

    @JvmStatic
    fun judgeAutoLogin(activity: Activity?, block: (() -> Unit)? = null){
        if(!UserSettings.getInstance().logged) {
            startLoginNew(activity, true, Constants.REQUEST_CODE_LOGIN)
        }else {
            // The block runs only when the user is already logged in. It is not called after a
            // login finishes, because that result comes back through the activity's result
            // callback.
            block?.invoke()
        }
    }

    @JvmStatic
    fun startLoginNew(activity: Activity?, haveReport : Boolean, requestCode: Int){
        val intent = Intent(activity, LoginActivity::class.java)
        intent.putExtra("reportFlag", haveReport)
        // 隐藏游客模式入口
        intent.putExtra("hideVisitor", true)
        // With a null activity nothing starts, yet needLogin still returns true.
        activity?.startActivityForResult(intent, requestCode)
    }

    @JvmStatic
    fun startLogin(context: Context?, haveReport: Boolean) {
        val intent = Intent(context, LoginActivity::class.java)
        intent.putExtra("reportFlag", haveReport)
        // NEW_TASK lets a non-Activity context start the screen. CLEAR_TASK finishes the existing
        // task's activities, so login is left alone.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        context?.startActivity(intent)
    }

    @JvmStatic
    fun startLogin(context: Context, haveReport: Boolean, preLogin: Boolean) {
        val intent = Intent(context, LoginActivity::class.java)
        intent.putExtra("reportFlag", haveReport)
        // This overload also passes preLogin and takes a non-null context.
        intent.putExtra("preLogin", preLogin)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        context.startActivity(intent)
    }

    @JvmStatic
    fun startLoginForResult(activity: Activity?, haveReport: Boolean, requestCode: Int) {
        val intent = Intent(activity, LoginActivity::class.java)
        intent.putExtra("reportFlag", haveReport)
        // Unlike startLoginNew, this does not set hideVisitor.
        activity?.startActivityForResult(intent, requestCode)
    }

}
