/*
 * A full-area overlay that closes on the first finger lift and reports how it closed. A lift
 * inside hitRect counts as a target click, and any other lift counts as a plain dismissal.
 * listener and hitRect are null-checked before each use, and dismissOnTouch starts false.
 */
package com.eltator.mpui.userguideview;

import android.app.Activity;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.eltator.mpui.R;

public class MPEmptyGuideView extends RelativeLayout {
    private Activity activity;
    private EmptyGuideListener listener;
    private Rect hitRect;
    private boolean dismissOnTouch=false;

    public interface EmptyGuideListener{
        void onTargetClick();
        void onDismiss(View view);
    }


    protected MPEmptyGuideView(Activity activity) {
        super(activity);
        this.activity = activity;
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (dismissOnTouch) {
                dismiss();
                if (listener != null) {
                    listener.onDismiss(MPEmptyGuideView.this);
                }
                return true;
            }
            int x = (int) event.getX();
            int y = (int) event.getY();
            if (hitRect != null) {
                if (hitRect.contains(x, y)) {
                    dismiss();
                    if (listener != null) {
                        listener.onTargetClick();
                    }
                    return true;
                }
            }
            dismiss();
            if (listener != null) {
                listener.onDismiss(MPEmptyGuideView.this);
            }
        }
        return true;
    }

    public void dismiss() {
        // Fades out only while visible and then becomes GONE, so repeated calls after the first do
        // nothing.
        if (this.getVisibility() == View.VISIBLE) {
            Animation anim =  AnimationUtils.loadAnimation(getContext(), R.anim.fade_out_150);
            setAnimation(anim);
            anim.start();
            setVisibility(View.GONE);
        }
    }
}
