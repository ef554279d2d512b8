package com.dangbei.euthenia.manager;

/**
 * Stand-in for the splash-ad SDK's display listener (the SDK is not to be had here).
 */
public interface OnAdDisplayListener {
    void onFetch();

    void onDisplaying();

    void onFailed(Throwable throwable);

    void onFinished();

    void onClosed();

    void onTerminated();

    void onSkipped();

    void onTriggered();
}
