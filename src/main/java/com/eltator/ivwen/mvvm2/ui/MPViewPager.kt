package com.eltator.ivwen.mvvm2.ui

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/** The pagers the screens lay out: a plain horizontal one and a vertical one. */
object MPViewPager {

    /** A horizontal pager; [isScrollEnabled] false keeps it on the page the code selects. */
    open class ViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        androidx.viewpager.widget.ViewPager(context, attrs) {

        var isScrollEnabled = true

        override fun onInterceptTouchEvent(ev: MotionEvent): Boolean =
            isScrollEnabled && super.onInterceptTouchEvent(ev)

        @SuppressLint("ClickableViewAccessibility")
        override fun onTouchEvent(ev: MotionEvent): Boolean = isScrollEnabled && super.onTouchEvent(ev)
    }

    /** A pager swiped up and down: the pages are laid out and dragged vertically. */
    class VerticalViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        ViewPager(context, attrs) {

        init {
            setPageTransformer(true) { page: View, position: Float ->
                page.translationX = page.width * -position
                page.translationY = if (position in -1f..1f) page.height * position else 0f
            }
            overScrollMode = View.OVER_SCROLL_NEVER
        }

        private fun swapXY(ev: MotionEvent): MotionEvent {
            val w = width.toFloat()
            val h = height.toFloat()
            if (w > 0 && h > 0) {
                ev.setLocation(ev.y / h * w, ev.x / w * h)
            }
            return ev
        }

        override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
            val intercepted = super.onInterceptTouchEvent(swapXY(ev))
            swapXY(ev)
            return intercepted
        }

        @SuppressLint("ClickableViewAccessibility")
        override fun onTouchEvent(ev: MotionEvent): Boolean = super.onTouchEvent(swapXY(ev))
    }
}
