package com.zenretra.hads.net.request;

/** Options of one request of the SDK. */
public class DefaultHttpParams {
    public int timeoutMillis = 10000;
}
