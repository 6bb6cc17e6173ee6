package com.zenlemex.chatapp.mvp.contract

import androidx.lifecycle.LifecycleOwner
import com.gj.rong.bean.Banner
import com.zenlemex.chatapp.dynamic.model.DynamicBean
import com.zenlemex.chatapp.dynamic.model.LikeResponse
import com.zenlemex.chatapp.friends.model.OtherUserBean

/** A screen of posts, as PickupPresenter.PickupPresenterImpl answers it. */
interface PickupViewContract {
    fun getLifecycleOwner(): LifecycleOwner

    /** A page of posts (success), or the error of its request. */
    fun onDynamicListLoaded(page: Int, success: Boolean, list: List<DynamicBean>?, err: String?)

    fun onLikeResponse(response: LikeResponse?)

    fun onBannerLoaded(banners: ArrayList<Banner>?)

    fun onUserInfoLoaded(user: OtherUserBean?)

    fun onPickupPresenter(presenter: PickupPresenter.PickupPresenterImpl?)

    fun onFollowChanged(userId: String?, isFollow: Boolean)
}
