/*
 * Callback with one method, call(), that receives a single value of type T.
 */
package com.umeng.umzid.pro;

public interface ValueReceiver<T> {
    void call(T data);
}
