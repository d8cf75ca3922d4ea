package com.umeng.apm.monitor;

import android.graphics.PointF;

import com.eltator.ivwen.editor.puzzle.Line;

/**
 * A horizontal or vertical line of a straight puzzle layout (see {@link PuzzleSplitter}). Its ends
 * lie on the two lines it is attached to, and a drag keeps it between its two bound lines.
 */
public class SegmentLine implements Line {
    private final PointF start;
    private final PointF end;
    private final PointF previousStart = new PointF();
    private final PointF previousEnd = new PointF();
    private final Direction direction;

    SegmentLine startAttachLine;
    SegmentLine endAttachLine;
    private Line minBoundLine;
    private Line maxBoundLine;

    /** A line from start to end; vertical when both have the same x, horizontal otherwise. */
    public SegmentLine(PointF start, PointF end) {
        this.start = start;
        this.end = end;
        this.direction = start.x == end.x ? Direction.VERTICAL : Direction.HORIZONTAL;
    }

    @Override
    public PointF getStart() {
        return start;
    }

    @Override
    public PointF getEnd() {
        return end;
    }

    @Override
    public PointF startPoint() {
        return start;
    }

    @Override
    public PointF endPoint() {
        return end;
    }

    @Override
    public Direction getDirection() {
        return direction;
    }

    @Override
    public float length() {
        return (float) Math.hypot(end.x - start.x, end.y - start.y);
    }

    @Override
    public float minX() {
        return Math.min(start.x, end.x);
    }

    @Override
    public float maxX() {
        return Math.max(start.x, end.x);
    }

    @Override
    public float minY() {
        return Math.min(start.y, end.y);
    }

    @Override
    public float maxY() {
        return Math.max(start.y, end.y);
    }

    @Override
    public Line getMinBoundLine() {
        return minBoundLine;
    }

    @Override
    public void setMinBoundLine(Line line) {
        this.minBoundLine = line;
    }

    @Override
    public Line getMaxBoundLine() {
        return maxBoundLine;
    }

    @Override
    public void setMaxBoundLine(Line line) {
        this.maxBoundLine = line;
    }

    @Override
    public Line getStartAttachLine() {
        return startAttachLine;
    }

    @Override
    public void setStartAttachLine(Line line) {
        this.startAttachLine = (SegmentLine) line;
    }

    @Override
    public Line getEndAttachLine() {
        return endAttachLine;
    }

    @Override
    public void setEndAttachLine(Line line) {
        this.endAttachLine = (SegmentLine) line;
    }

    @Override
    public void prepareMove() {
        previousStart.set(start);
        previousEnd.set(end);
    }

    @Override
    public boolean move(float offset, float extra) {
        if (direction == Direction.HORIZONTAL) {
            float y = previousStart.y + offset;
            if (minBoundLine != null && y < minBoundLine.maxY() + extra) return false;
            if (maxBoundLine != null && y > maxBoundLine.minY() - extra) return false;
            start.y = y;
            end.y = y;
        } else {
            float x = previousStart.x + offset;
            if (minBoundLine != null && x < minBoundLine.maxX() + extra) return false;
            if (maxBoundLine != null && x > maxBoundLine.minX() - extra) return false;
            start.x = x;
            end.x = x;
        }
        return true;
    }

    @Override
    public void update(float layoutWidth, float layoutHeight) {
        if (direction == Direction.HORIZONTAL) {
            if (startAttachLine != null) start.x = startAttachLine.minX();
            if (endAttachLine != null) end.x = endAttachLine.maxX();
        } else {
            if (startAttachLine != null) start.y = startAttachLine.minY();
            if (endAttachLine != null) end.y = endAttachLine.maxY();
        }
    }

    @Override
    public boolean contains(float x, float y, float extra) {
        if (direction == Direction.HORIZONTAL) {
            return x >= minX() && x <= maxX() && Math.abs(y - start.y) <= extra;
        }
        return y >= minY() && y <= maxY() && Math.abs(x - start.x) <= extra;
    }

    @Override
    public void offset(float x, float y) {
        start.offset(x, y);
        end.offset(x, y);
    }

    @Override
    public String toString() {
        return "SegmentLine{" + direction + " " + start + " -> " + end + "}";
    }
}
