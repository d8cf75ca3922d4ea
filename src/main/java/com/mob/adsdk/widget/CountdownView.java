package com.mob.adsdk.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;

import com.mob.adsdk.msad.nativ.MediaViewAD;

/** Seconds left of a reward video, in a round badge; tells the listener each second. */
public class CountdownView extends TextView {
    public interface onListener {
        void callBack(int secondsLeft);
    }

    private int bgColor = Color.argb(0x80, 0, 0, 0);
    private int strokeColor = Color.WHITE;
    private float strokeWidth;
    private MediaViewAD media;
    private onListener listener;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (media == null) {
                return;
            }
            int left = Math.max(0, (media.getDuration() - media.getCurrentPosition()) / 1000);
            setText(String.valueOf(left));
            if (listener != null) {
                listener.callBack(left);
            }
            if (media.getMediaStatus() != MediaViewAD.MediaStatus.END) {
                postDelayed(this, 1000);
            }
        }
    };

    public CountdownView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
    }

    @Override
    public void setBackgroundColor(int color) {
        this.bgColor = color;
    }

    public void setStrokeColor(int color) {
        this.strokeColor = color;
    }

    public void setStrokeWidth(float width) {
        this.strokeWidth = width;
    }

    public void setTextSize(int sp) {
        super.setTextSize(sp);
    }

    public void applyStyle() {
        GradientDrawable d = new GradientDrawable();
        d.setShape(GradientDrawable.OVAL);
        d.setColor(bgColor);
        d.setStroke((int) strokeWidth, strokeColor);
        setBackground(d);
    }

    public void start(MediaViewAD media, onListener listener) {
        this.media = media;
        this.listener = listener;
        removeCallbacks(tick);
        post(tick);
    }
}
