package com.umeng.apm.monitor;

import android.content.Context;

/**
 * A named app log (AppLogger) as the app module builds it: "log" for the app, "api" for the network
 * calls; the level is an android.util.Log level, -1 for everything.
 */
public class Log extends AppLogger {

    public Log(String name, Context context, int level) {
        super(name, context, level);
    }

    public Log(String name, Context context, int level, String file) {
        super(name, context, level, file);
    }

    /** Makes this the log that the static AppLogger calls write to. */
    public Log setDefault() {
        activate();
        return this;
    }
}
