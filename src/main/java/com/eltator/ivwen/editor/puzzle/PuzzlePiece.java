package com.eltator.ivwen.editor.puzzle;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * One image of a puzzle: a drawable shown inside an {@link Area} of the layout. The drawable is
 * placed by its matrix (centre-cropped into the area at first) and clipped to the area's path, so
 * dragging moves the image inside its frame.
 */
public class PuzzlePiece {

    /** Told which piece the user tapped, and its index in the view. */
    public interface OnPieceSelectedListener {
        void onPieceSelected(PuzzlePiece piece, int position);
    }

    /** Told when the user starts and stops dragging a piece's image. */
    public interface OnPieceDragListener {
        void onStartDrag();

        void onEndDrag();
    }

    private final Drawable drawable;
    private final Matrix matrix = new Matrix();
    private final Matrix previousMatrix = new Matrix();
    private final RectF mappedBounds = new RectF();
    private Area area;

    public PuzzlePiece(Drawable drawable, Area area) {
        this.drawable = drawable;
        this.area = area;
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        fillArea(0f);
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public Area getArea() {
        return area;
    }

    /** Moves the piece to [area] and centre-crops its image into it again. */
    public void setArea(Area area) {
        this.area = area;
        fillArea(0f);
    }

    public Matrix getMatrix() {
        return matrix;
    }

    /** The image's own width, before scaling. */
    public int getWidth() {
        return drawable.getIntrinsicWidth();
    }

    /** The image's own height, before scaling. */
    public int getHeight() {
        return drawable.getIntrinsicHeight();
    }

    /** The image's rotation in degrees. */
    public float getRotation() {
        return MatrixUtils.INSTANCE.getMatrixAngle(matrix);
    }

    public float getScale() {
        return MatrixUtils.INSTANCE.getMatrixScale(matrix);
    }

    /** Centre-crops the image into the area, [extra] pixels larger than the area. */
    public void fillArea(float extra) {
        matrix.set(MatrixUtils.INSTANCE.generateMatrix(area, drawable, extra));
    }

    /** Keeps the matrix as it is now, as the start of a drag. */
    public void record() {
        previousMatrix.set(matrix);
    }

    /** Moves the image by (dx, dy) from where the drag started. */
    public void translate(float dx, float dy) {
        matrix.set(previousMatrix);
        matrix.postTranslate(dx, dy);
    }

    /** The image's bounds as drawn. */
    public RectF getMappedBounds() {
        mappedBounds.set(0, 0, getWidth(), getHeight());
        matrix.mapRect(mappedBounds);
        return mappedBounds;
    }

    /** Whether the image no longer covers its whole area (after a drag). */
    public boolean isFilledArea() {
        RectF bounds = getMappedBounds();
        RectF rect = area.getRect();
        return bounds.left <= rect.left && bounds.top <= rect.top
                && bounds.right >= rect.right && bounds.bottom >= rect.bottom;
    }

    public boolean contains(float x, float y) {
        return area.contains(x, y);
    }

    public void draw(Canvas canvas) {
        canvas.save();
        canvas.clipPath(area.getPath());
        canvas.concat(matrix);
        drawable.draw(canvas);
        canvas.restore();
    }
}
