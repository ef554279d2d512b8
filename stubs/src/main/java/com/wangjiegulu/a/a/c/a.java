package com.wangjiegulu.a.a.c;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Stand-in for the MVP library's Rx presenter, which is not served: it keeps its requests'
 * disposables and disposes of them when its viewer is destroyed.
 */
public class a implements com.wangjiegulu.a.a.b.a, com.wangjiegulu.a.a.a.a {

    private final CompositeDisposable disposables = new CompositeDisposable();

    /** Keeps the request's disposable until the viewer is destroyed. */
    public void a(Disposable disposable) {
        disposables.add(disposable);
    }

    @Override
    public void onViewerDestroy() {
        disposables.clear();
    }
}
