/*
 * A rectangular cell of a puzzle layout whose edges are not stored as numbers. Each call reads
 * them from four SegmentLine objects, moved inward by optional padding. Pieces made by
 * PuzzleSplitter share these line objects with their neighbours, so a change to one line shows in
 * every piece it bounds. Rect, path and handle-point results live in reused fields, and the next
 * call overwrites them.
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

public class GridPuzzlePiece implements Area {

    /**
     * Package-private so the splitter can assign them directly; all four must be set before any
     * edge getter runs.
     */
    SegmentLine leftLine;
    SegmentLine topLine;
    SegmentLine rightLine;
    SegmentLine bottomLine;
    private Path path = new Path();
    private RectF rect = new RectF();
    // Reused as the result of getHandlePoints
    private PointF[] points = new PointF[2];

    private float cornerRadius;
    /**
     * Inward insets from the matching line, set through setPadding; they start at zero.
     */
    private float leftOffset;
    private float topOffset;
    private float rightOffset;
    private float bottomOffset;

    GridPuzzlePiece() {
        points[0] = new PointF();
        points[1] = new PointF();
    }

    /**
     * Copies only the four line references: padding and corner radius are not carried over and
     * start at zero.
     */
    GridPuzzlePiece(GridPuzzlePiece other) {
        this.leftLine = other.leftLine;
        this.topLine = other.topLine;
        this.rightLine = other.rightLine;
        this.bottomLine = other.bottomLine;
        points[0] = new PointF();
        points[1] = new PointF();
    }

    @Override
    public float getLeft() {
        // Takes the line's smallest x and moves it inward. A left line at x 0 with padding 10
        // gives 10, and a right line at 300 with padding 10 gives 290, so the width is 280.
        return this.leftLine.minX() + leftOffset;
    }

    @Override
    public float getTop() {
        return this.topLine.minY() + topOffset;
    }

    @Override
    public float getRight() {
        return this.rightLine.maxX() - rightOffset;
    }

    @Override
    public float getBottom() {
        return this.bottomLine.maxY() - bottomOffset;
    }

    @Override
    public float getCenterX() {
        return (this.getLeft() + this.getRight()) / 2;
    }

    @Override
    public float getCenterY() {
        return (this.getTop() + this.getBottom()) / 2;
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
        // Compares by reference, so only the very line objects this piece holds match, not lines
        // at the same position.
        return leftLine == line || topLine == line || rightLine == line || bottomLine == line;
    }

    @Override
    public Path getPath() {
        // Clears and refills the same Path on every call, using the corner radius on both axes.
        path.reset();
        path.addRoundRect(this.getRect(), cornerRadius, cornerRadius, Path.Direction.CCW);
        return path;
    }


    @Override
    public RectF getRect() {
        // Recomputed from the lines on each call into one shared RectF; a caller that keeps the
        // result sees it change on the next call.
        this.rect.set(this.getLeft(), this.getTop(), this.getRight(), this.getBottom());
        return this.rect;
    }

    @Override
    public List<Line> getLines() {
        return Arrays.asList(new Line[]{leftLine, topLine, rightLine, bottomLine});
    }

    @Override
    public PointF[] getHandlePoints(Line line) {
        // Handles sit a quarter and three quarters of the way along the chosen edge: with top 0
        // and height 200, the left edge gets y 50 and 150. A line that does not bound this piece
        // leaves the array as the previous call set it.
        if (line == leftLine) {
            points[0].x = this.getLeft();
            points[0].y = this.getTop() + this.getHeight() / 4;
            points[1].x = this.getLeft();
            points[1].y = this.getTop() + this.getHeight() / 4 * 3;
        } else if (line == topLine) {
            points[0].x = this.getLeft() + this.getWidth() / 4;
            points[0].y = this.getTop();
            points[1].x = this.getLeft() + this.getWidth() / 4 * 3;
            points[1].y = this.getTop();
        } else if (line == rightLine) {
            points[0].x = this.getRight();
            points[0].y = this.getTop() + this.getHeight() / 4;
            points[1].x = this.getRight();
            points[1].y = this.getTop() + this.getHeight() / 4 * 3;

        } else if (line == bottomLine) {
            points[0].x = this.getLeft() + this.getWidth() / 4;
            points[0].y = this.getBottom();
            points[1].x = this.getLeft() + this.getWidth() / 4 * 3;
            points[1].y = this.getBottom();
        }
        return points;
    }

    @Override
    public RectF getBounds() {
        // Returns the rect as getRect last filled it, and contains and getPath also call getRect.
        // Before any of these runs, it is the empty RectF the field was created with.
        return rect;
    }

    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    @Override
    public void setUniformPadding(float padding) {
        this.setPadding(padding, padding, padding, padding);
    }

    public void setPadding(float left, float top, float right, float bottom) {
        this.leftOffset = left;
        this.topOffset = top;
        this.rightOffset = right;
        this.bottomOffset = bottom;
    }

    @Override
    public Bitmap getBitmap() {
        return null;
    }

    /**
     * Sorts pieces in reading order: by top edge, then by left edge, using exact float equality.
     * Each element is cast unchecked, so any other type throws ClassCastException.
     */
    static class PieceComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            return compareByPosition((GridPuzzlePiece) o1, (GridPuzzlePiece) o2);
        }

        public int compareByPosition(GridPuzzlePiece p1, GridPuzzlePiece p2) {
            if (p1.getTop() < p2.getTop()) {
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
