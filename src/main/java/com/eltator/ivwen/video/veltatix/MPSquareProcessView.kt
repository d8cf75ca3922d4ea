/*
 * Draws a rectangular recording-progress outline. onDraw first strokes the four edges with the
 * border paint, then draws the progress paint clockwise, starting from the middle of the top edge.
 * setCurrentProgress stores the value and invalidates the view, so the next onDraw repaints from
 * that value. The Canvas passed to onDraw is kept in a field that every draw helper reads, so the
 * helpers only work during onDraw. Progress maps onto the outline in segments: 12.5 units for each
 * half of the top edge and 25 units for each other edge, so it returns to the start point at 100.
 */
package com.eltator.ivwen.video.veltatix

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View

/**
 * 用于展示方形录制进度条
 */
class MPSquareProcessView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    private lateinit var paint: Paint
    private lateinit var processPaint: Paint
    /**
     * Set at the start of each onDraw and read by every draw helper; because it is lateinit,
     * calling a helper before the first onDraw throws.
     */
    private lateinit var canvas: Canvas
    /**
     * Not clamped: values below 0 draw no progress, and values of 100 or more draw the whole
     * outline.
     */
    private var currentProgress: Int = 0
    //边框颜色和宽度
    private val strokeColor = Color.parseColor("#00000000")
    /**
     * Shared by both paints, so the border and the progress line have the same thickness.
     */
    private val strokeWidth = 20f
    //进度条的颜色
    private val progressColor = Color.parseColor("#FFFFFF")

    companion object {}

    init {
        // The paints are built once here, so each onDraw only allocates Path objects.
        initPaints()
    }

    private fun initPaints() {
        paint = Paint()
        paint.color = strokeColor
        paint.strokeWidth = strokeWidth
        paint.isAntiAlias = true
        paint.style = Paint.Style.STROKE

        initProcessPaint()

    }

    private fun initProcessPaint() {
        processPaint = Paint()
        processPaint.color = progressColor
        processPaint.strokeWidth = strokeWidth
        processPaint.isAntiAlias = true
        processPaint.style = Paint.Style.STROKE
    }

    fun setCurrentProgress(progress: Int) {
        currentProgress = progress
        // invalidate only schedules a redraw; the new value appears on the next onDraw.
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Must happen before the helpers below, since they read this field instead of taking the
        // canvas as a parameter.
        this.canvas = canvas
        drawSquare()

        // Drawn after the border so the progress stroke lies on top of it.
        drawProcessSquare(currentProgress)

    }

    /**
     *  画四条边的边框
     */
    private fun drawSquare() {
        drawTopLine()

        drawRightLine()

        drawBottomLine()

        drawLeftLine()
    }

    /**
     * 画上横线
     */
    private fun drawTopLine() {
        val path = Path()
        path.moveTo(0f, 0f)
        path.lineTo(canvas.width.toFloat(), 0f)
        canvas.drawPath(path, paint)
    }

    /**
     * 画右竖线
     */
    private fun drawRightLine() {
        val path = Path()
        path.moveTo(canvas.width.toFloat(), 0f)
        path.lineTo(canvas.width.toFloat(), canvas.height.toFloat())
        canvas.drawPath(path, paint)
    }

    /**
     * 画底横线
     */
    private fun drawBottomLine() {
        val path = Path()
        path.moveTo(canvas.width.toFloat(), canvas.height.toFloat())
        path.lineTo(0f, canvas.height.toFloat())
        canvas.drawPath(path, paint)
    }

    /**
     * 画左竖线
     */
    private fun drawLeftLine() {
        val path = Path()
        path.moveTo(0f, 0f)
        path.lineTo(0f, canvas.height.toFloat())
        canvas.drawPath(path, paint)
    }

    /**
     *  画录制进度条
     *  paramter: 进度百分比
     *
     *  canvas.width 宽
     *  canvas.height 高
     */
    private fun drawProcessSquare(progress: Int) {
        // 从上边中点开始顺时针绘制，每 25 进度绘制一条边
        // 最多绘制进度 100
        drawProgressTopLine(progress)

        drawProgressRightLine(progress)

        drawProgressBottomLine(progress)

        drawProgressLeftLine(progress)

        drawProgressTop1Line(progress)
    }

    /**
     * 上横线（右半段）
     */
    private fun drawProgressTopLine(progress: Int) {
        if(progress >= 0) {
            val path = Path()
            path.moveTo(canvas.width.toFloat() /2, 0f)
            // Because progress is an Int, 12.5 acts as 13: at 12 the line ends at w/2 + 12w/25 =
            // 0.98w, and at 13 the full right half is drawn.
            if(progress >= 12.5) {
                path.lineTo(canvas.width.toFloat(), 0f)
            } else {
                path.lineTo(canvas.width.toFloat() / 2 + canvas.width.toFloat() / 25 * progress, 0f)
            }
            canvas.drawPath(path, processPaint)
        }
    }

    /**
     * 右竖线
     */
    private fun drawProgressRightLine(progress: Int) {
        if(progress >= 12.5) {
            val path = Path()
            path.moveTo(canvas.width.toFloat(), 0f)
            if(progress >= 37.5) {
                path.lineTo(canvas.width.toFloat(), canvas.height.toFloat())
            } else {
                // Each unit moves h/25 down the right side; at progress 25, y = h/25 × 12.5 = h/2.
                path.lineTo(canvas.width.toFloat(), canvas.height.toFloat() / 25 * (progress - 12.5f))
            }
            canvas.drawPath(path, processPaint)
        }
    }

    /**
     * 底横线
     */
    private fun drawProgressBottomLine(progress: Int) {
        if(progress >= 37.5) {
            val path = Path()
            path.moveTo(canvas.width.toFloat(), canvas.height.toFloat())
            if(progress >= 62.5) {
                path.lineTo(0f, canvas.height.toFloat())
            } else {
                // Runs right to left from the bottom-right corner; at progress 50, x = w − w/25 ×
                // 12.5 = w/2. The abs argument is never negative here, since progress is at least
                // 37.5.
                path.lineTo(canvas.width.toFloat() - canvas.width.toFloat() / 25 * kotlin.math.abs(progress - 37.5f), canvas.height.toFloat())
            }
            canvas.drawPath(path, processPaint)
        }
    }

    /**
     * 左竖线
     */
    private fun drawProgressLeftLine(progress: Int) {
        if(progress >= 62.5) {
            val path = Path()
            path.moveTo(0f, canvas.height.toFloat())
            if(progress >= 87.5) {
                path.lineTo(0f, 0f)
            } else {
                // Runs upward from the bottom-left corner; at progress 75, y = h − h/25 × 12.5 =
                // h/2.
                path.lineTo(0f, canvas.height.toFloat() - canvas.height.toFloat() / 25 * kotlin.math.abs(progress - 62.5f))
            }
            canvas.drawPath(path, processPaint)
        }
    }

    /**
     * 上横线（左半段）
     */
    private fun drawProgressTop1Line(progress: Int) {
        if(progress >= 87.5) {
            val path = Path()
            path.moveTo(0f, 0f)
            if(progress >= 100) {
                path.lineTo(canvas.width.toFloat() / 2, 0f)
            } else {
                // Closes the loop from the top-left corner toward the start point; at progress 90,
                // x = w/25 × 2.5 = 0.1w.
                path.lineTo(canvas.width.toFloat() / 25 * kotlin.math.abs(progress - 87.5f), 0f)
            }
            canvas.drawPath(path, processPaint)
        }
    }
}
