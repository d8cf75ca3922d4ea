package com.eltator.gallery.imageedit.clip

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import androidx.appcompat.widget.AppCompatImageView
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * The fixed-frame crop of the image editor: a frame of the chosen ratio (a circle when asked)
 * sits in the middle over a darkened image, which the user moves and zooms under it (it always
 * covers the frame). clip() gives the image under the frame, at the output ratio and at most
 * maxOutputWidth wide. A single tap is told to the listener.
 */
class ClipImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    interface OnSingleTapListener {
        fun onSingleTap()
    }

    private val imageMatrix2 = Matrix()
    private val frame = RectF()
    private val maskPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#99000000") }
    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
        strokeWidth = 2f * resources.displayMetrics.density
    }
    private var aspectX = 1
    private var aspectY = 1
    private var showAspectX = 0
    private var showAspectY = 0
    private var clipCircle = false
    private var maxOutputWidth = 0
    private var singleTapListener: OnSingleTapListener? = null

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            imageMatrix2.postScale(detector.scaleFactor, detector.scaleFactor, detector.focusX, detector.focusY)
            keepFrameCovered()
            return true
        }
    })

    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            imageMatrix2.postTranslate(-distanceX, -distanceY)
            keepFrameCovered()
            return true
        }

        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            singleTapListener?.onSingleTap()
            return true
        }
    })

    init {
        scaleType = ScaleType.MATRIX
    }

    fun setClipCircle(circle: Boolean) {
        clipCircle = circle
        invalidate()
    }

    /** The ratio of the output (and of the frame, unless a shown ratio is set). */
    fun setAspectRatio(x: Int, y: Int) {
        if (x > 0 && y > 0) {
            aspectX = x
            aspectY = y
            layoutFrame()
        }
    }

    /** The ratio of the frame on screen when it differs from the output's. */
    fun setShowAspectRatio(x: Int, y: Int) {
        showAspectX = x
        showAspectY = y
        layoutFrame()
    }

    fun setMaxOutputWidth(width: Int) {
        maxOutputWidth = width
    }

    fun setOnSingleTapListener(listener: OnSingleTapListener?) {
        singleTapListener = listener
    }

    override fun setImageBitmap(bm: Bitmap?) {
        super.setImageBitmap(bm)
        fitImage()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        layoutFrame()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        scaleDetector.onTouchEvent(event)
        if (!scaleDetector.isInProgress) gestureDetector.onTouchEvent(event)
        return true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (frame.isEmpty) return
        val hole = Path().apply {
            if (clipCircle) addOval(frame, Path.Direction.CW) else addRect(frame, Path.Direction.CW)
        }
        val mask = Path().apply {
            fillType = Path.FillType.EVEN_ODD
            addRect(0f, 0f, width.toFloat(), height.toFloat(), Path.Direction.CW)
            addPath(hole)
        }
        canvas.drawPath(mask, maskPaint)
        canvas.drawPath(hole, borderPaint)
    }

    /** The image under the frame, at the output ratio, at most maxOutputWidth wide; null without one. */
    fun clip(): Bitmap? {
        val source = (drawable as? BitmapDrawable)?.bitmap ?: return null
        if (frame.isEmpty) return null
        val inverse = Matrix()
        if (!imageMatrix2.invert(inverse)) return null
        val area = RectF(frame)
        inverse.mapRect(area)
        area.intersect(0f, 0f, source.width.toFloat(), source.height.toFloat())
        var outWidth = area.width().roundToInt().coerceAtLeast(1)
        if (maxOutputWidth in 1 until outWidth) outWidth = maxOutputWidth
        val outHeight = (outWidth * aspectY.toFloat() / aspectX).roundToInt().coerceAtLeast(1)
        val output = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888)
        val draw = Matrix().apply {
            setRectToRect(area, RectF(0f, 0f, outWidth.toFloat(), outHeight.toFloat()), Matrix.ScaleToFit.FILL)
        }
        Canvas(output).drawBitmap(source, draw, Paint(Paint.FILTER_BITMAP_FLAG))
        return output
    }

    private fun layoutFrame() {
        if (width == 0 || height == 0) return
        val ratioX = if (showAspectX > 0 && showAspectY > 0) showAspectX else aspectX
        val ratioY = if (showAspectX > 0 && showAspectY > 0) showAspectY else aspectY
        val margin = 16f * resources.displayMetrics.density
        var frameWidth = width - 2 * margin
        var frameHeight = frameWidth * ratioY / ratioX
        if (frameHeight > height - 2 * margin) {
            frameHeight = height - 2 * margin
            frameWidth = frameHeight * ratioX / ratioY
        }
        frame.set((width - frameWidth) / 2, (height - frameHeight) / 2, (width + frameWidth) / 2, (height + frameHeight) / 2)
        fitImage()
    }

    /** Scales the image to cover the frame and centres it on the frame. */
    private fun fitImage() {
        val d = drawable ?: return
        if (frame.isEmpty || d.intrinsicWidth <= 0 || d.intrinsicHeight <= 0) return
        val scale = max(frame.width() / d.intrinsicWidth, frame.height() / d.intrinsicHeight)
        imageMatrix2.reset()
        imageMatrix2.postScale(scale, scale)
        imageMatrix2.postTranslate(frame.centerX() - d.intrinsicWidth * scale / 2, frame.centerY() - d.intrinsicHeight * scale / 2)
        imageMatrix = imageMatrix2
        invalidate()
    }

    /** Undoes zoom-out or moves that would leave part of the frame uncovered. */
    private fun keepFrameCovered() {
        val d = drawable ?: return
        val bounds = RectF(0f, 0f, d.intrinsicWidth.toFloat(), d.intrinsicHeight.toFloat())
        imageMatrix2.mapRect(bounds)
        if (bounds.width() < frame.width() || bounds.height() < frame.height()) {
            val grow = max(frame.width() / bounds.width(), frame.height() / bounds.height())
            imageMatrix2.postScale(grow, grow, frame.centerX(), frame.centerY())
            bounds.set(0f, 0f, d.intrinsicWidth.toFloat(), d.intrinsicHeight.toFloat())
            imageMatrix2.mapRect(bounds)
        }
        val dx = min(0f, frame.left - bounds.left).let { if (it != 0f) it else max(0f, frame.right - bounds.right) }
        val dy = min(0f, frame.top - bounds.top).let { if (it != 0f) it else max(0f, frame.bottom - bounds.bottom) }
        imageMatrix2.postTranslate(dx, dy)
        imageMatrix = imageMatrix2
        invalidate()
    }
}
