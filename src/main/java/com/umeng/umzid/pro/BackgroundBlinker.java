/*
 * Flashes a view's background from white to a target color and back using ObjectAnimator. There
 * are three variants: two build their own animator for the view, and one configures an animator
 * the caller supplies. All three report start and end to one shared listener field, which is set
 * beforehand through one of the two a(...) setters; both setters return this for chaining. The
 * callbacks read the field when they fire, so a listener set after an animation has started still
 * receives its end.
 */
package com.umeng.umzid.pro;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.view.View;

public class BackgroundBlinker {

    /**
     * Shared start/end listener. Null means no callbacks, and every callback checks for null
     * before using it.
     */
    private a_2 a;

    /** Forwards start and end to a platform listener. */
    public BackgroundBlinker a(final Animator.AnimatorListener listener) {
        // Only onAnimationStart and onAnimationEnd are forwarded; the platform listener's cancel
        // and repeat callbacks are never called from here.
        return a(new a_2() {
            @Override
            public void a(Animator animation) {
                listener.onAnimationStart(animation);
            }

            @Override
            public void b(Animator animation) {
                listener.onAnimationEnd(animation);
            }
        });
    }

    public BackgroundBlinker a(a_2 listener) {
        this.a = listener;
        return this;
    }

    public void a(View targetView) {
        // ofInt on "backgroundColor" calls setBackgroundColor on the view on each frame. The
        // ArgbEvaluator set below interpolates each color channel separately instead of the packed
        // int as a whole.
        ValueAnimator animator = ObjectAnimator.ofInt(targetView, "backgroundColor", Color.WHITE, 0xFFDEEEFF);

        animator.setDuration(2000);
        animator.setEvaluator(new ArgbEvaluator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        // This later call replaces INFINITE. With REVERSE the color goes from white to the target
        // and back once, 2000 ms each way and 4000 ms in total, and then onAnimationEnd fires.
        animator.setRepeatCount(1);
        animator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (a != null) {
                    a.a(animation);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (a != null) {
                    a.b(animation);
                }
            }
        });
        animator.start();
    }

    public void b(View targetView) {
        ValueAnimator animator = ObjectAnimator.ofInt(targetView, "backgroundColor", Color.WHITE, 0x33FFC000);

        animator.setDuration(1000);
        animator.setEvaluator(new ArgbEvaluator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setRepeatCount(1);
        // Cancels the animation when the view leaves the window, so it stops updating a detached
        // view. Cancelling also ends the animator, which reaches onAnimationEnd below, and that
        // removes this listener again.
        final View.OnAttachStateChangeListener detachListener = new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {

            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                animator.cancel();
            }
        };
        targetView.addOnAttachStateChangeListener(detachListener);

        animator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (a != null) {
                    a.a(animation);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Runs on both normal end and cancel, so the attach-state listener does not stay
                // on the view after the animation is over.
                targetView.removeOnAttachStateChangeListener(detachListener);
                if (a != null) {
                    a.b(animation);
                }
            }
        });
        animator.start();
    }

    /**
     * The caller's animator must already target a color property and hold its start and end
     * values. This method overrides its duration to 1000 ms, its evaluator and its repeat
     * settings, then starts it.
     */
    public void a(View targetView, ValueAnimator animator) {
        animator.setDuration(1000);
        animator.setEvaluator(new ArgbEvaluator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setRepeatCount(1);

        animator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (a != null) {
                    a.a(animation);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (a != null) {
                    a.b(animation);
                }
            }
        });
        animator.start();
    }

    // called when the animation starts (a) and ends (b)
    public interface a_2 {
        void a(Animator animation);

        void b(Animator animation);
    }

    public interface b_2 extends a_2 {

    }

}
