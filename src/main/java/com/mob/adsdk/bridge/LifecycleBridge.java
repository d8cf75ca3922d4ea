package com.mob.adsdk.bridge;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.HashMap;

/** Forwards one activity's lifecycle to an ADTracker until it is unregistered. */
public final class LifecycleBridge {
    private static final HashMap<ADTracker, Application.ActivityLifecycleCallbacks> CALLBACKS = new HashMap<>();
    private static final HashMap<ADTracker, Application> APPS = new HashMap<>();

    public static synchronized void register(final Activity target, final ADTracker tracker) {
        if (target == null || tracker == null || CALLBACKS.containsKey(tracker)) {
            return;
        }
        Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity a, Bundle b) {
                if (a == target) tracker.onCreated(a, b);
            }

            @Override
            public void onActivityStarted(Activity a) {
                if (a == target) tracker.onStarted(a);
            }

            @Override
            public void onActivityResumed(Activity a) {
                if (a == target) tracker.onResumed(a);
            }

            @Override
            public void onActivityPaused(Activity a) {
                if (a == target) tracker.onPaused(a);
            }

            @Override
            public void onActivityStopped(Activity a) {
                if (a == target) tracker.onStopped(a);
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle b) {
                if (a == target) tracker.onSaveInstanceState(a, b);
            }

            @Override
            public void onActivityDestroyed(Activity a) {
                if (a == target) tracker.onDestroyed(a);
            }
        };
        Application app = target.getApplication();
        if (app != null) {
            app.registerActivityLifecycleCallbacks(callbacks);
            CALLBACKS.put(tracker, callbacks);
            APPS.put(tracker, app);
        }
    }

    public static synchronized void unregister(ADTracker tracker) {
        Application.ActivityLifecycleCallbacks callbacks = CALLBACKS.remove(tracker);
        Application app = APPS.remove(tracker);
        if (callbacks != null && app != null) {
            app.unregisterActivityLifecycleCallbacks(callbacks);
        }
    }
}
