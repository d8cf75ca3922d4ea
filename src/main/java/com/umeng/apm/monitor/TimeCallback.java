/*
 * Receives a long time value each time onTick is called.
 */
package com.umeng.apm.monitor;

public interface TimeCallback {
    void onTick(long time);
}
