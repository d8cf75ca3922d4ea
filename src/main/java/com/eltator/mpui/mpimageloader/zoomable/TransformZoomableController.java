package com.eltator.mpui.mpimageloader.zoomable;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Pinch to zoom (between the minimum and maximum scale) and drag to pan a zoomed image, kept
 * within the view.
 */
public class TransformZoomableController implements ZoomableController {

    protected final Matrix transform = new Matrix();
    private final RectF imageBounds = new RectF();
    private final RectF viewBounds = new RectF();
    private final float[] values = new float[9];
    private final ScaleGestureDetector scaleDetector;
    private float minScale = 1f;
    private float maxScale = 4f;
    private float lastX;
    private float lastY;
    private Runnable listener;

    public TransformZoomableController(Context context) {
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getCurrentScale();
                float target = Math.max(minScale, Math.min(maxScale, scale * detector.getScaleFactor()));
                float factor = target / scale;
                transform.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                limitTranslation();
                changed();
                return true;
            }
        });
    }

    /** Called each time the transform changes (the view redraws). */
    void setOnTransformChanged(Runnable listener) {
        this.listener = listener;
    }

    protected void changed() {
        if (listener != null) {
            listener.run();
        }
    }

    @Override
    public void setImageBounds(RectF imageBounds) {
        this.imageBounds.set(imageBounds);
    }

    @Override
    public void setViewBounds(RectF viewBounds) {
        this.viewBounds.set(viewBounds);
    }

    @Override
    public Matrix getTransform() {
        return transform;
    }

    public void setTransform(Matrix matrix) {
        transform.set(matrix);
        changed();
    }

    public float getCurrentScale() {
        transform.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    public float getMinScale() {
        return minScale;
    }

    public void setMinScale(float minScale) {
        this.minScale = minScale;
    }

    public float getMaxScale() {
        return maxScale;
    }

    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
    }

    public boolean isIdentity() {
        return transform.isIdentity();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1 && getCurrentScale() > 1f) {
                    transform.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    limitTranslation();
                    changed();
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            default:
                break;
        }
        return true;
    }

    /** Keeps the zoomed image covering the view where it is larger than the view. */
    protected void limitTranslation() {
        if (imageBounds.isEmpty() || viewBounds.isEmpty()) {
            return;
        }
        RectF drawn = new RectF();
        transform.mapRect(drawn, imageBounds);
        float dx = limit(drawn.left, drawn.right, viewBounds.left, viewBounds.right);
        float dy = limit(drawn.top, drawn.bottom, viewBounds.top, viewBounds.bottom);
        transform.postTranslate(dx, dy);
    }

    private static float limit(float start, float end, float viewStart, float viewEnd) {
        float size = end - start;
        float viewSize = viewEnd - viewStart;
        if (size <= viewSize) {
            return (viewStart + viewEnd) / 2 - (start + end) / 2;
        }
        if (start > viewStart) {
            return viewStart - start;
        }
        if (end < viewEnd) {
            return viewEnd - end;
        }
        return 0;
    }
}
