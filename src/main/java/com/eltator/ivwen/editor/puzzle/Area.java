package com.eltator.ivwen.editor.puzzle;

import android.graphics.Bitmap;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.List;

/** One area of a puzzle layout: the rectangle that its four edge lines enclose, less its padding. */
public interface Area {
    float getLeft();

    float getTop();

    float getRight();

    float getBottom();

    float getCenterX();

    float getCenterY();

    float getWidth();

    float getHeight();

    PointF getCenter();

    boolean contains(float x, float y);

    boolean hasLine(Line line);

    /** The outline to clip the area's picture to (rounded by its corner radius). */
    Path getPath();

    /** The area's rectangle as it is now. */
    RectF getRect();

    /** The rectangle the area was made with. */
    RectF getBounds();

    List<Line> getLines();

    /** The two points on the given edge line where the line's drag handle is drawn. */
    PointF[] getHandlePoints(Line line);

    void setUniformPadding(float padding);

    /** The picture given with the area, if any. */
    Bitmap getBitmap();

    /** The area's rect (the same as {@link #getRect()}). */
    default RectF rect() {
        return getRect();
    }

    /** The inset of the area's content from its edges; 0 unless the area keeps one. */
    default float padding() {
        return 0f;
    }
}
