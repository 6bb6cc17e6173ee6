package com.gj.basemodule.rx;

/** BaseObserver under the name some files use. */
public abstract class ResultObserver<T> extends BaseObserver<T> {
}
