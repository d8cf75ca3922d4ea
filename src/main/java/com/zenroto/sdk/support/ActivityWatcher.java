package com.zenroto.sdk.support;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.concurrent.CopyOnWriteArrayList;

/** Follows the app's activities: tells listeners their lifecycle and knows the one in front. */
public final class ActivityWatcher implements Application.ActivityLifecycleCallbacks {
    private static ActivityWatcher instance;
    private final CopyOnWriteArrayList<ActivityLifecycleListener> listeners = new CopyOnWriteArrayList<>();
    private String currentActivityName;

    public static synchronized ActivityWatcher getInstance() {
        if (instance == null) {
            instance = new ActivityWatcher();
            try {
                Application app = (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
                if (app != null) app.registerActivityLifecycleCallbacks(instance);
            } catch (Throwable ignored) {
            }
        }
        return instance;
    }

    public void addListener(ActivityLifecycleListener l) {
        if (l != null && !listeners.contains(l)) listeners.add(l);
    }

    public void removeListener(ActivityLifecycleListener l) {
        listeners.remove(l);
    }

    public String getCurrentActivityName() {
        return currentActivityName;
    }

    @Override
    public void onActivityCreated(Activity a, Bundle b) {
        for (ActivityLifecycleListener l : listeners) l.onActivityCreated(a, b);
    }

    @Override
    public void onActivityStarted(Activity a) {
        for (ActivityLifecycleListener l : listeners) l.onActivityStarted(a);
    }

    @Override
    public void onActivityResumed(Activity a) {
        currentActivityName = a.getClass().getName();
        for (ActivityLifecycleListener l : listeners) l.onActivityResumed(a);
    }

    @Override
    public void onActivityPaused(Activity a) {
        for (ActivityLifecycleListener l : listeners) l.onActivityPaused(a);
    }

    @Override
    public void onActivityStopped(Activity a) {
        for (ActivityLifecycleListener l : listeners) l.onActivityStopped(a);
    }

    @Override
    public void onActivitySaveInstanceState(Activity a, Bundle b) {
    }

    @Override
    public void onActivityDestroyed(Activity a) {
        for (ActivityLifecycleListener l : listeners) l.onActivityDestroyed(a);
    }
}
