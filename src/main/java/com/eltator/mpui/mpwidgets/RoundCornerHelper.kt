/*
 * Clips a view's content to a rounded rectangle or a circle and can draw a border along that
 * outline. initAttrs reads radii, circle flag, border width and colour from the MPRoundRectLayout
 * attributes. onSizeChanged then builds clipPath inside the padding, and onClipDraw uses
 * PorterDuff modes to paint the border and erase everything outside the path. The calls must come
 * in that order, since clipPath stays empty until a size is known.
 */
package com.eltator.mpui.mpwidgets

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.Region
import android.os.Build
import android.util.AttributeSet
import android.view.View

import com.eltator.mpui.R

/**
 * 圆角布局辅助工具类
 */
class RoundCornerHelper {
    private var roundAsCircle = false
    private var strokeColor = 0
    private var defaultStrokeColor = 0
    private var strokeColorStateList: ColorStateList? = null
    private var strokeWidth = 0
    private var clipBackground = false
    /**
     * Corner radii as x/y pairs in the order Path.addRoundRect expects: top-left, top-right,
     * bottom-right, bottom-left.
     */
    private val radii = FloatArray(8)
    private val clipPath = Path()
    private val paint = Paint()
    private val areaRegion = Region()
    private val layer = RectF()

    fun clipPath(): Path = clipPath

    fun clipBackground(): Boolean = clipBackground

    fun layer(): RectF = layer

    fun initAttrs(context: Context, attrs: AttributeSet?) {
        val a = context.obtainStyledAttributes(attrs, R.styleable.MPRoundRectLayout)

        roundAsCircle = a.getBoolean(R.styleable.MPRoundRectLayout_round_as_circle, false)

        // Only the list's default colour is read; white is used when the attribute is absent.
        strokeColorStateList = a.getColorStateList(R.styleable.MPRoundRectLayout_stroke_color)
        if (strokeColorStateList != null) {
            defaultStrokeColor = strokeColorStateList!!.defaultColor
            strokeColor = strokeColorStateList!!.defaultColor
        } else {
            defaultStrokeColor = Color.WHITE
            strokeColor = Color.WHITE
        }
        strokeWidth = a.getDimensionPixelSize(R.styleable.MPRoundRectLayout_mp_stroke_width, 0)
        clipBackground = a.getBoolean(R.styleable.MPRoundRectLayout_clip_background, false)

        // Each corner falls back to all_radius when its own attribute is absent: all_radius 8px
        // with left_top_radius 0 gives radii [0,0,8,8,8,8,8,8].
        val all = a.getDimensionPixelSize(R.styleable.MPRoundRectLayout_all_radius, 0)
        val leftTop = a.getDimensionPixelSize(R.styleable.MPRoundRectLayout_left_top_radius, all)
        val rightTop = a.getDimensionPixelSize(R.styleable.MPRoundRectLayout_right_top_radius, all)
        val leftBottom = a.getDimensionPixelSize(R.styleable.MPRoundRectLayout_left_bottom_radius, all)
        val rightBottom = a.getDimensionPixelSize(R.styleable.MPRoundRectLayout_right_bottom_radius, all)
        a.recycle()

        radii[0] = leftTop.toFloat()
        radii[1] = leftTop.toFloat()
        radii[2] = rightTop.toFloat()
        radii[3] = rightTop.toFloat()
        radii[4] = rightBottom.toFloat()
        radii[5] = rightBottom.toFloat()
        radii[6] = leftBottom.toFloat()
        radii[7] = leftBottom.toFloat()

        paint.isAntiAlias = true
    }

    fun onSizeChanged(view: View, w: Int, h: Int) {
        layer.set(0f, 0f, w.toFloat(), h.toFloat())
        refreshRegion(view)
    }

    private fun refreshRegion(view: View) {
        // The shape is built inside the padding, while the circle centre below uses the full width
        // and height.
        val w = layer.width().toInt()
        val h = layer.height().toInt()
        val rect = RectF()
        rect.left = view.paddingLeft.toFloat()
        rect.top = view.paddingTop.toFloat()
        rect.right = w.toFloat() - view.paddingRight
        rect.bottom = h.toFloat() - view.paddingBottom

        clipPath.reset()
        if (roundAsCircle) {
            val wR = rect.width()
            val hR = rect.height()
            // The radius is half the shorter padded side: a 200x100 view with no padding gives
            // radius 50 centred at (100, 50).
            var radius = if (wR >= hR) hR else wR
            radius /= 2
            val point = PointF((w / 2).toFloat(), (h / 2).toFloat())
            // Both branches add the same circle, since startY + radius equals point.y; only the
            // extra moveTo calls differ by API level.
            if (Build.VERSION.SDK_INT <= 27) {
                clipPath.addCircle(point.x, point.y, radius, Path.Direction.CW)
                clipPath.moveTo(0f, 0f)
                clipPath.moveTo(w.toFloat(), h.toFloat())
            } else {
                val startX: Float = rect.left
                val startY: Float = point.y - radius
                clipPath.moveTo(startX, startY)
                clipPath.addCircle(point.x, startY + radius, radius, Path.Direction.CW)
            }
        } else {
            clipPath.addRoundRect(rect, radii, Path.Direction.CW)
        }
        // areaRegion holds the shape's area as the intersection of clipPath with the padded
        // rectangle.
        val clip = Region(rect.left.toInt(), rect.top.toInt(), rect.right.toInt(), rect.bottom.toInt())
        areaRegion.setPath(clipPath, clip)
    }

    fun onClipDraw(canvas: Canvas) {
        // The stroke is centred on the outline, so it is drawn at twice strokeWidth: DST_OUT
        // erases content under the band, SRC_OVER paints it in defaultStrokeColor, and the
        // clipping below removes the outer half, so strokeWidth 4 leaves 4px visible inside.
        if (this.strokeWidth > 0) {
            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
            paint.color = Color.WHITE
            paint.strokeWidth = strokeWidth.toFloat() * 2
            paint.style = Paint.Style.STROKE
            canvas.drawPath(clipPath, paint)

            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OVER)
            paint.color = defaultStrokeColor
            paint.style = Paint.Style.STROKE
            canvas.drawPath(clipPath, paint)
        }

        // On API 27 and below DST_IN keeps destination pixels only where the filled path covers
        // them; newer levels erase the layer rectangle minus the path with DST_OUT.
        paint.style = Paint.Style.FILL
        if (Build.VERSION.SDK_INT <= 27) {
            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
            canvas.drawPath(clipPath, paint)
        } else {
            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
            val reverseClipPath = Path()
            reverseClipPath.addRect(0.0f, 0.0f, layer.width(), layer.height(), Path.Direction.CW)
            reverseClipPath.op(clipPath, Path.Op.DIFFERENCE)
            canvas.drawPath(reverseClipPath, paint)
        }
    }
}
