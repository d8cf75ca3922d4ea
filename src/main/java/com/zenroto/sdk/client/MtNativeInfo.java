package com.zenroto.sdk.client;

import android.view.View;

/** One loaded native ad of the Mt SDK. */
public interface MtNativeInfo {
    View getAdView();

    void onResume();

    void destroy();
}
