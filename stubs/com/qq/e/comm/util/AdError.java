// Stand-in for Tencent GDT ads SDK (com.qq.e): only the members the app calls. Loads nothing.
package com.qq.e.comm.util;

public class AdError {
    /** GDT's code for "no ad to serve". */
    public static final int NO_FILL = 5004;

    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public static AdError noFill() { return new AdError(NO_FILL, "no fill"); }

    public int getErrorCode() { return errorCode; }

    public String getErrorMsg() { return errorMsg; }
}
