package com.eltator.ivwen.editor.puzzle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows images in the areas of a {@link PuzzleLayout}: the n-th image added goes into the n-th
 * area. A tap selects a piece (outlined in the handle-bar colour) and tells the
 * {@link PuzzlePiece.OnPieceSelectedListener}; dragging a selected piece moves its image inside
 * its area. {@link #prepareSnapshot()} drops the selection so the view can be drawn into a bitmap.
 */
public class PuzzleView extends View {

    protected final List<PuzzlePiece> pieces = new ArrayList<>();
    protected PuzzleLayout puzzleLayout;
    protected final RectF bounds = new RectF();
    protected PuzzlePiece selectedPiece;
    protected final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private boolean touchEnable = true;
    private boolean needDrawLine;
    private boolean needDrawOuterLine;
    private boolean canMoveLine = true;
    private boolean canDrag = true;
    private boolean needResetPieceMatrix = true;
    private int lineSize = 4;
    private int lineColor = Color.WHITE;
    private int handleBarColor = Color.parseColor("#2F92FF");
    private int animateDuration = 300;
    private float piecePadding;

    private PuzzlePiece.OnPieceSelectedListener onPieceSelectedListener;
    private PuzzlePiece.OnPieceDragListener onPieceDragListener;

    private float downX;
    private float downY;
    private boolean dragging;

    public PuzzleView(Context context) {
        this(context, null);
    }

    public PuzzleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PuzzleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        linePaint.setStyle(Paint.Style.STROKE);
        selectedPaint.setStyle(Paint.Style.STROKE);
        updatePaints();
    }

    private void updatePaints() {
        linePaint.setColor(lineColor);
        linePaint.setStrokeWidth(lineSize);
        selectedPaint.setColor(handleBarColor);
        selectedPaint.setStrokeWidth(lineSize);
    }

    // ----- layout -----

    public PuzzleLayout getPuzzleLayout() {
        return puzzleLayout;
    }

    /** Sets the layout; the pieces already added are removed, the callers add their images again. */
    public void setPuzzleLayout(PuzzleLayout layout) {
        this.puzzleLayout = layout;
        pieces.clear();
        selectedPiece = null;
        if (getWidth() > 0 && getHeight() > 0) {
            layoutAreas();
        }
        invalidate();
    }

    /** The layout's areas for the view's current size. */
    protected void layoutAreas() {
        layoutAreas(new RectF(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom()));
    }

    /** Lays the layout's areas out in [outer] and moves the pieces into them. */
    protected void layoutAreas(RectF outer) {
        if (puzzleLayout == null) {
            return;
        }
        bounds.set(outer);
        puzzleLayout.reset();
        puzzleLayout.setOuterBounds(new RectF(bounds));
        puzzleLayout.layout();
        puzzleLayout.setPadding(piecePadding);
        int count = Math.min(pieces.size(), puzzleLayout.getAreaCount());
        for (int i = 0; i < count; i++) {
            pieces.get(i).setArea(puzzleLayout.getArea(i));
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutAreas();
    }

    // ----- pieces -----

    /** Adds [bitmap] as the next piece, in the next free area of the layout. */
    public void addBitmap(Bitmap bitmap) {
        addPiece(bitmap);
    }

    public void addPiece(Bitmap bitmap) {
        if (puzzleLayout == null) {
            return;
        }
        if (bounds.isEmpty() && getWidth() > 0 && getHeight() > 0) {
            layoutAreas();
        }
        int index = pieces.size();
        if (index >= puzzleLayout.getAreaCount()) {
            return;
        }
        BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
        pieces.add(new PuzzlePiece(drawable, puzzleLayout.getArea(index)));
        invalidate();
    }

    public List<PuzzlePiece> getPieces() {
        return pieces;
    }

    /** Drops the selected piece; the pieces stay. */
    public void clearPieces() {
        selectedPiece = null;
        invalidate();
    }

    /** Drops the selection and puts every image back into its area. */
    public void reset() {
        selectedPiece = null;
        for (PuzzlePiece piece : pieces) {
            piece.fillArea(0f);
        }
        invalidate();
    }

    public PuzzlePiece getSelectedPiece() {
        return selectedPiece;
    }

    /** Drops the selection outline before the view is drawn into a bitmap. */
    public void prepareSnapshot() {
        selectedPiece = null;
    }

    // ----- drawing -----

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (PuzzlePiece piece : pieces) {
            piece.draw(canvas);
        }
        if (puzzleLayout != null) {
            if (needDrawLine) {
                for (Line line : puzzleLayout.lineList()) {
                    drawLine(canvas, line);
                }
            }
            if (needDrawOuterLine) {
                for (Line line : puzzleLayout.outerLineList()) {
                    drawLine(canvas, line);
                }
            }
        }
        if (selectedPiece != null) {
            canvas.drawRect(selectedPiece.getArea().getRect(), selectedPaint);
        }
    }

    private void drawLine(Canvas canvas, Line line) {
        canvas.drawLine(line.startPoint().x, line.startPoint().y, line.endPoint().x,
                line.endPoint().y, linePaint);
    }

    // ----- touch -----

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnable) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY() + getScrollY();
                dragging = false;
                PuzzlePiece touched = findPiece(downX, downY);
                if (touched != null) {
                    touched.record();
                }
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dx = event.getX() - downX;
                float dy = event.getY() + getScrollY() - downY;
                if (!dragging && canDrag && selectedPiece != null
                        && selectedPiece.contains(downX, downY) && Math.hypot(dx, dy) > 8) {
                    dragging = true;
                    selectedPiece.record();
                    if (onPieceDragListener != null) {
                        onPieceDragListener.onStartDrag();
                    }
                }
                if (dragging) {
                    selectedPiece.translate(dx, dy);
                    invalidate();
                }
                return true;
            }
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) {
                    return true;
                }
                // A cancelled drag ends like a release.
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    dragging = false;
                    if (selectedPiece != null && !selectedPiece.isFilledArea()) {
                        selectedPiece.fillArea(0f);
                    }
                    if (onPieceDragListener != null) {
                        onPieceDragListener.onEndDrag();
                    }
                } else {
                    select(findPiece(downX, downY));
                }
                invalidate();
                return true;
            default:
                return true;
        }
    }

    protected PuzzlePiece findPiece(float x, float y) {
        for (PuzzlePiece piece : pieces) {
            if (piece.contains(x, y)) {
                return piece;
            }
        }
        return null;
    }

    /** Selects [piece] (none when null) and tells the listener. */
    public void select(PuzzlePiece piece) {
        selectedPiece = piece;
        if (piece != null && onPieceSelectedListener != null) {
            onPieceSelectedListener.onPieceSelected(piece, pieces.indexOf(piece));
        }
        invalidate();
    }

    // ----- listeners -----

    public PuzzlePiece.OnPieceSelectedListener getOnPieceSelectedListener() {
        return onPieceSelectedListener;
    }

    public void setOnPieceSelectedListener(PuzzlePiece.OnPieceSelectedListener listener) {
        this.onPieceSelectedListener = listener;
    }

    public void setOnPieceDragListener(PuzzlePiece.OnPieceDragListener listener) {
        this.onPieceDragListener = listener;
    }

    // ----- settings (both the is- and the get- forms are kept, as callers use either) -----

    public boolean isTouchEnable() {
        return touchEnable;
    }

    public void setTouchEnable(boolean touchEnable) {
        this.touchEnable = touchEnable;
    }

    public boolean isNeedDrawLine() {
        return needDrawLine;
    }

    public boolean getNeedDrawLine() {
        return needDrawLine;
    }

    public void setNeedDrawLine(boolean needDrawLine) {
        this.needDrawLine = needDrawLine;
        invalidate();
    }

    public boolean isNeedDrawOuterLine() {
        return needDrawOuterLine;
    }

    public boolean getNeedDrawOuterLine() {
        return needDrawOuterLine;
    }

    public void setNeedDrawOuterLine(boolean needDrawOuterLine) {
        this.needDrawOuterLine = needDrawOuterLine;
        invalidate();
    }

    public boolean isCanMoveLine() {
        return canMoveLine;
    }

    public boolean getCanMoveLine() {
        return canMoveLine;
    }

    public void setCanMoveLine(boolean canMoveLine) {
        this.canMoveLine = canMoveLine;
    }

    public boolean isCanDrag() {
        return canDrag;
    }

    public boolean getCanDrag() {
        return canDrag;
    }

    public void setCanDrag(boolean canDrag) {
        this.canDrag = canDrag;
    }

    public boolean getNeedResetPieceMatrix() {
        return needResetPieceMatrix;
    }

    public void setNeedResetPieceMatrix(boolean needResetPieceMatrix) {
        this.needResetPieceMatrix = needResetPieceMatrix;
    }

    public int getLineSize() {
        return lineSize;
    }

    public void setLineSize(int lineSize) {
        this.lineSize = lineSize;
        updatePaints();
        invalidate();
    }

    public int getLineColor() {
        return lineColor;
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
        updatePaints();
        invalidate();
    }

    public int getHandleBarColor() {
        return handleBarColor;
    }

    public void setHandleBarColor(int handleBarColor) {
        this.handleBarColor = handleBarColor;
        updatePaints();
        invalidate();
    }

    public int getAnimateDuration() {
        return animateDuration;
    }

    public void setAnimateDuration(int animateDuration) {
        this.animateDuration = animateDuration;
    }

    public float getPiecePadding() {
        return piecePadding;
    }

    /** The gap between the pieces; the areas are laid out again with it. */
    public void setPiecePadding(float piecePadding) {
        this.piecePadding = piecePadding;
        if (puzzleLayout != null && !bounds.isEmpty()) {
            puzzleLayout.setPadding(piecePadding);
        }
        invalidate();
    }
}
