package com.mob.adsdk.nativ.express;

import android.view.View;

public interface NativeExpressAd {
    View getExpressAdView();

    int getAdPatternType();

    int getECPM();

    void render();

    String getTitle();

    String getDesc();

    void destroy();

    void setInteractionListener(ExpressAdInteractionListener listener);

    ExpressAdInteractionListener getInteractionListener();

    void setExpressAdMediaListener(ExpressAdMediaListener listener);

    ExpressAdMediaListener getExpressAdMediaListener();
}
