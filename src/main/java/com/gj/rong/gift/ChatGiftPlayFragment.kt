/*
 * Plays gift animations for chat: initViews builds a FullScreenAnimation from the overridable
 * auto-play flag and queue limit, gives it the effect view through the per-id view cache, and
 * wires its callbacks. Gifts reach the animation through playGift, one at a time, or through
 * setPendingGifts, as a batch. The animation reports a user click with a uid, which opens that
 * user's profile unless subclasses block clicks. Because animation is lateinit, every method that
 * touches it, except getGiftQueue, must run after initViews. onDestroyView releases the animation
 * and then empties the view cache.
 */
package com.gj.rong.gift

import android.view.View
import android.view.ViewStub
import com.alibaba.android.arouter.launcher.ARouter
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.effect.GJEffectView
import com.gj.rong.R
import lib.android.base.log.Logger
import java.util.HashMap
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.PriorityBlockingQueue

/**
 * 礼物弹幕的播放
 */
open class ChatGiftPlayFragment : BaseKotlinFragment() {
    /**
     * Defaults to zero; subclasses override this to pass a different limit into the
     * FullScreenAnimation constructor.
     */
    open fun getQueueLimit(): Int = 0
    open fun isUserClickBlocked(): Boolean = false
    open fun isAutoPlay(): Boolean = true;
    private lateinit var animation: FullScreenAnimation;
    /**
     * Returns without navigating while isUserClickBlocked is true; otherwise it routes the uid
     * under the USER_ID key.
     */
    private fun openUserProfile(uid: String) {
        if (isUserClickBlocked()) {
            return
        }
        Logger.d("点击礼物弹幕准备跳转 ... $uid")
        ARouter.getInstance().build("/chat/OtherInfoActivity")
            .withString("USER_ID", uid)
            .navigation()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_chat_gift_play
    }

    override fun initViews() {
        // Accessing this field before this assignment throws UninitializedPropertyAccessException.
        this.animation = FullScreenAnimation(isAutoPlay(), getQueueLimit())
        animation.setEffectView(getCachedView(R.id.effectView) as GJEffectView)
        // Setting VISIBLE inflates the stub, and initBatterView runs only in that pass; on later
        // calls the null check skips both.
        animation.setOnShowBatterListener {
            // the batter view stub is only there until it has been inflated once
            if (view!!.findViewById<ViewStub?>(R.id.viewStubThreeGiftBatter) != null) {
                view!!.findViewById<ViewStub>(R.id.viewStubThreeGiftBatter).visibility = View.VISIBLE
                animation.initBatterView(mRootView)
            }
        }
        animation.setOnUserClickListener {
            openUserProfile(it)
        }
    }


    protected fun setPendingGifts(queue: LinkedBlockingQueue<GiftPlayData>) {
        animation.addGifts(queue)
    }

    fun stopAnimation(){
        animation.stop()
    }

    /**
     * Returns a new empty queue before initViews, so early callers get neither null nor an
     * exception.
     */
    fun getGiftQueue():PriorityBlockingQueue<GiftPlayData>{
        if (!::animation.isInitialized) {
            return PriorityBlockingQueue()
        }
        return animation.getGiftQueue();
    }

    override fun onDestroyView() {
        super.onDestroyView()
        animation.release()
        clearViewCache()
    }

    protected fun playGift(gift: GiftPlayData) {
        animation.play(gift)
    }

    /**
     * Created lazily by the first getCachedView call.
     */
    private var viewCache: HashMap<Int, View?>? = null

    override fun clearViewCache() {
        viewCache?.clear()
    }

    /**
     * A null entry, including a cached miss from findViewById, triggers a fresh search; with no
     * fragment view it returns null and caches nothing.
     */
    override fun getCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }

        var view = viewCache!![id]
        if (view == null) {
            val rootView = getView() ?: return null
            view = rootView.findViewById(id)
            viewCache!![id] = view
        }
        return view
    }
}
