/* Stand-in for the Tencent Cloud IM SDK (V2 API): offline push settings of a sent message; there is no push service here. */
package com.tencent.imsdk.v2;

public class V2TIMOfflinePushInfo {
}
