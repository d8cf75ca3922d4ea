package com.mob.adsdk.nonstandard.common;

import android.app.Activity;
import android.widget.FrameLayout;

import com.mob.adsdk.nativ.feeds.NativeAdLoader;

/** The native feed request behind a non-standard (banner, interstitial, float frame) ad. */
public class NSFeedsLoader extends NativeAdLoader {
    public NSFeedsLoader(Activity activity, String posId, NSFeedsAdListener listener, FrameLayout.LayoutParams positionLp) {
        super(activity, posId, listener, positionLp);
    }

    /** A failure of the non-standard ad's own rendering, reported as a load error. */
    public void onNSAdError(int code, String msg) {
        onMobError(code, msg);
    }
}
