// Stand-in for Google Mobile Ads SDK (play-services-ads, pre-20 API): only the members the app calls. Loads nothing.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Collections;

public class MobileAds {
    /** Init succeeds at once, with no adapters. */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        if (listener != null) listener.onInitializationComplete(Collections::emptyMap);
    }

    public static String getVersionString() { return "0"; }
}
