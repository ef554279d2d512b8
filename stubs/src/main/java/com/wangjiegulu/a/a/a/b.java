package com.wangjiegulu.a.a.a;

/**
 * Stand-in for the MVP library's listener of a viewer's lifecycle; the pages take it and keep
 * none.
 */
public interface b {
}
