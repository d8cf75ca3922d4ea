package com.eltator.ivwen.editor.puzzle;

import android.graphics.PointF;

/**
 * A straight line of a puzzle layout: an outer edge or a cut between two areas. A cut line runs
 * between the two lines its ends are attached to, and can be moved (dragged) between its two bound
 * lines, which keeps the areas on both sides at least a little wide.
 */
public interface Line {

    enum Direction {
        HORIZONTAL,
        VERTICAL
    }

    PointF getStart();

    PointF getEnd();

    /** The same point as {@link #getStart()}. */
    PointF startPoint();

    /** The same point as {@link #getEnd()}. */
    PointF endPoint();

    Direction getDirection();

    float length();

    float minX();

    float maxX();

    float minY();

    float maxY();

    Line getMinBoundLine();

    void setMinBoundLine(Line line);

    Line getMaxBoundLine();

    void setMaxBoundLine(Line line);

    Line getStartAttachLine();

    void setStartAttachLine(Line line);

    Line getEndAttachLine();

    void setEndAttachLine(Line line);

    /** Remembers where the line is, before a drag moves it. */
    void prepareMove();

    /**
     * Moves the line by offset from where {@link #prepareMove()} left it (vertically for a
     * horizontal line, horizontally for a vertical one); false, and no move, when that would bring
     * it within extra of one of its bound lines.
     */
    boolean move(float offset, float extra);

    /** Follows the lines its ends are attached to (after one of them moved). */
    void update(float layoutWidth, float layoutHeight);

    /** Whether (x, y) lies on the line, give or take extra. */
    boolean contains(float x, float y, float extra);

    void offset(float x, float y);
}
