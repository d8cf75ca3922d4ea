package com.umeng.apm.monitor;

import android.content.Context;
import android.widget.Toast;

/** A toast on the platform's Toast: the credits earned, or a given text. */
public class SimpleToast implements ToastBuilder {
    private final Toast toast;

    private SimpleToast(Context context, CharSequence text, int duration) {
        // As CreditToast: a duration of 1 is the long one.
        toast = Toast.makeText(context, text, duration == 1 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
    }

    public static SimpleToast create(Context context, int duration, int clickType, int type, int credits, String userId) {
        return new SimpleToast(context, "+" + credits, duration);
    }

    public static SimpleToast makeText(Context context, CharSequence text, int duration, int clickType) {
        return new SimpleToast(context, text, duration);
    }

    @Override
    public ToastBuilder setMode(int res) {
        return this;
    }

    @Override
    public ToastBuilder setGravity(int gravity, int xOffset, int yOffset) {
        toast.setGravity(gravity, xOffset, yOffset);
        return this;
    }

    @Override
    public void show() {
        toast.show();
    }

    @Override
    public void showError() {
        toast.show();
    }
}
