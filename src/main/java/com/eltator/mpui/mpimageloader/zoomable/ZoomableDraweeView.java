package com.eltator.mpui.mpimageloader.zoomable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.DraweeView;

/** A drawee view whose image can be pinched, panned and double-tapped to zoom. */
public class ZoomableDraweeView extends DraweeView<GenericDraweeHierarchy> {

    private final RectF imageBounds = new RectF();
    private final RectF viewBounds = new RectF();
    private ZoomableController zoomableController;
    private GestureDetector tapDetector;
    private boolean allowTouchInterceptionWhileZoomed = true;

    public ZoomableDraweeView(Context context) {
        this(context, null, 0);
    }

    public ZoomableDraweeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZoomableDraweeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setHierarchy(new GenericDraweeHierarchyBuilder(context.getResources()).build());
        init();
    }

    public ZoomableDraweeView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context);
        setHierarchy(hierarchy);
        init();
    }

    private void init() {
        ZoomableControllerImpl controller = new ZoomableControllerImpl(getContext());
        controller.setOnTransformChanged(this::invalidate);
        zoomableController = controller;
        tapDetector = new GestureDetector(getContext(), new ZoomableTapListener(this));
    }

    public ZoomableController getZoomableController() {
        return zoomableController;
    }

    public void setTapListener(GestureDetector.SimpleOnGestureListener listener) {
        tapDetector = new GestureDetector(getContext(), listener);
        tapDetector.setOnDoubleTapListener(listener);
    }

    public void setIsLongpressEnabled(boolean enabled) {
        tapDetector.setIsLongpressEnabled(enabled);
    }

    public void setAllowTouchInterceptionWhileZoomed(boolean allow) {
        allowTouchInterceptionWhileZoomed = allow;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        viewBounds.set(0, 0, getWidth(), getHeight());
        getHierarchy().getActualImageBounds(imageBounds);
        zoomableController.setViewBounds(viewBounds);
        zoomableController.setImageBounds(imageBounds.isEmpty() ? viewBounds : imageBounds);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int saveCount = canvas.save();
        canvas.concat(zoomableController.getTransform());
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        tapDetector.onTouchEvent(event);
        zoomableController.onTouchEvent(event);
        boolean zoomed = !zoomableController.getTransform().isIdentity();
        if (zoomed && !allowTouchInterceptionWhileZoomed && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }
}
