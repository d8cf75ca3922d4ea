package com.eltator.mpui.video

import android.view.View

/** Tells a listener that a view's size changed. */
interface SizeChangedNotifier {

    interface Listener {
        fun onSizeChanged(view: View, w: Int, h: Int, oldw: Int, oldh: Int)
    }

    fun setOnSizeChangedListener(listener: Listener?)
}
