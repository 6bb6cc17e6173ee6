package com.gj.basemodule.base

import android.content.Context
import android.os.Bundle
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity

/**
 * Base of the Kotlin fragments: BaseFragment with the hooks under both names its subclasses use.
 * The layout is inflated once per instance, and the hooks run once, after the view exists, so they
 * may call requireView().
 */
abstract class BaseKotlinFragment : BaseFragment() {
    protected lateinit var mActivity: FragmentActivity
    protected val mRootView: View get() = rootView
    protected val TAG: String = javaClass.simpleName
    private var hooksRun = false

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mActivity = requireActivity()
    }

    protected open fun getLayoutRes(): Int = 0

    override fun getLayoutId(): Int = getLayoutRes()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false)
        } else {
            (rootView.parent as? ViewGroup)?.removeView(rootView)
        }
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (hooksRun) return
        hooksRun = true
        initMembers()
        initMembersData()
        initArguments(arguments)
        initView()
        initViews()
        initWidgets()
        initPickupView()
        initListeners()
        initListener()
        setEventsListeners()
        initData(savedInstanceState)
        initState(savedInstanceState)
    }

    override fun initView() {}
    override fun initViews() {}
    override fun initListeners() {}
    override fun initArguments(argument: Bundle?) {}
    protected open fun initMembers() {}
    protected open fun initMembersData() {}
    protected open fun initWidgets() {}
    protected open fun initPickupView() {}
    protected open fun initListener() {}
    protected open fun setEventsListeners() {}
    protected open fun initData(savedInstanceState: Bundle?) {}
    protected open fun initState(savedInstanceState: Bundle?) {}

    /** The handler's messages, under the name subclasses use. */
    protected open fun handleMessage(msg: Message?) {}
    override fun onHandleMessage(msg: Message) = handleMessage(msg)

    /** Page callbacks under the tab names subclasses use. */
    protected open fun onTabShown() {}
    open fun onTabUnselect() {}
    override fun onPageShown() = onTabShown()
    override fun onPageHidden() = onTabUnselect()

    /** Subclasses that keep found views override both. */
    open fun getCachedView(id: Int): View? = view?.findViewById(id)
    open fun clearViewCache() {}
}
