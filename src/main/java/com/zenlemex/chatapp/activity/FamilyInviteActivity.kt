/*
 * Shows a two-level screen: a tab indicator bound to a pager filled by TabPagerAdapter, and an
 * EventBus listener that turns each UserProfile event into a family-invite request. The listener
 * is registered in onCreate and unregistered in onDestroy. The request is tied to the ON_DESTROY
 * lifecycle event. On success it opens a conversation with the event's user, carrying the
 * response's content. Three API error codes get dedicated dialogs or dismissal, and all other
 * codes return true from onApiFailed.
 */
package com.zenlemex.chatapp.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.RelativeLayout
import androidx.lifecycle.Lifecycle
import chat.event.model.UserProfile
import cn.lormedex.calridex.ui.dialog.DialogUtils
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.common.AppConfig
import com.gj.basemodule.rx.BaseObserver
import com.gj.basemodule.ui.dialog.CustomDialog
import com.gj.rong.activity.RongConversationActivity
import com.zenlemex.chatapp.adapter.TabPagerAdapter
import com.zenlemex.chatapp.model.response.FamilyInviteResponse
import com.zenlemex.chatapp.repository.FamilyRepository
import com.zenlemex.chatapp.widgets.NoScrollViewPager
import com.shizhefei.view.indicator.FixedIndicatorView
import com.shizhefei.view.indicator.IndicatorViewPager
import com.shizhefei.view.indicator.slidebar.DrawableBar
import com.shizhefei.view.indicator.transition.OnTransitionTextListener
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.xianglianchat.videoyy.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import tv.zenlemex.core.network.exception.ApiException
import tv.zenlemex.core.util.CoreUtils

class FamilyInviteActivity : BaseMFragmentActivity() {

    companion object {
        /**
         * Starts the activity with a plain intent and no extras, because the screen reads nothing
         * from its intent.
         */
        fun start(activity: Activity) {

            activity.startActivity(Intent(activity, FamilyInviteActivity::class.java))
        }
    }

    private lateinit var mAdapter: TabPagerAdapter
    private var mIndicatorViewPager: IndicatorViewPager? = null
    private var mDialog: CustomDialog? = null

    private fun showErrorDialog(msg: String) {
        DialogUtils.showMessageDialog(hostActivity, msg)
    }

    private fun dismissDialog() {
        DialogUtils.dismissDialog(hostActivity)
    }

    private fun setupTabs() {
        val indicator: FixedIndicatorView = findViewById<FixedIndicatorView>(R.id.tabLayoutFilter)
        // The drawable bar slides under the selected tab as the indicator moves.
        val slidBar = DrawableBar(this, R.drawable.dynamic_bar_selector)
        indicator.setScrollBar(slidBar)

        val selectedColor: Int = CoreUtils.getColor(com.yanzhenjie.album.R.color.a_text_color_333333)
        val unSelectedColor = CoreUtils.getColor(com.yanzhenjie.album.R.color.a_text_color_999999)
        // Using the same size for the selected and unselected states means only the text colour
        // changes during a tab transition.
        val textSize = 16f
        val colorBarTabView = OnTransitionTextListener().setColor(selectedColor, unSelectedColor)
            .setSize(textSize, textSize)
        indicator.setOnTransitionListener(colorBarTabView)

        mIndicatorViewPager = IndicatorViewPager(
            findViewById<FixedIndicatorView>(R.id.tabLayoutFilter),
            findViewById<NoScrollViewPager>(R.id.viewPager)
        )
        // Swiping is turned off, so pages change only when a tab in the indicator is tapped.
        findViewById<NoScrollViewPager>(R.id.viewPager).setEnableTouchScroll(false)

        mAdapter = TabPagerAdapter(this, supportFragmentManager)
        mIndicatorViewPager!!.setAdapter(mAdapter)

        // Keeps up to two pages on each side of the current one alive instead of recreating them
        // when tabs switch.
        mIndicatorViewPager!!.setPageOffscreenLimit(2)
    }

    override fun initWidgets() {
        setupTabs()
    }

    override fun getLayoutRes(): Int = R.layout.activity_family_invite
    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun setEventsListeners() {
        findViewById<RelativeLayout>(R.id.backButton).setOnClickListener { finish() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registering here and unregistering in onDestroy keeps the subscription paired with the
        // activity's lifetime.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEvent(event: UserProfile) {
        // The same fast-click throttle applies to events, so a second UserProfile arriving within
        // the window is ignored and sends no second invite.
        if (CoreUtils.isFastClick()) return
        // These values are copied out before the asynchronous call so that onNext can use them
        // when the response arrives.
        val uid = event.uid
        val nickname = event.nickname
        val headPic = event.headPic

        FamilyRepository.getInstance()
            .familyInvite(uid)
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(object : BaseObserver<FamilyInviteResponse>() {

                override fun onNext(t: FamilyInviteResponse) {
                    // Opens the chat with the invited user's uid, nickname and head picture,
                    // passing the server-returned content along with fixed flags.
                    RongConversationActivity.startConversation(
                        hostActivity,
                        uid,
                        nickname,
                        headPic,
                        false,
                        false,
                        2,
                        "1",
                        t.content,
                        false,
                        "",
                        -1
                    )
                }

                // The three codes handled here each return false, and any other code returns true.
                override fun onApiFailed(e: ApiException): Boolean {

                    if (e.code == 50202) {
                        showErrorDialog(e.message!!)
                        return false
                    } else if (e.code == 60000) {
                        dismissDialog()
                        return false
                    } else if (e.code == 60003) {
                        // In check mode only a banned-account tip is shown, and otherwise the full
                        // banned-account dialog is shown.
                        if (AppConfig.getInstance().isCheckMode) {
                            DialogUtils.showAccountBannedTip(hostActivity)
                        } else {
                            DialogUtils.showAccountBannedDialog(hostActivity)
                        }
                        return false
                    }

                    return true

                }
            })


    }
}
