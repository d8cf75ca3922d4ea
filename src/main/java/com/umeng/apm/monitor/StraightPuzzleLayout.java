package com.umeng.apm.monitor;

import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Pair;

import com.eltator.ivwen.editor.puzzle.Area;
import com.eltator.ivwen.editor.puzzle.Line;
import com.eltator.ivwen.editor.puzzle.PuzzleLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A collage whose areas are cut by horizontal and vertical lines only. A subclass says in
 * {@link #layout()} how the outer area is cut: each cutLine call cuts the area at a position (an
 * index into the areas as they are after the earlier cuts, in reading order).
 */
public abstract class StraightPuzzleLayout implements PuzzleLayout {
    private RectF bounds;
    private GridPuzzlePiece outerArea;
    private final List<GridPuzzlePiece> areas = new ArrayList<>();
    private final List<Line> lines = new ArrayList<>();
    private final List<Line> outerLines = new ArrayList<>(4);
    private final List<Step> steps = new ArrayList<>();
    private final GridPuzzlePiece.PieceComparator comparator = new GridPuzzlePiece.PieceComparator();

    private float padding;
    private float margin;
    private float border;
    private float radian;
    private int color = Color.WHITE;
    private boolean replaying;

    protected StraightPuzzleLayout() {
    }

    @Override
    public abstract void layout();

    /** The same as {@link #setOuterBounds(RectF)}. */
    public void setBounds(RectF bounds) {
        setOuterBounds(bounds);
    }

    @Override
    public void setOuterBounds(RectF bounds) {
        reset();
        this.bounds = new RectF(bounds);
        RectF inner = new RectF(bounds.left + margin, bounds.top + margin, bounds.right - margin, bounds.bottom - margin);
        PointF topLeft = new PointF(inner.left, inner.top);
        PointF topRight = new PointF(inner.right, inner.top);
        PointF bottomLeft = new PointF(inner.left, inner.bottom);
        PointF bottomRight = new PointF(inner.right, inner.bottom);
        SegmentLine left = new SegmentLine(topLeft, bottomLeft);
        SegmentLine top = new SegmentLine(topLeft, topRight);
        SegmentLine right = new SegmentLine(topRight, bottomRight);
        SegmentLine bottom = new SegmentLine(bottomLeft, bottomRight);
        outerLines.add(left);
        outerLines.add(top);
        outerLines.add(right);
        outerLines.add(bottom);
        outerArea = new GridPuzzlePiece();
        outerArea.leftLine = left;
        outerArea.topLine = top;
        outerArea.rightLine = right;
        outerArea.bottomLine = bottom;
        areas.add(outerArea);
    }

    public Area getOuterArea() {
        return outerArea;
    }

    /** The cut lines, in the order they were made. */
    public List<Line> getLines() {
        return lines;
    }

    @Override
    public List<Line> lineList() {
        return lines;
    }

    @Override
    public List<Line> outerLineList() {
        return outerLines;
    }

    /** Cuts the area at position in two, at ratio of its height or width. */
    public void cutLine(int position, Line.Direction direction, float ratio) {
        record(5, position, ratio, direction == Line.Direction.HORIZONTAL ? 0 : 1, 0, 0);
        GridPuzzlePiece area = areaAt(position);
        if (area == null) return;
        SegmentLine line = PuzzleSplitter.createLine(area, direction, ratio);
        lines.add(line);
        replace(area, PuzzleSplitter.splitPiece(area, line));
    }

    /** Cuts the area at position into count equal parts, one above (or beside) the other. */
    public void cutLine(int position, int count, Line.Direction direction) {
        record(6, position, 0f, direction == Line.Direction.HORIZONTAL ? 0 : 1, 0, count);
        GridPuzzlePiece area = areaAt(position);
        if (area == null || count < 2) return;
        Pair<List<SegmentLine>, List<GridPuzzlePiece>> grid = direction == Line.Direction.HORIZONTAL
                ? PuzzleSplitter.splitGrid(area, count - 1, 0)
                : PuzzleSplitter.splitGrid(area, 0, count - 1);
        lines.addAll(grid.first);
        replace(area, grid.second);
    }

    /** Cuts the area at position into four by a horizontal line at hRatio and a vertical one at vRatio. */
    public void cutLine(int position, float hRatio, float vRatio) {
        record(0, position, hRatio, 0, Float.floatToIntBits(vRatio), 0);
        GridPuzzlePiece area = areaAt(position);
        if (area == null) return;
        SegmentLine horizontal = PuzzleSplitter.createLine(area, Line.Direction.HORIZONTAL, hRatio);
        SegmentLine vertical = PuzzleSplitter.createLine(area, Line.Direction.VERTICAL, vRatio);
        lines.add(horizontal);
        lines.add(vertical);
        replace(area, PuzzleSplitter.splitByTwoLines(area, horizontal, vertical));
    }

    /** Cuts the area at position into four equal quarters around the given ratio. */
    public void cutLine(int position, float ratio) {
        record(1, position, ratio, 0, 0, 0);
        replaying = true;
        cutLine(position, ratio, ratio);
        replaying = false;
    }

    /** Cuts the area at position into a grid of rows by columns. */
    public void cutLine(int position, int rows, int columns) {
        record(2, position, 0f, rows, columns, 0);
        GridPuzzlePiece area = areaAt(position);
        if (area == null || rows < 1 || columns < 1 || rows * columns < 2) return;
        Pair<List<SegmentLine>, List<GridPuzzlePiece>> grid = PuzzleSplitter.splitGrid(area, rows - 1, columns - 1);
        lines.addAll(grid.first);
        replace(area, grid.second);
    }

    /** Cuts the area at position into count parts: the first takes ratio of the height, the rest share the remainder. */
    public void cutLine(int position, int count, float ratio) {
        record(3, position, ratio, 0, 0, count);
        GridPuzzlePiece area = areaAt(position);
        if (area == null || count < 2) return;
        SegmentLine line = PuzzleSplitter.createLine(area, Line.Direction.HORIZONTAL, ratio);
        lines.add(line);
        List<GridPuzzlePiece> pieces = PuzzleSplitter.splitPiece(area, line);
        replace(area, pieces);
        if (count > 2) {
            GridPuzzlePiece rest = pieces.get(1);
            Pair<List<SegmentLine>, List<GridPuzzlePiece>> grid = PuzzleSplitter.splitGrid(rest, count - 2, 0);
            lines.addAll(grid.first);
            replace(rest, grid.second);
        }
    }

    /** Takes back the cut recorded at index and lays the areas out again without it. */
    public void deleteLine(int index) {
        if (index < 0 || index >= steps.size() || bounds == null) return;
        List<Step> kept = new ArrayList<>(steps);
        kept.remove(index);
        RectF saved = new RectF(bounds);
        setOuterBounds(saved);
        replaying = true;
        for (Step step : kept) {
            replay(step);
        }
        replaying = false;
        steps.clear();
        steps.addAll(kept);
    }

    private void replay(Step step) {
        switch (step.type) {
            case 0:
                cutLine(step.index, step.ratio, Float.intBitsToFloat(step.second));
                break;
            case 1:
                cutLine(step.index, step.ratio);
                break;
            case 2:
                cutLine(step.index, step.first, step.second);
                break;
            case 3:
                cutLine(step.index, step.count, step.ratio);
                break;
            case 5:
                cutLine(step.index, step.first == 0 ? Line.Direction.HORIZONTAL : Line.Direction.VERTICAL, step.ratio);
                break;
            case 6:
                cutLine(step.index, step.count, step.first == 0 ? Line.Direction.HORIZONTAL : Line.Direction.VERTICAL);
                break;
            default:
                break;
        }
    }

    private void record(int type, int index, float ratio, int first, int second, int count) {
        if (replaying) return;
        Step step = new Step();
        step.type = type;
        step.index = index;
        step.ratio = ratio;
        step.first = first;
        step.second = second;
        step.count = count;
        steps.add(step);
    }

    private GridPuzzlePiece areaAt(int position) {
        if (position < 0 || position >= areas.size()) return null;
        return areas.get(position);
    }

    private void replace(GridPuzzlePiece area, List<GridPuzzlePiece> pieces) {
        int index = areas.indexOf(area);
        areas.remove(area);
        areas.addAll(index < 0 ? areas.size() : index, pieces);
        updateLineLimits();
        sortAreas();
    }

    /** A cut line keeps at least this far from the lines that bound it. */
    private void updateLineLimits() {
        for (Line line : lines) {
            for (Line other : lines) {
                if (other == line || other.getDirection() != line.getDirection()) continue;
                // A parallel line on the same span is the nearer bound on its side.
                if (line.getDirection() == Line.Direction.HORIZONTAL) {
                    if (other.maxX() <= line.minX() || other.minX() >= line.maxX()) continue;
                    if (other.minY() < line.minY() && (line.getMinBoundLine() == null || other.minY() > line.getMinBoundLine().minY())) {
                        line.setMinBoundLine(other);
                    }
                    if (other.minY() > line.minY() && (line.getMaxBoundLine() == null || other.minY() < line.getMaxBoundLine().minY())) {
                        line.setMaxBoundLine(other);
                    }
                } else {
                    if (other.maxY() <= line.minY() || other.minY() >= line.maxY()) continue;
                    if (other.minX() < line.minX() && (line.getMinBoundLine() == null || other.minX() > line.getMinBoundLine().minX())) {
                        line.setMinBoundLine(other);
                    }
                    if (other.minX() > line.minX() && (line.getMaxBoundLine() == null || other.minX() < line.getMaxBoundLine().minX())) {
                        line.setMaxBoundLine(other);
                    }
                }
            }
        }
    }

    @Override
    public void setPadding(float padding) {
        this.padding = padding;
        for (GridPuzzlePiece area : areas) {
            area.setPadding(padding, padding, padding, padding);
        }
    }

    public float getPadding() {
        return padding;
    }

    /** The space between the outer lines and the bounds (applied at the next setOuterBounds). */
    public void setMargin(float margin) {
        this.margin = margin;
    }

    public float getMargin() {
        return margin;
    }

    /** The width of the lines when drawn. */
    public void setBorder(float border) {
        this.border = border;
    }

    public float getBorder() {
        return border;
    }

    @Override
    public void setRadian(float radian) {
        this.radian = radian;
        for (GridPuzzlePiece area : areas) {
            area.setCornerRadius(radian);
        }
    }

    public float getRadian() {
        return radian;
    }

    @Override
    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    @Override
    public int getAreaCount() {
        return areas.size();
    }

    @Override
    public Area getArea(int index) {
        return areas.get(index);
    }

    @Override
    public void update() {
        float width = bounds == null ? 0 : bounds.width();
        float height = bounds == null ? 0 : bounds.height();
        for (Line line : lines) {
            line.update(width, height);
        }
    }

    /** Lines that were moved take their attached lines along. */
    public void updateCorners() {
        update();
    }

    /** The layout is complete: its areas are put in reading order with their spacing. */
    public void finish() {
        sortAreas();
        setPadding(padding);
        setRadian(radian);
    }

    @Override
    public float height() {
        return bounds == null ? 0 : bounds.height();
    }

    @Override
    public void reset() {
        areas.clear();
        lines.clear();
        outerLines.clear();
        steps.clear();
        outerArea = null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void sortAreas() {
        Collections.sort(areas, comparator);
    }
}
