package com.dalvino.provider.support.bridge.compat.subscriber;

/**
 * An error of a request, as its subscriber is told it.
 */
public class RxCompatException extends Exception {

    public RxCompatException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
