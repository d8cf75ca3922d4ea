package com.eltator.mpui.userguideview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * A dimmed layer over the page with a clear hole over one view (the highlight), for a first-use guide. The hole
 * is a rectangle or, with the round style, an oval, widened by the offset margin. A tap inside the hole dismisses
 * the guide as a tap on the highlighted view; a tap elsewhere dismisses it when touchOutsideDismiss is set.
 */
public class UserGuideView extends View {

    public static final int VIEWSTYLE_RECT = 0;
    public static final int VIEWSTYLE_CIRCLE = 1;
    public static final int VIEWSTYLE_OVAL = 2;

    public interface UserGuideDismissListener {
        void onUserGuideDismiss(UserGuideView view);
    }

    /** Told whether the guide went by a tap on the highlighted view (sensitive) or elsewhere. */
    public interface SensitiveDismissListener {
        void onGuideDismiss(UserGuideView view);

        void onSensitiveDismiss(View view);
    }

    private View highlightView;
    private int statusBarHeight;
    private int borderWidth;
    private int offsetMargin;
    private int style = VIEWSTYLE_RECT;
    private int maskColor = Color.parseColor("#88000000");
    private boolean touchOutsideDismiss = true;
    private UserGuideDismissListener dismissListener;
    private SensitiveDismissListener sensitiveListener;
    private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF hole = new RectF();

    public UserGuideView(Context context) {
        super(context);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        setClickable(true);
    }

    @Override
    public void setBackgroundColor(int color) {
        maskColor = color;
        invalidate();
    }

    public void setHighLightView(View view) {
        highlightView = view;
        invalidate();
    }

    public void setHightLightStype(int style) {
        this.style = style;
        invalidate();
    }

    public void setStatusBarHeight(int statusBarHeight) {
        this.statusBarHeight = statusBarHeight;
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
    }

    public void setOffestMargin(int margin) {
        this.offsetMargin = margin;
        invalidate();
    }

    public void setTouchOutsideDismiss(boolean dismiss) {
        this.touchOutsideDismiss = dismiss;
    }

    public void setOnDismissListener(UserGuideDismissListener listener) {
        this.dismissListener = listener;
    }

    public void setOnSensitiveDismissListener(SensitiveDismissListener listener) {
        this.sensitiveListener = listener;
    }

    private void computeHole() {
        hole.setEmpty();
        if (highlightView == null) {
            return;
        }
        Rect r = new Rect();
        highlightView.getGlobalVisibleRect(r);
        int[] mine = new int[2];
        getLocationOnScreen(mine);
        r.offset(-mine[0], -mine[1]);
        hole.set(r.left - offsetMargin, r.top - offsetMargin, r.right + offsetMargin, r.bottom + offsetMargin);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(maskColor);
        computeHole();
        if (hole.isEmpty()) {
            return;
        }
        if (style == VIEWSTYLE_RECT) {
            canvas.drawRect(hole, clearPaint);
        } else {
            canvas.drawOval(hole, clearPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() != MotionEvent.ACTION_UP) {
            return true;
        }
        computeHole();
        if (!hole.isEmpty() && hole.contains(event.getX(), event.getY())) {
            if (sensitiveListener != null) {
                sensitiveListener.onSensitiveDismiss(highlightView);
            }
            dismiss();
        } else if (touchOutsideDismiss) {
            if (sensitiveListener != null) {
                sensitiveListener.onGuideDismiss(this);
            }
            dismiss();
        }
        return true;
    }

    /** Hides the guide and tells the dismiss listener. */
    public void dismiss() {
        setVisibility(GONE);
        if (dismissListener != null) {
            dismissListener.onUserGuideDismiss(this);
        }
    }
}
