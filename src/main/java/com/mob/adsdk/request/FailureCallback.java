package com.mob.adsdk.request;

import com.mob.adsdk.utils.MobAdLogger;

/** Told when a tracking request fails; by default it only logs. */
public class FailureCallback {
    public void onFailure(Throwable throwable) {
        MobAdLogger.eNoPrint(throwable);
    }
}
