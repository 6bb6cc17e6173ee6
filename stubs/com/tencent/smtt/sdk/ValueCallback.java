/*
 * Stand-in for the Tencent X5 (TBS) ValueCallback: the X5 engine cannot be had here, so it is
 * Android's own ValueCallback under the X5 name.
 */
package com.tencent.smtt.sdk;

public interface ValueCallback<T> extends android.webkit.ValueCallback<T> {
}
