/*
 * A dropdown of gift counts, 96 by 200 dp converted to pixels; the host fills it with setItems,
 * and each row hands its text to onPick.
 */
package com.gj.rong.gift

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.gj.rong.itembinder.StringItemBinder
import com.lormedex.social.gift.BaseGiftPopup
import tv.zenlemex.core.util.CoreUtils

/** The popup above the gift panel's count: how many of the gift to give. */
class GiftCountPopup(context: Context, private val onPick: (String) -> Unit) : BaseGiftPopup(context) {

    override fun getContentSize(): IntArray = intArrayOf(CoreUtils.dp2px(96), CoreUtils.dp2px(200))

    override fun configureRecyclerView(recyclerView: RecyclerView, adapter: MultiTypeAdapter) {
        // Picking a row dismisses the popup before passing the row's text to onPick.
        adapter.register(String::class.java, StringItemBinder {
            dismiss()
            onPick(it)
        })
    }
}
