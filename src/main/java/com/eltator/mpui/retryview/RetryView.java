package com.eltator.mpui.retryview;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * What a list or page shows instead of its content: an image and a line of text (which may hold
 * simple HTML such as a coloured link), with a retry button after a failed load. The owner shows
 * or hides it.
 */
public class RetryView extends LinearLayout {

    private final ImageView image;
    private final TextView text;
    private final TextView button;

    public RetryView(Context context) {
        this(context, null);
    }

    public RetryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        int unit = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        image = new ImageView(context);
        addView(image, new LayoutParams(unit * 10, unit * 10));
        text = new TextView(context);
        text.setTextColor(Color.parseColor("#999999"));
        text.setTextSize(14);
        text.setGravity(Gravity.CENTER);
        text.setPadding(0, unit, 0, 0);
        addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        button = new TextView(context);
        button.setTextColor(Color.parseColor("#2F92FF"));
        button.setTextSize(14);
        button.setPadding(unit * 2, unit, unit * 2, unit);
        button.setVisibility(GONE);
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /** Shows [imageRes] and [notice] (simple HTML allowed), without a button. */
    public void setNotice(int imageRes, String notice) {
        image.setImageResource(imageRes);
        text.setText(Html.fromHtml(notice == null ? "" : notice));
        button.setVisibility(GONE);
        button.setOnClickListener(null);
    }

    /** An empty result: [imageRes] and [notice], no button. */
    public void showEmpty(int imageRes, String notice) {
        setNotice(imageRes, notice);
    }

    /** A failed load: [imageRes] and [notice] with a [buttonText] button that runs [onRetry]. */
    public void showError(int imageRes, String notice, String buttonText, View.OnClickListener onRetry) {
        setNotice(imageRes, notice);
        button.setText(buttonText);
        button.setOnClickListener(onRetry);
        button.setVisibility(VISIBLE);
    }

    /**
     * A tip that asks for something: [imageRes], a [title] line over a [subtitle] line, and a
     * [buttonText] button that runs [onClick].
     */
    public void showTips(int imageRes, String title, String subtitle, String buttonText, View.OnClickListener onClick) {
        showError(imageRes, Html.escapeHtml(title == null ? "" : title) + "<br>" + Html.escapeHtml(subtitle == null ? "" : subtitle), buttonText, onClick);
    }

    /** The text shown now. */
    public CharSequence getNoticeText() {
        return text.getText();
    }
}
