/* Stand-in for the Tencent Cloud IM SDK (V2 API): the listener of the logged-in user's conversations. */
package com.tencent.imsdk.v2;

import java.util.List;

public abstract class V2TIMConversationListener {
    public void onTotalUnreadMessageCountChanged(long totalUnreadCount) {
    }

    public void onConversationChanged(List<V2TIMConversation> conversationList) {
    }
}
