/*
 * Attaches a click listener to a given view so that a click calls finish() on what the supplied
 * MPView's D() returns.
 */
package com.eltator.ivwen.editor.ui

import android.view.View
import com.eltator.ivwen.mvvm2.ui.MPView

class ActionBarBackClick(private val mpView: MPView) : Function1<View, Unit> {
    override fun invoke(p1: View) {
        p1.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mpView.D().finish()
            }
        })
    }
}
