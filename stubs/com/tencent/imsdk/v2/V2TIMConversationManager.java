/* Stand-in for the Tencent Cloud IM SDK (V2 API): the logged-in user's conversations (see V2TIMManager). */
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class V2TIMConversationManager {
    private final List<V2TIMConversationListener> listeners = new CopyOnWriteArrayList<>();

    public void addConversationListener(V2TIMConversationListener listener) {
        listeners.add(listener);
    }

    public void removeConversationListener(V2TIMConversationListener listener) {
        listeners.remove(listener);
    }

    void notifyUnread(long total) {
        for (V2TIMConversationListener listener : listeners) {
            listener.onTotalUnreadMessageCountChanged(total);
        }
    }

    /** The conversation with otherParty changed (a message came, went out or was read). */
    void notifyChanged(String otherParty) {
        V2TIMManager im = V2TIMManager.getInstance();
        if (im.getLoginUser() == null) {
            return;
        }
        // A first message to a new party is also reported through onConversationChanged here,
        // whereas the SDK reports new conversations through onNewConversation.
        List<V2TIMConversation> changed = Collections.singletonList(new V2TIMConversation(otherParty, im.conversation(im.getLoginUser(), otherParty)));
        for (V2TIMConversationListener listener : listeners) {
            listener.onConversationChanged(changed);
        }
    }

    /** The conversations with messages, the latest first; nextSeq is where a page starts (0: the first). */
    public void getConversationList(long nextSeq, int count, V2TIMValueCallback<V2TIMConversationResult> callback) {
        V2TIMManager im = V2TIMManager.getInstance();
        if (im.getLoginUser() == null) {
            callback.onError(V2TIMManager.ERR_SDK_NOT_LOGGED_IN, "not logged in");
            return;
        }
        List<V2TIMConversation> all = new ArrayList<>();
        // Only one-to-one conversations are listed, whereas the SDK also lists group
        // conversations.
        for (Map.Entry<String, List<V2TIMMessage>> each : im.conversations().entrySet()) {
            if (!each.getValue().isEmpty()) {
                all.add(new V2TIMConversation(each.getKey(), each.getValue()));
            }
        }
        all.sort(Comparator.comparingLong((V2TIMConversation c) -> c.getLastMessage().timestamp)
                .thenComparingLong(c -> Long.parseLong(c.getLastMessage().msgID)).reversed());
        int from = (int) Math.min(nextSeq, all.size());
        int to = Math.min(from + count, all.size());
        callback.onSuccess(new V2TIMConversationResult(new ArrayList<>(all.subList(from, to)), to, to == all.size()));
    }
}
