/*
 * When invoked with an ActionBarController, fills its start, absolutely centered and end areas in
 * that order: a back area, a title and an action area with one text button. Settings come from
 * constructor values that invoke only reads, so each call applies them again.
 */
package com.eltator.ivwen.mvvm2.ui

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.eltator.ivwen.mvvm2.ui.ActionBarController.AreaAction
import com.eltator.ivwen.mvvm2.ui.ActionBarController.AreaBack
import com.eltator.ivwen.mvvm2.ui.ActionBarController.AreaTitle
import com.eltator.mpfoundation.utils.ClickUtils

/**
 * Fills an action bar with a back area, a centered title and a text button at the end.
 */
class BackTextActionBarBinder(private val activity: FragmentActivity, private val isHiddenBackIcon: Boolean, private val leftText: String?, private val leftAction: View.OnClickListener?, private val centerText: String?, private val rightText: String?, private val rightAction: View.OnClickListener?) : Function1<ActionBarController, Unit> {
    override fun invoke(bar: ActionBarController) {
        bar.viewAtStart {
            AreaBack(activity) {
                // The icon visibility is set in both directions, so isHiddenBackIcon decides it
                // even if the view was changed before; a null viewImg skips this.
                viewImg?.visibility = if (isHiddenBackIcon) View.GONE else View.VISIBLE
                leftText?.let { leftText -> viewText?.text = leftText }
                // A null leftAction attaches nothing; otherwise the listener goes on clickView
                // wrapped by ClickUtils.disableReclick.
                leftAction?.let { onclick -> clickView?.setOnClickListener(ClickUtils.disableReclick(onclick)) }
            }
        }
        
        bar.viewAtCenterAbsolutely {
            AreaTitle(activity) {
                centerText?.let { centerText -> viewText?.text = centerText }
            }
        }

        bar.viewAtEnd {
            AreaAction(activity) {
                addTextButton {
                    // The button is added even when rightText and rightAction are both null; each
                    // null just leaves that property unset.
                    rightText?.let { rightText -> text = rightText }
                    rightAction?.let { onclick -> setOnClickListener(ClickUtils.disableReclick(onclick)) }
                }
            }
        }

    }
}
