package com.eltator.mpui.mpimageloader.zoomable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.GenericDraweeView;

/**
 * A drawee view whose image the user can zoom and pan (its zoomable controller); taps go to the tap listener. While
 * zoomed in, the parent (a pager) may not take the touches unless touch interception while zoomed is allowed.
 */
public class ZoomableDraweeView extends GenericDraweeView {
    private final ZoomableControllerImpl zoomableController = new ZoomableControllerImpl(getContext());
    private GestureDetector.SimpleOnGestureListener tapListener;
    private final GestureDetector tapDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return tapListener != null && tapListener.onSingleTapUp(e);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            if (tapListener != null) {
                tapListener.onLongPress(e);
            }
        }
    });
    private final RectF bounds = new RectF();
    private boolean allowTouchInterceptionWhileZoomed = true;

    public ZoomableDraweeView(Context context) {
        this(context, null, 0);
    }

    public ZoomableDraweeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZoomableDraweeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        zoomableController.setListener(this::invalidate);
    }

    public ZoomableDraweeView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
        zoomableController.setListener(this::invalidate);
    }

    public ZoomableController getZoomableController() {
        return zoomableController;
    }

    public void setAllowTouchInterceptionWhileZoomed(boolean allow) {
        allowTouchInterceptionWhileZoomed = allow;
    }

    public void setIsLongpressEnabled(boolean enabled) {
        tapDetector.setIsLongpressEnabled(enabled);
    }

    public void setTapListener(GestureDetector.SimpleOnGestureListener listener) {
        tapListener = listener;
        tapDetector.setOnDoubleTapListener(listener);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        bounds.set(0f, 0f, getWidth(), getHeight());
        zoomableController.setViewBounds(bounds);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        getHierarchy().getActualImageBounds(bounds);
        zoomableController.setImageBounds(bounds);
        int saved = canvas.save();
        canvas.concat(zoomableController.getTransform());
        super.onDraw(canvas);
        canvas.restoreToCount(saved);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        tapDetector.onTouchEvent(event);
        zoomableController.onTouchEvent(event);
        if (!allowTouchInterceptionWhileZoomed && zoomableController.getScaleFactor() > 1f && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }
}
