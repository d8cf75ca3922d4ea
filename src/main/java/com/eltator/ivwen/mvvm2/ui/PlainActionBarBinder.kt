package com.eltator.ivwen.mvvm2.ui

import android.view.View
import androidx.fragment.app.FragmentActivity

/** The plain bar (buildPlain): left text, centred title, and the right action button (ui_actionbar_btn_right_txt). */
class PlainActionBarBinder(
    val activity: FragmentActivity,
    val leftText: String?,
    val leftAction: View.OnClickListener?,
    val centerText: String?,
    val rightText: String?,
    val rightAction: View.OnClickListener?
) : (ActionBarController) -> Unit {
    override fun invoke(actionBar: ActionBarController) {
        actionBar.viewAtStart(ProgressLeftAreaBinder(this))
        actionBar.viewAtCenterAbsolutely(ProgressCenterAreaBinder(this))
        actionBar.viewAtEnd(ProgressRightAreaBinder(this))
    }
}
