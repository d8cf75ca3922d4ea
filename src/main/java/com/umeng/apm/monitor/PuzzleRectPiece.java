/*
 * A puzzle cell built from a given rectangle: setBounds turns its four sides into new SegmentLine
 * edges. From then on, every edge getter reads those lines and subtracts per-side padding. The
 * piece also carries a Bitmap. getBounds returns a copy of the rectangle as given, which padding
 * does not change. Rect, path and handle-point results are reused fields that the next call
 * overwrites.
 */
package com.umeng.apm.monitor;

import android.graphics.Bitmap;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.eltator.ivwen.editor.puzzle.Area;
import com.eltator.ivwen.editor.puzzle.Line;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class PuzzleRectPiece implements Area {

    /**
     * Copy of the rectangle last passed to setBounds; null if the no-argument constructor was used
     * and setBounds never called.
     */
    private RectF originalRect;
    SegmentLine leftLine;
    SegmentLine topLine;
    SegmentLine rightLine;
    SegmentLine bottomLine;

    private Path path = new Path();
    private RectF rect = new RectF();
    // Reused as the result of getHandlePoints
    private PointF[] handlePoints = new PointF[2];
    private float cornerRadius;

    private float leftOffset;
    private float topOffset;
    private float rightOffset;
    private float bottomOffset;


    Bitmap bitmap;

    /**
     * Leaves all four lines null, so setBounds must run before any edge getter, which would
     * otherwise throw NullPointerException.
     */
    PuzzleRectPiece() {
        handlePoints[0] = new PointF();
        handlePoints[1] = new PointF();
    }

    public PuzzleRectPiece(RectF originalRect) {
        this();
        setBounds(originalRect);
    }

    public void setBounds(RectF bounds) {
        // The copy keeps the given values for getBounds. rect, by contrast, holds the caller's own
        // object, which getRect later overwrites with the padded edges.
        originalRect = new RectF(bounds);
        this.rect = bounds;
        // Each corner point is passed to the two lines that meet there, giving vertical left and
        // right lines and horizontal top and bottom lines.
        PointF topLeft = new PointF(bounds.left, bounds.top);
        PointF topRight = new PointF(bounds.right, bounds.top);
        PointF bottomLeft = new PointF(bounds.left, bounds.bottom);
        PointF bottomRight = new PointF(bounds.right, bounds.bottom);
        leftLine = new SegmentLine(topLeft, bottomLeft);
        topLine = new SegmentLine(topLeft, topRight);
        rightLine = new SegmentLine(topRight, bottomRight);
        bottomLine = new SegmentLine(bottomLeft, bottomRight);
    }


    @Override
    public float getLeft() {
        // With bounds 0,0,400,300 and left padding 20 this gives 20; the top, right and bottom
        // getters work the same way against their own lines.
        return leftLine.minX() + leftOffset;
    }

    @Override
    public float getTop() {
        return topLine.minY() + topOffset;
    }

    @Override
    public float getRight() {
        return rightLine.maxX() - rightOffset;
    }

    @Override
    public float getBottom() {
        return bottomLine.maxY() - bottomOffset;
    }

    @Override
    public float getCenterX() {
        return (getLeft() + getRight()) / 2;
    }

    @Override
    public float getCenterY() {
        return (getTop() + getBottom()) / 2;
    }

    @Override
    public float getWidth() {
        return this.getRight() - this.getLeft();
    }

    @Override
    public float getHeight() {
        return this.getBottom() - this.getTop();
    }

    @Override
    public PointF getCenter() {
        return new PointF(this.getCenterX(), this.getCenterY());
    }

    @Override
    public boolean contains(float x, float y) {
        return this.getRect().contains(x, y);
    }

    @Override
    public boolean hasLine(Line line) {
        // Reference comparison: only the lines made by the latest setBounds match.
        return leftLine == line || topLine == line || rightLine == line || bottomLine == line;
    }

    @Override
    public Path getPath() {
        // Clears and refills one shared Path from the padded rect, rounding corners by
        // cornerRadius on both axes.
        path.reset();
        path.addRoundRect(this.getRect(), cornerRadius, cornerRadius, Path.Direction.CCW);
        return path;
    }

    @Override
    public RectF getBounds() {
        return originalRect;
    }


    @Override
    public RectF getRect() {
        // Writes into the shared rect, which after setBounds is the very RectF the caller passed
        // in.
        rect.set(getLeft(), getTop(), getRight(), getBottom());
        return rect;
    }

    @Override
    public List<Line> getLines() {
        return Arrays.asList(new Line[]{leftLine, topLine, rightLine, bottomLine});
    }

    @Override
    public PointF[] getHandlePoints(Line line) {
        // Handle points sit a quarter and three quarters along the edge: a top edge from x 0 to
        // 400 gives x 100 and 300. Any other line returns the array unchanged from the previous
        // call.
        if (line == leftLine) {
            handlePoints[0].x = getLeft();
            handlePoints[0].y = getTop() + this.getHeight() / 4;
            handlePoints[1].x = getLeft();
            handlePoints[1].y = getTop() + this.getHeight() / 4 * 3;
        } else if (line == topLine) {
            handlePoints[0].x = getLeft() + this.getWidth() / 4;
            handlePoints[0].y = getTop();
            handlePoints[1].x = getLeft() + this.getWidth() / 4 * 3;
            handlePoints[1].y = getTop();
        } else if (line == rightLine) {
            handlePoints[0].x = getRight();
            handlePoints[0].y = getTop() + this.getHeight() / 4;
            handlePoints[1].x = getRight();
            handlePoints[1].y = getTop() + this.getHeight() / 4 * 3;
        } else if (line == bottomLine) {
            handlePoints[0].x = getLeft() + this.getWidth() / 4;
            handlePoints[0].y = getBottom();
            handlePoints[1].x = getLeft() + this.getWidth() / 4 * 3;
            handlePoints[1].y = getBottom();
        }
        return handlePoints;
    }

    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    /**
     * Sets all four insets, while the setters below change one side each. Insets move the edges
     * inward but leave the lines and getBounds untouched.
     */
    public void setPadding(float left, float top, float right, float bottom) {
        this.leftOffset = left;
        this.topOffset = top;
        this.rightOffset = right;
        this.bottomOffset = bottom;
    }

    public void setLeftOffset(float leftOffset) {
        this.leftOffset = leftOffset;
    }

    public void setTopOffset(float topOffset) {
        this.topOffset = topOffset;
    }

    public void setRightOffset(float rightOffset) {
        this.rightOffset = rightOffset;
    }

    public void setBottomOffset(float bottomOffset) {
        this.bottomOffset = bottomOffset;
    }

    @Override
    public void setUniformPadding(float padding) {
    }

    @Override
    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    static class PieceComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            return compareByPosition((PuzzleRectPiece) o1, (PuzzleRectPiece) o2);
        }

        /**
         * Reading order: smaller top first, then smaller left, with exact float equality; casts
         * are unchecked.
         */
        public int compareByPosition(PuzzleRectPiece p1, PuzzleRectPiece p2) {
            if (p1.getTop() < p2.getTop()) { // 从上排列
                return -1;
            } else if (p1.getTop() == p2.getTop()) {
                if (p1.getLeft() < p2.getLeft()) {
                    return -1;
                } else if (p1.getLeft() == p2.getLeft()) {
                    return 0;
                } else {
                    return 1;
                }
            } else {
                return 1;
            }
        }
    }
}
