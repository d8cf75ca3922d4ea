package com.mob.adsdk.request;

import com.mob.adsdk.utils.MobAdLogger;

import java.util.HashMap;

/** Uploads one report off the main thread. */
public final class ReportTask implements Runnable {
    private final HashMap<String, Object> param;

    public ReportTask(HashMap<String, Object> param) {
        this.param = param;
    }

    @Override
    public void run() {
        try {
            AdRequester.uploadContent(param);
        } catch (Throwable t) {
            MobAdLogger.eNoPrint(t);
        }
    }
}
