/* Stand-in for the QQ Connect open SDK (com.tencent.tauth / com.tencent.connect, not served on Maven Central): QQ is never installed here; sign-in and share end as cancelled, nothing is sent. */
package com.tencent.connect.common;

public class Constants {
    public static final String PARAM_ACCESS_TOKEN = "access_token";
    public static final String PARAM_EXPIRES_IN = "expires_in";
    public static final String PARAM_OPEN_ID = "openid";
    public static final int REQUEST_LOGIN = 11101;
    public static final int REQUEST_QQ_SHARE = 10103;
    public static final int REQUEST_QZONE_SHARE = 10104;
}
