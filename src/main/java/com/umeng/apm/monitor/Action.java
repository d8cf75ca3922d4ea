/*
 * Callback with no arguments and no result, run through call().
 */
package com.umeng.apm.monitor;

public interface Action {
    void call();
}
