package com.eltator.ivwen.editor.ui

import android.view.View
import android.widget.TextView

// Shows the puzzle tips only while the controller still allows them
class TipsVisibilityBinder(private val controller: EditorPuzzleActivityController) : (TextView) -> Unit {
    override fun invoke(view: TextView) = updateVisibility(view)

    private fun updateVisibility(view: TextView) {
        // GONE rather than INVISIBLE, so the hidden tips take up no layout space.
        view.visibility = if (controller.isCanShowTips) View.VISIBLE else View.GONE
    }
}
