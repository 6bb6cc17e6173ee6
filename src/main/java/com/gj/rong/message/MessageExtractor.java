/*
 * Attaches a voice message's local state to the stored IM message it belongs to. save looks the
 * message up by companion.msgId and finds its CustomExtra in a CustomerMessage or
 * CustomAutoGreetMessage. It then stores the companion in the extra's msgInfo and writes the
 * content back.
 */
package com.gj.rong.message;

import com.gj.basemodule.db.model.IMVoiceMsgCompanion;
import com.gj.rong.model.CustomExtra;
import com.gj.rong.rongTim.MessageContent;
import com.gj.rong.utils.MessageUtils;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.util.Collections;
import java.util.List;

import lib.android.base.log.Logger;

/**
 * Keeps the local state of voice messages (IMVoiceMsgCompanion) with the messages in the IM's
 * local storage.
 */
public class MessageExtractor {

    /** Stores companion as the voice state of its message (companion.msgId). */
    public void save(IMVoiceMsgCompanion companion) {
        // The lookup is asynchronous: save returns before the companion is attached, and a failed
        // lookup is only logged.
        V2TIMManager.getMessageManager().findMessages(Collections.singletonList(companion.msgId),
                new V2TIMValueCallback<List<V2TIMMessage>>() {
                    @Override
                    public void onSuccess(List<V2TIMMessage> messages) {
                        for (V2TIMMessage message : messages) {
                            MessageContent content = MessageUtils.getMessageContent(message);
                            // Only these two content types carry a CustomExtra; any other content
                            // gives null and that message is left untouched.
                            CustomExtra extra = content instanceof CustomerMessage ? ((CustomerMessage) content).getExtra()
                                    : content instanceof CustomAutoGreetMessage ? ((CustomAutoGreetMessage) content).getExtra() : null;
                            if (extra != null && extra.msgInfo != null) {
                                extra.msgInfo.voiceMsgCmp = companion;
                                // Writes the changed content back to message; this runs only when
                                // a msgInfo exists to hold the companion.
                                MessageUtils.updateContent(message, content);
                            }
                        }
                    }

                    @Override
                    public void onError(int code, String desc) {
                        Logger.error("MessageExtractor", "cannot find " + companion.msgId + ": " + desc, false);
                    }
                });
    }
}
