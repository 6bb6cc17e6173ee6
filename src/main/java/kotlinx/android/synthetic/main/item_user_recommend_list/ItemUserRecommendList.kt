/*
 * Getters on a LayoutContainer that find views in containerView by id on every read, with no
 * caching. containerView!! throws NullPointerException when the container holds no view.
 */
package kotlinx.android.synthetic.main.item_user_recommend_list

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.xianglianchat.videoyy.R
import kotlinx.android.extensions.LayoutContainer

/** The views of layout item_user_recommend_list (what the synthetic import gave). */
val LayoutContainer.tvSignature: TextView get() = containerView!!.findViewById(R.id.tvSignature)
val LayoutContainer.tvNickname: TextView get() = containerView!!.findViewById(R.id.tvNickname)
val LayoutContainer.tvGender: TextView get() = containerView!!.findViewById(R.id.tvGender)
val LayoutContainer.ivStatus: ImageView get() = containerView!!.findViewById(R.id.ivStatus)
/**
 * ivChatWith and videoView are typed plain View, so only View members apply without a cast.
 */
val LayoutContainer.ivChatWith: View get() = containerView!!.findViewById(R.id.ivChatWith)
val LayoutContainer.ivAvatar: ImageView get() = containerView!!.findViewById(R.id.ivAvatar)
val LayoutContainer.videoView: View get() = containerView!!.findViewById(R.id.videoView)
