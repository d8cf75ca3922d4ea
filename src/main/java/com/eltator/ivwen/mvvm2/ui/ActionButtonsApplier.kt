/*
 * Looks up the right-hand action button's container, text view and progress bar in the given view
 * and passes all three to the optional initializer. When the initializer is null, no lookup
 * happens.
 */
package com.eltator.ivwen.mvvm2.ui

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.eltator.ivwen.foundation.R

internal class ActionButtonsApplier(private val initializer: ((containerView: View, textView: TextView, progressBarView: ProgressBar) -> Unit)?) : Function1<MPView, Unit> {
    override operator fun invoke(view: MPView) {
        initializer?.also {
            // All three views are required; a missing one is a layout error.
            initializer.invoke(
                view.findViewById<View>(R.id.ui_actionbar_btn_right_txt)!!,
                view.findViewById<TextView>(R.id.ui_actionbar_btn_right_txt_txt)!!,
                view.findViewById<ProgressBar>(R.id.ui_actionbar_btn_right_pb)!!
            )
        }
    }
}
