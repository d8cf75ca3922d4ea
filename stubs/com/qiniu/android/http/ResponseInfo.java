// Stands in for the Qiniu upload SDK (com.qiniu:qiniu-android-sdk, not served by Maven Central): an upload's outcome.
package com.qiniu.android.http;

/** How an upload ended: its HTTP status, or a network failure. */
public final class ResponseInfo {
    public static final int NETWORK_ERROR = -1;

    public final int statusCode;
    public final String error;

    public ResponseInfo(int statusCode, String error) {
        this.statusCode = statusCode;
        this.error = error;
    }

    public boolean isOK() {
        return statusCode == 200 && error == null;
    }

    public boolean isNetworkBroken() {
        return statusCode == NETWORK_ERROR;
    }

    @Override
    public String toString() {
        return "{status: " + statusCode + ", error: " + error + "}";
    }
}
