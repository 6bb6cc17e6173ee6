/*
 * Shows an AbstractDialog by handing LifecycleUtils.runOnLifecycle the owner and a
 * ShowIfNotDestroyedAction. The action is bound to the fragment's child manager or to the
 * activity's support manager. It also registers a plain Dialog's dismiss with
 * LifecycleUtils.runOnDestroy.
 */
package com.gj.basemodule.ui.dialog

import android.app.Dialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import com.gj.basemodule.utils.lifecycle.LifecycleUtils

/**
 * 对话框显示工具类
 * 
 * 提供安全的对话框显示方法，与 LifecycleOwner 的生命周期绑定，
 * 确保对话框的生命周期被正确管理
 */
object SafeDialogShower {
    /** 在指定 Fragment 的子 FragmentManager 中安全显示（生命周期感知） */
    fun showInFragment(
        fragment: Fragment,
        dialog: AbstractDialog,
        tag: String? = null
    ) = showOnLifecycle(fragment, fragment.childFragmentManager, dialog, tag)

    /**
     * Uses supportFragmentManager, so the dialog belongs to the activity rather than to any
     * fragment.
     */
    fun showInActivity(
        activity: FragmentActivity,
        dialog: AbstractDialog,
        tag: String? = null
    ) = showOnLifecycle(activity, activity.supportFragmentManager, dialog, tag)

    private fun showOnLifecycle(
        lifecycleOwner: LifecycleOwner,
        manager: FragmentManager,
        dialog: AbstractDialog,
        tag: String? = null
    ) {
        // The destroyed check happens inside the action when it runs, not here, so a dialog marked
        // destroyed in between is not shown.
        LifecycleUtils.runOnLifecycle(lifecycleOwner, ShowIfNotDestroyedAction(dialog, manager, tag))
    }

    /**
     * The lambda captures the dialog and calls its dismiss when the fragment's destroy callback
     * fires.
     */
    fun dismissWhenFragmentDestroyed(fragment: Fragment, dialog: Dialog) {
        LifecycleUtils.runOnDestroy(fragment) { dialog.dismiss() }
    }

    fun dismissWhenActivityDestroyed(activity: FragmentActivity, dialog: Dialog) {
        LifecycleUtils.runOnDestroy(activity) { dialog.dismiss() }
    }

}
