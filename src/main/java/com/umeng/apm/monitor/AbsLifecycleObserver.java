/*
 * Gives FrameObserver subclasses empty lifecycle callbacks, so a subclass overrides only the
 * events it needs and can still be registered as a frame observer.
 */
package com.umeng.apm.monitor;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

public abstract class AbsLifecycleObserver extends FrameObserver implements LifecycleCallbacks {
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onFragmentAttached(Activity activity, Fragment fragment) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    /**
     * This one-argument onActivityCreated is a separate overload from the Bundle variant above,
     * and both do nothing here.
     */
    @Override
    public void onActivityCreated(Activity activity) {
    }
}
