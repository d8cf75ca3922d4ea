// Stand-in for Getui's GInsight SDK (closed SDK): init never yields a client id.
package com.getui.gis.sdk;

import android.content.Context;

import com.getui.gis.sdk.listener.IGInsightEventListener;

public final class GInsightManager {
    private static final GInsightManager INSTANCE = new GInsightManager();
    private String installChannel;

    public static GInsightManager getInstance() {
        return INSTANCE;
    }

    public void setInstallChannel(String channel) {
        installChannel = channel;
    }

    public void init(Context context, IGInsightEventListener listener) {
    }
}
