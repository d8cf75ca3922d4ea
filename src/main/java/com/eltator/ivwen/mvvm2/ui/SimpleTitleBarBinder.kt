package com.eltator.ivwen.mvvm2.ui

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.eltator.mpfoundation.utils.ClickUtils

/**
 * The bar of [ActionBarController.buildSimple]: the back arrow (its click [leftAction]), the
 * centred title and a text button.
 */
class SimpleTitleBarBinder(
    private val activity: FragmentActivity,
    private val leftAction: View.OnClickListener?,
    private val centerText: String?,
    private val rightText: String?,
    private val rightAction: View.OnClickListener?
) : (ActionBarController) -> Unit {

    override fun invoke(actionBar: ActionBarController) {
        actionBar.viewAtStart {
            ActionBarController.AreaBack(activity) {
                viewText?.visibility = View.GONE
                leftAction?.let { clickView?.setOnClickListener(ClickUtils.disableReclick(it)) }
            }
        }
        actionBar.viewAtCenterAbsolutely {
            ActionBarController.AreaTitle(activity) {
                centerText?.let { viewText?.text = it }
            }
        }
        actionBar.viewAtEnd {
            ActionBarController.AreaAction(activity) {
                addTextButton {
                    rightText?.let { text = it }
                    rightAction?.let { setOnClickListener(ClickUtils.disableReclick(it)) }
                }
            }
        }
    }
}
