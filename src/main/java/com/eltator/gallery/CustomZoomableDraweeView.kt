/*
 * Turns a downward swipe on an unzoomed image into a drag-to-dismiss gesture. dispatchTouchEvent
 * passes each event to handleDispatchTouchEvent. That method starts a drag once the finger moves
 * more than 50 px down while the image is at minimum scale with its top flush to the view.
 * fakeDrag then shrinks and moves the view and reports progress to the Listener. On lift or
 * cancel, up either reports a release past dismissEdge, or reports a restore and animates the view
 * back.
 */
package com.eltator.gallery

import android.content.Context
import android.graphics.Matrix
import android.util.AttributeSet
import android.view.MotionEvent
import com.facebook.drawee.generic.GenericDraweeHierarchy
import com.eltator.mpui.mpimageloader.zoomable.TransformZoomableController
import com.eltator.mpui.mpimageloader.zoomable.ZoomableController
import com.eltator.mpui.mpimageloader.zoomable.ZoomableDraweeView
import kotlin.math.max
import kotlin.math.min

class CustomZoomableDraweeView : ZoomableDraweeView {
    /**
     * Raw screen coordinates of the drag's start point; zero means not yet recorded, and up resets
     * both to zero.
     */
    private var lastX: Float = 0f
    private var lastY: Float = 0f
    private var listener: Listener? = null

    /**
     * True while a drag is in progress; dispatchTouchEvent then consumes events so the zoom
     * handling in the superclass never sees them.
     */
    private var isDrag = false
    /**
     * Tolerance for treating the image's top translation as zero.
     */
    private val EPS = 1e-3f
    /**
     * Computed from the current height on each use, so it follows a resized view.
     */
    private val dismissEdge: Float
        get() = height * GalleryConfig.dismissFraction
    /**
     * Reused buffer for the 3x3 transform matrix values, so each move event reads the matrix
     * without allocating.
     */
    private val floatArrs by lazy { FloatArray(9) }
    /**
     * Cleared by a second finger and set again by up, so a pinch cannot begin a drag.
     */
    private var singleTouch = true

    @JvmOverloads
    constructor(
            context: Context,
            attrs: AttributeSet? = null,
            defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr)

    constructor(context: Context, hierarchy: GenericDraweeHierarchy) : super(context, hierarchy)

    interface Listener {
        fun onDrag(view: CustomZoomableDraweeView, fraction: Float)

        fun onRestore(view: CustomZoomableDraweeView, fraction: Float)

        fun onRelease(view: CustomZoomableDraweeView)
    }

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (GalleryConfig.isDragEnabled) {
            handleDispatchTouchEvent(ev)
            if (isDrag) {
                return true
            }
        }

        return super.dispatchTouchEvent(ev)
    }

    private fun handleDispatchTouchEvent(ev: MotionEvent?) {
        ev ?: return

        when (ev.actionMasked) {
            // A second finger animates the view back to its rest position and full size over 200
            // ms.
            MotionEvent.ACTION_POINTER_DOWN -> {
                singleTouch = false
                animate()
                        .translationX(0f)
                        .translationY(0f)
                        .scaleX(1f)
                        .scaleY(1f)
                        .setDuration(200)
                        .start()
            }

            MotionEvent.ACTION_MOVE -> {
                val contoller: ZoomableController? = getZoomableController()
                if (contoller is TransformZoomableController) {
                    //需要考虑放大之后的场景
                    val gestureDetector = contoller
                    // Drags only when not zoomed in; a zoomed image keeps its normal panning
                    // instead.
                    if (singleTouch && gestureDetector.getCurrentScale() == gestureDetector.getMinScale()) {
                        gestureDetector.getTransform().getValues(floatArrs)
                        // judge top whether is empty
                        val top = floatArrs[Matrix.MTRANS_Y]
                        // The image top must sit within EPS of the view top, neither shifted down
                        // nor scrolled up.
                        if (top >= 0.0f && top < EPS) {
                            if (lastX == 0f) {
                                lastX = ev.rawX
                            }

                            if (lastY == 0f) {
                                lastY = ev.rawY
                            }

                            val dx = ev.rawX - lastX
                            val dy = ev.rawY - lastY
                            // A drag starts only after more than 50 px downward from the start
                            // point; once started, any offset, even an upward one, keeps it going.
                            if (dy > 50 || isDrag) {
                                fakeDrag(dx, dy)
                            }
                        }
                    }

                }
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL ->
                up()
        }
    }


    /**
     * The parent is told not to intercept, so it cannot take over the gesture. With height 1000,
     * dy 300 gives fraction 0.3 and scale 0.7. With dy 600, fraction is 0.6 and scale is also 0.6,
     * because the shrink is capped at 0.4. Horizontal movement is followed at half speed.
     */
    private fun fakeDrag(dx: Float, dy: Float) {
        isDrag = true
        parent?.requestDisallowInterceptTouchEvent(true)
        // cap at 1
        val fraction = max(0f, min(1f, dy / height))
        val scale = 1 - min(0.4f, fraction)
        scaleX = scale
        scaleY = scale
        translationY = dy
        translationX = dx / 2

        listener?.onDrag(this, fraction)
    }

    private fun up() {
        isDrag = false
        parent?.requestDisallowInterceptTouchEvent(false)

        singleTouch = true

        lastX = 0f
        lastY = 0f

        // Past dismissEdge the listener gets onRelease and the view stays where it is. Otherwise
        // onRestore gets the offset fraction and the view animates back over 200 ms.
        if (translationY > dismissEdge) {
            listener?.onRelease(this)
        } else {
            // cap at 1
            val fraction = min(1f, translationY / height)
            listener?.onRestore(this, fraction)

            animate()
                    .translationX(0f)
                    .translationY(0f)
                    .scaleX(1f)
                    .scaleY(1f)
                    .setDuration(200)
                    .start()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops a running restore animation once the view leaves the window.
        animate().cancel()
    }
}
