package com.zenlemex.chatapp.publish

import android.app.Activity
import com.zenlemex.chatapp.friends.model.AlbumBean
import com.zenlemex.chatapp.holder.PublishContentEvent
import com.zenlemex.chatapp.holder.PublishDynamicEvent
import org.greenrobot.eventbus.EventBus

/** The moment being published in the background: what it is and how it went; a failed one can be tried again. */
class ImManager private constructor() {
    enum class State { IDLE, PUBLISHING, SUCCESS, FAILED }

    var state = State.IDLE
        private set
    private var albums: List<AlbumBean>? = null
    private var content: String? = null
    private var videoPath: String? = null

    /** type 1: images. */
    fun startImageTask(albums: List<AlbumBean>, content: String?, type: Int) {
        this.albums = albums
        this.content = content
        videoPath = null
        state = State.PUBLISHING
    }

    /** type 2: a video. */
    fun startVideoTask(videoPath: String, type: Int) {
        this.videoPath = videoPath
        albums = null
        state = State.PUBLISHING
    }

    fun onPublishSuccess() {
        state = State.SUCCESS
    }

    fun onPublishFailed() {
        state = State.FAILED
    }

    /** Publishes the failed moment again (through the home screen). */
    fun retry(activity: Activity) {
        if (state != State.FAILED) return
        videoPath?.let { EventBus.getDefault().post(PublishDynamicEvent(it, null, content)) }
            ?: albums?.let { EventBus.getDefault().post(PublishContentEvent(it, content)) }
    }

    /** The posts list took the published moment in: a finished publish is forgotten. */
    fun refresh() {
        if (state == State.SUCCESS) release()
    }

    fun release() {
        state = State.IDLE
        albums = null
        videoPath = null
        content = null
    }

    companion object {
        private val instance = ImManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
