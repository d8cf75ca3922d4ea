package com.zenroto.sdk.client;

import android.app.Activity;

public class MtNativeLoader {
    private MtLoadListener listener;
    private int downloadConfirmStatus;

    public MtNativeLoader(Activity activity) {
    }

    /** 1: ask before downloading an app, 0: don't. */
    public void setDownloadConfirmStatus(int status) {
        this.downloadConfirmStatus = status;
    }

    public void load(String code, int count, MtLoadListener listener) {
        this.listener = listener;
        final MtLoadListener l = listener;
        if (l != null) NoFill.post(() -> l.loadFailed(MtError.noFill()));
    }

    public void onDestroy() {
        listener = null;
    }
}
