package com.eltator.ivwen.video.veltatix

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import kotlin.math.abs
import kotlin.math.ceil

/**
 * The trim bar of the video screens: a strip of thumbnails of the whole video with a selected
 * range between a left and a right handle. Times are in milliseconds from the video start. Dragging
 * a handle reports the new range through [ClipCallback.onClipChanged] with the scroll state "left"
 * or "right" (released = false while moving, true when the finger lifts). The range never gets
 * shorter than the min selection nor longer than the max selection.
 */
class MPClipContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /** A thumbnail: a saved file, or a bitmap kept in memory, or neither when the grab failed. */
    class ThumbInfo(val path: String?, val bitmap: Bitmap?)

    interface ClipCallback {
        fun onClipChanged(index: Int, startMillSec: Long, endMillSec: Long, isReleased: Boolean, scrollState: String)
    }

    private val strip = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }
    private val shadePaint = Paint().apply { color = Color.argb(0x99, 0, 0, 0) }
    private val handlePaint = Paint().apply { color = Color.WHITE }
    private val handleWidth = 12 * resources.displayMetrics.density

    private var callback: ClipCallback? = null
    private var maxSelection = Int.MAX_VALUE
    private var minSelection = 0
    private var duration = 0L
    private var startMs = 0L
    private var endMs = 0L
    private var dragging: String? = null
    private var videoPath: String? = null
    private var helper: MPClipContainerHelper? = null

    init {
        minimumHeight = (56 * resources.displayMetrics.density).toInt()
        addView(strip, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setCallback(callback: ClipCallback) {
        this.callback = callback
    }

    fun setMaxSelection(maxMillSec: Int) {
        maxSelection = maxMillSec
    }

    fun setMinSelection(minMillSec: Int) {
        minSelection = minMillSec
    }

    fun setDuration(durationMillSec: Int) {
        duration = durationMillSec.toLong()
    }

    fun setVideoPath(path: String) {
        videoPath = path
    }

    /** One thumbnail a second, at most [MAX_THUMBNAILS] and at least one. */
    fun getThumbnailCount(durationMillSec: Long): Int {
        if (duration <= 0) duration = durationMillSec
        return ceil(durationMillSec / 1000.0).toInt().coerceIn(1, MAX_THUMBNAILS)
    }

    /** Selects the start of the video, as long as the max selection allows, and loads the thumbnails of the video path. */
    fun setRange() {
        setSelectedRange(0, minOf(duration, maxSelection.toLong()))
        val path = videoPath ?: return
        val count = getThumbnailCount(duration)
        ensureSlots(count)
        val helper = MPClipContainerHelper().also { this.helper = it }
        helper.setDataSource(path, count, duration)
        helper.setFetchListener(object : MPClipContainerHelper.FetchListener {
            override fun onSuccess(index: Int, path: String?, bitmap: Bitmap?) {
                val image = bitmap ?: path?.let { BitmapFactory.decodeFile(it) } ?: return
                setVideoBitmap(index, image)
            }
        })
        for (i in 0 until count) {
            helper.newTask(i).execute()
        }
    }

    fun setSelectedRange(startMillSec: Long, endMillSec: Long) {
        startMs = startMillSec.coerceAtLeast(0)
        endMs = endMillSec.coerceAtLeast(startMs)
        if (duration <= 0) duration = endMs
        invalidate()
    }

    fun setVideoBitmaps(bitmaps: List<Bitmap>) {
        ensureSlots(bitmaps.size)
        bitmaps.forEachIndexed { i, bitmap -> setVideoBitmap(i, bitmap) }
    }

    fun setVideoBitmap(position: Int, bitmap: Bitmap) {
        ensureSlots(position + 1)
        (strip.getChildAt(position) as ImageView).setImageBitmap(bitmap)
    }

    fun release() {
        helper?.release()
        helper = null
    }

    private fun ensureSlots(count: Int) {
        while (strip.childCount < count) {
            strip.addView(ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP },
                LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
        }
    }

    private fun xOf(ms: Long): Float = if (duration <= 0) 0f else width * ms.toFloat() / duration

    private fun msOf(x: Float): Long = if (width <= 0) 0 else (x.coerceIn(0f, width.toFloat()) / width * duration).toLong()

    /** The shade outside the selected range and the two handles, drawn over the thumbnails. */
    private fun drawSelection(canvas: Canvas) {
        val left = xOf(startMs)
        val right = xOf(endMs)
        canvas.drawRect(0f, 0f, left, height.toFloat(), shadePaint)
        canvas.drawRect(right, 0f, width.toFloat(), height.toFloat(), shadePaint)
        canvas.drawRect(left, 0f, left + handleWidth, height.toFloat(), handlePaint)
        canvas.drawRect(right - handleWidth, 0f, right, height.toFloat(), handlePaint)
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        drawSelection(canvas)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = true

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                val toLeft = abs(event.x - xOf(startMs))
                val toRight = abs(event.x - xOf(endMs))
                dragging = if (toLeft <= toRight) "left" else "right"
            }
            MotionEvent.ACTION_MOVE -> move(event.x, false)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                move(event.x, true)
                dragging = null
            }
        }
        return true
    }

    private fun move(x: Float, released: Boolean) {
        val handle = dragging ?: return
        val ms = msOf(x)
        if (handle == "left") {
            startMs = ms.coerceIn(maxOf(0L, endMs - maxSelection), maxOf(0L, endMs - minSelection))
        } else {
            endMs = ms.coerceIn(minOf(duration, startMs + minSelection), minOf(duration, startMs + maxSelection))
        }
        invalidate()
        callback?.onClipChanged(0, startMs, endMs, released, handle)
    }

    companion object {
        const val MAX_THUMBNAILS = 10
    }
}
