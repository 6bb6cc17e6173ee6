package com.gj.rong.gift

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.rong.R
import com.lormedex.calridex.live.model.LiveGift
import com.lormedex.calridex.live.model.LiveRoomGifts
import com.lormedex.social.gift.GiftClickListener
import com.lormedex.social.itembinder.GiftItemBinder

/**
 * The gift panel at the bottom of a chat or a call: the gifts in a grid (one picked at a time),
 * how many to give (picked in a popup above the count), a message line (the balance) and the send
 * button. The host gives it the gifts and a GiftActionListener, and shows it with open().
 */
open class GiftBottomSheetFragment : BaseKotlinFragment(), GiftClickListener {

    /** What the user does with the panel. */
    interface GiftActionListener {
        fun onGiftSent(gift: LiveGift?, count: String?)
        fun onCancel()
        fun onPanelClosed()
    }

    private val adapter = MultiTypeAdapter()
    private var gifts: LiveRoomGifts? = null
    private var listener: GiftActionListener? = null
    private var selected: LiveGift? = null
    private var opened = false
    private val counts = listOf("1", "10", "66", "99", "520")

    override fun getLayoutId(): Int = R.layout.fragment_gift_sheet

    override fun initViews() {
        adapter.register(LiveGift::class.java, GiftItemBinder(this, false, 0, 0))
        val grid = mRootView.findViewById<RecyclerView>(R.id.gift_grid)
        grid.layoutManager = GridLayoutManager(context, 4)
        grid.adapter = adapter
        val count = mRootView.findViewById<TextView>(R.id.gift_count)
        count.setOnClickListener {
            val popup = GiftCountPopup(requireContext()) { count.text = it }
            popup.setItems(counts)
            popup.showDropDown(count)
        }
        mRootView.findViewById<View>(R.id.gift_send).setOnClickListener {
            listener?.onGiftSent(selected, count.text.toString())
        }
        mRootView.findViewById<View>(R.id.gift_close).setOnClickListener {
            listener?.onCancel()
            close()
        }
        mRootView.visibility = if (opened) View.VISIBLE else View.GONE
        refreshGifts()
    }

    fun setGifts(gifts: LiveRoomGifts?) {
        this.gifts = gifts
    }

    /** Shows the gifts last set. */
    fun refreshGifts() {
        adapter.items = gifts?.gifts ?: emptyList()
        adapter.notifyDataSetChanged()
    }

    /** The panel's message line. */
    fun showMessage(message: String?) {
        view?.findViewById<TextView>(R.id.gift_message)?.text = message
    }

    fun setGiftSentListener(listener: GiftActionListener) {
        this.listener = listener
    }

    fun isPanelShowing(): Boolean = opened

    open fun open() {
        opened = true
        view?.visibility = View.VISIBLE
    }

    /** The panel has just opened: the grid shows the gifts anew. */
    fun onSheetOpened() {
        refreshGifts()
    }

    fun close() {
        opened = false
        view?.visibility = View.GONE
        listener?.onPanelClosed()
    }

    override fun onGiftClick(position: Int, gift: LiveGift, selectedMark: TextView, page: Int) {
        selected?.isSelected = false
        gift.isSelected = true
        selected = gift
        adapter.notifyDataSetChanged()
    }
}
