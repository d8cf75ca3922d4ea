/*
 * When invoked with an ActionBarController, fills its start, absolute-center and end slots using
 * the activity, texts, color and listeners passed in. Each invocation builds new back, title and
 * action areas.
 */
package com.eltator.ivwen.mvvm2.ui

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.eltator.ivwen.mvvm2.ViewController
import com.eltator.mpfoundation.utils.ClickUtils

class SimpleActionBarBinder(
        private val activity: FragmentActivity,
        val leftText: String?,
        val leftAction: View.OnClickListener?,
        val centerText: String?,
        val rightText: String?,
        val rightColor: Int?,
        val rightAction: View.OnClickListener?
) : (ActionBarController) -> Unit {
    override fun invoke(actionBar: ActionBarController) {
        configure(actionBar)
    }

    private fun configure(actionBar: ActionBarController) {
        actionBar.apply {
            viewAtStart {
                createLeftArea()
            }
            viewAtCenterAbsolutely {
                createCenterArea()
            }
            viewAtEnd {
                createRightArea()
            }
        }
    }

    private fun createLeftArea(): ViewController {
        return ActionBarController.AreaBack(activity) {
            // The back area shows text only, so its image is always hidden.
            viewImg?.visibility = View.GONE
            viewText?.let { l ->
                leftText?.let {
                    l.text = it
                }
            }
            viewContainer?.let { l ->
                leftAction?.let {
                    // The click target is the whole container, wrapped by
                    // ClickUtils.disableReclick. A null leftAction leaves it without a listener
                    // from this code.
                    l.setOnClickListener(ClickUtils.disableReclick(it))
                }
            }
        }
    }

    private fun createCenterArea(): ViewController {
        return ActionBarController.AreaTitle(activity) {
            viewText?.let { l ->
                centerText?.let { l.text = it }
            }
        }
    }

    private fun createRightArea(): ViewController {
        return ActionBarController.AreaAction(activity) {
            addTextButton {
                // Assigned even when rightText is null. The color is applied only when one was
                // given.
                this.text = rightText
                rightColor?.let {
                    setTextColor(it)
                }
                // Passing a null rightAction clears the button's listener. This listener is not
                // wrapped with ClickUtils.disableReclick as the left one is.
                setOnClickListener(rightAction)
            }
        }
    }
}
