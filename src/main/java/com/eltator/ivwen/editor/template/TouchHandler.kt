/*
 * Adapts a Kotlin lambda to View.OnTouchListener; the lambda's return value decides whether the
 * touch is consumed.
 */
package com.eltator.ivwen.editor.template

import android.view.MotionEvent
import android.view.View

internal class TouchHandler(private val touchFunction: (v: View, event: MotionEvent) -> Boolean ) : View.OnTouchListener {
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        return touchFunction.invoke(view, event)
    }
}
