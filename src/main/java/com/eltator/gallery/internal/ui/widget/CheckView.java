package com.eltator.gallery.internal.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * The picker's check mark: a ring that fills when checked and then shows a tick, or in countable
 * mode the item's order number (UNCHECKED for none). White mode draws the ring white, for dark
 * backgrounds; a disabled check is drawn faded.
 */
public class CheckView extends View {
    public static final int UNCHECKED = Integer.MIN_VALUE;

    private static final int SIZE_DP = 24;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean countable;
    private boolean checked;
    private int checkedNum = UNCHECKED;
    private boolean white;

    public CheckView(Context context) {
        this(context, null);
    }

    public CheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(1.5f * density);
        fillPaint.setColor(Color.parseColor("#FF2F92FF"));
        markPaint.setColor(Color.WHITE);
        markPaint.setStrokeWidth(2f * density);
        markPaint.setStyle(Paint.Style.STROKE);
        markPaint.setTextAlign(Paint.Align.CENTER);
        markPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    public void setCountable(boolean countable) {
        this.countable = countable;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    public boolean isChecked() {
        return countable ? checkedNum != UNCHECKED : checked;
    }

    /** The order number of a checked item in countable mode, or UNCHECKED. */
    public void setCheckedNum(int checkedNum) {
        this.checkedNum = checkedNum;
        invalidate();
    }

    public void setIsWhite(boolean white) {
        this.white = white;
        invalidate();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setAlpha(enabled ? 1f : 0.5f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (SIZE_DP * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy) - ringPaint.getStrokeWidth();
        ringPaint.setColor(white ? Color.WHITE : Color.parseColor("#FFB5B5B5"));
        if (!isChecked()) {
            canvas.drawCircle(cx, cy, radius, ringPaint);
            return;
        }
        canvas.drawCircle(cx, cy, radius, fillPaint);
        if (countable) {
            markPaint.setStyle(Paint.Style.FILL);
            canvas.drawText(String.valueOf(checkedNum), cx, cy - (markPaint.descent() + markPaint.ascent()) / 2, markPaint);
        } else {
            markPaint.setStyle(Paint.Style.STROKE);
            Path tick = new Path();
            tick.moveTo(cx - radius * 0.45f, cy);
            tick.lineTo(cx - radius * 0.1f, cy + radius * 0.35f);
            tick.lineTo(cx + radius * 0.45f, cy - radius * 0.3f);
            canvas.drawPath(tick, markPaint);
        }
    }
}
