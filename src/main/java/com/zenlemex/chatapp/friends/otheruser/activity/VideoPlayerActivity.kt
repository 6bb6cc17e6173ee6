/*
 * Plays one video, whose address arrives as an intent extra, in a full-screen player view, with
 * cached and auto-started playback. A lazily built player, set up from a lazily built cache
 * config, is bound to the view and started in initViews. Listeners let a back tap close the screen
 * and a video tap toggle pause, while player events move a loading spinner, restart playback at
 * the end and show a network toast. Lifecycle callbacks pause playback and stop the player when
 * the activity finishes or is destroyed.
 */
package com.zenlemex.chatapp.friends.otheruser.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import lib.android.base.log.Logger
import com.lormedex.calridex.base.BaseFragmentActivity
import com.tencent.rtmp.ITXVodPlayListener
import com.tencent.rtmp.TXVodPlayConfig
import com.tencent.rtmp.TXVodPlayer
import com.tencent.rtmp.ui.TXCloudVideoView
import com.xianglianchat.videoyy.R
import tv.zenlemex.core.util.CoreUtils

class VideoPlayerActivity : BaseFragmentActivity()  {

    companion object {
        const val KEY_VIDEO_URL = "key_video_url"
    }

    /**
     * Built only when videoPlayer is first created. It caches at most 10 items in a videoCache
     * folder under the app's files directory.
     */
    private val config: TXVodPlayConfig by lazy {
        TXVodPlayConfig().apply {
            setCacheFolderPath(CoreUtils.getContext().filesDir.absolutePath + "/videoCache")
            setMaxCacheItems(10)
        }
    }

    /**
     * Created on first access with this activity as context. Autoplay begins playback as soon as
     * startVodPlay is called. Looping is off, so replay comes from the 2005 branch of the listener
     * below.
     */
    private val videoPlayer: TXVodPlayer by lazy {
        TXVodPlayer(this@VideoPlayerActivity).apply {
            setConfig(this@VideoPlayerActivity.config)
            setAutoPlay(true)
            setRenderMode(1)
            setLoop(false)
        }
    }

    private lateinit var url: String

    override fun initImmersion() {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_video_player
    }

    override fun initData() {
    }

    override fun initViews(bundle: Bundle?) {
        videoPlayer.setPlayerView(findViewById<TXCloudVideoView>(R.id.videoView))
        // A missing extra becomes an empty string, so the lateinit url is always set before it is
        // logged and played.
        url = intent.getStringExtra(KEY_VIDEO_URL) ?: ""
        Logger.d("播放的url: $url")
        videoPlayer.startVodPlay(url)
    }

    /**
     * Stops the player before the activity closes, whether by the back icon or otherwise;
     * onDestroy stops it again.
     */
    override fun finish() {
        videoPlayer.stopPlay(true)
        super.finish()
    }

    override fun bindListeners() {
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }

        // Each tap flips the state: while playing it pauses and shows the pause icon; otherwise it
        // resumes and hides the icon.
        findViewById<TXCloudVideoView>(R.id.videoView).setOnClickListener {
            if (videoPlayer.isPlaying) {
                videoPlayer.pause()
                findViewById<ImageView>(R.id.ivStatePause).visibility = View.VISIBLE
            } else {
                videoPlayer.resume()
                findViewById<ImageView>(R.id.ivStatePause).visibility = View.GONE
            }

        }

        videoPlayer.setVodListener(object : ITXVodPlayListener {
            override fun onPlayEvent(player: TXVodPlayer?, event: Int, param: Bundle?) {
                // Tencent VOD player event codes
                when (event) {
                    2005 -> {
                        val progress = param?.getFloat("EVT_PLAY_PROGRESS") ?: 0f
                        val duration = param?.getFloat("EVT_PLAY_DURATION") ?: 0f
                        // restart from the beginning once playback reaches the end
                        if (progress >= duration) {
                            videoPlayer.seek(0)
                            videoPlayer.resume()
                        }
                    }
                    2006 -> {
                    }
                    // Codes 2004 and 2014 hide the loading spinner and 2007 shows it; 2006, 2013,
                    // -2305, -2303 and -2307 are matched but do nothing.
                    2004 -> {
                        findViewById<ProgressBar>(R.id.loadingView).visibility = View.GONE
                    }
                    2013 -> {
                    }
                    -2301 -> {
                        // Uses a string resource from the base module's R class, not this app's R.
                        CoreUtils.showToast(com.lormedex.calridex.R.string.video_play_error_net_inviable)
                    }
                    -2305, -2303, -2307 -> {
                    }
                    2007 -> {
                        findViewById<ProgressBar>(R.id.loadingView).visibility = View.VISIBLE
                    }
                    2014 -> {
                        findViewById<ProgressBar>(R.id.loadingView).visibility = View.GONE
                    }
                }
            }

            override fun onNetStatus(player: TXVodPlayer?, status: Bundle?) {
            }

        })
    }

    override fun onDestroy() {
        // Paused or still loading too: the player is released either way.
        videoPlayer.stopPlay(true)
        super.onDestroy()
    }

    /**
     * Playback is paused and the pause icon shown here. onResume resumes the video view but not
     * playback, so the user must tap the video to continue.
     */
    override fun onPause() {
        findViewById<TXCloudVideoView>(R.id.videoView).onPause()
        videoPlayer.pause()
        findViewById<ImageView>(R.id.ivStatePause).visibility = View.VISIBLE
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        findViewById<TXCloudVideoView>(R.id.videoView).onResume()
    }
}
