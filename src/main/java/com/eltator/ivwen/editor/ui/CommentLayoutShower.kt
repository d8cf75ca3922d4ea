/*
 * Callback for bindView that sets a ConstraintLayout to VISIBLE; CommentCardBinder uses it when
 * no_comment is true.
 */
package com.eltator.ivwen.editor.ui

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout

object CommentLayoutShower : (ConstraintLayout) -> Unit {

    override operator fun invoke(view: ConstraintLayout) {
        show(view)
    }

    private fun show(view: ConstraintLayout) {
        view.visibility = View.VISIBLE
    }
}
