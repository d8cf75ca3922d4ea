package com.mob.adsdk.msad.interstitial;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

/** The popup an interstitial ad shows in, centered over the activity with a dimmed background. */
public class InterstitialDialog extends PopupWindow {
    private final Activity activity;
    private float dimAmount;

    public InterstitialDialog(Activity activity, int width, int height) {
        super(width, height);
        this.activity = activity;
        setBackgroundDrawable(new ColorDrawable(0));
    }

    public void setCloseOnTouchOutside(boolean close) {
        setOutsideTouchable(close);
        setFocusable(close);
    }

    public void setDimAmount(float amount) {
        this.dimAmount = amount;
    }

    public void show() {
        View root = activity.getWindow().getDecorView();
        showAtLocation(root, Gravity.CENTER, 0, 0);
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 1f - dimAmount * 0.5f;
        activity.getWindow().setAttributes(lp);
    }

    public void close() {
        if (isShowing()) {
            dismiss();
        }
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 1f;
        activity.getWindow().setAttributes(lp);
    }
}
