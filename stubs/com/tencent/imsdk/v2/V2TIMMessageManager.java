/* Stand-in for the Tencent Cloud IM SDK (V2 API): creating, sending, storing and reading messages (see V2TIMManager). */
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Each call first checks the login user held by V2TIMManager, then works on that manager's store
 * through its package methods (stamp, receive, sendToGroup, markRead, members, groupHistory,
 * conversation). Results and errors go straight to the given callback.
 */
public class V2TIMMessageManager {
    private final V2TIMManager im;
    private final List<V2TIMAdvancedMsgListener> listeners = new CopyOnWriteArrayList<>();

    V2TIMMessageManager(V2TIMManager im) {
        this.im = im;
    }

    public void addAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        listeners.add(listener);
    }

    public void removeAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        listeners.remove(listener);
    }

    void notifyNew(V2TIMMessage message) {
        for (V2TIMAdvancedMsgListener listener : listeners) {
            listener.onRecvNewMessage(message);
        }
    }

    public V2TIMMessage createCustomMessage(byte[] data) {
        return createCustomMessage(data, null, null);
    }

    public V2TIMMessage createCustomMessage(byte[] data, String description, byte[] extension) {
        return new V2TIMMessage(new V2TIMCustomElem(data, description, extension));
    }

    /** To the user receiver, or to the group groupID (as a member); an online-only message is dropped when the receiver is not logged in. */
    public String sendMessage(V2TIMMessage message, String receiver, String groupID, int priority, boolean onlineUserOnly,
                              V2TIMOfflinePushInfo offlinePushInfo, V2TIMSendCallback<V2TIMMessage> callback) {
        // Every callback in this stub runs on the calling thread before the method returns,
        // whereas the SDK reports a send later, on its own callback; onProgress is never called
        // here.
        String user = im.getLoginUser();
        if (groupID != null && !groupID.isEmpty()) {
            if (user == null || !im.members(groupID).contains(user)) {
                message.status = 3;
                callback.onError(user == null ? V2TIMManager.ERR_SDK_NOT_LOGGED_IN : V2TIMManager.ERR_NOT_GROUP_MEMBER,
                        user == null ? "not logged in" : "not a member of the group");
                return null;
            }
            im.sendToGroup(message, groupID);
            message.status = 2;
            callback.onSuccess(message);
            return message.msgID;
        }
        if (user == null || receiver == null || receiver.isEmpty()) {
            message.status = 3;
            callback.onError(user == null ? V2TIMManager.ERR_SDK_NOT_LOGGED_IN : V2TIMManager.ERR_INVALID_PARAMETERS,
                    user == null ? "not logged in" : "receiver is empty");
            return null;
        }
        im.stamp(message, user, receiver);
        message.status = 2;
        if (!onlineUserOnly || receiver.equals(user)) {
            im.receive(receiver, message.copyForReceiver());
        }
        V2TIMManager.getConversationManager().notifyChanged(receiver);
        callback.onSuccess(message);
        return message.msgID;
    }

    /** Stores a message in the logged-in user's conversation with userID only; nobody receives it. */
    public String insertC2CMessageToLocalStorage(V2TIMMessage message, String userID, String sender,
                                                 V2TIMValueCallback<V2TIMMessage> callback) {
        if (im.getLoginUser() == null) {
            callback.onError(V2TIMManager.ERR_SDK_NOT_LOGGED_IN, "not logged in");
            return null;
        }
        im.stamp(message, sender, userID);
        message.status = 2;
        V2TIMManager.getConversationManager().notifyChanged(userID);
        callback.onSuccess(message);
        return message.msgID;
    }

    /** The logged-in user's stored messages of those ids. */
    public void findMessages(List<String> messageIDList, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        if (im.getLoginUser() == null) {
            callback.onError(V2TIMManager.ERR_SDK_NOT_LOGGED_IN, "not logged in");
            return;
        }
        List<V2TIMMessage> found = new ArrayList<>();
        for (List<V2TIMMessage> messages : im.conversations().values()) {
            for (V2TIMMessage message : messages) {
                if (messageIDList.contains(message.msgID)) {
                    found.add(message);
                }
            }
        }
        callback.onSuccess(found);
    }

    /** Marks the messages received from userID read. */
    public void markC2CMessageAsRead(String userID, V2TIMCallback callback) {
        if (im.getLoginUser() == null) {
            callback.onError(V2TIMManager.ERR_SDK_NOT_LOGGED_IN, "not logged in");
            return;
        }
        im.markRead(userID);
        callback.onSuccess();
    }

    /** The group's messages older than lastMsg (all when null), newest first, at most count; for members only. */
    public void getGroupHistoryMessageList(String groupID, int count, V2TIMMessage lastMsg,
                                           V2TIMValueCallback<List<V2TIMMessage>> callback) {
        String user = im.getLoginUser();
        if (user == null || !im.members(groupID).contains(user)) {
            callback.onError(user == null ? V2TIMManager.ERR_SDK_NOT_LOGGED_IN : V2TIMManager.ERR_NOT_GROUP_MEMBER,
                    user == null ? "not logged in" : "not a member of the group");
            return;
        }
        List<V2TIMMessage> all = im.groupHistory(groupID);
        int from = all.size();
        for (int i = 0; lastMsg != null && i < all.size(); i++) {
            from = all.get(i).msgID.equals(lastMsg.msgID) ? i : from;
        }
        List<V2TIMMessage> page = new ArrayList<>();
        for (int i = from - 1; i >= 0 && page.size() < count; i--) {
            page.add(all.get(i).copyInGroup(user.equals(all.get(i).sender)));
        }
        callback.onSuccess(page);
    }

    /** The conversation's messages older than lastMsg (all when null), newest first, at most count. */
    public void getC2CHistoryMessageList(String userID, int count, V2TIMMessage lastMsg,
                                         V2TIMValueCallback<List<V2TIMMessage>> callback) {
        if (im.getLoginUser() == null) {
            callback.onError(V2TIMManager.ERR_SDK_NOT_LOGGED_IN, "not logged in");
            return;
        }
        List<V2TIMMessage> all = im.conversation(im.getLoginUser(), userID);
        List<V2TIMMessage> page = new ArrayList<>();
        // lastMsg is found with indexOf, and V2TIMMessage has no equals, so it must be the very
        // stored object. A copy gives -1, the loop starts at -2 and the page is empty, unlike the
        // group history, which matches on msgID.
        for (int i = (lastMsg == null ? all.size() : all.indexOf(lastMsg)) - 1; i >= 0 && page.size() < count; i--) {
            page.add(all.get(i));
        }
        callback.onSuccess(page);
    }
}
