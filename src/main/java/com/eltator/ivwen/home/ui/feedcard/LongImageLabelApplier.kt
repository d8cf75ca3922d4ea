/*
 * Shows a fixed label on a TextView only when the given ratio is below one third, and hides it
 * otherwise.
 */
package com.eltator.ivwen.home.ui.feedcard

import android.view.View
import android.widget.TextView

class LongImageLabelApplier(
    private val ratio: Float
) : (TextView) -> Unit {
    override fun invoke(v: TextView) {
        updateLongImageLabel(v)
    }

    private fun updateLongImageLabel(v: TextView) {
        with(v) {
            // For example, 0.25 shows the label, while 0.5 leaves it GONE.
            visibility = if (ratio < 1f / 3) {
                text = "长图"
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }
}
