/*
 * Logs the signed-in user into the IM with the id from UserInfoConfig, and logs out. Results go to
 * the caller's callback, or to one that only logs them. The first login also adds two listeners.
 * New messages are converted to MessageContent, handed to RoomMsgManager and posted on EventBus,
 * and the unread total is stored in MessageCounter.totalCount and posted as a sticky event. logout
 * does not remove these listeners.
 */
package chat.home.im;

import androidx.annotation.Nullable;

import com.gj.basemodule.model.UserInfoConfig;
import com.gj.rong.conversations.ConversationConverter;
import com.gj.rong.rongTim.MessageContent;
import com.gj.rong.room.RoomMsgManager;
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversationListener;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;

import org.greenrobot.eventbus.EventBus;

import chat.event.model.MessageCounter;
import chat.event.model.MessageWithContent;
import lib.android.base.log.Logger;

/**
 * Logs the signed-in user (UserInfoConfig) in and out of the IM. While logged in, each message that
 * arrives is posted as MessageWithContent (and a room message that mentions the user is stored) and
 * the unread total as a sticky MessageCounter.
 */
public final class ImLoginHelper {
    /**
     * Set once by listen and never cleared, so repeated logins add the listeners only once.
     */
    private static boolean listening;

    private ImLoginHelper() {
    }

    public static void login(@Nullable V2TIMCallback callback) {
        listen();
        V2TIMManager.getInstance().login(UserInfoConfig.getInstance().id, "", orLog(callback, "login"));
    }

    public static void logout(@Nullable V2TIMCallback callback) {
        V2TIMManager.getInstance().logout(orLog(callback, "logout"));
    }

    private static synchronized void listen() {
        if (listening) {
            return;
        }
        listening = true;
        V2TIMManager.getMessageManager().addAdvancedMsgListener(new V2TIMAdvancedMsgListener() {
            @Override
            public void onRecvNewMessage(V2TIMMessage msg) {
                MessageContent content = ConversationConverter.toMessageContent(msg);
                // A message the converter turns into null is neither recorded nor posted.
                if (content != null) {
                    RoomMsgManager.Companion.getInstance().recordAtMessage(msg, content);
                    EventBus.getDefault().post(new MessageWithContent(msg, content));
                }
            }
        });
        V2TIMManager.getConversationManager().addConversationListener(new V2TIMConversationListener() {
            @Override
            public void onTotalUnreadMessageCountChanged(long totalUnreadCount) {
                // The count is cut to an int. The total itself lives in the static field, and the
                // posted MessageCounter carries 0.
                MessageCounter.totalCount = (int) totalUnreadCount;
                EventBus.getDefault().postSticky(new MessageCounter(0));
            }
        });
    }

    private static V2TIMCallback orLog(@Nullable V2TIMCallback callback, String what) {
        // When no callback is given, the outcome is only logged, for example "IM login failed: "
        // followed by the code and the description.
        return callback != null ? callback : new V2TIMCallback() {
            @Override
            public void onSuccess() {
                Logger.log("ImLoginHelper", "IM " + what + " done");
            }

            @Override
            public void onError(int code, String desc) {
                Logger.error("ImLoginHelper", "IM " + what + " failed: " + code + " " + desc, true);
            }
        };
    }
}
