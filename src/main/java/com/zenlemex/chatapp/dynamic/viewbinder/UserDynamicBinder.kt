/*
 * Binds post rows for a multi-type list and owns one looping video player that all rows share. A
 * screen picks a row with setPlayPosition and then calls onPlayPositionChanged, which stops
 * playback and rebinds every row. The row whose adapter position matches then attaches the player
 * to its video view and starts its url. playingUrl keeps a rebind of the same row from restarting
 * the video, and clickedVideo holds back preview playback while a video is open full screen, until
 * resume clears it. Taps on each part of a row go to the PickupCallback.
 */
package com.zenlemex.chatapp.dynamic.viewbinder

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.gj.basemodule.image.ImageLoader
import com.gj.basemodule.model.UserInfoConfig
import com.tencent.rtmp.TXVodPlayer
import com.tencent.rtmp.ui.TXCloudVideoView
import com.xianglianchat.videoyy.R
import com.zenlemex.chatapp.dynamic.model.DynamicBean
import com.zenlemex.chatapp.mvp.contract.PickupPresenter

/**
 * A post row: author, text, first image, video, likes, comments and a greeting to the author. The
 * row at the play position plays its video (in a loop) in the row's video view.
 */
class UserDynamicBinder(
    private val activity: Activity,
    private val callback: PickupPresenter.PickupCallback,
    private var source: Int
) : ItemViewBinder<DynamicBean, UserDynamicBinder.ViewHolder>() {

    /**
     * One player for the whole list, so only one row's video plays at a time; setPlayerView moves
     * it to whichever row starts playing.
     */
    private val player = TXVodPlayer(activity).apply { setLoop(true) }
    /**
     * Adapter position of the row allowed to play; -1 means no row plays.
     */
    private var playPosition = -1
    /**
     * Url already started; onBindViewHolder compares against it so that rebinding the playing row
     * (on any notify call) does not restart its video. release clears it.
     */
    private var playingUrl: String? = null
    /**
     * Set while a video is open full screen; while it is non-null, no bind starts playback.
     */
    private var clickedVideo: DynamicBean? = null

    fun getPlayPosition() = playPosition

    /** The row that plays (-1: none); the row plays once it is bound again (onPlayPositionChanged). */
    fun setPlayPosition(position: Int) {
        playPosition = position
        // A negative position stops playback at once; a non-negative one only takes effect on the
        // next bind of that row.
        if (position < 0) release()
    }

    fun onPlayPositionChanged() {
        // release clears playingUrl first, so the rebind below restarts the play row's video even
        // when its url is unchanged; notifyDataSetChanged rebinds every row, so the matching row
        // gets to start it.
        release()
        adapter.notifyDataSetChanged()
    }

    /** The video opened full screen: the row's preview waits until the list shows again. */
    fun setClickedVideo(bean: DynamicBean) {
        clickedVideo = bean
        player.pause()
    }

    fun setSource(source: Int) {
        this.source = source
    }

    fun pause() = player.pause()

    fun resume() {
        clickedVideo = null
        player.resume()
    }

    fun release() {
        player.stopPlay(true)
        // With playingUrl reset, the next bind of the play row starts its video again.
        playingUrl = null
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup) =
        ViewHolder(inflater.inflate(R.layout.item_user_dynamic, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, item: DynamicBean) {
        ImageLoader.getInstance().loadImage(activity, holder.ivAvatar, item.headPic)
        holder.tvNickname.text = item.nickname
        holder.tvContent.text = item.content
        holder.tvTime.text = item.addTime
        // A null pic list counts as empty: the image view is hidden and no click is set. Only the
        // first picture shows, using its thumbnail when it has one, else its full image url.
        val pic = item.pic.orEmpty()
        holder.ivImage.visibility = if (pic.isEmpty()) View.GONE else View.VISIBLE
        if (pic.isNotEmpty()) {
            ImageLoader.getInstance().loadImage(activity, holder.ivImage, pic[0].thumbUrl ?: pic[0].imgUrl)
            holder.ivImage.setOnClickListener { callback.onImageClick(item, pic[0]) }
        }
        holder.rlVideo.visibility = if (item.hasVideoUrl()) View.VISIBLE else View.GONE
        if (item.hasVideoUrl()) {
            ImageLoader.getInstance().loadImage(activity, holder.ivVideoCover, item.videoInfo.thumbUrl)
            holder.rlVideo.setOnClickListener { callback.onVideoClick(item, holder.itemView) }
            val url = item.videoInfo.videoUrl
            // Example: with playPosition 3, binding row 3 with url A while playingUrl is null
            // starts A; binding row 3 again while A plays does nothing; binding row 2 never starts
            // playback.
            if (holder.adapterPosition == playPosition && playingUrl != url && clickedVideo == null) {
                player.setPlayerView(holder.videoView)
                player.startVodPlay(url)
                playingUrl = url
            }
        }
        holder.ivLike.isSelected = item.isLike
        holder.tvLikeNum.text = item.likeNum.toString()
        holder.ivLike.setOnClickListener { callback.onLikeClick(item, holder.ivLike) }
        holder.tvCommentNum.text = item.replyNum.toString()
        holder.tvCommentNum.setOnClickListener { callback.onCommentClick(item) }
        // No greet button on the user's own posts.
        holder.tvGreet.visibility = if (item.authorUid == UserInfoConfig.getInstance().id) View.GONE else View.VISIBLE
        // Once greeted, the button is disabled and its text switches to greeted.
        holder.tvGreet.isEnabled = !item.isManualGreet
        holder.tvGreet.setText(if (item.isManualGreet) R.string.greeted else R.string.greet)
        holder.tvGreet.setOnClickListener { callback.sendGreet(item.authorUid, item.dynamicId) }
        holder.ivAvatar.setOnClickListener { callback.onUserClick(item.authorUid) }
        holder.itemView.setOnClickListener { callback.onDynamicClick(item) }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivAvatar: ImageView = itemView.findViewById(R.id.ivAvatar)
        val tvNickname: TextView = itemView.findViewById(R.id.tvNickname)
        val tvContent: TextView = itemView.findViewById(R.id.tvContent)
        val tvTime: TextView = itemView.findViewById(R.id.tvTime)
        val ivImage: ImageView = itemView.findViewById(R.id.ivImage)
        val rlVideo: View = itemView.findViewById(R.id.rlVideo)
        val videoView: TXCloudVideoView = itemView.findViewById(R.id.videoView)
        val ivVideoCover: ImageView = itemView.findViewById(R.id.ivVideoCover)
        val ivLike: ImageView = itemView.findViewById(R.id.ivLike)
        val tvLikeNum: TextView = itemView.findViewById(R.id.tvLikeNum)
        val tvCommentNum: TextView = itemView.findViewById(R.id.tvCommentNum)
        val tvGreet: TextView = itemView.findViewById(R.id.tvGreet)
    }
}
