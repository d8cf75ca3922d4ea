// Stand-in for Kuaishou ads SDK (com.kwad.sdk): only the members the app calls. Loads nothing.
package com.kwad.sdk;

import android.content.Context;

import com.kwad.sdk.export.i.IAdRequestManager;

public class KsAdSDK {
    private static final IAdRequestManager AD_MANAGER = new IAdRequestManager();

    public static void init(Context context, SdkConfig config) {}

    public static IAdRequestManager getAdManager() { return AD_MANAGER; }
}
