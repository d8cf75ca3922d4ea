/* Stand-in for the QQ Connect open SDK (com.tencent.tauth / com.tencent.connect, not served on Maven Central): QQ is never installed here; sign-in and share end as cancelled, nothing is sent. */
package com.tencent.tauth;

public class UiError {
    public int errorCode;
    public String errorMessage;
    public String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }
}
