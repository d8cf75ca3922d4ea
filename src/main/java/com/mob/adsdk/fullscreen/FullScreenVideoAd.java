package com.mob.adsdk.fullscreen;

import android.app.Activity;

/** A loaded full-screen video, shown by the app when it likes. */
public interface FullScreenVideoAd {
    void showFullScreenVideoAd(Activity activity);
}
