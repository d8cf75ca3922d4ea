package com.eltator.sdk.interfaces.feedlist;

import com.eltator.sdk.interfaces.STTAdError;

/** Events of one bound STT feed ad. */
public interface STTNativeAdListenerExt {
    void onADExposed();

    void onADClicked();

    void onADStatusChanged(int status);

    void onLoadApkProgress(int progress);

    void onAdError(STTAdError error);
}
