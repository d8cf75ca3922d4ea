// Stands in for the Qiniu upload SDK (com.qiniu:qiniu-android-sdk, not served by Maven Central): an upload's outcome.
package com.qiniu.android.http;

/** How an upload ended: its HTTP status, or a network failure. */
public final class ResponseInfo {
    public static final int NETWORK_ERROR = -1;

    public final int statusCode;
    public final String error;
    /** The host's answer, or null when there is none. */
    public final org.json.JSONObject response;

    public ResponseInfo(int statusCode, String error) {
        this(statusCode, error, null);
    }

    public ResponseInfo(int statusCode, String error, org.json.JSONObject response) {
        this.statusCode = statusCode;
        this.error = error;
        this.response = response;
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
