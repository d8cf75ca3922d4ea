package com.umeng.apm.monitor;

import android.animation.Animator;
import android.view.View;

import com.umeng.umzid.pro.BackgroundBlinker;

/**
 * Blinks a view's background once (a located comment, a highlighted item), through {@link BackgroundBlinker}, and
 * reports start and end to the listener set last.
 */
public class ColorFlashAnimator {

    public interface Callback {
        void onStart();

        void onEnd();
    }

    public interface AnimatorCallback {
        void onAnimationStart4(Animator animation);

        void onAnimationEnd4(Animator animation);
    }

    private final BackgroundBlinker blink = new BackgroundBlinker();

    public ColorFlashAnimator setListener(final Callback callback) {
        blink.a(new BackgroundBlinker.a_2() {
            @Override
            public void a(Animator animation) {
                callback.onStart();
            }

            @Override
            public void b(Animator animation) {
                callback.onEnd();
            }
        });
        return this;
    }

    public ColorFlashAnimator setListener(final AnimatorCallback callback) {
        blink.a(new BackgroundBlinker.a_2() {
            @Override
            public void a(Animator animation) {
                callback.onAnimationStart4(animation);
            }

            @Override
            public void b(Animator animation) {
                callback.onAnimationEnd4(animation);
            }
        });
        return this;
    }

    public void startFlash(View view) {
        blink.a(view);
    }

    /** Like startFlash, but the blink stops when the view leaves its window. */
    public void startFlashDetachable(View view) {
        blink.b(view);
    }
}
