package com.umeng.apm.monitor;

import android.graphics.Bitmap;
import android.graphics.RectF;

/** A puzzle piece under its short name: {@link PuzzleRectPiece} with short setters. */
public class LinearPuzzlePiece extends PuzzleRectPiece {

    public LinearPuzzlePiece(RectF originalRect) {
        super(originalRect);
    }

    public void a(Bitmap bitmap) {
        setBitmap(bitmap);
    }

    public void b(float cornerRadius) {
        setCornerRadius(cornerRadius);
    }

    public void a(float left, float top, float right, float bottom) {
        setPadding(left, top, right, bottom);
    }

    public void c(float leftOffset) {
        setLeftOffset(leftOffset);
    }

    public void d(float topOffset) {
        setTopOffset(topOffset);
    }

    public void e(float rightOffset) {
        setRightOffset(rightOffset);
    }

    public void f(float bottomOffset) {
        setBottomOffset(bottomOffset);
    }
}
