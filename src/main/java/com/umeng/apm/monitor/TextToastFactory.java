package com.umeng.apm.monitor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Makes the app's plain text toasts ({@link ChainedToast}): a(context, text, duration) a system toast,
 * a(context, text, duration, layout) one drawn with the given layout, whose first TextView gets
 * the text.
 */
public final class TextToastFactory {

    private TextToastFactory() {
    }

    public static ChainedToast a(Context context, CharSequence text, int duration) {
        return new TextToast(Toast.makeText(context.getApplicationContext(), text, duration));
    }

    public static ChainedToast a(Context context, CharSequence text, int duration, int layout) {
        Toast toast = new Toast(context.getApplicationContext());
        View view = LayoutInflater.from(context).inflate(layout, null);
        TextView textView = firstTextView(view);
        if (textView != null) {
            textView.setText(text);
        }
        toast.setView(view);
        toast.setDuration(duration);
        return new TextToast(toast);
    }

    private static TextView firstTextView(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = firstTextView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** a(duration) sets how long it stays, a(gravity, x, y) where, a() shows it. */
    private static final class TextToast implements ChainedToast {
        private final Toast toast;

        TextToast(Toast toast) {
            this.toast = toast;
        }

        @Override
        public ChainedToast a(int mode) {
            toast.setDuration(mode);
            return this;
        }

        @Override
        public ChainedToast a(int gravity, int xOffset, int yOffset) {
            toast.setGravity(gravity, xOffset, yOffset);
            return this;
        }

        @Override
        public void a() {
            toast.show();
        }
    }
}
