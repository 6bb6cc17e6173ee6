/*
 * Renders one chat-list row for a message whose content is a CustomDynamicMessage: author name,
 * post time, a cover picture and, for type 2, an extra icon. The binder keeps a message list and a
 * session user that are set from outside, and onBindViewHolder copies both into the holder before
 * calling bind. As a result, the holder's time-label logic and click handler read whatever values
 * were passed last. The label above the row compares this message's timestamp with the previous
 * list entry's. A tap on the row posts a JumpAction for the session user on ChatEventBus.
 */
package com.gj.rong.itembinder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import chat.rong.base.R;

import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.db.model.IMUserInfo;
import com.gj.basemodule.image.ImageLoader;
import com.gj.basemodule.ui.widget.CornerImageView;
import com.gj.basemodule.utils.DateUtils;
import com.gj.rong.bean.JumpAction;
import com.gj.rong.message.CustomDynamicMessage;
import com.gj.rong.utils.ChatEventBus;
import com.gj.rong.utils.MessageUtils;
import com.gj.rong.utils.TimeFormatter;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.util.List;

import com.drakeet.multitype.ItemViewBinder;

import tv.zenlemex.core.util.CoreUtils;

/**
 * Dynamic message display binder
 */
public class DynamicMessageBinder extends ItemViewBinder<Object, DynamicMessageBinder.DynamicMessageHolder> {

    /**
     * Shared list of all rows, read by position to find the message above the current one; holders
     * receive the same reference on each bind, not a copy.
     */
    private List<Object> messages;
    /**
     * Session user whose uid and nickname go into the JumpAction posted when a row is tapped.
     */
    private IMUserInfo userInfo;

    // Message time display interval (3 minutes)
    private static final int timeGapMillis = 3 * 60 * 1000;

    /**
     * Holder ViewHolder
     */
    static class DynamicMessageHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView nameView;
        TextView timeView;
        ImageView iconView;     // Shown for type 2 dynamics
        CornerImageView imageView;
        TextView messageTimeView;   // Message sending time

        Object boundMessage;    // Currently bound message

        // Additional member variables
        private List<Object> messages;
        /**
         * Written by the binder on every bind and read only at tap time, so a tap uses the user
         * from this holder's most recent bind.
         */
        private IMUserInfo userInfo;

        public DynamicMessageHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.tv_dynamic_title);
            nameView = itemView.findViewById(R.id.tv_dynamic_name);
            timeView = itemView.findViewById(R.id.tv_dynamic_time);
            messageTimeView = itemView.findViewById(R.id.tv_message_time);
            iconView = itemView.findViewById(R.id.iv_dynamic_icon);
            imageView = itemView.findViewById(R.id.iv_dynamic_image);

            // One listener per holder, set at creation; because holders are recycled, it reads
            // per-row data from fields refreshed on bind rather than capturing it here.
            itemView.setOnClickListener(this::onItemClicked);
        }

        /**
         * Posts a jump action for the session user
         */
        private void onItemClicked(View view) {
            // Nothing is posted while CoreUtils.isFastClick returns true.
            if (!CoreUtils.isFastClick()) {
                JumpAction jumpAction = JumpAction.create(userInfo.uid, userInfo.nickname);
                ChatEventBus.getInstance().post(jumpAction);
            }
        }

        /**
         * Handle message sending time display
         */
        private void bindTimeLabel(Object msg) {
            try {
                Object previousMsg = null;
                // The first row has no predecessor and always shows its time; any other row reads
                // the entry just above it. If the list is unset or the position is NO_POSITION
                // (-1), the lookup throws and the catch below hides the label.
                if (getAdapterPosition() != 0) {
                    previousMsg = messages.get(getAdapterPosition() - 1);
                }

                long msgTime = 0;
                long previousMsgTime = 0;

                // V2TIMMessage timestamps are in seconds, so they are scaled to milliseconds; any
                // other object leaves the time at 0.
                if (msg instanceof V2TIMMessage) {
                    msgTime = ((V2TIMMessage) msg).getTimestamp() * 1000;
                }

                if (previousMsg != null) {
                    // A previous entry that is not a V2TIMMessage keeps previousMsgTime at 0, so
                    // the current time is compared against zero.
                    if (previousMsg instanceof V2TIMMessage) {
                        previousMsgTime = ((V2TIMMessage) previousMsg).getTimestamp() * 1000;
                    }
                    // Example: a previous timestamp of 1000 s and a current one of 1150 s become
                    // 1000000 and 1150000 ms, and they are passed with the 180000 ms gap; the
                    // label shows only when TimeFormatter.isOverInterval returns true for that
                    // pair.
                    if (TimeFormatter.isOverInterval(msgTime, previousMsgTime, timeGapMillis)) {
                        messageTimeView.setVisibility(View.VISIBLE);
                        messageTimeView.setText(TimeFormatter.format(msgTime, CoreUtils.getContext()));
                    }
                    else {
                        // Both branches set visibility explicitly because a recycled holder may
                        // still show the label from its previous row.
                        messageTimeView.setVisibility(View.GONE);
                    }
                }
                else {
                    messageTimeView.setVisibility(View.VISIBLE);
                    messageTimeView.setText(TimeFormatter.format(msgTime, CoreUtils.getContext()));
                }
            } catch (Exception e) {
                // Any failure in the lookup or formatting hides the label instead of aborting the
                // rest of bind.
                messageTimeView.setVisibility(View.GONE);
            }
        }

        /**
         * Model and View binding
         */
        public void bind(Object object) {
            // Current binding message
            boundMessage = object;

            // Get message
            CustomDynamicMessage dynamicMessage = (CustomDynamicMessage) MessageUtils.getMessageContent(object);

            // bind assumes MessageUtils returns a CustomDynamicMessage; an empty or null name
            // falls back to the default string resource.
            if (TextUtils.isEmpty(dynamicMessage.getExtra().name)) {
                nameView.setText(R.string.dynamic_default_name);
            }
            else {
                nameView.setText(dynamicMessage.getExtra().name);
            }

            // The cast applies before the multiply, so the product is computed in long; for
            // example, an addTime of 60 becomes 60000 ms.
            long millis = (long) dynamicMessage.getExtra().addTime * 1000;
            timeView.setText(DateUtils.formatDate(millis, "MM-dd HH:mm"));

            titleView.setText(R.string.dynamic_title);
            // Runs after the row's own fields are set and relies on the list that onBindViewHolder
            // pushed into this holder.
            bindTimeLabel(object);

            // Type 2 shows the icon and loads the video cover when videoInfo and thumbUrl are both
            // present; otherwise the placeholder replaces the picture of the row bound before.
            if (dynamicMessage.getExtra().momentType == 2) {
                iconView.setVisibility(View.VISIBLE);

                if (dynamicMessage.getExtra().videoInfo != null && !TextUtils.isEmpty(dynamicMessage.getExtra().videoInfo.thumbUrl)) {
                    ImageLoader.getInstance().loadImageWithPlaceholder(
                            imageView.getContext(),
                            imageView,
                            dynamicMessage.getExtra().videoInfo.thumbUrl,
                            R.drawable.image_placeholder,
                            R.drawable.image_placeholder
                    );
                }
                else {
                    ImageLoader.getInstance().loadImageWithPlaceholder(imageView.getContext(), imageView, null,
                            R.drawable.image_placeholder, R.drawable.image_placeholder);
                }
            }
            else {
                // Hidden again here because a recycled holder may have shown the icon for a type 2
                // row.
                iconView.setVisibility(View.GONE);

                // Other types load thumbnail directly; the same placeholder covers loading and
                // failure.
                ImageLoader.getInstance().loadImageWithPlaceholder(
                        imageView.getContext(),
                        imageView,
                        dynamicMessage.getExtra().thumbnail,
                        R.drawable.image_placeholder,
                        R.drawable.image_placeholder
                );
            }
        }

        /**
         * Sets the message list used to decide whether the time label is shown
         */
        public void setMessages(List<Object> messages) {
            this.messages = messages;
        }

        public void setUserInfo(IMUserInfo userInfo) {
            this.userInfo = userInfo;
        }

    }

    /**
     * Inject model and View
     */
    @Override
    public void onBindViewHolder(@NonNull DynamicMessageHolder holder, @NonNull Object object) {
        // In AppConfig check mode the whole row is hidden but still bound; the visible branch
        // undoes the hiding on a recycled holder.
        if (AppConfig.getInstance().isCheckMode()) {
            holder.itemView.setVisibility(View.GONE);
        }
        else {
            holder.itemView.setVisibility(View.VISIBLE);
        }

        // List and user are pushed before bind, since bind's time label and later taps read these
        // holder fields.
        holder.setMessages(messages);
        holder.setUserInfo(userInfo);
        holder.bind(object);
    }

    /**
     * Create ViewHolder
     */
    @NonNull
    @Override
    public DynamicMessageHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        return new DynamicMessageHolder(inflater.inflate(R.layout.item_chat_dynamic, parent, false));
    }

    /**
     * Sets the message list used to decide whether the time label is shown
     */
    public void setMessages(List<Object> messages) {
        // Stores the reference only; holders pick it up on their next bind, so rows already on
        // screen keep the previous list until they are rebound.
        this.messages = messages;
    }

    public void setUserInfo(IMUserInfo userInfo) {
        this.userInfo = userInfo;
    }

}
