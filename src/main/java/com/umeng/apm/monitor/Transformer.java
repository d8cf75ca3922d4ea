package com.umeng.apm.monitor;

/**
 * Turns a value of type T into a value of type R.
 */

public interface Transformer<T, R> {
    /**
     * A single abstract method, so an implementation can be written as a lambda.
     */
    R call(T upstream);
}
