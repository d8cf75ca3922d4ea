package com.mob.adsdk.nativ.express;

public interface ExpressAdInteractionListener {
    void onAdClicked();
}
