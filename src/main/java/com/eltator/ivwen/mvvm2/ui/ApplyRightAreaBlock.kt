/*
 * Adds one action button to the right area and, when its views reach the callback, applies the
 * configured text and click listener.
 */
package com.eltator.ivwen.mvvm2.ui

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.eltator.ivwen.mvvm2.ui.ActionBarController.AreaAction

internal class ApplyRightAreaBlock(private val owner : CreateRightAreaBlock) : Function1<AreaAction, Unit> {
    override fun invoke(view: AreaAction) {
        // The progress bar is passed in but left untouched, and the listener is set without
        // ClickUtils.
        view.addActionButton(object : Function3<View, TextView, ProgressBar, Unit> {
            override fun invoke(container: View, txt: TextView, pb: ProgressBar) {
                owner.owner.rightText?.let {
                    txt.text = it
                }
                owner.owner.rightAction?.let {
                    container.setOnClickListener(it)
                }
            }
        })
    }
}
