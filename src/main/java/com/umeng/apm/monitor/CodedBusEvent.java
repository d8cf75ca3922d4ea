package com.umeng.apm.monitor;

/**
 * An EventBus event: a code (1001 works changed, 1008 audio added, ...) with optional data.
 */
public class CodedBusEvent<T> extends CodedEvent<T> {

    public CodedBusEvent(int code) {
        super(code);
    }

    public CodedBusEvent(int code, T data) {
        super(code, data);
    }

    public int a() {
        return getCode();
    }

    public T b() {
        return getData();
    }
}
