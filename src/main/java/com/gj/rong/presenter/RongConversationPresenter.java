package com.gj.rong.presenter;

import com.gj.rong.conversations.ConversationConverter;
import com.gj.rong.rongTim.MessageContent;
import com.gj.rong.rongTim.RongIMClient;
import com.gj.rong.utils.MessageUtils;
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import chat.ui.contract.ChatContract;
import lib.android.base.log.Logger;

/**
 * The presenter of a one-to-one chat with the user targetId: the message list (history page by
 * page, sent and received messages, oldest first), sending and resending, and the read marks. The
 * view shows the presenter's list (setMessages) and is told of each change: appendMessages for
 * messages added at the end (left: received ones), refreshList for any other.
 */
public class RongConversationPresenter {
    private static final String TAG = "RongConversationPresenter";
    private static final int PAGE = 20;

    private final ChatContract.ConversationView view;
    private final ChatContract.ChatPanelView panel;
    private final String targetId;
    private final List<Object> messages = new ArrayList<>();
    private boolean allLoaded;
    private final V2TIMAdvancedMsgListener listener = new V2TIMAdvancedMsgListener() {
        @Override
        public void onRecvNewMessage(V2TIMMessage msg) {
            if (targetId.equals(msg.getUserID()) && MessageUtils.isValidMessage(msg)) {
                messages.add(msg);
                view.appendMessages(Collections.singletonList(msg), true);
                markRead();
            }
        }
    };

    public <V extends ChatContract.ConversationView & ChatContract.ChatPanelView> RongConversationPresenter(V view, String targetId) {
        this.view = view;
        this.panel = view;
        this.targetId = targetId;
        view.bindPresenter(this);
    }

    /** Shows the latest messages and follows the conversation until stop(). */
    public void start() {
        V2TIMManager.getMessageManager().addAdvancedMsgListener(listener);
        view.setMessages(messages);
        loadMore();
        markRead();
    }

    public void stop() {
        V2TIMManager.getMessageManager().removeAdvancedMsgListener(listener);
    }

    public List<Object> getMessages() {
        return messages;
    }

    /** The page of messages before the oldest one shown. */
    public void loadMore() {
        if (allLoaded) {
            panel.setRefreshing(false);
            return;
        }
        V2TIMMessage oldest = messages.isEmpty() || !(messages.get(0) instanceof V2TIMMessage) ? null : (V2TIMMessage) messages.get(0);
        V2TIMManager.getMessageManager().getC2CHistoryMessageList(targetId, PAGE, oldest, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> page) {
                allLoaded = page.size() < PAGE;
                List<Object> older = new ArrayList<>();
                for (V2TIMMessage message : page) {
                    if (MessageUtils.isValidMessage(message)) {
                        older.add(0, message);
                    }
                }
                boolean first = messages.isEmpty();
                messages.addAll(0, older);
                view.setAutoScroll(first);
                view.refreshList();
                panel.setRefreshing(false);
            }

            @Override
            public void onError(int code, String desc) {
                Logger.error(TAG, "history of " + targetId + ": " + code + " " + desc, false);
                panel.setRefreshing(false);
                panel.onNetworkError();
            }
        });
    }

    /** Shows content as sent (status sending) and sends it. */
    public void send(MessageContent content) {
        V2TIMMessage message = ConversationConverter.toTimMessage(content);
        messages.add(message);
        view.appendMessages(Collections.singletonList(message), false);
        send(message);
    }

    /** Sends a message that failed again. */
    public void resend(Object message) {
        if (message instanceof V2TIMMessage && ((V2TIMMessage) message).getStatus() == 3) {
            send((V2TIMMessage) message);
            view.refreshList();
        }
    }

    private void send(V2TIMMessage message) {
        RongIMClient.sendMessage(targetId, message, new V2TIMSendCallback<V2TIMMessage>() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onSuccess(V2TIMMessage sent) {
                view.refreshList();
            }

            @Override
            public void onError(int code, String desc) {
                Logger.error(TAG, "send to " + targetId + ": " + code + " " + desc, false);
                view.refreshList();
                panel.onSendResult(message);
            }
        });
    }

    /** Marks the conversation read (its messages no longer count as unread). */
    public void markRead() {
        V2TIMManager.getMessageManager().markC2CMessageAsRead(targetId, new V2TIMCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int code, String desc) {
                Logger.error(TAG, "read mark of " + targetId + ": " + desc, false);
            }
        });
    }
}
