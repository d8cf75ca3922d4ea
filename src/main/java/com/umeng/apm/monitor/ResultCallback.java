/*
 * Receives the outcome of an operation: a value, an error, or completion.
 */
package com.umeng.apm.monitor;

public interface ResultCallback<T> {
    void onSuccess(T object);

    void onError(Throwable throwable);

    void onComplete();
}
