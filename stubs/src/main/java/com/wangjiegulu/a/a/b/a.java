package com.wangjiegulu.a.a.b;

/**
 * Stand-in for the MVP library's presenter, which is not served: what a page's presenter is.
 */
public interface a {
}
