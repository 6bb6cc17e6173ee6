/*
 * Asks the server for a video match as soon as the screen's data is set up. On a match it shows
 * the person's nickname, starts a video call to them and closes with RESULT_OK. On failure the
 * screen stays open and shows the error's message, so a caller waiting for a result gets RESULT_OK
 * only after a match.
 */
package com.zenlemex.chatapp.match.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.calridex.audiochat.onevone.activity.ChatCallActivity
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.network.ResponseObserver
import com.xianglianchat.videoyy.R
import com.zenlemex.chatapp.friends.model.FriendsUserBean
import com.zenlemex.chatapp.repository.UserRepository

/** Video speed dating: the server matches the user with someone, and a video call to them starts. */
class VideoSpeedDatingActivity : BaseMFragmentActivity() {

    override fun getLayoutId() = R.layout.activity_video_speed_dating

    override fun initData(savedInstanceState: Bundle?) {
        val state = findViewById<TextView>(R.id.tvMatchState)
        // The observer writes into tvMatchState in both outcomes.
        UserRepository.getInstance().videoMatch().subscribe(object : ResponseObserver<FriendsUserBean>() {
            override fun onNext(peer: FriendsUserBean) {
                state.text = getString(R.string.video_match_found, peer.nickname)
                val me = UserInfoConfig.getInstance()
                // The call goes to peer.uid and carries the signed-in user's vipLevel and mbId
                // from UserInfoConfig, and the screen finishes right after starting it.
                ChatCallActivity.startVideoCall(this@VideoSpeedDatingActivity, peer.uid, 2, true, 0, me.vipLevel, me.mbId)
                setResult(Activity.RESULT_OK)
                finish()
            }

            // The activity stays open with no retry, so the message remains until the user leaves.
            override fun onError(e: Throwable) {
                super.onError(e)
                state.text = e.message
            }
        })
    }

    companion object {
        private const val EXTRA_FROM = "from"

        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, VideoSpeedDatingActivity::class.java))
        }

        /** from names the page that opens it. */
        @JvmStatic
        fun startForResult(activity: BaseMFragmentActivity, from: String, requestCode: Int) {
            // Without a match the result stays at the platform's default RESULT_CANCELED, for
            // instance when the user backs out.
            activity.startActivityForResult(Intent(activity, VideoSpeedDatingActivity::class.java).putExtra(EXTRA_FROM, from), requestCode)
        }
    }
}
