package com.gj.basemodule.rx;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import lib.android.base.log.Logger;
import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.util.CoreUtils;

/**
 * Observer of a server call: subclasses take the answer in onNext; a server error is shown as a
 * toast, any other failure is logged.
 */
public abstract class BaseObserver<T> implements Observer<T> {
    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onError(Throwable e) {
        Throwable cause = e instanceof ApiException || e.getCause() == null ? e : e.getCause();
        if (cause instanceof ApiException && onApiFailed((ApiException) cause)) {
            CoreUtils.showToast(cause.getMessage());
        } else {
            Logger.error("BaseObserver", String.valueOf(e), false);
        }
    }

    /** A server error; false when the subclass handled it, true for the default toast. */
    protected boolean onApiFailed(ApiException e) {
        return true;
    }

    @Override
    public void onComplete() {
    }
}
