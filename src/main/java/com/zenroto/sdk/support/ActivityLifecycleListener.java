package com.zenroto.sdk.support;

import android.app.Activity;
import android.os.Bundle;

/** The activity lifecycle events an SDK object follows; each has an empty default. */
public interface ActivityLifecycleListener {
    default void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

    default void onActivityStarted(Activity activity) {}

    default void onActivityResumed(Activity activity) {}

    default void onActivityPaused(Activity activity) {}

    default void onActivityStopped(Activity activity) {}

    default void onActivityDestroyed(Activity activity) {}
}
