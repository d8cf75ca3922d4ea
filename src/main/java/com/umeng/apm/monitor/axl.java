package com.umeng.apm.monitor;

/**
 * Payment and trade requests.
 */
public final class axl {

    private axl() {
    }

    /** Result of a trade or payment request: a(result) on success, a(code) on failure. */
    public interface a_2<T> {
        void a(T result);

        void a(int errorCode);
    }
}
