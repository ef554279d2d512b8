package com.dalvino.provider.support.bridge.compat;

import com.dalvino.provider.support.bridge.compat.subscriber.RxCompatException;

import base.utils.LogUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * An Observer told of a request's start, its answer and its error, the error as an
 * RxCompatException, which is logged unless the subscriber takes it.
 */
public abstract class CompatSubscriber<T> implements Observer<T> {

    public abstract void onCompatSubscribe(Disposable d);

    public abstract void onCompatNext(T t);

    public void onCompatError(RxCompatException compatError) {
        LogUtils.log("CompatSubscriber", String.valueOf(compatError.getMessage()));
    }

    @Override
    public void onSubscribe(Disposable d) {
        onCompatSubscribe(d);
    }

    @Override
    public void onNext(T t) {
        onCompatNext(t);
    }

    @Override
    public void onError(Throwable e) {
        onCompatError(e instanceof RxCompatException ? (RxCompatException) e : new RxCompatException(e));
    }

    @Override
    public void onComplete() {
    }
}
