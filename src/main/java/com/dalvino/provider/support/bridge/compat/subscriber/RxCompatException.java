package com.dalvino.provider.support.bridge.compat.subscriber;

import java.io.IOException;

/**
 * An error of a request, as its subscriber is told it: the server's answer code and message, or
 * the failure that kept the answer from coming.
 */
public class RxCompatException extends Exception {

    private final int code;

    public RxCompatException(Throwable cause) {
        super(cause.getMessage(), cause);
        code = 0;
    }

    public RxCompatException(int code, String message) {
        super(message);
        this.code = code;
    }

    /** The server's answer code; 0 where no answer came. */
    public int getCode() {
        return code;
    }

    /** Whether the request failed for the network, not for the server's answer. */
    public boolean isNetwork() {
        return getCause() instanceof IOException;
    }
}
