/*
 * Stand-in for the Tencent Cloud IM SDK (V2 API), whose native library and servers cannot run here: an
 * in-process IM. It keeps each user's one-to-one conversations in memory; a message sent to a user is
 * stored on both sides and reaches the receiver's listeners when the receiver is the one logged in (at
 * once, or at the receiver's next login). Groups (chat rooms) keep their members and one history; a
 * group message reaches every other member so. A group exists once someone joins it. Unread counts are the received messages not yet read and not
 * excluded from the count. The user signature is not checked (there is no IM server here). Calls are
 * expected on one thread (the app's main thread); callbacks run before the call returns.
 */
package com.tencent.imsdk.v2;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class V2TIMManager {
    static final int ERR_SDK_NOT_LOGGED_IN = 6014;
    static final int ERR_INVALID_PARAMETERS = 6017;
    static final int ERR_NOT_GROUP_MEMBER = 10007;

    private static final V2TIMManager instance = new V2TIMManager();
    private static final V2TIMMessageManager messageManager = new V2TIMMessageManager(instance);
    private static final V2TIMConversationManager conversationManager = new V2TIMConversationManager();

    /** user -> other party -> messages, oldest first. */
    private final Map<String, Map<String, List<V2TIMMessage>>> store = new HashMap<>();
    /** Messages that reached a user while another one was logged in. */
    private final Map<String, List<V2TIMMessage>> undelivered = new HashMap<>();
    /** group -> its members. */
    private final Map<String, Set<String>> groupMembers = new HashMap<>();
    /** group -> its messages, oldest first. */
    private final Map<String, List<V2TIMMessage>> groupMessages = new HashMap<>();
    private String loginUser;
    private long lastMsgId;

    public static V2TIMManager getInstance() {
        return instance;
    }

    public static V2TIMMessageManager getMessageManager() {
        return messageManager;
    }

    public static V2TIMConversationManager getConversationManager() {
        return conversationManager;
    }

    public void login(String userID, String userSig, V2TIMCallback callback) {
        if (userID == null || userID.isEmpty()) {
            callback.onError(ERR_INVALID_PARAMETERS, "userID is empty");
            return;
        }
        loginUser = userID;
        callback.onSuccess();
        List<V2TIMMessage> pending = undelivered.remove(userID);
        arrived(pending == null ? new ArrayList<>() : pending);
    }

    /**
     * The IM service's server-side send (its REST API, used by the app's server): a custom message from
     * sender reaches receiver, on the main thread; only the receiver's side stores it.
     */
    public static void sendFromServer(String sender, String receiver, byte[] data) {
        new Handler(Looper.getMainLooper()).post(() -> {
            V2TIMMessage message = messageManager.createCustomMessage(data);
            message.msgID = String.valueOf(++instance.lastMsgId);
            message.sender = sender;
            message.timestamp = System.currentTimeMillis() / 1000;
            instance.receive(receiver, message.copyForReceiver());
        });
    }

    public void logout(V2TIMCallback callback) {
        loginUser = null;
        callback.onSuccess();
    }

    public String getLoginUser() {
        return loginUser;
    }

    public void joinGroup(String groupID, String message, V2TIMCallback callback) {
        if (loginUser == null || groupID == null || groupID.isEmpty()) {
            callback.onError(loginUser == null ? ERR_SDK_NOT_LOGGED_IN : ERR_INVALID_PARAMETERS,
                    loginUser == null ? "not logged in" : "groupID is empty");
            return;
        }
        members(groupID).add(loginUser);
        callback.onSuccess();
    }

    public void quitGroup(String groupID, V2TIMCallback callback) {
        if (loginUser == null || !members(groupID).remove(loginUser)) {
            callback.onError(loginUser == null ? ERR_SDK_NOT_LOGGED_IN : ERR_NOT_GROUP_MEMBER,
                    loginUser == null ? "not logged in" : "not a member of the group");
            return;
        }
        callback.onSuccess();
    }

    Set<String> members(String groupID) {
        return groupMembers.computeIfAbsent(groupID, k -> new HashSet<>());
    }

    List<V2TIMMessage> groupHistory(String groupID) {
        return groupMessages.computeIfAbsent(groupID, k -> new ArrayList<>());
    }

    /** Stamps a group message of the logged-in user, keeps it in the group's history and hands it to the other members. */
    void sendToGroup(V2TIMMessage message, String groupID) {
        message.msgID = String.valueOf(++lastMsgId);
        message.sender = loginUser;
        message.groupID = groupID;
        message.read = true;
        message.timestamp = System.currentTimeMillis() / 1000;
        groupHistory(groupID).add(message.copyInGroup(false));
        for (String member : members(groupID)) {
            if (!member.equals(loginUser)) {
                undelivered.computeIfAbsent(member, k -> new ArrayList<>()).add(message.copyInGroup(false));
            }
        }
    }

    List<V2TIMMessage> conversation(String user, String otherParty) {
        return store.computeIfAbsent(user, k -> new HashMap<>()).computeIfAbsent(otherParty, k -> new ArrayList<>());
    }

    /** Stamps a message of the logged-in user's store. */
    void stamp(V2TIMMessage message, String sender, String otherParty) {
        message.msgID = String.valueOf(++lastMsgId);
        message.sender = sender;
        message.userID = otherParty;
        message.self = sender.equals(loginUser);
        message.read = true;
        message.timestamp = System.currentTimeMillis() / 1000;
        conversation(loginUser, otherParty).add(message);
    }

    /** Stores the receiver's copy and hands it over if the receiver is logged in. */
    void receive(String receiver, V2TIMMessage copy) {
        conversation(receiver, copy.userID).add(copy);
        if (receiver.equals(loginUser)) {
            List<V2TIMMessage> one = new ArrayList<>();
            one.add(copy);
            arrived(one);
        } else {
            undelivered.computeIfAbsent(receiver, k -> new ArrayList<>()).add(copy);
        }
    }

    /** The logged-in user's conversations: other party -> messages. */
    Map<String, List<V2TIMMessage>> conversations() {
        return store.computeIfAbsent(loginUser, k -> new HashMap<>());
    }

    /** Marks the received messages of otherParty read. */
    void markRead(String otherParty) {
        for (V2TIMMessage message : conversation(loginUser, otherParty)) {
            message.read = true;
        }
        conversationManager.notifyChanged(otherParty);
        notifyUnread();
    }

    private void arrived(List<V2TIMMessage> messages) {
        for (V2TIMMessage message : messages) {
            messageManager.notifyNew(message);
            if (message.groupID == null) {
                conversationManager.notifyChanged(message.userID);
            }
        }
        notifyUnread();
    }

    private void notifyUnread() {
        long unread = 0;
        for (List<V2TIMMessage> each : store.getOrDefault(loginUser, new HashMap<>()).values()) {
            for (V2TIMMessage message : each) {
                unread += !message.self && !message.read && !message.excludedFromUnreadCount ? 1 : 0;
            }
        }
        conversationManager.notifyUnread(unread);
    }
}
