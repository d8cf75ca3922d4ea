package com.umeng.apm.monitor;

/** A callback that hears one value (EmptyActions' empty one ignores it). */
public interface ValueAction<T> {
    void call(T t);
}
