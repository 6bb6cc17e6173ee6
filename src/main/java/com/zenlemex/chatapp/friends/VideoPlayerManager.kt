package com.zenlemex.chatapp.friends

import android.view.View
import com.tencent.rtmp.TXVodPlayer
import com.tencent.rtmp.ui.TXCloudVideoView
import tv.zenlemex.core.util.CoreUtils

/**
 * Autoplay of a list's videos: of the visible rows with a video, the first one plays (muted rows
 * keep their player view hidden).
 */
class VideoPlayerManager {

    class VideoInfo {
        var url: String? = null
        var view: TXCloudVideoView? = null

        fun setVideoUrl(url: String?) {
            this.url = url
        }

        fun setVideoView(view: TXCloudVideoView) {
            this.view = view
        }
    }

    private val player = TXVodPlayer(CoreUtils.getContext())
    private var current: VideoInfo? = null

    /** The rows now visible; the first keeps playing if it already was. */
    fun setVideoList(list: MutableList<VideoInfo>) {
        val next = list.firstOrNull()
        if (next?.url == current?.url && next?.view === current?.view) return
        stop(true)
        if (next?.view == null) return
        current = next
        playingUrl = next.url
        next.view!!.visibility = View.VISIBLE
        player.setPlayerView(next.view)
        player.startVodPlay(next.url)
    }

    fun pause() = player.pause()

    fun resume() {
        if (current != null) player.resume()
    }

    fun stop(clearLastFrame: Boolean) {
        current?.view?.visibility = View.GONE
        current = null
        playingUrl = null
        player.stopPlay(clearLastFrame)
    }

    companion object {
        private var playingUrl: String? = null

        /** The url of the video playing now, if any. */
        @JvmStatic
        fun getPlayingUrl() = playingUrl
    }
}
