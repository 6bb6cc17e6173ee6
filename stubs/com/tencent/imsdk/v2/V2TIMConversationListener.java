/* Stand-in for the Tencent Cloud IM SDK (V2 API): the listener of the logged-in user's conversations. */
package com.tencent.imsdk.v2;

public abstract class V2TIMConversationListener {
    public void onTotalUnreadMessageCountChanged(long totalUnreadCount) {
    }
}
