/*
 * Recovers scale and rotation from an android.graphics.Matrix, finds how far a rotated piece must
 * scale to cover its area, and builds center-crop matrices for drawables. Every call shares one
 * value array and one scratch matrix, and overwrites them.
 */
package com.eltator.ivwen.editor.puzzle

import android.graphics.Matrix
import android.graphics.RectF
import android.graphics.drawable.Drawable

internal object MatrixUtils {
    private val sMatrixValues = FloatArray(9)
    private val sTempMatrix = Matrix()

    /**
     * This is the length of the matrix's first column, so rotation does not change it: a 90°
     * rotation at scale 2 has scaleX 0 and skewY 2, which gives 2.
     */
    fun getMatrixScale(matrix: Matrix): Float {
        return Math.sqrt(Math.pow(getMatrixValue(matrix, Matrix.MSCALE_X).toDouble(), 2.0) + Math.pow(getMatrixValue(matrix, Matrix.MSKEW_Y).toDouble(), 2.0))
            .toFloat()
    }

    /**
     * Under a rotation by θ, skewX is -sin θ and scaleX is cos θ, so atan2 gives -θ and the
     * negation returns θ in degrees; 90° gives -90 and then 90.
     */
    fun getMatrixAngle(matrix: Matrix): Float {
        return -(Math.atan2(getMatrixValue(matrix, Matrix.MSKEW_X).toDouble(), getMatrixValue(matrix, Matrix.MSCALE_X).toDouble()) * (180 / Math.PI))
            .toFloat()
    }

    fun getMatrixValue(matrix: Matrix, valueIndex: Int): Float {
        matrix.getValues(sMatrixValues)
        return sMatrixValues[valueIndex]
    }

    fun getMinMatrixScale(piece: PuzzlePiece?): Float {
        if (piece != null) {
            sTempMatrix.reset()
            // Rotating the area's corners by the opposite angle and then bounding them gives the
            // extent the piece must cover. The larger ratio of that extent to the piece's width
            // and height is returned, and a null piece yields 1.
            sTempMatrix.setRotate(-piece.rotation)
            val cornersFromRect = getCornersFromRect(piece.area.rect)
            sTempMatrix.mapPoints(cornersFromRect)
            val trapToRect = trapToRect(cornersFromRect)
            return Math.max(
                trapToRect.width() / piece.width,
                trapToRect.height() / piece.height
            )
        }
        return 1f
    }

    fun trapToRect(array: FloatArray): RectF {
        val rectF = RectF(
            Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY,
            Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY
        )
        var i = 1
        while (i < array.size) {
            // Each coordinate is rounded to one decimal before the min/max step, so 3.14 becomes
            // 3.1.
            var round = Math.round(array[i - 1] * 10) / 10.0f
            var round2 = Math.round(array[i] * 10) / 10.0f
            rectF.left = if (round < rectF.left) round else rectF.left
            rectF.top = if (round2 < rectF.top) round2 else rectF.top
            rectF.right = if (round > rectF.right) round else rectF.right
            rectF.bottom = if (round2 > rectF.bottom) round2 else rectF.bottom
            i += 2
        }
        rectF.sort()
        return rectF
    }

    fun getCornersFromRect(r: RectF): FloatArray {
        return floatArrayOf(r.left, r.top, r.right, r.top, r.right, r.bottom, r.left, r.bottom)
    }

    fun generateMatrix(piece: PuzzlePiece, extra: Float): Matrix {
        return generateMatrix(piece.area, piece.drawable, extra)
    }

    fun generateMatrix(area: Area, drawable: Drawable, extraSize: Float): Matrix {
        return generateCenterCropMatrix(
            area,
            drawable.intrinsicWidth,
            drawable.intrinsicHeight,
            extraSize
        )
    }

    private fun generateCenterCropMatrix(area: Area, width: Int, height: Int, extraSize: Float): Matrix {
        // Center-crop: scale so the drawable covers the whole area
        val rect = area.rect

        val matrix = Matrix()

        // The drawable is centered on the area first, so the later scale about that same center
        // keeps it centered.
        matrix.postTranslate(
            rect.centerX() - width / 2,
            rect.centerY() - height / 2
        )

        var sx: Float
        var sy: Float

        // This compares aspect ratios without dividing. A 200×100 drawable in a 100×100 area is
        // the wider of the two, so height decides: sx = (100 + extraSize) / 100, and the width
        // overflows the area.
        if (width * rect.height() > rect.width() * height) {
            sx = (rect.height() + extraSize) / height
            sy = sx
        } else {
            sx = (rect.width() + extraSize) / width
            sy = sx
        }

        matrix.postScale(sx, sy, rect.centerX(), rect.centerY())

        return matrix
    }
}
