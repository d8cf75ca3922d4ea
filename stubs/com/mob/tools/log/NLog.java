// Stand-in for MobTech MobSDK / MobTools (com.mob, com.mob.tools, com.mob.commons): only the members the app calls.
package com.mob.tools.log;

import android.util.Log;

public class NLog {
    private final String tag;

    private NLog(String tag) { this.tag = tag; }

    public static NLog getInstance(String tag) { return new NLog(tag); }

    public void d(String msg) { Log.d(tag, msg); }

    public void i(String msg) { Log.i(tag, msg); }

    public void w(String msg) { Log.w(tag, msg); }

    public void e(String msg) { Log.e(tag, msg); }

    public void e(Throwable t) { Log.e(tag, "", t); }

    public void crash(Throwable t) { Log.e(tag, "crash", t); }
}
