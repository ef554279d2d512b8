package com.dalvino.provider.support.bridge.compat;

import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Action;

/**
 * Transformers that the presenters put on their requests.
 */
public class RxTransformers {

    /** Runs the action once the request has ended, whether it succeeded, failed or was disposed. */
    public static <T> ObservableTransformer<T, T> doFinally(Action action) {
        return upstream -> upstream.doFinally(action);
    }
}
