package com.eltator.mpui.mpwidgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One row of a settings list: an icon at the start (vLeading), a title with an optional line under
 * it (vTitle, vSubTitle), and at the end a value text and an arrow icon (vTrailingText,
 * vTrailingIcon). The whole row takes the click.
 */
public class MPListTile extends LinearLayout {
    private final ImageView vLeading;
    private final TextView vTitle;
    private final TextView vSubTitle;
    private final TextView vTrailingText;
    private final ImageView vTrailingIcon;

    public MPListTile(Context context) {
        this(context, null);
    }

    public MPListTile(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MPListTile(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(dp(52));
        setPadding(dp(16), 0, dp(16), 0);
        setClickable(true);

        vLeading = new ImageView(context);
        vLeading.setVisibility(View.GONE);
        LayoutParams leadingParams = new LayoutParams(dp(24), dp(24));
        leadingParams.setMarginEnd(dp(12));
        addView(vLeading, leadingParams);

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        vTitle = new TextView(context);
        vTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
        vSubTitle = new TextView(context);
        vSubTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
        vSubTitle.setVisibility(View.GONE);
        texts.addView(vTitle);
        texts.addView(vSubTitle);
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        vTrailingText = new TextView(context);
        vTrailingText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
        addView(vTrailingText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        vTrailingIcon = new ImageView(context);
        LayoutParams trailingParams = new LayoutParams(dp(16), dp(16));
        trailingParams.setMarginStart(dp(4));
        addView(vTrailingIcon, trailingParams);
    }

    public ImageView getVLeading() {
        return vLeading;
    }

    public TextView getVTitle() {
        return vTitle;
    }

    public TextView getVSubTitle() {
        return vSubTitle;
    }

    public TextView getVTrailingText() {
        return vTrailingText;
    }

    public void setTrailingText(CharSequence text) {
        vTrailingText.setText(text);
    }

    /** A short mark at the end of the row ("新" for an update); empty clears it. */
    public void setBadgeText(CharSequence text) {
        vTrailingText.setText(text);
    }

    public ImageView getVTrailingIcon() {
        return vTrailingIcon;
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
