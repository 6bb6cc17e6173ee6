package com.gj.basemodule.observer;

import com.gj.basemodule.network.ResponseObserver;

import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.util.CoreUtils;

/**
 * Observer of a server call: subclasses take the answer in onNext. A server error goes to
 * onApiFailed first; unless that handled it (true), its message is shown as a toast. Other
 * failures are logged.
 */
public abstract class BaseObserver<T> extends ResponseObserver<T> {

    public boolean onApiFailed(ApiException e) {
        return false;
    }

    @Override
    public void onError(Throwable e) {
        if (!(e instanceof ApiException)) {
            super.onError(e);
        } else if (!onApiFailed((ApiException) e)) {
            CoreUtils.showToast(e.getMessage());
        }
    }
}
