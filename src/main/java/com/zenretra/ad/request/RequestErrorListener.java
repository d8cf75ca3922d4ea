package com.zenretra.ad.request;

/** The app's splash callbacks. */
public interface RequestErrorListener {
    void onReady();

    void onShow();

    void onClick();

    void onDismiss();

    void onError(String msg);
}
