// Stand-in for Getui GS (closed SDK): init does nothing.
package com.getui.gs.sdk;

import android.content.Context;

public final class GsManager {
    private static final GsManager INSTANCE = new GsManager();

    public static GsManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
    }
}
