/*
 * When invoked with an ActionBarController, fills a back area, an absolutely centered title and an
 * end area with one text button. Click listeners are wrapped by ClickUtils.disableReclick before
 * being attached. The title's visibility depends on whether centerText has content.
 */
package com.eltator.ivwen.mvvm2.ui

import android.text.TextUtils
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.eltator.ivwen.mvvm2.ui.ActionBarController.AreaAction
import com.eltator.ivwen.mvvm2.ui.ActionBarController.AreaBack
import com.eltator.ivwen.mvvm2.ui.ActionBarController.AreaTitle
import com.eltator.mpfoundation.utils.ClickUtils

/**
 * Fills an action bar with a back area without text, a title that is hidden when empty
 * and a text button at the end.
 */
class IconBackActionBarBinder(private val activity: FragmentActivity, private val leftAction: View.OnClickListener?, private val centerText: String?, private val rightText: String?, private val rightAction: View.OnClickListener?) : Function1<ActionBarController, Unit> {
    override fun invoke(bar: ActionBarController) {
        bar.viewAtStart {
            AreaBack(activity) {
                // The back text is always hidden, since this binder takes no left text to show.
                viewText?.visibility = View.GONE
                leftAction?.let { onclick -> clickView?.setOnClickListener(ClickUtils.disableReclick(onclick)) }
            }
        }

        bar.viewAtCenterAbsolutely {
            AreaTitle(activity) {
                // TextUtils.isEmpty is true for both null and "", so either hides the title, while
                // "Home" makes it visible and sets it. Visibility is set in both branches, so an
                // earlier state never carries over.
                if (TextUtils.isEmpty(centerText)) {
                    viewText?.visibility = View.GONE
                } else {
                    viewText?.visibility = View.VISIBLE
                    viewText?.text = centerText
                }
            }
        }

        bar.viewAtEnd {
            AreaAction(activity) {
                addTextButton {
                    // The end button is always added; a null rightText or rightAction leaves that
                    // property unset.
                    rightText?.let { rightText -> text = rightText }
                    rightAction?.let { onclick -> setOnClickListener(ClickUtils.disableReclick(onclick)) }
                }
            }
        }

    }
}
