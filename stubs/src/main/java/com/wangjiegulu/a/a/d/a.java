package com.wangjiegulu.a.a.d;

/**
 * Stand-in for the MVP library's viewer, which is not served: a page that a presenter reports
 * to. It hands out listeners for its destruction, and shows toasts and a loading state.
 */
public interface a {

    a bind(com.wangjiegulu.a.a.a.a onDestroy);

    void showToast(String msg);

    void showLoadingDialog(String msg);

    void cancelLoadingDialog();
}
