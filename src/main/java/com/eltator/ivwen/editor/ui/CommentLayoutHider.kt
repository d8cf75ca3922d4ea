/*
 * Callback for bindView that sets a ConstraintLayout to GONE; CommentCardBinder uses it when
 * no_comment is false.
 */
package com.eltator.ivwen.editor.ui

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout

object CommentLayoutHider : (ConstraintLayout) -> Unit {

    override operator fun invoke( view: ConstraintLayout) {
        hide( view)
    }

    private fun hide( view: ConstraintLayout) {
        view.visibility = View.GONE
    }
}
