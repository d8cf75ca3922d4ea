// Stands in for the ByteDance APM SDK's activity lifecycle callback (the APM SDK is not served): the monitors'
// lifecycle hooks; the SDK that would call them is not running here.
package com.umeng.apm.monitor;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

public interface LifecycleCallbacks {
    void onActivityCreated(Activity activity, Bundle savedInstanceState);

    default void onActivityCreated(Activity activity) {
    }

    void onFragmentAttached(Activity activity, Fragment fragment);

    void onActivityStarted(Activity activity);

    void onActivityResumed(Activity activity);

    void onActivityPaused(Activity activity);

    void onActivityStopped(Activity activity);

    default void onActivityDestroyed(Activity activity) {
    }
}
