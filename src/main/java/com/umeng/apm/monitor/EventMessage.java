package com.umeng.apm.monitor;

/**
 * An EventBus message for fragments: a code (1001 works changed, 1006 works list reload, 1201 ...)
 * with optional data.
 */
public class EventMessage<T> extends CodedEvent<T> {

    public EventMessage(int code) {
        super(code);
    }

    public EventMessage(int code, T data) {
        super(code, data);
    }

    public int a() {
        return getCode();
    }

    public T b() {
        return getData();
    }
}
