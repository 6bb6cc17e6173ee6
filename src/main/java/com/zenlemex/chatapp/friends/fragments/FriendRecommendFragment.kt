/*
 * Runs auto-play of videos for the rows on screen in a friend list page. Whenever scrolling stops,
 * and twice after the base class schedules a check, it gathers the on-screen rows that have a
 * non-empty video URL and passes them to a video player manager, which is created on the first
 * check. Lifecycle callbacks, the user-visible hint, tab switches and a HiddenChangedEvent then
 * pause or resume that manager. mIsVisible decides whether a resume is allowed. EventBus is
 * registered in onInitView and unregistered in onDestroy.
 */
package com.zenlemex.chatapp.friends.fragments

import android.text.TextUtils
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import com.lormedex.calridex.reward.HiddenChangedEvent
import com.zenlemex.chatapp.friends.OnRefreshListener
import com.zenlemex.chatapp.friends.VideoPlayerManager
import com.zenlemex.chatapp.friends.model.FriendsUserBean
import com.tencent.rtmp.ui.TXCloudVideoView
import com.xianglianchat.videoyy.R
import lib.android.base.log.Logger
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class FriendRecommendFragment : FriendInternalFragment {

    /**
     * Stays null until the first visible-row check, so every pause or resume before that does
     * nothing; onDestroy stops it and clears it again.
     */
    private var mVideoPlayerManager: VideoPlayerManager? = null
    /**
     * Starts true and is cleared by onTabUnselect or a hidden user-visible hint.
     */
    private var mIsVisible = true

    /**
     * Android fragments need a no-argument constructor to be recreated, and this one passes a null
     * listener and tab 0.
     */
    constructor() : this(null, 0)

    constructor(refreshListener: OnRefreshListener?, tab: Int) : super(refreshListener, tab)

    private fun addScrollListener() {
        getRecyclerView().addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Only the idle state triggers a check, so the playing set is not rebuilt on every
                // frame of a drag or fling.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    checkVisibleVideos()
                }
            }
        })
    }

    override fun onInitView() {
        super.onInitView()
        addScrollListener()
        // EventBus throws on a second register of the same subscriber, so the guard keeps a
        // repeated onInitView safe.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun scheduleVisibleCheck() {
        super.scheduleVisibleCheck()
        // The base check is followed by a second one 2000 ms later, posted on the page's handler,
        // which drops it when the view is destroyed.
        handler.postDelayed({ checkVisibleVideos() }, 2000)
    }

    override fun onTabSelect() {
        super.onTabSelect()
        Logger.debug(TAG, "onTabSelected: ")
        // Only the flag is set here; playback resumes on a later hint, resume or show event.
        mIsVisible = true
    }

    override fun onDestroy() {
        super.onDestroy()
        if (null != mVideoPlayerManager) {
            // After stop and nulling, the next check builds a fresh manager.
            mVideoPlayerManager!!.stop(true)
        }
        mVideoPlayerManager = null
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * 这个地方接收事件来判断当前显示hide 逻辑
     * @param event
     */
    @Subscribe
    fun onMainEvent(event: HiddenChangedEvent) {
        // Hiding always pauses, but showing resumes only if the page was not unselected or hinted
        // invisible meanwhile.
        if (event.isHidden()) {
            if (mVideoPlayerManager != null) mVideoPlayerManager!!.pause()
        } else if (!event.isHidden() && mIsVisible) { //fragment show
            if (mVideoPlayerManager != null) mVideoPlayerManager!!.resume()
        }
    }

    override fun onPause() {
        super.onPause()
        if (mVideoPlayerManager != null) mVideoPlayerManager!!.pause()
    }

    override fun onResume() {
        super.onResume()
        // Both the hint and the flag must hold, so an app returning to the foreground does not
        // restart video on a tab the user left.
        if (getUserVisibleHint() && mIsVisible) {
            if (mVideoPlayerManager != null) mVideoPlayerManager!!.resume()
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            if (mVideoPlayerManager != null) mVideoPlayerManager!!.resume()
            mIsVisible = true
        } else if (!isVisibleToUser) {
            if (mVideoPlayerManager != null) mVideoPlayerManager!!.pause()
            mIsVisible = false
        }
    }

    override fun onTabUnselect() {
        super.onTabUnselect()
        Logger.debug(TAG, "onTabUnselect: ")
        // While false, a later show event or onResume will not resume playback until onTabSelect
        // or a visible hint sets it again.
        mIsVisible = false
    }

    private fun checkVisibleVideos() {
        val lm: LinearLayoutManager = getRecyclerView().layoutManager as LinearLayoutManager
        //第一个可见Item
        var firstItemPosition = lm.findFirstVisibleItemPosition()
        //最后一个可见的item
        var lastItemPosition = lm.findLastCompletelyVisibleItemPosition()

        // A negative first position means nothing is laid out, so the current play list is left as
        // it is.
        if (firstItemPosition < 0) {
            return
        }
        // Keeps the loop inside the data. With 5 items and a reported last position of 7, it stops
        // at 4.
        if (lastItemPosition > getAdapter().data.size - 1) {
            lastItemPosition = getAdapter().data.size - 1
        }
        //需要更新List用于播放的
        val videoInfoList = mutableListOf<VideoPlayerManager.VideoInfo>()
        //遍历数据集合为某个部分
        for (index in firstItemPosition..lastItemPosition) {
            if (getAdapter().data[index] is FriendsUserBean) {
                //可播放视频地址
                val videoUrl = getAdapter().data[index].video
                //播放地址不为空
                if (!TextUtils.isEmpty(videoUrl)) {
                    val videoInfo = VideoPlayerManager.VideoInfo()
                    videoInfo.setVideoUrl(videoUrl)
                    //找到对应视频的控件
                    val item = lm.findViewByPosition(index)
                    //控件不为空
                    if (item != null) {
                        //控件一般显示出一般，就为可播放
                        if (item.top + item.height > item.height / 2) {
                            Logger.verbose("visiableView", "Viewtop : " + item.top)
                            val videoView = item.findViewById<TXCloudVideoView>(R.id.videoView)
                            //then you can play
                            videoInfo.setVideoView(videoView)
                            videoInfoList.add(videoInfo)
                        }
                    }
                    Logger.verbose("VideoPlayerManager", "video position : $index")
                }
            }
        }
        //更新
        updateVideoList(videoInfoList)
    }

    /**
     * Each check replaces the manager's whole list instead of adding to it.
     */
    private fun updateVideoList(videoInfoList: MutableList<VideoPlayerManager.VideoInfo>) {
        if (null == mVideoPlayerManager) {
            mVideoPlayerManager = VideoPlayerManager()
        }
        mVideoPlayerManager?.setVideoList(videoInfoList)
    }
}
