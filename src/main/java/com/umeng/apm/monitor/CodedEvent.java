/*
 * Event that pairs an int code with an optional payload of type T; built from the code alone, data
 * stays null.
 */
package com.umeng.apm.monitor;

public class CodedEvent<T> {

    private int code;
    private T data;

    public CodedEvent(int code) {
        this.code = code;
    }

    public CodedEvent(int code, T data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }
}
