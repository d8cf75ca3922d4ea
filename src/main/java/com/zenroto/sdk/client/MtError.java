package com.zenroto.sdk.client;

/** An error of the Mt ad SDK. */
public class MtError {
    /** No ad to serve. */
    public static final int NO_FILL = 40001;

    private final int errorCode;
    private final String errorMsg;

    public MtError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public static MtError noFill() {
        return new MtError(NO_FILL, "no fill");
    }

    public int getErrorCode() { return errorCode; }

    public String getErrorMsg() { return errorMsg; }
}
