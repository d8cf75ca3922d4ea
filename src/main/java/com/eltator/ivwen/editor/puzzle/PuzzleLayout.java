package com.eltator.ivwen.editor.puzzle;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * How a collage divides its rectangle into areas: the outer lines, the cut lines between the
 * areas, and the areas themselves, in reading order once sorted. The view lays it out in its
 * bounds ({@link #setOuterBounds}, then {@link #layout()}) and draws one picture per area.
 */
public interface PuzzleLayout {

    /** The cut lines (the ones that can be moved). */
    List<Line> lineList();

    /** The four outer lines. */
    List<Line> outerLineList();

    /** The space between the areas and along the edges. */
    void setPadding(float padding);

    /** The corner radius of the areas. */
    void setRadian(float radian);

    /** The colour behind the areas. */
    void setColor(int color);

    int getAreaCount();

    Area getArea(int index);

    /** Moves the lines along after one of them was moved. */
    void update();

    /** The height the layout needs (a layout that grows with its pictures). */
    float height();

    /** Forgets the areas and lines (before a new layout). */
    void reset();

    void setOuterBounds(RectF bounds);

    /** Puts the areas in reading order (top to bottom, then left to right). */
    void sortAreas();

    /** Cuts the outer area into the layout's areas. */
    void layout();

    /** One cut of a layout, as it is saved and replayed. */
    class Step {
        /** 0: a cross at ratio and 1/2, 1: a cross in the middle, 2: a grid of first rows and second columns, 3: count parts, the first taking ratio, 4: the line at index removed. */
        public int type;
        public int index;
        public float ratio;
        public int first;
        public int second;
        public int count;
    }

    /** A line's ends as they were saved. */
    class LineInfo {
        public float startX;
        public float startY;
        public float endX;
        public float endY;
    }

    /** A saved layout: its kind, its steps, its line ends, spacing and bounds. */
    class Info {
        public enum Type {
            STRAIGHT,
            SLANT
        }

        public Type type = Type.STRAIGHT;
        public List<Step> steps = new ArrayList<>();
        public List<LineInfo> lineInfos = new ArrayList<>();
        public float padding;
        public float margin;
        public float border;
        public float left;
        public float top;
        public float right;
        public float bottom;
    }
}
