/*
 * Callback that supplies a LifecycleOwner and receives a result of type T.
 */
package com.gj.basemodule.base;

import androidx.lifecycle.LifecycleOwner;

public interface LifecycleCallback<T> {
    LifecycleOwner getLifecycleOwner();
    void onResult(T data);
}
