/*
 * Animates a view's background colour from one value to another and back, passing the animator's
 * start and end events to an optional listener. The listener field is read when each event fires,
 * and the start event fires inside startBlinking. So setListener must come before startBlinking
 * for the start to be seen. Each startBlinking call builds a new animator.
 */
package com.eltator.ivwen.mpmine.works.all;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

public class BlinkAnimator {

    private AnimationListener listener;

    /**
     * Returns this so the setter can be chained straight into startBlinking.
     */
    public BlinkAnimator setListener(AnimationListener listener) {
        this.listener = listener;
        return this;
    }

    public void startBlinking(View view) {
        final ValueAnimator animator = ObjectAnimator.ofInt(view, "backgroundColor", 0xffffff, 0x4D2F92FF);
        animator.setDuration(1800);
        // ArgbEvaluator blends alpha, red, green and blue separately; without it the two ints
        // would be interpolated as plain numbers and pass through unrelated colours.
        animator.setEvaluator(new ArgbEvaluator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        // The later repeat count replaces the earlier one, so the colour plays forward once and in
        // reverse once, 3600 ms in all, and then the end event fires.
        animator.setRepeatCount(1);

        animator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (listener != null)
                    listener.onAnimationStart3(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (listener != null)
                    listener.onAnimationEnd3(animation);
            }
        });
        // Started after the listener is added: with no start delay, start() reports the start at once.
        animator.start();
    }


    public interface AnimationListener {


        void onAnimationStart3(Animator animation);

        void onAnimationEnd3(Animator animation);
    }
}
