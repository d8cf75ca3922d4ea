package com.mob.adsdk.nativ.feeds;

public interface AdInteractionListener {
    void onAdClicked();
}
