package com.umeng.apm.monitor;

import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;

/**
 * Convenience class that holds data about the shapes on the screen.
 */
public class ShapeHolder {

    private Paint mPaint;

    private float offsetX = 0, offsetY = 0;

    private float mScale = 1f;

    private ShapeDrawable mShapeDrawable;

    /**
     * Stores the given drawable itself, so resize2 affects everyone holding it.
     */
    public ShapeHolder(ShapeDrawable d) {
        mShapeDrawable = d;
    }

    public void setPaint(Paint p) {
        mPaint = p;
    }

    public void setOffsetX(float value) {
        this.offsetX = value;
    }

    public float getOffsetX() {
        return this.offsetX;
    }

    public void setOffsetY(float value) {
        this.offsetY = value;
    }

    public float getOffsetY() {
        return this.offsetY;
    }

    public ShapeDrawable getShapeDrawable() {
        return mShapeDrawable;
    }

    // Use the shape width, not the intrinsic width
    // which is -1 for shapes
    public float getWidth2() {
        return mShapeDrawable.getShape().getWidth();
    }

    // Use the shape height, not the intrinsic height
    // which is -1 for shapes
    public float getHeight2() {
        return mShapeDrawable.getShape().getHeight();
    }

    /**
     * After this, getWidth2 and getHeight2 report the new size.
     */
    public void resize2(float width, float height) {
        mShapeDrawable.getShape().resize(width, height);
    }
}
