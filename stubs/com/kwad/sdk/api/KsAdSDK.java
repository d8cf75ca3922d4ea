// Stand-in for Kuaishou ads SDK (com.kwad.sdk): only the members the app calls. Loads nothing.
package com.kwad.sdk.api;

import android.content.Context;

public class KsAdSDK {
    private static final KsLoadManager LOAD_MANAGER = new KsLoadManager();

    /** Init succeeds; the loads then answer "no fill". */
    public static boolean init(Context context, SdkConfig config) { return true; }

    public static KsLoadManager getLoadManager() { return LOAD_MANAGER; }
}
