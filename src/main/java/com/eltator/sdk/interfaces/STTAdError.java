package com.eltator.sdk.interfaces;

/** An error of the STT ad SDK: its code and message. */
public class STTAdError {
    private final int errorCode;
    private final String errorMessage;

    public STTAdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() { return errorCode; }

    public String getErrorMessage() { return errorMessage; }
}
