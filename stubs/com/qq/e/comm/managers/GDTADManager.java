// Stand-in for Tencent GDT ads SDK (com.qq.e): only the members the app calls. Loads nothing.
package com.qq.e.comm.managers;

import android.content.Context;

public class GDTADManager {
    private static final GDTADManager INSTANCE = new GDTADManager();

    public static GDTADManager getInstance() { return INSTANCE; }

    public boolean initWith(Context context, String appId) { return true; }

    /** The plugin manager; this stand-in has none. */
    public Object getPM() { return null; }
}
