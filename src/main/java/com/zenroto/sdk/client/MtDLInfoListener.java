package com.zenroto.sdk.client;

import android.content.Context;

/** Asked before the SDK starts downloading an app. */
public interface MtDLInfoListener {
    void onDownloadConfirm(Context context, MtDLConfirmCallback callback);
}
