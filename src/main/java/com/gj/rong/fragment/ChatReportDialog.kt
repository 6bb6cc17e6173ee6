/*
 * Builds a report dialog whose single list holds the reasons followed by the other user's chat
 * images, with a submit button below. Tapping a reason selects it alone; tapping an image toggles
 * it. Submit needs a reason, sends it with the chosen image addresses, and closes the dialog only
 * when the server call succeeds.
 */
package com.gj.rong.fragment

import android.app.Dialog
import android.content.Context
import android.widget.Button
import android.widget.LinearLayout
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import chat.rong.base.R
import com.drakeet.multitype.MultiTypeAdapter
import com.gj.basemodule.network.ApiUrls
import com.gj.basemodule.network.NetworkRequester
import com.gj.basemodule.network.RequestMethod
import com.gj.rong.itembinder.OptionItemBinder
import com.gj.rong.itembinder.PhotoItemBinder
import com.gj.rong.message.CustomerMessage
import com.gj.rong.model.ReportOption
import com.gj.rong.model.UserPhoto
import com.gj.rong.utils.MessageUtils
import lib.network.core.api.request.ApiRequest

/**
 * Reports the user of a chat: one reason, and as evidence any of the images that the user sent in
 * the chat; the report goes to the server (ApiUrls.appUserReport).
 */
class ChatReportDialog(context: Context, private val userId: String, messages: List<Any>) : Dialog(context) {
    /**
     * Its fields carry the reported uid, the reason text and the chosen image addresses joined by
     * commas.
     */
    private class ReportRequest(@JvmField val uid: String, @JvmField val reason: String, @JvmField val images: String) : ApiRequest()

    private val options = context.resources.getStringArray(R.array.chat_report_reasons).map { ReportOption(it) }
    /**
     * Messages for which MessageUtils.isSelf is false and imageOf finds an image become selectable
     * photos.
     */
    private val photos = messages.filter { !MessageUtils.isSelf(it) }.mapNotNull { imageOf(it) }.map { UserPhoto(it) }
    private val adapter = MultiTypeAdapter(options + photos)

    init {
        // Marks only the option at position as selected, so at most one reason is chosen at a
        // time.
        adapter.register(ReportOption::class.java, OptionItemBinder { position ->
            options.forEachIndexed { index, option -> option.selected = index == position }
            adapter.notifyDataSetChanged()
        })
        adapter.register(UserPhoto::class.java, PhotoItemBinder { photo ->
            photo.selected = !photo.selected
            adapter.notifyDataSetChanged()
        })
        val list = RecyclerView(context).also {
            it.layoutManager = LinearLayoutManager(context)
            it.adapter = adapter
        }
        val submit = Button(context).apply {
            setText(R.string.chat_report_submit)
            setOnClickListener { submit() }
        }
        setContentView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundResource(R.color.white)
            // A height of 0 with a weight of 1 lets the list fill the space that the button
            // leaves.
            addView(list, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
            addView(submit)
        })
        setTitle(R.string.chat_option_report)
    }

    private fun submit() {
        val reason = options.firstOrNull { it.selected }?.text
        if (reason == null) {
            Toast.makeText(context, R.string.chat_report_no_reason, Toast.LENGTH_SHORT).show()
            return
        }
        // For example, two chosen images give "a,b"; none gives an empty string, and the report
        // still goes out.
        val images = photos.filter { it.selected }.joinToString(",") { it.url }
        // An anonymous NetworkRequester is made just for this one request.
        object : NetworkRequester() {}.requestPayload(ApiUrls.appUserReport, RequestMethod.POST) {
            ReportRequest(userId, reason, images).apply { url = ApiUrls.serverUrl(ApiUrls.appUserReport) }
        }.subscribe({
            Toast.makeText(context, R.string.chat_report_done, Toast.LENGTH_SHORT).show()
            dismiss()
        }, { Toast.makeText(context, R.string.chat_network_error, Toast.LENGTH_SHORT).show() })
    }

    /** The image of a chat message, if it is one. */
    private fun imageOf(message: Any): String? {
        val content = MessageUtils.getMessageContent(message) as? CustomerMessage ?: return null
        val info = content.extra?.msgInfo ?: return null
        // Image messages carry their address in content; other custom messages count only when
        // imageUri is non-empty.
        return if (content.type == CustomerMessage.CUSTOM_TYPE_IMAGE) info.content else info.imageUri?.takeIf { it.isNotEmpty() }
    }
}
