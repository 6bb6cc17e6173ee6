package com.gj.rong.itembinder;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import chat.rong.base.R;

import com.gj.basemodule.db.model.IMUserInfo;

import java.util.List;

import com.drakeet.multitype.ItemViewBinder;

/**
 * Message Binder sent by others
 */
public class OthersMessageBinder extends ItemViewBinder<Object, OthersMessageHolder> {

    private List<Object> messages;
    /**
     * The listener is handed to each holder when it is created in onCreateViewHolder.
     */
    private OthersMessageHolder.LongClickListener longClickListener;
    private IMUserInfo userInfo;

    public OthersMessageBinder(OthersMessageHolder.LongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    /**
     * Model and View binding
     */
    @Override
    public void onBindViewHolder(@NonNull OthersMessageHolder holder, @NonNull Object object) {
        // The list is set before bind so the holder reads the current messages while binding.
        holder.setMessages(messages);
        // userInfo is passed as last set, so it is null until setUserInfo has been called.
        holder.bind(false, object, userInfo, true);
    }

    /**
     * Create ViewHolder
     */
    @NonNull
    @Override
    public OthersMessageHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new OthersMessageHolder(inflater.inflate(R.layout.item_chat_others, parent, false),longClickListener);
    }

    /**
     * Sets the current message list
     */
    public void setMessages(List<Object> messages) {
        // This should be the list the adapter displays, in the same order.
        this.messages = messages;
    }

    /**
     * Sets the current session user info
     */
    public void setUserInfo(IMUserInfo userInfo) {
        // Takes effect on the next bind, because it is passed to the holder only in
        // onBindViewHolder.
        this.userInfo = userInfo;
    }
}
