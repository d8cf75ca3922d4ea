package com.zenroto.sdk.client;

public interface DLInfoCallback {
    void infoLoaded(ApkInfo info);
}
