package com.eltator.mpui.scissors;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

import java.io.ByteArrayOutputStream;

/**
 * An image view whose bounds are the crop viewport: the picture fills it, is moved with one finger and zoomed with two
 * (never leaving a gap in the viewport), and extensions().crop() gives the part of the picture inside the viewport.
 */
public class CropView extends AppCompatImageView {

    private Bitmap bitmap;
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private float lastX;
    private float lastY;

    public CropView(Context context) {
        this(context, null);
    }

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                fitViewport();
                return true;
            }
        });
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        super.setImageBitmap(bm);
        resetMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetMatrix();
    }

    /** The picture centred, as small as it can be while still covering the viewport. */
    private void resetMatrix() {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float scale = Math.max(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2f, (getHeight() - bitmap.getHeight() * scale) / 2f);
        setImageMatrix(matrix);
    }

    /** Scales back up and moves the picture so that it covers the whole viewport. */
    private void fitViewport() {
        RectF r = imageRect();
        float min = Math.max(getWidth() / r.width(), getHeight() / r.height());
        if (min > 1f) {
            matrix.postScale(min, min, getWidth() / 2f, getHeight() / 2f);
            r = imageRect();
        }
        float dx = r.left > 0 ? -r.left : (r.right < getWidth() ? getWidth() - r.right : 0);
        float dy = r.top > 0 ? -r.top : (r.bottom < getHeight() ? getHeight() - r.bottom : 0);
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }

    private RectF imageRect() {
        RectF r = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(r);
        return r;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        scaleDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1) {
            matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
            fitViewport();
        }
        int index = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0 ? 1 : 0;
        lastX = event.getX(index);
        lastY = event.getY(index);
        return true;
    }

    public Extensions extensions() {
        return new Extensions();
    }

    public class Extensions {
        public CropRequest crop() {
            return new CropRequest();
        }
    }

    /** The part of the picture inside the viewport, in the picture's own pixels. */
    public class CropRequest {
        private int quality = 100;
        private Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;

        public CropRequest quality(int quality) {
            this.quality = quality;
            return this;
        }

        public CropRequest format(Bitmap.CompressFormat format) {
            this.format = format;
            return this;
        }

        /** The cropped picture, encoded in the format and quality asked for. */
        public Bitmap toBitmap() {
            Matrix inverse = new Matrix();
            matrix.invert(inverse);
            RectF r = new RectF(0, 0, getWidth(), getHeight());
            inverse.mapRect(r);
            int left = Math.max(0, Math.round(r.left));
            int top = Math.max(0, Math.round(r.top));
            int width = Math.min(bitmap.getWidth(), Math.round(r.right)) - left;
            int height = Math.min(bitmap.getHeight(), Math.round(r.bottom)) - top;
            Bitmap cropped = Bitmap.createBitmap(bitmap, left, top, width, height);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            cropped.compress(format, quality, out);
            return BitmapFactory.decodeByteArray(out.toByteArray(), 0, out.size());
        }
    }
}
