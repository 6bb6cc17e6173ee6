/*
 * Builds the square screen: a list of chat rooms from RoomRepository above a
 * FamilySquareListFragment that holds the families' list. initData adds the fragment once, wires
 * the room adapter and requests the rooms. onStart then tells the fragment to load.
 */
package com.zenlemex.chatapp.activity

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.rx.BaseObserver
import com.gj.rong.model.ChatSquareModel
import com.gj.rong.room.RoomChatActivity
import com.gj.rong.room.RoomRepository
import com.gj.rong.widget.item.ChatSquareItemBinder
import com.xianglianchat.videoyy.R
import com.zenlemex.chatapp.fragments.FamilySquareListFragment
import io.reactivex.android.schedulers.AndroidSchedulers

/** The square: the chat rooms (a tap enters one) over the families' rank list (newest first). */
class FamilySquareActivity : BaseMFragmentActivity() {
    private val rooms = MultiTypeAdapter()

    override fun getLayoutRes() = R.layout.activity_family_square

    override fun initData(savedInstanceState: Bundle?) {
        // Runs only on a fresh start, because after recreation the fragment manager restores the
        // fragment itself and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.flFamilySquare, FamilySquareListFragment.newInstance("2", 0)).commit()
        }
        // A tap on a room row opens RoomChatActivity with that room's id.
        rooms.register(ChatSquareModel::class.java, ChatSquareItemBinder { RoomChatActivity.start(this, it.roomId) })
        findViewById<RecyclerView>(R.id.rvChatSquare).apply {
            layoutManager = LinearLayoutManager(this@FamilySquareActivity)
            adapter = rooms
        }
        RoomRepository.getInstance().list().observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<List<ChatSquareModel>>() {
                override fun onNext(list: List<ChatSquareModel>) {
                    // Each emission replaces the whole item list, and notifyDataSetChanged redraws
                    // every row.
                    rooms.items = list
                    rooms.notifyDataSetChanged()
                }
            })
    }

    /** The families' list loads once its view is there (the fragment waits for ensureLoaded). */
    override fun onStart() {
        // The cast below throws if flFamilySquare holds no FamilySquareListFragment.
        super.onStart()
        (supportFragmentManager.findFragmentById(R.id.flFamilySquare) as FamilySquareListFragment).ensureLoaded()
    }
}
