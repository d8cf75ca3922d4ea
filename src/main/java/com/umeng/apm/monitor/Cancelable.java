/*
 * Lets work be stopped and later checked for whether it was stopped.
 */
package com.umeng.apm.monitor;

public interface Cancelable {

    boolean isCanceled();

    void cancel();
}
