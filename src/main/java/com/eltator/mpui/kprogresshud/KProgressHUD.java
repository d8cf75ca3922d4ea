package com.eltator.mpui.kprogresshud;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A progress HUD: a small dark rounded box in the middle of the screen with a spinner (or a progress bar for
 * the determinate styles) and an optional label, shown as a dialog over the page. Built with create(context),
 * configured by the setters, then show() / dismiss(). The one-letter methods are the same calls under the names
 * the app's code uses: a(context) create, a(style) setStyle, a(label) setLabel, a(max) setMaxProgress,
 * a(listener) setCancellable(listener), b(cancellable) setCancellable, b(progress) setProgress, a() show,
 * b() isShowing, c() dismiss.
 */
public class KProgressHUD {

    public enum Style {
        SPIN_INDETERMINATE, PIE_DETERMINATE, ANNULAR_DETERMINATE, BAR_DETERMINATE
    }

    private final Context context;
    private Dialog dialog;
    private Style style = Style.SPIN_INDETERMINATE;
    private String label;
    private int maxProgress = 100;
    private int progress;
    private boolean cancellable;
    private DialogInterface.OnCancelListener cancelListener;
    private ProgressBar progressBar;
    private TextView labelView;
    private View customView;

    private KProgressHUD(Context context) {
        this.context = context;
    }

    public static KProgressHUD create(Context context) {
        return new KProgressHUD(context);
    }

    public KProgressHUD setStyle(Style style) {
        this.style = style == null ? Style.SPIN_INDETERMINATE : style;
        return this;
    }

    /** A view shown instead of the progress indicator (an icon, say). */
    public KProgressHUD setCustomView(View view) {
        this.customView = view;
        return this;
    }

    public KProgressHUD setLabel(String label) {
        this.label = label;
        if (labelView != null) {
            labelView.setText(label);
            labelView.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
        }
        return this;
    }

    public KProgressHUD setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
        if (progressBar != null) {
            progressBar.setMax(maxProgress);
        }
        return this;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
    }

    public KProgressHUD setCancellable(boolean cancellable) {
        this.cancellable = cancellable;
        this.cancelListener = null;
        if (dialog != null) {
            dialog.setCancelable(cancellable);
            dialog.setOnCancelListener(null);
        }
        return this;
    }

    /** Cancellable by the back key, telling the listener when it is cancelled. */
    public KProgressHUD setCancellable(DialogInterface.OnCancelListener listener) {
        this.cancellable = listener != null;
        this.cancelListener = listener;
        if (dialog != null) {
            dialog.setCancelable(cancellable);
            dialog.setOnCancelListener(listener);
        }
        return this;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public KProgressHUD show() {
        if (!isShowing()) {
            dialog = buildDialog();
            dialog.show();
        }
        return this;
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    private Dialog buildDialog() {
        Dialog d = new Dialog(context);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        int pad = dp(16);
        box.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.parseColor("#B3000000"));
        bg.setCornerRadius(dp(10));
        box.setBackground(bg);
        box.setMinimumWidth(dp(80));
        box.setMinimumHeight(dp(80));
        if (customView != null) {
            if (customView.getParent() instanceof ViewGroup) {
                ((ViewGroup) customView.getParent()).removeView(customView);
            }
            box.addView(customView, new LinearLayout.LayoutParams(dp(40), dp(40)));
        } else if (style == Style.SPIN_INDETERMINATE) {
            progressBar = new ProgressBar(context);
            progressBar.setIndeterminate(true);
        } else {
            progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
            progressBar.setIndeterminate(false);
            progressBar.setMax(maxProgress);
            progressBar.setProgress(progress);
        }
        if (progressBar != null && customView == null) {
            box.addView(progressBar, new LinearLayout.LayoutParams(style == Style.SPIN_INDETERMINATE ? dp(40) : dp(120), dp(40)));
        }
        labelView = new TextView(context);
        labelView.setTextColor(Color.WHITE);
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        labelView.setGravity(Gravity.CENTER);
        labelView.setText(label);
        labelView.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = dp(8);
        box.addView(labelView, lp);
        d.setContentView(box);
        Window window = d.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setDimAmount(0f);
        }
        d.setCancelable(cancellable);
        d.setCanceledOnTouchOutside(false);
        d.setOnCancelListener(cancelListener);
        return d;
    }

    // the same calls under the names the app's code uses

    public static KProgressHUD a(Context context) {
        return create(context);
    }

    public KProgressHUD a(Style style) {
        return setStyle(style);
    }

    public KProgressHUD a(String label) {
        return setLabel(label);
    }

    public KProgressHUD a(int maxProgress) {
        return setMaxProgress(maxProgress);
    }

    public KProgressHUD a(DialogInterface.OnCancelListener listener) {
        return setCancellable(listener);
    }

    public KProgressHUD b(boolean cancellable) {
        return setCancellable(cancellable);
    }

    public void b(int progress) {
        setProgress(progress);
    }

    public KProgressHUD a() {
        return show();
    }

    public boolean b() {
        return isShowing();
    }

    public void c() {
        dismiss();
    }
}
