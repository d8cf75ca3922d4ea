package com.eltator.mpui.sharedElementTransition;

import android.app.Activity;

/** Closes a page whose views came from a shared-element transition, so they can move back. */
public final class SharedElementTransitionHelper {

    private SharedElementTransitionHelper() {
    }

    /** Finishes [activity] after [delay] ms, running its return transition. */
    public static void finishWithDelay(final Activity activity, long delay) {
        activity.getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                activity.finishAfterTransition();
            }
        }, delay);
    }
}
