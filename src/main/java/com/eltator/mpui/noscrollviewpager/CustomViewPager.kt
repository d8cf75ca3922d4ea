package com.eltator.mpui.noscrollviewpager

import android.content.Context
import android.util.AttributeSet

/**
 * The main screen's tab pager: a [NoScrollViewPager] whose page changes by setCurrentItem are
 * animated only when [setSmoothScroll] allows it.
 */
class CustomViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : NoScrollViewPager(context, attrs) {

    private var smoothScroll = false

    fun setSmoothScroll(smooth: Boolean) {
        smoothScroll = smooth
    }

    override fun setCurrentItem(item: Int) {
        super.setCurrentItem(item, smoothScroll)
    }
}
