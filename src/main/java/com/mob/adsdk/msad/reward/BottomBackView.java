package com.mob.adsdk.msad.reward;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/** Rounded translucent background of the reward bar. */
public class BottomBackView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int radius;

    public BottomBackView(Context context) {
        super(context);
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void initPaint() {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.argb(0xCC, 0xFF, 0xFF, 0xFF));
    }

    public void initBackground() {
        setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, paint);
    }
}
