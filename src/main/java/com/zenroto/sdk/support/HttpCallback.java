package com.zenroto.sdk.support;

/** Answer of an HTTP request of the SDK, on the main thread. */
public class HttpCallback<T> {
    public void onSuccess(T result) {
    }

    public void onFailure(Throwable t, int code, String msg) {
    }
}
