/*
 * Copies activity lifecycle events into the static fields of ForegroundState, so other code can
 * read which activity is current and whether a switch is under way. Creation marks a transition as
 * started, start ends it and records the started activity, and resume records the resumed one. The
 * pause, stop, destroy and fragment-attach callbacks do nothing.
 */
package com.umeng.apm.monitor;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

public final class ActivityLifecycleTracker implements LifecycleCallbacks {
    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        // A non-null bundle means the activity is being recreated from saved state, so launching
        // is true only in that case.
        ForegroundState.setLaunching(bundle != null);
        ForegroundState.setTransitioning(true);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Every start sets coldStart back to true, whatever it held before.
        ForegroundState.setColdStart(true);
        ForegroundState.setTransitioning(false);
        // ComponentName.toShortString gives the compact "{package/class}" form, so this and
        // lastActivity hold strings, not Activity references.
        ForegroundState.currentActivity = activity.getComponentName().toShortString();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        ForegroundState.lastActivity = activity.getComponentName().toShortString();
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onFragmentAttached(Activity activity, Fragment fragment) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

}
