package com.mob.adsdk.utils;

/** Result of one HTTP exchange: success for a 2xx status, body the response text. */
public class HttpResult {
    public final int status;
    public final boolean success;
    public String body;

    public HttpResult(int status) {
        this.status = status;
        this.success = status >= 200 && status < 300;
    }
}
