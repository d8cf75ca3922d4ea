/*
 * Declares a nested Subscriber interface that is a ValueReceiver of av over a supertype of T.
 */
package com.umeng.umzid.pro;

public class au<T> {
    public interface Subscriber<T> extends ValueReceiver<av<? super T>> {
    }
}
