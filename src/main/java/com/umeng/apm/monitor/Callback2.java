package com.umeng.apm.monitor;

/** A callback that hears one value (EmptyActions' empty one ignores it). */
public interface Callback2<T> {
    void call(T t);
}
