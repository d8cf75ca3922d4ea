package com.eltator.mpui.retryview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * What a list shows instead of its content: an image and a line of text ({@link #showNotice}),
 * with a retry button when loading failed ({@link #showRetry}). It is laid over the list and
 * shown or hidden by the list's owner.
 */
public class RetryViewWrapNew extends LinearLayout {

    private final ImageView image;
    private final TextView text;
    private final TextView button;

    public RetryViewWrapNew(Context context) {
        this(context, null);
    }

    public RetryViewWrapNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        image = new ImageView(context);
        addView(image, new LayoutParams(padding * 10, padding * 10));
        text = new TextView(context);
        text.setTextColor(Color.parseColor("#999999"));
        text.setTextSize(14);
        text.setPadding(0, padding, 0, 0);
        addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        button = new TextView(context);
        button.setTextColor(Color.parseColor("#2F92FF"));
        button.setTextSize(14);
        button.setPadding(padding * 2, padding, padding * 2, padding);
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        button.setVisibility(GONE);
    }

    /** Shows [imageRes] and [notice], without a button. */
    public void showNotice(int imageRes, String notice) {
        image.setImageResource(imageRes);
        text.setText(notice);
        button.setVisibility(GONE);
        button.setOnClickListener(null);
    }

    /** Shows [imageRes] and [notice] with a [buttonText] button that runs [onRetry]. */
    public void showRetry(int imageRes, String notice, String buttonText, View.OnClickListener onRetry) {
        image.setImageResource(imageRes);
        text.setText(notice);
        button.setText(buttonText);
        button.setVisibility(VISIBLE);
        button.setOnClickListener(onRetry);
    }
}
