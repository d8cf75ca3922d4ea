package com.eltator.mpui.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.umeng.apm.monitor.BaseWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker wheel: visibleItems rows of the adapter's texts with the current item in the middle between
 * two lines. Dragging moves the wheel; on release it settles on the nearest item, and the change listeners hear
 * the old and the new index.
 */
public class WheelView extends View {

    private BaseWheelTextAdapter adapter;
    private int current;
    private int visible = 5;
    private float dragOffset;
    private float lastY;
    private final List<OnWheelChangedListener> listeners = new ArrayList<>();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18f, getResources().getDisplayMetrics()));
        linePaint.setColor(Color.parseColor("#E5E5E5"));
        linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public BaseWheelTextAdapter getViewAdapter() {
        return adapter;
    }

    public void setViewAdapter(BaseWheelTextAdapter viewAdapter) {
        adapter = viewAdapter;
        int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
        if (current > count - 1) {
            current = Math.max(count - 1, 0);
        }
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return current;
    }

    /** Moves to the item (clamped to the adapter's range) and tells the listeners when it changed. */
    public void setCurrentItem(int index) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (count == 0) {
            return;
        }
        int target = Math.max(0, Math.min(index, count - 1));
        if (target != current) {
            int old = current;
            current = target;
            for (OnWheelChangedListener l : new ArrayList<>(listeners)) {
                l.onChanged(this, old, target);
            }
        }
        dragOffset = 0;
        invalidate();
    }

    public void setVisibleItems(int count) {
        visible = Math.max(count, 1);
        requestLayout();
    }

    public void addChangedListener(OnWheelChangedListener listener) {
        listeners.add(listener);
    }

    public void removeChangedListener(OnWheelChangedListener listener) {
        listeners.remove(listener);
    }

    private float itemHeight() {
        return textPaint.getFontSpacing() * 1.8f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int h = Math.round(itemHeight() * visible) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (adapter == null) {
            return;
        }
        float ih = itemHeight();
        float centerY = getHeight() / 2f;
        int half = visible / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = current + i;
            if (index < 0 || index >= adapter.getItemsCount()) {
                continue;
            }
            CharSequence text = adapter.getItemText(index);
            if (text == null) {
                continue;
            }
            float y = centerY + i * ih + dragOffset;
            float distance = Math.min(Math.abs(y - centerY) / (ih * half), 0.8f);
            textPaint.setColor(i == 0 && Math.abs(dragOffset) < ih / 2 ? Color.parseColor("#191919") : Color.parseColor("#999999"));
            textPaint.setAlpha(Math.round(255 * (1f - distance)));
            canvas.drawText(text.toString(), getWidth() / 2f, y - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        }
        canvas.drawLine(0, centerY - ih / 2, getWidth(), centerY - ih / 2, linePaint);
        canvas.drawLine(0, centerY + ih / 2, getWidth(), centerY + ih / 2, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || adapter == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                dragOffset += event.getY() - lastY;
                lastY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int steps = -Math.round(dragOffset / itemHeight());
                dragOffset = 0;
                setCurrentItem(current + steps);
                invalidate();
                break;
            default:
                break;
        }
        return true;
    }
}
