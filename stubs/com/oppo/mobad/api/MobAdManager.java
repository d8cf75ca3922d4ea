// Stand-in for OPPO Mobad SDK (com.oppo.mobad.api): only the members the app calls. Loads nothing.
package com.oppo.mobad.api;

import android.content.Context;

import com.oppo.mobad.api.listener.IInitListener;

public class MobAdManager {
    private static final MobAdManager INSTANCE = new MobAdManager();

    public static MobAdManager getInstance() { return INSTANCE; }

    /** Init succeeds at once. */
    public void init(Context context, String appId, IInitListener listener) {
        if (listener != null) listener.onSuccess();
    }
}
