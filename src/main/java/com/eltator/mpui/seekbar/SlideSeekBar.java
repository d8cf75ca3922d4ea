/*
 * A SeekBar that accepts a gesture only when its down point lies near the left edge. A gesture
 * that starts anywhere else is swallowed without moving the thumb.
 */
package com.eltator.mpui.seekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * 只有手指按下的X坐标在预设范围内才能拖动此SeekBar，
 * 范围外按下的整个手势都会被消费而不拖动滑块
 */
public class SlideSeekBar extends AppCompatSeekBar {
    private int slideThreshold = 150;
    private boolean touchAllowed = true;

    public SlideSeekBar(Context context) {
        super(context);
    }

    public SlideSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlideSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int ex = (int) event.getX();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchAllowed = true;
            // A down event is rejected when x - 150 > 20, so when x > 170 px. For example, x = 180
            // gives 30 and is refused, while x = 160 gives 10 and goes on to the seek bar.
            if (ex - slideThreshold > 20) {
                touchAllowed = false;
                return true;
            }
        }
        // Once a gesture is refused, its move events are also reported as handled, so the thumb
        // never follows them.
        if (event.getAction() == MotionEvent.ACTION_MOVE && !touchAllowed) {
            return true;
        }
        return super.dispatchTouchEvent(event);
    }
}
