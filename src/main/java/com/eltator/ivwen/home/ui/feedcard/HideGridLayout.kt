/*
 * Stateless callback that sets a GridLayout to GONE, so it takes no layout space.
 */
package com.eltator.ivwen.home.ui.feedcard

import android.view.View
import androidx.gridlayout.widget.GridLayout

object HideGridLayout : (GridLayout) -> Unit {
    override fun invoke(v: GridLayout) {
        hideGrid(v)
    }

    private fun hideGrid(v: GridLayout) {
        with(v) {
            visibility = View.GONE
        }
    }
}
