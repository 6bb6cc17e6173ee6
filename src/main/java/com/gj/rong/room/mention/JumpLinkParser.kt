package com.gj.rong.room.mention

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.gj.rong.message.MessageJumpInfo

/**
 * Turns the links of a message text into tappable text: the n-th "<at>text</at>" becomes a link to
 * the n-th jump of the message.
 */
class JumpLinkParser {
    companion object {
        private val AT_TAG = Regex("<at>(.*?)</at>", RegexOption.DOT_MATCHES_ALL)

        /** The text with its links; color is the links' colour (0: the view's link colour). */
        fun parse(text: String, jumps: List<MessageJumpInfo>, view: TextView, color: Int, listener: MentionJumpListener): CharSequence {
            val out = SpannableStringBuilder()
            var last = 0
            AT_TAG.findAll(text).forEachIndexed { index, match ->
                out.append(text, last, match.range.first)
                val start = out.length
                out.append(match.groupValues[1])
                jumps.getOrNull(index)?.let { jump ->
                    out.setSpan(object : ClickableSpan() {
                        override fun onClick(widget: View) = listener.onJump(jump)

                        override fun updateDrawState(ds: TextPaint) {
                            super.updateDrawState(ds)
                            if (color != 0) ds.color = color
                        }
                    }, start, out.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                last = match.range.last + 1
            }
            out.append(text, last, text.length)
            view.movementMethod = LinkMovementMethod.getInstance()
            return out
        }

        /** The text without its <tag> marks (what is between them stays): "<at>@Ann</at> hi" gives "@Ann hi". */
        @JvmStatic
        fun parseTag(text: String, tag: String): String = text.replace(tag, "").replace(tag.replace("<", "</"), "")
    }
}
