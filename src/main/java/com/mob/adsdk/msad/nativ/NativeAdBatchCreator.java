package com.mob.adsdk.msad.nativ;

import android.app.Activity;

import com.mob.adsdk.service.AdSlotInfo;

public final class NativeAdBatchCreator {

    private Activity activity;

    public NativeAdBatchCreator(Activity activity1) {
        activity = activity1;
    }

    public final void createViews(AdSlotInfo slotInfo, NativeAdWrapper wrapper) {
        // An adCount of 0 means one view, and a negative count creates none.
        int count = slotInfo.adCount != 0 ? slotInfo.adCount : 1;

        // Each view reports itself to the wrapper once its media is loaded
        for (int i = 0; i < count; i++) {
            new NativeVideoView(activity, slotInfo, wrapper);
        }

    }

}
