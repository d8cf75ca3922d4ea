package com.mob.adsdk.bridge;

import android.app.Activity;
import android.os.Bundle;

/** Follows the lifecycle of the activity an ad is shown in (see LifecycleBridge). */
public interface ADTracker {
    void onCreated(Activity activity, Bundle savedInstanceState);

    void onStarted(Activity activity);

    void onResumed(Activity activity);

    void onPaused(Activity activity);

    void onStopped(Activity activity);

    void onSaveInstanceState(Activity activity, Bundle outState);

    void onDestroyed(Activity activity);
}
