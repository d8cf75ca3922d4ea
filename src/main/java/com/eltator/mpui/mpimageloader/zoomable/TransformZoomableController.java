package com.eltator.mpui.mpimageloader.zoomable;

import android.graphics.Matrix;
import android.graphics.RectF;

/**
 * A {@link ZoomableController} that keeps its transform as a matrix, its scale between the minimum and maximum scale,
 * and the image over the view; the listener hears each change.
 */
public abstract class TransformZoomableController implements ZoomableController {
    protected final Matrix transform = new Matrix();
    protected final RectF imageBounds = new RectF();
    protected final RectF viewBounds = new RectF();
    private final float[] values = new float[9];
    private float minScale = 1f;
    private float maxScale = 4f;
    private Runnable listener;

    @Override
    public Matrix getTransform() {
        return transform;
    }

    public void setTransform(Matrix matrix) {
        transform.set(matrix);
        changed();
    }

    @Override
    public void setImageBounds(RectF imageBounds) {
        this.imageBounds.set(imageBounds);
    }

    @Override
    public void setViewBounds(RectF viewBounds) {
        this.viewBounds.set(viewBounds);
    }

    public float getCurrentScale() {
        transform.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    @Override
    public float getScaleFactor() {
        return getCurrentScale();
    }

    public float getMinScale() {
        return minScale;
    }

    public void setMinScale(float minScale) {
        this.minScale = minScale;
    }

    public void setListener(Runnable listener) {
        this.listener = listener;
    }

    /** Scales by factor about (px, py), kept between the minimum and maximum scale, and keeps the image over the view. */
    protected void scaleBy(float factor, float px, float py) {
        float current = getCurrentScale();
        float target = Math.max(Math.min(minScale, current), Math.min(Math.max(maxScale, current), current * factor));
        transform.postScale(target / current, target / current, px, py);
        limitTranslation();
        changed();
    }

    protected void translateBy(float dx, float dy) {
        transform.postTranslate(dx, dy);
        limitTranslation();
        changed();
    }

    private void changed() {
        if (listener != null) listener.run();
    }

    /** An image larger than the view leaves no gap at its edges; a smaller one stays centred. */
    private void limitTranslation() {
        if (imageBounds.isEmpty() || viewBounds.isEmpty()) return;
        RectF shown = new RectF();
        transform.mapRect(shown, imageBounds);
        float dx = limit(shown.left, shown.right, viewBounds.left, viewBounds.right);
        float dy = limit(shown.top, shown.bottom, viewBounds.top, viewBounds.bottom);
        if (dx != 0f || dy != 0f) transform.postTranslate(dx, dy);
    }

    private static float limit(float start, float end, float viewStart, float viewEnd) {
        if (end - start < viewEnd - viewStart) return (viewStart + viewEnd) / 2 - (start + end) / 2;
        if (start > viewStart) return viewStart - start;
        if (end < viewEnd) return viewEnd - end;
        return 0f;
    }
}
