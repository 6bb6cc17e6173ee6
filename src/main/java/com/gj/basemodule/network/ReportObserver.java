package com.gj.basemodule.network;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import lib.android.base.log.Logger;

/** Ends a fire-and-forget report: the answer is dropped, a failure is only logged. */
public class ReportObserver<T> implements Observer<T> {
    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
    }

    @Override
    public void onError(Throwable e) {
        Logger.error("UserReporter", "report failed: " + e, false);
    }

    @Override
    public void onComplete() {
    }
}
