// Stand-in for Aliyun YunCeng (the device security SDK, closed): nothing is sent; init answers that the SDK
// could not start and there is no device session.
package com.aliyun.security.yunceng.android.sdk;

public final class YunCeng {
    /** The code initEx answers: the SDK did not start (0 would be success). */
    public static final int NOT_STARTED = -1;

    private YunCeng() {
    }

    public static int initEx(String appKey, String userAccountId) {
        return NOT_STARTED;
    }

    /** Writes the device session token into session; -1 when there is none. */
    public static int GetSession(StringBuffer session) {
        return -1;
    }
}
