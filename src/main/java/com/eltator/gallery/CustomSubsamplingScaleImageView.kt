/*
 * Adds a pull-down drag gesture to the subsampling image view by inspecting each touch event
 * before the normal handling, and once a drag starts the event is consumed so the image stops
 * panning. A drag may begin only with one finger, at the scale recorded on the first touch after
 * an image loads, and with the center still matching that touch. While dragging, the view shrinks,
 * follows the finger and reports progress to a DragListener. On release it either hands the view
 * to the listener to dismiss or animates back and reports a restore.
 */
package com.eltator.gallery

import android.content.Context
import android.graphics.PointF
import android.util.AttributeSet
import android.view.MotionEvent
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView.DefaultOnImageEventListener
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class CustomSubsamplingScaleImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) :
    SubsamplingScaleImageView(context, attrs) {
    //当前中心点与初始中心点的允许误差，超过说明图片已被移动
    private val EPS = 0.001f
    private val dismissEdgeLazy by lazy { height * GalleryConfig.dismissFraction }

    private var initScale: Float? = null

    private var initCenter: PointF? = null

    private var touchStartX: Float = 0f

    private var touchStartY: Float = 0f

    private val dismissEdge: Float
        get() = height * GalleryConfig.dismissFraction

    fun setListener(listener: DragListener?) {
        this.listener = listener
    }

    private var listener: DragListener? = null

    init {
        setOnImageEventListener(object : DefaultOnImageEventListener() {
            override fun onImageLoaded() {
                // Clearing the saved scale makes the next ACTION_DOWN record the new image's scale
                // and center as the baseline.
                initScale = null
            }
        })
    }

    private var isDrag = false
    /**
     * Cleared by a second pointer and reset only in handleRelease, so a pinch cannot turn into a
     * drag until the gesture ends.
     */
    private var singleTouch = true
    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        if (GalleryConfig.isDragEnabled) {

            handleDispatchTouchEvent(event)

            // While dragging, the event never reaches the superclass, so the image is not panned
            // or zoomed underneath the drag.
            if (isDrag) {
                return true
            }
        }
        return super.dispatchTouchEvent(event)
    }

    // 处理下拉拖动手势
    private fun handleDispatchTouchEvent(event: MotionEvent?) {
        when (event?.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // The baseline is taken once per loaded image, so later touches are compared with
                // the state right after load, not with wherever the user left it.
                if (initScale == null) {
                    initScale = scale
                    initCenter = center
                }
            }

            MotionEvent.ACTION_MOVE -> {
                // Scale is compared by exact equality, so any zoom since the baseline blocks the
                // drag.
                if (!singleTouch || (scale != initScale)) {
                    return
                }

                val center = center
                val initCenter = initCenter

                if (center == null || initCenter == null) {
                    return
                }
                val xError = abs(center.x - initCenter.x)
                val yError = abs(center.y - initCenter.y)
                if (!(xError >= 0 && xError < EPS && yError >= 0 && yError < EPS)) {
                    return
                }
                // Zero means "not set", so the start point comes from the first qualifying move
                // rather than the down event.
                if (touchStartX == 0f) {
                    touchStartX = event.rawX
                }
                if (touchStartY == 0f) {
                    touchStartY = event.rawY
                }
                val deltaX = event.rawX - touchStartX
                val deltaY = event.rawY - touchStartY
                //如果当前不是滚动状态，同时向下位移大于 50 认为是下拉
                if (deltaY > 50 || isDrag) {
                    fakeDrag(deltaX, deltaY)
                }
            }

            MotionEvent.ACTION_CANCEL,
            MotionEvent.ACTION_UP,
            -> {
                handleRelease()
            }

            MotionEvent.ACTION_POINTER_DOWN -> {
                singleTouch = false
                animate()
                    .translationX(0F)
                    .translationY(0F)
                    .scaleX(1F)
                    .scaleY(1F)
                    .setDuration(200)
                    .start()
            }
        }
    }

    private fun fakeDrag(deltaX: Float, deltaY: Float) {
        isDrag = true
        // Keeps the parent from intercepting the rest of the gesture while the view is being
        // dragged.
        parent?.requestDisallowInterceptTouchEvent(true)
        // Example with height 1000: deltaY 300 gives scale 0.7 and dragRate 0.3; deltaY 600 gives
        // scale clamped to 0.6 and dragRate 0.6; upward deltaY gives scale 1 and dragRate 0.
        val rate = max(0f, deltaY / height)
        val scaleRate = min(0.4f, rate)
        val scale = 1 - scaleRate
        scaleX = scale
        scaleY = scale
        translationY = deltaY
        translationX = deltaX / 2
        listener?.onDrag(this, min(1f, rate))
    }

    private fun handleRelease() {
        isDrag = false
        parent?.requestDisallowInterceptTouchEvent(false)
        singleTouch = true
        touchStartX = 0f
        touchStartY = 0f

        // Past the edge the view is left shrunk and moved, and the listener alone decides what
        // happens next.
        if (translationY > dismissEdge) {
            listener?.onRelease(this)
        } else {
            val rate = min(1f, translationY / height)
            listener?.onRestore(this, rate)
            animate()
                .translationX(0F)
                .translationY(0F)
                .scaleX(1F)
                .scaleY(1F)
                .setDuration(200)
                .start()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops a running restore animation so it does not keep changing a detached view.
        animate().cancel()
    }

    interface DragListener {
        fun onDrag(view: CustomSubsamplingScaleImageView, dragRate: Float)
        fun onRelease(view: CustomSubsamplingScaleImageView)
        fun onRestore(view: CustomSubsamplingScaleImageView, dragRate: Float)
    }

}
