/*
 * Binds one recommended-friend row into item_user_recommend_list. The row holds a signature with a
 * fallback string, the display name and an online icon. It also has an age line whose second field
 * depends on sex, a chat button, a video view and the avatar. Each bind sets every view
 * explicitly, so a recycled holder keeps nothing from an earlier row. The video view follows
 * VideoPlayerManager.getPlayingUrl() as read at bind time.
 */
package com.zenlemex.chatapp.friends.viewbinder

import android.view.View
import com.gj.basemodule.image.ImageLoader
import com.gj.basemodule.utils.GenderUtils
import com.gj.basemodule.utils.NicknameFormatter
import com.zenlemex.chatapp.friends.VideoPlayerManager
import com.zenlemex.chatapp.friends.model.FriendsUserBean
import com.xianglianchat.videoyy.R
import kotlinx.android.synthetic.main.item_user_recommend_list.*
import tv.zenlemex.core.util.CoreUtils

class FriendRecommendAdapter : FriendsListBaseAdapter() {
    override fun getLayoutId(): Int = R.layout.item_user_recommend_list

    override fun bindItem(holder: DataHolder, position: Int, userBean: FriendsUserBean) {

        val tvDescription = holder.tvSignature
        // isNullOrEmpty covers null and "", and both show the make_friend_with_me string; a
        // signature of only spaces is shown as it is.
        tvDescription.text =
            if (userBean.signature.isNullOrEmpty()) CoreUtils.getContext().getString(R.string.make_friend_with_me) else userBean.signature

        val tvUsername = holder.tvNickname
        tvUsername.text =
            NicknameFormatter.getDisplayName(userBean.nickname, userBean.remark)

        // 是否在线
        val ivOnline = holder.ivStatus
        ivOnline.visibility = if (userBean.status == 0) View.GONE else View.VISIBLE

        // 星座
        val tvAgeConstellation = holder.tvGender
        // The branches are tried in order. Sex 1 with a non-empty baseInfoLabel adds the label,
        // and sex 2 with a non-zero height adds the height. Anything else shows the age alone; for
        // example, sex 2, age 25 and height 0 gives the age-only string.
        if (!userBean.baseInfoLabel.isNullOrEmpty() && userBean.sex == 1) {
            tvAgeConstellation.text = CoreUtils.getString(
                R.string.friend_filter_age_desc_single_constellation,
                userBean.age,
                userBean.baseInfoLabel
            )
        } else if (userBean.height != 0 && userBean.sex == 2) {
            tvAgeConstellation.text = CoreUtils.getString(
                R.string.friend_filter_age_desc_single_constellation1,
                userBean.age,
                userBean.height
            )
        } else {
            tvAgeConstellation.text = CoreUtils.getString(
                R.string.friend_filter_age_desc_single,
                userBean.age
            )
        }

        val ivChatWith = holder.ivChatWith
        // The chat button depends only on GenderUtils.canChatWith for the row's sex.
        ivChatWith.visibility =
            if (GenderUtils.canChatWith(userBean.sex)) View.VISIBLE else View.GONE

        // 视频展示
        if (userBean.video.isNullOrEmpty()) {
            holder.videoView.visibility = View.GONE
        } else {
            // The row shows its video view only while its URL equals the playing URL. Visibility
            // is set only here, so a change in playback needs a rebind before the rows update.
            holder.videoView.visibility =
                if (userBean.video != VideoPlayerManager.getPlayingUrl()) View.GONE else View.VISIBLE
        }

        val ivAvatar = holder.ivAvatar
        ImageLoader.getInstance().loadImageWithPlaceholder(
            holder.containerView.context,
            ivAvatar,
            userBean.headPic,
            com.yanzhenjie.album.R.drawable.tuhao_baview_tuhao_bgview,
            com.yanzhenjie.album.R.drawable.tuhao_baview_tuhao_bgview
        )
    }
}
