package com.gj.rong.gift

import android.view.View
import android.widget.TextView
import com.gj.effect.GJEffectView
import com.gj.rong.R
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.PriorityBlockingQueue

/**
 * Plays gift effects one after another on the effect view, in the order of their sequence ids.
 * A gift given as a combo also shows the batter line (sender and combo count) while it plays.
 * queueLimit > 0 caps the gifts waiting; more are dropped. With autoPlay, gifts handed over
 * together (addGifts) start at once; otherwise they wait for the next gift played.
 */
class FullScreenAnimation(private val autoPlay: Boolean, private val queueLimit: Int) {
    private val queue = PriorityBlockingQueue<GiftPlayData>(11, compareBy { it.giftEffectSequenceId })
    private var effectView: GJEffectView? = null
    private var batterView: TextView? = null
    private var showBatter: (() -> Unit)? = null
    private var userClick: ((String) -> Unit)? = null
    private var current: GiftPlayData? = null

    fun setEffectView(view: GJEffectView) {
        effectView = view
        view.setOnClickListener { current?.let { userClick?.invoke(it.send_id) } }
    }

    fun setOnShowBatterListener(listener: () -> Unit) {
        showBatter = listener
    }

    fun initBatterView(root: View) {
        batterView = root.findViewById(R.id.tv_gift_batter)
    }

    fun setOnUserClickListener(listener: (String) -> Unit) {
        userClick = listener
    }

    fun addGifts(gifts: LinkedBlockingQueue<GiftPlayData>) {
        gifts.forEach { offer(it) }
        if (autoPlay) next()
    }

    fun play(gift: GiftPlayData) {
        offer(gift)
        next()
    }

    private fun offer(gift: GiftPlayData) {
        if (queueLimit <= 0 || queue.size < queueLimit) queue.offer(gift)
    }

    private fun next() {
        val view = effectView ?: return
        if (current != null) return
        val gift = queue.poll() ?: return
        current = gift
        if (gift.combo_num > 1) {
            showBatter?.invoke()
            batterView?.text = "${gift.send_name} ${gift.gift_name} x${gift.combo_num}"
            batterView?.visibility = View.VISIBLE
        }
        view.play(gift.effect.ifEmpty { gift.gift_name }) {
            current = null
            batterView?.visibility = View.GONE
            next()
        }
    }

    /** Ends the effect playing and drops the gifts waiting. */
    fun stop() {
        queue.clear()
        current = null
        batterView?.visibility = View.GONE
        effectView?.stop()
    }

    fun release() {
        stop()
        effectView = null
        batterView = null
    }

    fun getGiftQueue(): PriorityBlockingQueue<GiftPlayData> = queue
}
