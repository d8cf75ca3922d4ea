/*
 * Generic interface that only nests an empty generic Observer2 interface.
 */
package com.umeng.apm.monitor;

public interface Reference<T> {

    public interface Observer2<T> {

    }
}
