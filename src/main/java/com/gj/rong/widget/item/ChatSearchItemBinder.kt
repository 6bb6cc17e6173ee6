/*
 * Turns each IMUserInfo into a search-result row: avatar, display name with matched text coloured,
 * an optional gender/age badge, and a click that hands the user to jumpBlock. The binder builds
 * ViewHolders and forwards each item to bind. Bind rewrites every view on each call, so a recycled
 * row never keeps the previous user's state.
 */
package com.gj.rong.widget.item

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.gj.basemodule.db.model.IMUserInfo
import com.gj.basemodule.utils.NicknameFormatter
import common.res.base.R
import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_chat_search.*
import com.drakeet.multitype.ItemViewBinder
import com.gj.basemodule.image.ImageLoader
import tv.zenlemex.core.util.CoreUtils

class ChatSearchItemBinder(
    private val jumpBlock: (IMUserInfo) -> Unit
) : ItemViewBinder<IMUserInfo, ChatSearchItemBinder.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, item: IMUserInfo) {
        holder.bind(item)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // Inflates without attaching, because RecyclerView adds the row to parent itself.
        val itemView = inflater.inflate(R.layout.item_chat_search, parent, false)
        return ViewHolder(itemView, jumpBlock)
    }

    /**
     * SPARSE_ARRAY caches the synthetic view lookups such as ivAvatar and tvNickname per holder,
     * so each bind avoids repeated findViewById calls.
     */
    @ContainerOptions(cache = CacheImplementation.SPARSE_ARRAY)
    class ViewHolder(override val containerView: View, val block: (IMUserInfo) -> Unit) :
        RecyclerView.ViewHolder(containerView), LayoutContainer {

        fun bind(data: IMUserInfo) {
            ImageLoader.getInstance().request().
            placeholder(R.drawable.ic_placeholder).error(R.drawable.ic_placeholder).load(data.headPic)
                .into(containerView.context, ivAvatar)
            // NicknameFormatter picks between remark and nickname; all highlight offsets below
            // refer to this resulting string.
            val originNick = NicknameFormatter.getDisplayName(data.nickname, data.remark)
            val highlightText = SpannableString(originNick)

            // The base colour covers the whole name; the highlight spans are set later on top of
            // it for the matched ranges only.
            highlightText.setSpan(
                ForegroundColorSpan(CoreUtils.getColor(R.color.nickname_text)), 0, originNick.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // Highlight every case-insensitive occurrence of the search key (none for an empty key)
            var index = 0
            // The search restarts after each match, so matches never overlap: name "abab" with
            // extraText "ab" matches at 0 and 2, then index reaches 4 and the loop ends.
            while (!data.extraText.isNullOrEmpty() && index < originNick.length) {
                index = originNick.indexOf(data.extraText, index, ignoreCase = true)
                if (index < 0) {
                    break
                }


                highlightText.setSpan(
                    ForegroundColorSpan(CoreUtils.getColor(R.color.search_highlight)), index, index + data.extraText.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )


                // Skipping past the match also keeps the loop from finding the same position
                // again.
                index += data.extraText.length
            }
            tvNickname.setText(highlightText)
            // Gender is hidden for the reserved accounts
            if (CoreUtils.getString(R.string.system_nickname) != data.nickname && CoreUtils.getString(R.string.service_nickname) != data.nickname) {
                // A null, blank or "0" sex hides the badge whatever the age.
                if (data.sex.isNullOrBlank() || "0" == data.sex) {
                    tvGender.visibility = View.GONE
                } else {
                    // With no positive age the badge still shows, with empty text, so only its
                    // gender styling remains.
                    if (data.age > 0) {
                        tvGender.text = data.age.toString()
                    } else {
                        tvGender.text = ""
                    }
                    // The selected state marks sex "2" and also picks the text colour on the next
                    // line.
                    tvGender.isSelected = data.sex == "2"
                    tvGender.setTextColor(CoreUtils.getColor(if (tvGender.isSelected) R.color.gender_selected_text else R.color.gender_normal_text))
                    tvGender.visibility = View.VISIBLE
                }
            } else {
                tvGender.visibility = View.GONE
            }

            // The listener is replaced on every bind, so it always captures the data currently
            // shown.
            containerView.setOnClickListener {
                // isFastClick drops rapid repeat taps before they reach block.
                if (CoreUtils.isFastClick()) {
                    return@setOnClickListener
                }
                block(data)
            }
        }
    }
}
