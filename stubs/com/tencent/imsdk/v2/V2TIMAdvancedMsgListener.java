/* Stand-in for the Tencent Cloud IM SDK (V2 API): the listener of messages that reach the logged-in user. */
package com.tencent.imsdk.v2;

public abstract class V2TIMAdvancedMsgListener {
    public void onRecvNewMessage(V2TIMMessage msg) {
    }
}
