/*
 * Exception carrying a numeric API error code. Its message is always resolved from that code at
 * construction, and any server-supplied text is kept separately in msg.
 */
package com.eltator.mpfoundation.net;

import android.text.TextUtils;

import com.umeng.apm.monitor.ConfigStore;

public class MPApiThrowable extends Exception {

    public int errorCode;
    public String msg;

    public MPApiThrowable(int code) {
        super(resolveMessage(code));
        errorCode = code;
    }

    public MPApiThrowable(int code, String msg) {
        super(resolveMessage(code));
        errorCode = code;
        this.msg = msg;
    }


    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Only errorCode changes; getMessage keeps the text resolved from the original code.
     */
    public void setErrorCode(int code) {
        errorCode = code;
    }

    private static String resolveMessage(int code) {
        String msg = ConfigStore.a().b().get(code, "");
        // Example: an unconfigured 3004 gives an empty message, while an unconfigured 9004 gets
        // the fallback text.
        if (TextUtils.isEmpty(msg) &&
                !(code == 3004 ||
                        code == 3006 ||
                        code == 3016 ||
                        code == 3017 ||
                        code == 3018 ||
                        code == 3022)) {
            msg = "网络断开，请检查后重试";
        }
        return msg;
    }
}
