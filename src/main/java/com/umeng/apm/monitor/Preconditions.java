/*
 * Null check that throws NullPointerException with String.valueOf(message), so a null message
 * reads "null".
 */
package com.umeng.apm.monitor;

final class Preconditions {

    static <T> T requireNonNull(T object, Object message) {
        if (object == null) {
            throw new NullPointerException(String.valueOf(message));
        }
        return object;
    }
}
