/*
 * Declares a callback that receives touch events on a floating view.
 */
package com.umeng.apm.monitor

import android.view.MotionEvent

interface OnFloatTouchListener {
    fun onTouch(event:MotionEvent)
}
