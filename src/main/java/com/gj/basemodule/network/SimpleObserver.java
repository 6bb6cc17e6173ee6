package com.gj.basemodule.network;

/**
 * An Observer for a stream whose values are handled along the way (or not needed): errors are logged.
 */
public class SimpleObserver<T> extends ResponseObserver<T> {
    @Override
    public void onNext(T value) {
    }
}
