/*
 * Base RecyclerView adapter for friend lists. It holds the FriendsUserBean list, inflates the
 * subclass's getLayoutId layout into DataHolder, wires the row click and hands each row to
 * bindItem. Callers replace rows with refreshData or append them with addData, and both notify
 * through notifyDataSetChanged. listener is nullable and checked on each click. soundListener is
 * lateinit and must be set before anything reads it. onIdsUpdated, reset and release are empty
 * hooks that subclasses may override.
 */
package com.zenlemex.chatapp.friends.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zenlemex.chatapp.friends.model.FriendsUserBean
import kotlinx.android.extensions.LayoutContainer
import tv.zenlemex.core.util.CoreUtils

/**
 * 好友列表 Adapter
 */
abstract class FriendsListBaseAdapter : RecyclerView.Adapter<FriendsListBaseAdapter.DataHolder>() {

    var listener: OnItemActionListener? = null

    /**
     * Reading this before setOnSoundActionListener runs throws
     * UninitializedPropertyAccessException.
     */
    lateinit var soundListener: OnSoundActionListener

    /**
     * addData and refreshData change this list in place; assigning a new list directly sends no
     * notify.
     */
    var data: MutableList<FriendsUserBean> = ArrayList()

    fun setOnItemActionListener(listener: OnItemActionListener) {
        this.listener = listener
    }

    fun setOnSoundActionListener(listener: OnSoundActionListener) {
        soundListener = listener
    }

    /**
     * A null list is ignored with no notify. An empty list still triggers notifyDataSetChanged,
     * and duplicates are not filtered.
     */
    fun addData(list: List<FriendsUserBean>?) {
        list?.let {
            data.addAll(it)
            notifyDataSetChanged()
        }
    }

    /**
     * Example: with 3 rows, refreshData(null) clears them and the elvis sends one notify. With 0
     * rows and null, nothing happens. With a non-null list, the notify comes from addData.
     */
    fun refreshData(list: List<FriendsUserBean>?) {
        if (data.isNotEmpty()) {
            data.clear()
            list ?: notifyDataSetChanged()
        }

        addData(list)
    }

    override fun getItemCount(): Int = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DataHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Inflating with a null parent loses the layout root's layout params, so DataHolder sets
        // MATCH_PARENT width and WRAP_CONTENT height itself.
        val itemView = inflater.inflate(getLayoutId(), null)
        return DataHolder(itemView)
    }

    abstract fun getLayoutId(): Int

    override fun onBindViewHolder(holder: DataHolder, position: Int) {
        val userBean = data[position]
        // Set on every bind so the click reports the bean bound at that time. Skipped when
        // CoreUtils.isFastClick() is true, and ignored while listener is null.
        holder.containerView.setOnClickListener {
            if (CoreUtils.isFastClick()) {
                return@setOnClickListener
            }
            listener?.onItemClick(userBean)
        }

        // bindItem runs after the click listener is set, so a subclass that sets its own listener
        // on containerView replaces this one.
        bindItem(holder, position, userBean)
    }

    abstract fun bindItem(holder: DataHolder, position: Int, userBean: FriendsUserBean)

    open fun onIdsUpdated(ids: Array<String>) {}

    interface OnItemActionListener {
        fun onItemLongClick(userBean: FriendsUserBean)
        fun onItemClick(userBean: FriendsUserBean)
    }

    /**
     * 声音相关回调
     */
    interface OnSoundActionListener {
        fun onSoundItemPositionChanged(userBean: FriendsUserBean, position: Int)

        fun onSoundTypeSelected(typeId: Int)

        fun onSoundPlay(userBean: FriendsUserBean)
        fun onSoundStop(userBean: FriendsUserBean)
    }

    /**
     * Implementing LayoutContainer lets the synthetic accessors used in bindItem, such as
     * holder.tvNickname, resolve against containerView.
     */
    class DataHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {
        init {
            containerView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    open fun reset() {}

    open fun release() {}
}
