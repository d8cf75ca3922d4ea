/*
 * Settles which way a drag belongs to when this layout sits in a view whose own parent is a
 * RecyclerView. On ACTION_DOWN it stops that parent from intercepting. On each ACTION_MOVE it
 * compares the drag distance from the down point along each axis. A mostly vertical drag lets the
 * parent take over, and any other drag keeps the touch here. The event is then dispatched as
 * usual.
 */
package com.eltator.ivwen.home.collection.home.recommend.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

class TopicFocusOnViewLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var touchX: Float = 0.toFloat()
    private var downX: Float = 0.toFloat()
    private var touchY: Float = 0.toFloat()
    private var downY: Float = 0.toFloat()
    private var childRecyclerView: RecyclerView? = null

    override fun onViewAdded(child: View?) {
        super.onViewAdded(child)
        // This holds only the most recently added child, and becomes null if that child is not a
        // RecyclerView.
        childRecyclerView = child as? RecyclerView
    }

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        val viewParent = parent
        val grandParent = viewParent.parent

        // The direction handling runs only when the grandparent is a RecyclerView; otherwise
        // touches pass straight through.
        if (grandParent is RecyclerView) {
            touchX = event!!.x
            touchY = event.y
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    downX = touchX
                    downY = touchY
                    // Interception is blocked from the start so the parent cannot take the gesture
                    // before its direction is known.
                    viewParent.requestDisallowInterceptTouchEvent(true)
                }
                MotionEvent.ACTION_MOVE -> {
                    // For example, a down at (100,100) and a move to (110,140) give dy 40 > dx 10,
                    // so the parent may intercept and scroll vertically.
                    if (abs(event.y - downY) > abs(event.x - downX) && abs(event.y - downY) > 0) {
                        // 上下滚动
                        viewParent.requestDisallowInterceptTouchEvent(false)
                    } else if (abs(event.y - downY) < abs(event.x - downX) && abs(event.x - downX) > 0) {
                        // 左右滚动
                        viewParent.requestDisallowInterceptTouchEvent(true)
                    } else {
                        // Equal distances, including no movement, keep the parent blocked.
                        viewParent.requestDisallowInterceptTouchEvent(true)
                    }
                    touchX = event.x
                    touchY = event.y
                }
                else -> {
                }
            }
        }

        return super.dispatchTouchEvent(event)
    }
}
