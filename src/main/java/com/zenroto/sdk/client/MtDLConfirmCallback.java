package com.zenroto.sdk.client;

/** The app's answer to a download confirmation. */
public interface MtDLConfirmCallback {
    void confirm();

    void cancel();
}
