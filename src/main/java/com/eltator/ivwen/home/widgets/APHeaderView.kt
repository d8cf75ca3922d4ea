package com.eltator.ivwen.home.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.appbar.AppBarLayout

/**
 * The collapsing header above a feed list (banner, channels): it scrolls away as the list scrolls
 * up and comes back as it scrolls down. Its [behavior] can move it directly ([HeaderBehavior.scroll],
 * [HeaderBehavior.setHeaderOffset]); a fling the header cannot take any further goes to the
 * [FlingUnconsumedListener], which passes it on to the list.
 */
class APHeaderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppBarLayout(context, attrs) {

    /** Gets what a fling left over ([unconsumed] px past [targetOffset]); answers what it consumed. */
    interface FlingUnconsumedListener {
        fun onFlingUnConsumed(header: APHeaderView, targetOffset: Int, unconsumed: Int): Int
    }

    /** Moves the header within its scroll range: its offset runs from -scrollRange (gone) to 0 (shown). */
    class HeaderBehavior : AppBarLayout.Behavior() {

        fun setHeaderOffset(offset: Int) {
            topAndBottomOffset = offset
        }

        /** Moves the header by [dy] (negative: down) within [minOffset]..[maxOffset]; answers the distance taken. */
        fun scroll(parent: CoordinatorLayout, header: APHeaderView, dy: Int, minOffset: Int, maxOffset: Int): Int {
            val current = topAndBottomOffset
            val target = (current - dy).coerceIn(minOffset, maxOffset)
            if (target == current) return 0
            topAndBottomOffset = target
            return current - target
        }

        override fun onNestedFling(
            coordinatorLayout: CoordinatorLayout, child: AppBarLayout, target: View,
            velocityX: Float, velocityY: Float, consumed: Boolean
        ): Boolean {
            val header = child as? APHeaderView
            val listener = header?.flingListener
            if (header != null && listener != null && !consumed && velocityY < 0 && topAndBottomOffset > -header.scrollRange) {
                listener.onFlingUnConsumed(header, 0, velocityY.toInt() / 10)
            }
            return super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed)
        }
    }

    private val headerBehavior = HeaderBehavior()
    private var flingListener: FlingUnconsumedListener? = null

    /** How far the header can scroll away. */
    val scrollRange: Int get() = totalScrollRange

    /** The header's behavior (the one its CoordinatorLayout moves it with). */
    override fun getBehavior(): HeaderBehavior = headerBehavior

    fun setOnHeaderFlingUnConsumedListener(listener: FlingUnconsumedListener?) {
        flingListener = listener
    }

    /** Told the header's offset (0 shown, -scrollRange gone) as it moves. */
    interface OnOffsetChangedListener {
        fun onOffsetChanged(view: APHeaderView?, offset: Int)
    }

    fun setOnOffsetChangedListener(listener: OnOffsetChangedListener) {
        addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, offset -> listener.onOffsetChanged(this, offset) })
    }
}
