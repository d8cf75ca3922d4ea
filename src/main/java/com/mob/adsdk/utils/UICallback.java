package com.mob.adsdk.utils;

import android.os.Message;

/** Work handed to the main thread by MessageDispatcher. */
public interface UICallback {
    void onDone(Message msg);
}
