/*
 * Declares what a post row reports back (PickupCallback) and a base presenter that loads pages of
 * posts and toggles likes through DynamicRepository. Every request is bound to the view's
 * lifecycle owner and disposed at ON_DESTROY. Each result goes back to the view through
 * PickupViewContract.
 */
package com.zenlemex.chatapp.mvp.contract

import android.app.Activity
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.Lifecycle
import com.gj.basemodule.rx.BaseObserver
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.zenlemex.chatapp.dynamic.model.DynamicBean
import com.zenlemex.chatapp.dynamic.model.DynamicImageBean
import com.zenlemex.chatapp.dynamic.model.LikeResponse
import com.zenlemex.chatapp.repository.DynamicRepository
import io.reactivex.Observable

/** The posts of a screen: loading them and liking them. */
interface PickupPresenter {

    /** What a post row reports (UserDynamicBinder). */
    interface PickupCallback {
        fun onImageClick(bean: DynamicBean?, imageBean: DynamicImageBean?)
        fun onVideoClick(bean: DynamicBean?, itemView: View)
        fun onCommentClick(bean: DynamicBean?)
        fun removeDynamic(dynamicId: Long)
        fun onUserClick(userId: String?)
        fun onDynamicClick(bean: DynamicBean?)
        fun onDynamicAction(bean: DynamicBean?)
        fun onReplyClick(parentReplyId: Long?, commentId: Long)
        fun onLikeClick(bean: DynamicBean?, iv: ImageView)
        fun sendGreet(userId: String?, dynamicId: Long)
    }

    open class PickupPresenterImpl(protected val view: PickupViewContract) : PickupPresenter {

        /**
         * AutoDispose cuts the stream at ON_DESTROY of view.getLifecycleOwner(), so neither onNext
         * nor onError reaches a destroyed view. It is protected so subclasses can bind their own
         * calls the same way.
         */
        protected fun <T> Observable<T>.bound() =
            `as`(AutoDispose.autoDisposable<T>(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))

        /** A page (from 0) of the user's posts (all users' when userId is empty) to the view. */
        fun getUserDynamics(userId: String?, page: Int, showLoading: Boolean) {
            DynamicRepository.getInstance().getDynamics(userId, page).bound().subscribe(object : BaseObserver<List<DynamicBean>>() {
                // Success and failure both call onDynamicListLoaded with the same page number, so
                // the view can tell page 0 from a later one. A failure sends a null list and the
                // error's message.
                override fun onNext(list: List<DynamicBean>) = view.onDynamicListLoaded(page, true, list, null)

                override fun onError(e: Throwable) {
                    super.onError(e)
                    view.onDynamicListLoaded(page, false, null, e.message)
                }
            })
        }

        /** Likes the post, or takes the like back when isLike (the post is liked now). */
        fun likeDynamic(activity: Activity, dynamicId: Long, isLike: Boolean) {
            // isLike is the current state, so it is flipped. A liked post (true) sends like false,
            // which DynamicRepository.like sends as status 0, and an unliked post sends status 1.
            DynamicRepository.getInstance().like(dynamicId, !isLike).bound().subscribe(object : BaseObserver<LikeResponse>() {
                override fun onNext(response: LikeResponse) {
                    // Besides the ON_DESTROY binding, a response for a finishing activity is
                    // dropped too.
                    if (!activity.isFinishing) view.onLikeResponse(response)
                }
            })
        }
    }
}
