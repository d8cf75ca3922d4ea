// Stands in for the NetEase NIM (YunXin IM) SDK, which no registry serves: a plain stand-in that logs in to nothing and has no sessions.
package com.netease.nimlib.sdk;

/** The codes the callbacks report. */
public final class ResponseCode {
    public static final int RES_SUCCESS = 200;
    /** No connection to the IM server (the stand-in has none). */
    public static final int RES_ECONNECTION = 415;
    public static final int RES_EXCEPTION = 1000;

    private ResponseCode() {
    }
}
