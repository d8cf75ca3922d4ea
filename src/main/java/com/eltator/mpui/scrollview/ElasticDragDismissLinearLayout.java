package com.eltator.mpui.scrollview;

import android.animation.Animator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import com.eltator.mpui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Move and scale the entire view up or down with drag gestures. If the View is dragged far enough
 * the registered listeners are notified to dismiss it.
 */
public class ElasticDragDismissLinearLayout extends LinearLayout {
    /**
     * Created lazily by addDragListener; null means no listeners. Duplicates are kept, so a
     * listener added twice is notified twice.
     */
    private List<DragListener> listeners;

    /**
     * Without the dragDismissDistance attribute this stays at Float.MAX_VALUE, so the dismiss
     * check never passes and the drag fraction stays near 0.
     */
    private float dismissDistance = Float.MAX_VALUE;
    private float dismissScale = 1f;
    private boolean scaleEnabled = false;
    private float totalDrag;
    private boolean draggingUp = false;
    private boolean draggingDown = false;
    private int touchAction;
    private boolean canDrag = true;

    public void setCanDrag(boolean canDrag) {
        this.canDrag = canDrag;
    }

    public ElasticDragDismissLinearLayout(Context context) {
        this(context, null);
    }

    public ElasticDragDismissLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ElasticDragDismissLinearLayout(Context context, AttributeSet attrs,
                                          int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = getContext().obtainStyledAttributes(attrs,
                R.styleable.ElasticDragDismissFrameLayout, 0, 0);
        if (a.hasValue(R.styleable.ElasticDragDismissFrameLayout_dragDismissDistance)) {
            dismissDistance = a.getDimensionPixelSize(
                    R.styleable.ElasticDragDismissFrameLayout_dragDismissDistance, 0);
        }
        if (a.hasValue(R.styleable.ElasticDragDismissFrameLayout_dragDismissScale)) {
            dismissScale = a.getFloat(
                    R.styleable.ElasticDragDismissFrameLayout_dragDismissScale,
                    dismissScale);
            // Scaling runs only when the configured scale differs from 1.
            scaleEnabled = Float.compare(dismissScale, 1f) != 0;
        }
        a.recycle();
    }

    public void reset() {
        setTranslationY(0);
        setScaleX(1);
        setScaleY(1);
        totalDrag = 0;
        draggingDown = draggingUp = false;
    }

    /**
     * Moves down by the full height over 300 ms and restores scale; drag state is not cleared, so
     * call reset() before reuse.
     */
    public void animateDismiss(Animator.AnimatorListener listener) {
        animate()
                .translationY(getHeight())
                .scaleX(1)
                .scaleY(1)
                .setDuration(300L)
                .setInterpolator(new DecelerateInterpolator())
                .setListener(listener)
                .start();
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        if (!canDrag) {
            return;
        }
        // if we're in a drag gesture and the user reverses direction we should take those events
        if (draggingDown && dy < 0) {
            applyDrag(dy);
            // Claiming the whole dy keeps the nested child from scrolling while this view heads
            // back toward rest.
            consumed[1] = dy;
        } else if (draggingUp && dy > 0) {
            applyDrag(dy);
            consumed[1] = dy;
        }
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed,
                               int dxUnconsumed, int dyUnconsumed) {
        if (!canDrag) {
            return;
        }
        // Only distance the child could not consume moves this view, so the drag begins once the
        // child reaches its edge; a target above this layout's top is skipped.
        if (target.getTop() < 0) {
            return;
        }
        applyDrag(dyUnconsumed);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Kept so onStopNestedScroll can snap back without animation when the last intercepted
        // action was a press.
        touchAction = ev.getAction();
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * 用户停止下拉时执行
     */
    @Override
    public void onStopNestedScroll(View view) {
        // Dismissing leaves translation, scale, totalDrag and the direction flags as they are;
        // reset() restores them.
        if (Math.abs(totalDrag) >= dismissDistance) {
            notifyDismiss();
        } else { // settle back to natural position
            if (touchAction == MotionEvent.ACTION_DOWN) {
                setTranslationY(0f);
                setScaleX(1f);
                setScaleY(1f);
            } else {
                animate()
                        .translationY(0f)
                        .scaleX(1f)
                        .scaleY(1f)
                        .setDuration(200L)
                        .setInterpolator(
                                AnimationUtils.loadInterpolator(getContext(),
                                        android.R.interpolator.fast_out_slow_in))
                        .setListener(null)
                        .start();
            }
            totalDrag = 0;
            draggingDown = draggingUp = false;
            // All zeros tell listeners the view has settled.
            notifyDragProgress(0, 0, 0, 0);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void addDragListener(DragListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        listeners.add(listener);
    }

    public abstract static class DragListener {
        /**
         *
         * @param animationProgress 对数衰减后的拖动比例
         * @param flagTranslationYPx 经过衰减计算的Y轴位移距离
         * @param flagTranslationYPercent 实际拖动距离占关闭距离的比例（最大为1）
         * @param originDraYPx 手指实际在Y轴平移的位移距离，没有经过衰减计算
         */
        public void onDragProgress(float animationProgress, float flagTranslationYPx,
                                   float flagTranslationYPercent, float originDraYPx) {
        }
        //确定视图被视为已关闭时执行
        public void onDismiss() {
        }
    }

    /**
     * 应用距离位移
     * @param dragScroll 本次滚动的距离
     */
    private void applyDrag(int dragScroll) {
        // Zero steps return before they can set a direction.
        if (dragScroll == 0) {
            return;
        }
        // Only non-positive totals are kept: a sum above 0 is clamped to 0, so the translation
        // (-totalDrag) is never negative and the view only moves down. Unless draggingUp is set
        // the step is then dropped; with it set it goes on to the reset below.
        totalDrag += dragScroll;
        Log.i("drag:", "" + totalDrag);
        if (totalDrag > 0) {
            totalDrag = 0;
            if (!draggingUp) {
                return;
            }
        }
        // track the direction & set pivot point for scaling taking care to factor out any
        // natural translation
        if (dragScroll < 0 && !draggingDown && !draggingUp) {
            // A negative step on a fresh gesture sets draggingUp; pivot at the bottom keeps that
            // edge fixed while scaling.
            draggingUp = true;
            if (scaleEnabled) {
                setPivotY(getHeight()); //换动画中心点
            }
        } else if (dragScroll > 0 && !draggingUp && !draggingDown) {
            draggingDown = true;
            if (scaleEnabled) {
                setPivotY(0f);
            }
        }
        // how far have we dragged relative to the distance to perform a dismiss
        // (0–1 where 1 = dismiss distance). Decreasing logarithmically as we approach the limit
        float dragFraction = (float) Math.log10(1 + (Math.abs(totalDrag) / dismissDistance));
        // calculate the desired translation given the drag fraction
        float dragTo = dragFraction * dismissDistance;
        // Example: totalDrag -300 with dismissDistance 300 gives dragFraction log10(2) ≈ 0.30 and
        // dragTo ≈ 90; with dismissScale 0.8 the scale below is 1 - 0.2 × 0.30 ≈ 0.94.
        if (draggingDown) {
            // as we use the absolute magnitude when calculating the drag fraction, need to
            // re-apply the drag direction
            dragTo *= -1;
        }
        // Translation follows the raw total, not the damped dragTo; dragTo only goes to listeners.
        setTranslationY(-totalDrag);
        if (scaleEnabled) {
            float scale = 1 - ((1 - dismissScale) * dragFraction);
            setScaleX(scale);
            setScaleY(scale);
        }
        // if we've reversed direction and gone past the settle point then clear the flags to
        // allow the list to get the scroll events & reset any transforms
        if ((draggingUp && totalDrag >= 0)
                || (draggingDown && totalDrag <= 0)) {
            // Since positive totals were clamped above, this means the total is back at 0: clear
            // the flags so the next movement chooses a direction again.
            totalDrag = dragFraction = dragTo = 0;
            draggingDown = draggingUp = false;
            setTranslationY(0f);
            setScaleX(1f);
            setScaleY(1f);
        }
        // The third value is undamped and capped at 1, e.g. -450 over 300 gives 1.
        notifyDragProgress(dragFraction, dragTo,
                Math.min(1, Math.abs(totalDrag) / dismissDistance), totalDrag);
    }

    /**
     *  通知下拉进度
     * @param dragFraction 对数衰减后的拖动比例
     * @param dragTo 经过衰减计算的Y轴位移距离
     * @param dragFractionY 实际拖动距离占关闭距离的比例（最大为1）
     * @param dragY 手指实际在Y轴平移的位移距离
     */
    private void notifyDragProgress(float dragFraction, float dragTo,
                                    float dragFractionY, float dragY) {
        if (listeners == null || listeners.isEmpty()) {
            return;
        }
        for (DragListener listener : listeners) {
            listener.onDragProgress(dragFraction, dragTo, dragFractionY, dragY);
        }
    }

    private void notifyDismiss() {
        if (listeners == null || listeners.isEmpty()) {
            return;
        }
        for (DragListener l : listeners) {
            l.onDismiss();
        }
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        // Horizontal-only nested scrolls are refused, so their callbacks never reach this view.
        return (nestedScrollAxes & View.SCROLL_AXIS_VERTICAL) != 0;
    }
}
