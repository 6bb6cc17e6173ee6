package com.gj.basemodule.network;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import lib.android.base.log.Logger;

/**
 * An Observer of a request whose caller needs only the answer: an error is logged unless the
 * caller handles it too.
 */
public abstract class ResponseObserver<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onError(Throwable e) {
        Logger.error("ResponseObserver", String.valueOf(e), false);
    }

    @Override
    public void onComplete() {
    }
}
