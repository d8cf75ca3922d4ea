/*
 * A Handler bound to the main looper, held as a single instance. runOnMainThread runs the runnable
 * at once when called on the main thread, and otherwise posts it to run later on that thread.
 */
package com.eltator.mpfoundation.utils;

import android.os.Handler;
import android.os.Looper;

public class MainThreadHandler extends Handler {
    private static MainThreadHandler instance = new MainThreadHandler(Looper.getMainLooper());

    protected MainThreadHandler(Looper looper) {
        super(looper);
    }

    public static MainThreadHandler getInstance() {
        return instance;
    }

    public static void runOnMainThread(Runnable runnable) {
        if (Looper.getMainLooper().equals(Looper.myLooper())) {
            runnable.run();
        } else {
            instance.post(runnable);
        }
    }
}
