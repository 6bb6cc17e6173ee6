/*
 * Base DialogFragment that builds its content from getCustomView or getLayoutId. In onViewCreated
 * it makes the window transparent, applies gravity and size, applies the cancel rules, then calls
 * initViews, initListeners and initData in that order. A destroyed flag, set through
 * setDestroyDialog, closes a shown dialog and makes onViewCreated dismiss before any setup;
 * ShowIfNotDestroyedAction checks the same flag before showing. Teardown calls releaseResources
 * after the view is destroyed and the destroy listener after the fragment is destroyed.
 */
package com.gj.basemodule.ui.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import com.blankj.utilcode.util.ActivityUtils

/**
 * 抽象Dialog基类 - 使用 DialogFragment 管理生命周期
 */
abstract class AbstractDialog : DialogFragment() {

    /**
     * Invoked from onDestroy; only one listener is held, so a later setDestroyListener replaces
     * the earlier one.
     */
    private var destroyListener: (() -> Unit)? = null
    /**
     * While true, onViewCreated dismisses instead of setting up, and ShowIfNotDestroyedAction
     * skips show.
     */
    private var isDestroy: Boolean = false

    /** Safely show as a child fragment of the provided fragment. */
    fun showFragmentSafely(fragment: Fragment, tag: String? = null) {
        SafeDialogShower.showInFragment(fragment, this, tag)
    }

    /** Safely show in the fragment manager of an activity. */
    fun showActivitySafely(activity: FragmentActivity, tag: String? = null) {
        SafeDialogShower.showInActivity(activity, this, tag)
    }

    /** 如需条件控制，可在子类覆写此方法，返回是否允许返回键/外部取消。 */
    protected open fun shouldCancel(): Boolean = isCancelable

    /**
     * Read only in onViewCreated, so a changed result has no effect on a dialog whose view already
     * exists.
     */
    protected open fun shouldCancelOnTouchOutside(): Boolean = true

    protected abstract fun getLayoutId(): Int

    /**
     * A non-null view here wins, and getLayoutId is then never inflated.
     */
    open fun getCustomView(): View? = null

    /** 返回弹框Dialog座位的宽度，默认wrap_content */
    protected open fun getWindowWidth(): Int = WindowManager.LayoutParams.WRAP_CONTENT

    /** 返回弹框Dialog座位的高度，默认wrap_content */
    protected open fun getWindowHeight(): Int = WindowManager.LayoutParams.WRAP_CONTENT

    /** 返回弹框Dialog座位在Window内的位置，默认居中 */
    protected open fun getGravity(): Int {
        return Gravity.CENTER
    }

    /**
     * 初始化View组件 - 查找和保存View引用
     */
    protected open fun initViews() {}

    /**
     * 初始化事件监听器 - 设置点击事件等
     */
    protected open fun initListeners() {}

    /**
     * 初始化数据 - 应用传递进来的参数数据
     */
    protected open fun initData() {}

    protected open fun releaseResources() {}

    fun isDestroyDialog(): Boolean {
        return isDestroy
    }

    override fun dismiss() {
        // 仅在生命周期至少为 CREATED 时关闭
        try {
            // Before CREATED this does nothing. The state-loss variant lets a dismiss after the
            // host saved its state go through, and any exception is printed, not rethrown.
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
                dismissAllowingStateLoss()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 标记弹框是否已销毁，为true时立即关闭
     */
    fun setDestroyDialog(destroy: Boolean) {
        isDestroy = destroy
        // Passing false only clears the flag; it does not show the dialog again.
        if (destroy) {
            dismiss()
        }
    }

    /**
     * 设置弹框销毁监听
     */
    fun setDestroyListener(listener: () -> Unit) {
        this.destroyListener = listener
    }

    /**
     * 在给定 FragmentManager 中显示，并使用 getTag() 作为标签
     */
    fun showInManager(manager: FragmentManager) {
        // tag is this fragment's current tag, which is null for a dialog never added with one.
        show(manager, tag)
    }

    /**
     * 尝试在当前 Activity 中找到 FragmentManager 并展示
     */
    fun showIfActivityAvailable(): Boolean {
        // Returns false without showing when no FragmentActivity on top is at least STARTED.
        return findActiveFragmentManager()?.let {
            showInManager(it)
            true
        } ?: false
    }

    private fun findActiveFragmentManager(): FragmentManager? {
        val activity = ActivityUtils.getTopActivity()
        if (activity is FragmentActivity && activity.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            return activity.supportFragmentManager
        }
        return null
    }

    /**
     * 重写 onCreateView 来处理自定义布局
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // 优先使用自定义View，如果没有则使用Layout ID
        return getCustomView() ?: inflater.inflate(getLayoutId(), container, false)
    }

    /**
     * 重写 onViewCreated - 在View创建完成后调用
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Covers a dialog marked destroyed between show and view creation: it closes before any
        // window or init work runs.
        if (isDestroyDialog()){
            dismiss()
            return
        }

        // 设置Dialog窗口属性
        dialog?.window?.let { window ->
            // 窗口背景透明
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Both the window background and the decor view are cleared, so only the layout's own
            // background is visible.
            window.decorView.setBackgroundColor(Color.TRANSPARENT)

            val params = window.attributes
            // 设置窗口显示位置
            params.gravity = getGravity()

            // 设置窗口大小
            params.width = getWindowWidth()
            // Values pass through unchanged, so MATCH_PARENT, WRAP_CONTENT or pixel sizes all
            // work. The next assignment writes the params back as a whole.
            params.height = getWindowHeight()

            // 应用窗口属性
            window.attributes = params

            // 允许子类覆写的window配置
            configureWindow(window)
        }

        // 设置取消行为（统一管理事件）
        dialog?.let {
            // shouldCancel defaults to isCancelable, so a value set before show carries through
            // and is then written back below.
            it.setCancelable(shouldCancel())
            it.setCanceledOnTouchOutside(shouldCancelOnTouchOutside())
        }
        // 保持与外部显示语义一致
        isCancelable = shouldCancel()

        // 初始化组件
        initViews()
        // Views come first and data last, so initData can rely on views and listeners already
        // being set up.
        initListeners()
        initData()
    }

    /**
     * 允许子类对Dialog窗口进行自定义配置
     * 子类可以重写此方法来设置窗口动画、主题等
     * @param window Dialog的Window对象
     */
    protected open fun configureWindow(window: Window) {
        // 默认不做任何配置，子类可以重写此方法进行自定义设置
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Runs each time the view is torn down, after the superclass has destroyed it.
        releaseResources()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs after the superclass teardown, once per destruction of this fragment instance.
        destroyListener?.invoke()
    }
}
