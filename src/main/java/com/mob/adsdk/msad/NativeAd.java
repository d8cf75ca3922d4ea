package com.mob.adsdk.msad;

import android.view.View;

import com.mob.adsdk.service.AdSlotInfo;

/** A Mob ad rendered by the SDK itself. */
public interface NativeAd {
    View getAdView();

    int getInteractionType();

    AdSlotInfo getAdSlot();
}
