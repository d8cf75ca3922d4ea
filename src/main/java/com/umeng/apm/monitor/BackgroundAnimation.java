package com.umeng.apm.monitor;

import android.animation.Animator;
import android.view.View;

import com.umeng.umzid.pro.BackgroundBlinker;

/**
 * Background blink of a list item's view, through {@link BackgroundBlinker}.
 */
public class BackgroundAnimation {

    public interface onAnimatorListenerCancel {
        void onAnimationStart(Animator animation);

        void onAnimationEnd(Animator animation);
    }

    private final BackgroundBlinker blink = new BackgroundBlinker();

    public BackgroundAnimation a(final onAnimatorListenerCancel callback) {
        blink.a(new BackgroundBlinker.a_2() {
            @Override
            public void a(Animator animation) {
                callback.onAnimationStart(animation);
            }

            @Override
            public void b(Animator animation) {
                callback.onAnimationEnd(animation);
            }
        });
        return this;
    }

    /** Starts the blink; it stops when the view leaves its window. */
    public void b(View view) {
        blink.b(view);
    }
}
