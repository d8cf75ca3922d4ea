// Stands in for the ByteDance APM SDK's ActivityLifeObserver (the APM SDK is not served): the SDK's activity
// tracking is not running here, so no top activity is known.
package com.bytedance.apm.core;

public final class ActivityLifeObserver {
    private static final ActivityLifeObserver INSTANCE = new ActivityLifeObserver();

    public static ActivityLifeObserver getInstance() {
        return INSTANCE;
    }

    public String getTopActivityClassName() {
        return null;
    }
}
