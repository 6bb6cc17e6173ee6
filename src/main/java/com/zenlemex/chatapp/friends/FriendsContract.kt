/*
 * Declares what the friends tab's view must offer its presenter: the host activity and lifecycle
 * owner the presenter ties itself to, and callbacks for greeting results, errors, dialogs, gifts,
 * a switch and recommended users. FriendsPresenterImpl registers itself through setPresenter and
 * sends greeting answers to onPickupResult, showReward and onRequestError.
 */
package com.zenlemex.chatapp.friends

import androidx.lifecycle.LifecycleOwner
import com.gj.basemodule.base.BaseMFragmentActivity
import com.zenlemex.chatapp.friends.model.PickupResult
import com.zenlemex.chatapp.friends.model.RecommendUserBean
import com.zenlemex.chatapp.model.FriendGiftModel

/** The friends tab and its presenter. */
interface FriendsContract {

    interface FriendsView {
        fun setPresenter(presenter: FriendsPresenter?)
        fun getHostActivity(): BaseMFragmentActivity
        fun getLifecycleOwner(): LifecycleOwner
        /**
         * ids are the greeted users, message the text sent to each, and totalCoin the coins the
         * greeting cost.
         */
        fun onPickupResult(ids: Array<String>, message: MutableList<PickupResult.MessageBean>, totalCoin: Long)
        fun showReward(id: String)
        /**
         * code is -1 when the failure carried no ApiException (see FriendsPresenterImpl).
         */
        fun onRequestError(code: Int, message: String?)
        fun showEditInfoDialog(msg: String)
        fun showAvatarAuditTip()
        fun goRecharge(url: String)
        fun showRechargeTip(img: String)
        fun showBalanceNotEnough()
        fun showCertifyDialog()
        fun onGiftLoaded(gift: FriendGiftModel)
        fun onSwitchChanged(isOpen: Boolean)
        fun onRecommendUsers(user: MutableList<RecommendUserBean>)
    }

    interface FriendsPresenter
}
