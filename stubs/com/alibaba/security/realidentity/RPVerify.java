// Stands in for Aliyun's real-person verification SDK (com.alibaba.security.realidentity). There is no SDK and no
// server here, so no one can be verified: every verification ends at once as not done (AUDIT_NOT).
package com.alibaba.security.realidentity;

import android.content.Context;

public class RPVerify {

    /** The code that start reports: the verification could not be made. */
    public static final String CODE_NOT_AVAILABLE = "-1";

    public static void init(Context context, boolean isDebug) {
    }

    public static void start(Context context, String token, RPEventListener listener) {
        if (listener != null) {
            listener.onFinish(RPResult.AUDIT_NOT, CODE_NOT_AVAILABLE, "verification not available");
        }
    }
}
