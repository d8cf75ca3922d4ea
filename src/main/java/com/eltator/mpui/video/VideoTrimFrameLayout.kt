package com.eltator.mpui.video

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.widget.FrameLayout

/**
 * The frame a video being cropped is shown in: a drag over it moves the video inside the frame
 * (reported as scroll distances), a tap is reported, and its size changes are told to a listener.
 */
class VideoTrimFrameLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs), SizeChangedNotifier {

    interface OnVideoScrollCallBack {
        fun onVideoScroll(distanceX: Float, distanceY: Float)

        fun onVideoSingleTapUp()
    }

    private var sizeChangedListener: SizeChangedNotifier.Listener? = null
    private var scrollCallBack: OnVideoScrollCallBack? = null
    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent) = true

        override fun onSingleTapUp(e: MotionEvent): Boolean {
            scrollCallBack?.onVideoSingleTapUp()
            return true
        }

        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            scrollCallBack?.onVideoScroll(distanceX, distanceY)
            return true
        }
    })

    override fun setOnSizeChangedListener(listener: SizeChangedNotifier.Listener?) {
        sizeChangedListener = listener
    }

    fun setOnScrollCallBack(callBack: OnVideoScrollCallBack?) {
        scrollCallBack = callBack
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        sizeChangedListener?.onSizeChanged(this, w, h, oldw, oldh)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean = gestureDetector.onTouchEvent(event)
}
