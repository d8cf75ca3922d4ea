/*
 * Lets a user drag a RelativeLayout down and away. Every touch passes through dispatchTouchEvent
 * before any child sees it. A downward move starts a drag that scales and moves the view and
 * reports progress to the Listener. Lifting or cancelling either reports onRelease or animates
 * back to rest and reports onRestore. While a drag is active, children get no events and the
 * parent is asked not to intercept.
 */
package com.eltator.mpui.dragview

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.widget.RelativeLayout
import kotlin.math.max
import kotlin.math.min

/**
 * Tolerance used when checking that floatArrs[5] is near zero.
 */
private const val EPS = 1e-3f

class CanMoveLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    private var downX = 0f
    private var downY = 0f
    private var downTime = 0L
    /**
     * Read from the current height on each use. For example, a height of 1000 gives 220.
     */
    private val dismissEdge: Float
        get() = height * 0.22f
    private var isDrag = false
    private var singleTouch = true
    private val floatArrs by lazy { FloatArray(9) }
    private var listener: Listener? = null
    var isSubsampling = false
    var minScale = 0.8f
    var childrenCanDrag = true
    var offsetX: Float = 0f
    var offsetY: Float = 0f

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    /**
     * Gesture tracking runs first; the event is consumed during a drag, or always when
     * childrenCanDrag is false.
     */
    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        handleDispatchTouchEvent(event)
        Log.d("触摸事件moveLayoutIN", event?.actionMasked.toString())
        if (isDrag) return true
        return if (childrenCanDrag) super.dispatchTouchEvent(event) else true
    }

    private fun handleDispatchTouchEvent(ev: MotionEvent?) {
        when (ev?.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downTime = System.currentTimeMillis()
                // Resetting the offsets here means release() only sees movement from the current
                // gesture.
                offsetX = 0f
                offsetY = 0f
            }
            MotionEvent.ACTION_POINTER_DOWN -> {
                singleTouch = false
                // A second finger springs the view back to rest over 200 ms; isDrag stays
                // unchanged.
                animate().translationX(0f).translationY(0f).scaleX(1f).scaleY(1f).setDuration(200).start()
            }
            MotionEvent.ACTION_CANCEL,
            MotionEvent.ACTION_UP -> {
                release()
            }
            MotionEvent.ACTION_MOVE -> {
                val matrixValue = floatArrs[5]
                if (matrixValue >= 0f && matrixValue < EPS) {
                    // A zero anchor means none has been recorded yet, since release() resets both
                    // to 0. The first move therefore records the anchor.
                    if (downX == 0f) downX = ev.rawX
                    if (downY == 0f) downY = ev.rawY
                    offsetX = ev.rawX - downX
                    offsetY = ev.rawY - downY
                    // A drag starts once the finger is more than 50 px below the anchor. After
                    // that it follows in any direction, because isDrag holds until release.
                    if (offsetY > 50 || isDrag) {
                        dragBy(offsetX, offsetY)
                    }
                }
            }
        }
    }

    private fun dragBy(dx: Float, dy: Float) {
        isDrag = true
        // Keeps the parent from taking over the gesture mid-drag.
        parent?.requestDisallowInterceptTouchEvent(true)
        // With height 1000 and dy 300, fraction is 0.3 and scale is max(0.8, 0.7) = 0.8. An upward
        // dy of -100 gives fraction -0.1 and scale 1.1. Sideways motion is applied at half rate.
        val fraction = min(1f, dy / height)
        val s = max(minScale, 1 - min(0.4f, fraction))
        scaleX = s
        scaleY = s
        translationY = dy
        translationX = dx / 2
        listener?.onDrag(this, fraction)
    }

    private fun release() {
        isDrag = false
        parent?.requestDisallowInterceptTouchEvent(false)
        singleTouch = true
        downX = 0f
        downY = 0f
        // Counts as a quick flick when the gesture lasted under 300 ms and moved more than 10 px
        // down.
        if (System.currentTimeMillis() - downTime < 300 && offsetY > 10) {
            listener?.onRelease(this)
        } else {
            if (translationY > dismissEdge) {
                listener?.onRelease(this)
            } else {
                // A move of at most 2 px right and down, or no move at all, reports onRelease. Any
                // other translated view animates home and reports onRestore.
                if (!(offsetY > 0 && offsetY <= 2 && offsetX > 0 && offsetX <= 2)) {
                    if (offsetX != 0f || offsetY != 0f) {
                        if (translationY > 0 || translationY < 0) {
                            // The fraction is taken from translationY before the animation resets
                            // it.
                            val fraction = min(1f, translationY / height)
                            animate().translationX(0f)
                                    .translationY(0f)
                                    .scaleX(1f)
                                    .scaleY(1f)
                                    .setDuration(200)
                                    .start()
                            listener?.onRestore(this, fraction)
                        }
                    } else {
                        listener?.onRelease(this)
                    }
                } else {
                    listener?.onRelease(this)
                }
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops a running spring-back animation once the view leaves the window.
        animate().cancel()
    }

    interface Listener {
        fun onDrag(view: CanMoveLayout, fraction: Float)
        fun onRestore(view: CanMoveLayout, fraction: Float)
        fun onRelease(view: CanMoveLayout)
    }

}
