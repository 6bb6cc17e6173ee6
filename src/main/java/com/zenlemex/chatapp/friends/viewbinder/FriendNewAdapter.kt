/*
 * Binds one friend row into the item_user_new_list layout. FriendsListBaseAdapter owns the list,
 * inflation and row clicks, and calls bindItem for each position. The row shows the nickname and
 * remark display name, an age line, an online icon and the avatar.
 */
package com.zenlemex.chatapp.friends.viewbinder

import android.view.View
import com.gj.basemodule.image.ImageLoader
import com.gj.basemodule.utils.NicknameFormatter
import com.zenlemex.chatapp.friends.model.FriendsUserBean
import com.xianglianchat.videoyy.R
import kotlinx.android.synthetic.main.item_user_new_list.*
import tv.zenlemex.core.util.CoreUtils

class FriendNewAdapter : FriendsListBaseAdapter() {

    override fun getLayoutId(): Int = R.layout.item_user_new_list

    override fun bindItem(holder: DataHolder, position: Int, userBean: FriendsUserBean) {
        val tvUsername = holder.tvNickname
        tvUsername.text =
            NicknameFormatter.getDisplayName(userBean.nickname, userBean.remark)
        val tvAgeConstellation = holder.tvGender
        tvAgeConstellation.text = CoreUtils.getString(
            R.string.friend_filter_age_desc_single,
            userBean.age
        )

        val ivOnline = holder.ivStatus
        // Only a status of exactly 0 hides the online icon; any other value shows it.
        ivOnline.visibility = if (userBean.status == 0) View.GONE else View.VISIBLE

        val ivAvatar = holder.ivAvatar
        // The same album drawable is passed for both image arguments after the URL, so the avatar
        // falls back to one image.
        ImageLoader.getInstance().loadImageWithPlaceholder(
            holder.containerView.context,
            ivAvatar,
            userBean.headPic,
            com.yanzhenjie.album.R.drawable.tuhao_baview_tuhao_bgview,
            com.yanzhenjie.album.R.drawable.tuhao_baview_tuhao_bgview
        )
    }
}
