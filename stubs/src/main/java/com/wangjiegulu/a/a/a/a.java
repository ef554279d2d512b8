package com.wangjiegulu.a.a.a;

/**
 * Stand-in for the MVP library's listener told when a viewer is destroyed.
 */
public interface a {

    void onViewerDestroy();
}
