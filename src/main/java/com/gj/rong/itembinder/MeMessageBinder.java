package com.gj.rong.itembinder;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import chat.rong.base.R;

import com.gj.basemodule.db.model.IMUserInfo;

import java.util.List;

import com.drakeet.multitype.ItemViewBinder;

/**
 * Binder for displaying messages sent by oneself
 */
public class MeMessageBinder extends ItemViewBinder<Object, MeMessageHolder> {

    /**
     * The long-click listener type comes from OthersMessageHolder and is shared with
     * OthersMessageBinder.
     */
    private OthersMessageHolder.LongClickListener longClickListener;
    private MeMessageHolder.ResendListener errorListener;

    private List<Object> messages;
    private IMUserInfo userInfo;

    /**
     * Both listeners are handed to each holder when it is created, not on each bind.
     */
    public MeMessageBinder(MeMessageHolder.ResendListener errorListener, OthersMessageHolder.LongClickListener longClickListener) {
        this.errorListener = errorListener;
        this.longClickListener = longClickListener;
    }

    /**
     * Model and View binding
     */
    @Override
    public void onBindViewHolder(@NonNull MeMessageHolder holder, @NonNull Object object) {
        // The list is set before bind so the holder reads the current messages while binding.
        holder.setMessages(messages);
        // userInfo is passed as last set, so it is null until setUserInfo has been called.
        holder.bind(true, object, userInfo, false);
    }

    /**
     * Create ViewHolder
     */
    @NonNull
    @Override
    public MeMessageHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because the RecyclerView adds the item view itself.
        return new MeMessageHolder(inflater.inflate(R.layout.item_chat_me, parent, false), errorListener, longClickListener);
    }

    /**
     * Sets the current message list
     */
    public void setMessages(List<Object> messages) {
        // This should be the list the adapter displays, in the same order.
        this.messages = messages;
    }

    public void setUserInfo(IMUserInfo userInfo) {
        this.userInfo = userInfo;
    }

}
