/*
 * Hosts a live-room screen where the content child can be dragged vertically to reveal panels
 * placed just above and below it, and an inner view can be swiped sideways. Children are sorted by
 * vertical gravity at inflation, and onLayout puts the top and bottom panels off-screen. During a
 * drag the panels move together with the content child, which a ViewDragHelper controls. Touches
 * go from the intercept and touch handlers into the drag helper. Its callback picks one axis per
 * gesture, applies horizontal motion as a translation of an inner view, and on release animates
 * both axes to an end state and reports it through DragCallback.
 */
package com.eltator.ivwen.mplive

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.NestedScrollingParent3
import androidx.customview.widget.ViewDragHelper

class MPLiveLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), NestedScrollingParent3 {

    /**
     * Set once a nested-scrolling child reports vertical scroll it could not consume. While it is
     * set, touches over the chat and more lists are no longer left to those lists. It is cleared
     * in onViewReleased.
     */
    private var nestedScrollFlag = false

    /**
     * Listener for drag progress. In onDragEnd, direction 0 means downward (a positive top) and 1
     * means upward. onDragVertical returns the top to use for the child, and onGetDragOffset
     * serves as the vertical drag range.
     */
    interface DragCallback {
        fun onDragStart()
        fun onDragEnd(direction: Int, isReset: Boolean)
        fun onDragHorizontal(child: View, left: Int, dx: Int)
        fun onDragVertical(child: View, top: Int, dy: Int): Int
        fun onGetDragOffset(): Int
        fun onDragHorizontalEnd(direction: Int)
    }

    private var onDragCallback: DragCallback? = null
    /**
     * While false, interception and touch handling fall back to FrameLayout and no dragging
     * happens.
     */
    var dragEnabled = false

    /**
     * Filled in onFinishInflate from each child's vertical gravity; if several children share a
     * gravity, the last one wins.
     */
    var topView: View? = null
    var bottomView: View? = null
    var contentView: View? = null

    /**
     * Records the top of the child that started a nested scroll. The drag callback keeps its own
     * separate downTop for settling.
     */
    private var downTop: Int = 0

    /**
     * 聊天区域点击开关
     */
    var chatTouchEnabled = true

    /**
     * 垂直拖动开关
     */
    var dragVerticalEnabled = true

    /**
     * 水平拖动开关
     */
    var dragHorizontalEnabled = true

    fun setDragCallback(callback: DragCallback?) {
        onDragCallback = callback
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Any vertical gravity other than TOP or BOTTOM, including none, makes the child the
        // content view.
        val count = childCount
        for (i in 0 until count) {
            val child = getChildAt(i)
            val layoutParams = child.layoutParams as LayoutParams
            val gravity = layoutParams.gravity and Gravity.VERTICAL_GRAVITY_MASK
            when (gravity) {
                Gravity.TOP -> {
                    topView = child
                }
                Gravity.BOTTOM -> {
                    bottomView = child
                }
                else -> {
                    contentView = child
                }
            }
        }
    }

    /**
     * Only the three classified children are positioned. With a height of 2000, the top panel
     * starts at -2000 and the bottom panel at 2000, one full layout height off-screen each, and
     * drags bring them into view by offsetting them with dy.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val height = bottom - top
        topView?.let {
            it.layout(left, -height, right, -height + it.measuredHeight)
        }
        bottomView?.let {
            it.layout(left, height, right, height + it.measuredHeight)
        }
        contentView?.let {
            val layoutParams = it.layoutParams as LayoutParams
            it.layout(
                layoutParams.leftMargin,
                layoutParams.topMargin,
                layoutParams.leftMargin + it.measuredWidth,
                layoutParams.topMargin + it.measuredHeight
            )
        }
    }

    /**
     * Touches inside the chat list or the more list are left to those views unless a nested scroll
     * has already run past their edge. Every other touch is offered to the drag helper.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        if (!dragEnabled) {
            return super.onInterceptTouchEvent(ev)
        }
        ev?.let {
            if(chatTouchEnabled){
                // The bounds used are the found view's left, top, right and bottom, which are
                // relative to its own parent. They are compared with event coordinates, which are
                // relative to this layout.
                findViewById<View>(R.id.live_room_info_chat_list)?.run {
                    if (!nestedScrollFlag) {
                        if (it.x >= left && it.x < right && it.y >= top && it.y < bottom) {
                            return super.onInterceptTouchEvent(ev)
                        }
                    }
                }
            }
            findViewById<View>(R.id.live_over_more_list)?.run {
                if (!nestedScrollFlag) {
                    if (it.x >= left && it.x < right && it.y >= top && it.y < bottom) {
                        return super.onInterceptTouchEvent(ev)
                    }
                }
            }
            return dragHelper.shouldInterceptTouchEvent(it)
        }
        return super.onInterceptTouchEvent(ev)
    }

    /**
     * Every event goes to the drag helper and is consumed, so once interception starts a drag, the
     * rest of the gesture drives it.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (!dragEnabled) {
            return super.onTouchEvent(event)
        }
        event?.let {
            dragHelper.processTouchEvent(event)
            return true
        }
        return super.onTouchEvent(event)
    }

    /**
     * Advances the settle animations started in onViewReleased, requesting another frame while one
     * is still running.
     */
    override fun computeScroll() {
        super.computeScroll()
        if (dragHelper.continueSettling(true)) {
            postInvalidateOnAnimation()
        }
    }

    /**
     * Accepts nested scrolling on any axis from any child, so scrolling lists report their
     * overscroll here.
     */
    override fun onStartNestedScroll(child: View, target: View, axes: Int, type: Int): Boolean {
        downTop = child.top
        onDragCallback?.onDragStart()
        return true
    }

    override fun onNestedScrollAccepted(child: View, target: View, axes: Int, type: Int) {

    }

    override fun onStopNestedScroll(target: View, type: Int) {

    }

    override fun onNestedPreScroll(
        target: View,
        dx: Int,
        dy: Int,
        consumed: IntArray,
        type: Int
    ) {
    }

    /**
     * Unconsumed vertical scroll means the nested child hit its end. The flag then makes the next
     * intercept send touches over the lists to the drag helper.
     */
    override fun onNestedScroll(
        target: View,
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int,
        type: Int,
        consumed: IntArray
    ) {
        if (dyUnconsumed != 0) {
            nestedScrollFlag = true
        }
    }

    /**
     * Older overload of the same callback, handled the same way.
     */
    override fun onNestedScroll(
        target: View,
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int,
        type: Int
    ) {
        if (dyUnconsumed != 0) {
            nestedScrollFlag = true
        }
    }

    /**
     * Per-gesture state. The axis is chosen on the first vertical clamp and locked until release.
     * lastTop keeps the last proposed top for the release decision, and lastOffsetDx carries
     * horizontal movement to the inner view.
     */
    private val dragHelperCallback = object : ViewDragHelper.Callback() {

        private var downLeft: Int = 0
        private var downTop: Int = 0
        private var downTranslationX: Int = 0
        private var leftView: View? = null
        private var lastDx = 0
        private var lastTop = 0
        private var locked = false
        private var lastOffsetDx = 0
        // 0 is vertical and 1 is horizontal.
        private var orientation = 0

        override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int {
            lastTop = top
            var result = 0
            if (!locked) {
                // For example, lastDx 10 with dy 3 locks the gesture horizontal, while lastDx 2
                // with dy 6 locks it vertical. lastDx is whatever the latest horizontal clamp
                // recorded.
                orientation = if (Math.abs(lastDx) > Math.abs(dy)) {
                    1
                } else {
                    0
                }
                locked = !locked
            }
            // When the gesture is horizontal or vertical dragging is off, the child is held at top
            // 0. Without a callback, the proposed top is used unchanged.
            if (dragVerticalEnabled && orientation == 0) {
                result = onDragCallback?.onDragVertical(child, top, dy) ?: lastTop
            }
            return result
        }

        // Always returns 0, so the captured child never moves sideways. Horizontal motion is
        // passed on as lastOffsetDx, which is non-zero only when the gesture is locked horizontal.
        override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int {
            if (dragHorizontalEnabled) {
                lastDx = dx
                lastOffsetDx = if (orientation == 1) {
                    dx
                } else {
                    0
                }
                onDragCallback?.onDragHorizontal(child, left, dx)
            }
            return 0
        }

        override fun onViewDragStateChanged(state: Int) {
            super.onViewDragStateChanged(state)
        }

        // A non-zero vertical range lets ViewDragHelper's touch-slop check accept vertical
        // movement; no horizontal range is given.
        override fun getViewVerticalDragRange(child: View): Int {
            return onDragCallback?.onGetDragOffset() ?: child.height
        }

        override fun onViewPositionChanged(
            changedView: View,
            left: Int,
            top: Int,
            dx: Int,
            dy: Int
        ) {
            // Moves the inner view by the latest horizontal delta, but only to positive
            // translations. At translationX 5, an offset of -8 gives -3 and is skipped. Deltas of
            // 1 pixel or less are ignored.
            if (Math.abs(lastOffsetDx) > 1) {
                leftView?.let {
                    val targetX = it.translationX + lastOffsetDx
                    if (targetX > 0) {
                        it.translationX = targetX
                    }
                }
            }
            // The panels follow the captured child by the same dy, which keeps them stacked
            // directly above and below it.
            topView?.let {
                it.offsetTopAndBottom(dy)
            }
            bottomView?.let {
                it.offsetTopAndBottom(dy)
            }
        }

        // The start position and the inner view's starting translation are the reference points
        // that onViewReleased compares against.
        override fun onViewCaptured(capturedChild: View, activePointerId: Int) {
            downLeft = capturedChild.left
            downTop = capturedChild.top

            leftView = capturedChild.findViewById(R.id.live_room_info_main)
            downTranslationX = leftView?.translationX?.toInt() ?: 0
        }

        // Horizontal end, with a width of 1000. Starting from 0, a release at 250 passes 20% and
        // slides to 1000, reporting 0; a release at 150 slides back to 0 with no report. Starting
        // from 1000 and moving left, a release at 700 is under 80% and slides to 0, reporting 1; a
        // release at 850 slides back to 1000.
        override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
            leftView?.let {
                if (it.translationX > downTranslationX) {
                    if (it.translationX > it.measuredWidth * 0.2) {
                        val animator = ObjectAnimator.ofFloat(
                            it,
                            "translationX",
                            it.translationX,
                            it.measuredWidth.toFloat()
                        )
                        animator.addListener(object : Animator.AnimatorListener {
                            override fun onAnimationRepeat(animation: Animator?) {

                            }

                            override fun onAnimationEnd(animation: Animator?) {
                                onDragCallback?.onDragHorizontalEnd(0)
                            }

                            override fun onAnimationCancel(animation: Animator?) {
                            }

                            override fun onAnimationStart(animation: Animator?) {
                            }

                        })
                        animator.start()
                    } else {
                        ObjectAnimator.ofFloat(it, "translationX", it.translationX, 0f).start()
                    }
                } else if (it.translationX < downTranslationX) {
                    if (it.translationX < it.measuredWidth * 0.8) {
                        val animator =
                            ObjectAnimator.ofFloat(it, "translationX", it.translationX, 0f)
                        animator.addListener(object : Animator.AnimatorListener {
                            override fun onAnimationRepeat(animation: Animator?) {
                            }

                            override fun onAnimationEnd(animation: Animator?) {
                                onDragCallback?.onDragHorizontalEnd(1)
                            }

                            override fun onAnimationCancel(animation: Animator?) {
                            }

                            override fun onAnimationStart(animation: Animator?) {
                            }

                        })
                        animator.start()
                    } else {
                        ObjectAnimator.ofFloat(
                            it,
                            "translationX",
                            it.translationX,
                            it.measuredWidth.toFloat()
                        ).start()
                    }
                }
            }

            // Vertical end, with a height of 2000. A last proposed top of 250 exceeds 10% and
            // slides the child to 2000 (direction 0), and -250 slides it to -2000 (direction 1).
            // Anything within 200 settles back to the captured position and is reported as a
            // reset, with the direction taken from the sign of lastTop; 0 counts as 1.
            if (lastTop > 0 && Math.abs(lastTop) > releasedChild.height * 0.1) {
                dragHelper.smoothSlideViewTo(releasedChild, downLeft, releasedChild.height)
                onDragCallback?.onDragEnd(0, false)
            } else if (lastTop < 0 && Math.abs(lastTop) > releasedChild.height * 0.1) {
                dragHelper.smoothSlideViewTo(releasedChild, downLeft, -releasedChild.height)
                onDragCallback?.onDragEnd(1, false)
            } else {
                dragHelper.settleCapturedViewAt(downLeft, downTop)
                onDragCallback?.onDragEnd(if (lastTop > 0) 0 else 1, true)
            }
            // Unlocks the axis so the next gesture chooses again, and clears the nested-scroll
            // flag so the list areas are exempt from interception again.
            if (locked) {
                orientation = 0
                locked = false
            }
            nestedScrollFlag = false
            // Starts the computeScroll loop that drives the settle begun above.
            postInvalidateOnAnimation()
        }

        override fun onEdgeTouched(edgeFlags: Int, pointerId: Int) {
            super.onEdgeTouched(edgeFlags, pointerId)
        }

        override fun onEdgeDragStarted(edgeFlags: Int, pointerId: Int) {
            super.onEdgeDragStarted(edgeFlags, pointerId)
        }

        // Any child can be captured. onDragStart fires on each capture as well as on each
        // nested-scroll start.
        override fun tryCaptureView(child: View, pointerId: Int): Boolean {
            onDragCallback?.onDragStart()
            return true
        }
    }

    /**
     * Declared after dragHelperCallback because Kotlin initializes properties in declaration
     * order, and create needs that callback to be non-null.
     */
    private val dragHelper: ViewDragHelper = ViewDragHelper.create(this, dragHelperCallback)
}
