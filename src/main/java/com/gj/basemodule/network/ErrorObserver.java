/*
 * An RxJava observer that ignores values and completion and only logs failures, tagging each log
 * line with the URL given at construction.
 */
package com.gj.basemodule.network;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import com.orhanobut.logger.Logger;

import tv.zenlemex.core.network.exception.ApiException;

public class ErrorObserver<T> implements Observer<T> {

    private String url;

    public ErrorObserver(String url) {
        this.url = url;
    }


    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(T t) {
    }

    @Override
    public void onError(Throwable e) {
        Throwable cause = e.getCause();
        // ApiException is recognised either directly or as the cause. In that branch, a present
        // cause contributes only its message. Otherwise the throwable itself goes to Logger with
        // its stack trace.
        if (e instanceof ApiException || cause instanceof ApiException) {
            //服务器api返回为异常
            if (cause == null){
                Logger.e(e, " error -> url : " + url);
            } else {
                Logger.e(cause.getMessage() + "  error -> url : " + url);
            }
        } else {
            if (cause == null) {
                Logger.e(e, " error -> url : " + url);
            } else {
                Logger.e(cause, "error -> url : " + url);
            }
        }
    }

    @Override
    public void onComplete() {

    }
}
