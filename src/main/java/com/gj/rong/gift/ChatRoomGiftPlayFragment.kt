/*
 * Plays gifts arriving in a chat room. initViews fetches the activity-scoped RoomViewModel, and
 * initData subscribes to its gift messages, maps each one through GiftInfoMapper and plays it. The
 * subscription is disposed on ON_DESTROY. It keeps its own view cache, which replaces the base
 * class cache.
 */
package com.gj.rong.gift

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import com.gj.rong.room.RoomViewModel
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import java.util.HashMap

/**
 * 聊天室礼物弹幕的播放
 */
class ChatRoomGiftPlayFragment : ChatGiftPlayFragment() {
    private lateinit var roomViewModel: RoomViewModel
    /**
     * Reads roomViewModel, which is assigned only in initViews, so this must run after initViews.
     */
    override fun initData(bundle: Bundle?) {
        roomViewModel.getGiftMessageReceive()
            .map(GiftInfoMapper)
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe {
                playGift(it);
            }
    }

    override fun initViews() {
        super.initViews()
        // Scoping to the activity means other fragments of the same activity get this same
        // RoomViewModel instance.
        roomViewModel = ViewModelProvider(requireActivity()).get(RoomViewModel::class.java)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // super already calls clearViewCache, which dispatches to this override, so this second
        // call only clears an already empty map.
        clearViewCache()
    }

    private var cachedViews: HashMap<Int, View?>? = null
    override fun clearViewCache() {
        cachedViews?.clear()
    }

    /**
     * Overriding this means the base class viewCache stays unused in this class.
     */
    override fun getCachedView(id: Int): View? {
        if (cachedViews == null) {
            cachedViews = HashMap()
        }

        var view = cachedViews!![id]
        if (view == null) {
            val rootView = getView() ?: return null
            view = rootView.findViewById(id)
            cachedViews!![id] = view
        }
        return view
    }

    companion object {
        @JvmStatic
        fun create(): ChatRoomGiftPlayFragment {
            return ChatRoomGiftPlayFragment()
        }
    }
}
