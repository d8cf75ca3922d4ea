package com.umeng.apm.monitor;

/**
 * An EventBus event: a code (1001 works changed, 1008 audio added, ...) with optional data.
 */
public class arw<T> extends CodedEvent<T> {

    public arw(int code) {
        super(code);
    }

    public arw(int code, T data) {
        super(code, data);
    }

    public int a() {
        return getCode();
    }

    public T b() {
        return getData();
    }
}
