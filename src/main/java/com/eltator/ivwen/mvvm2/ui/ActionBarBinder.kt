/*
 * Fills an ActionBarController's start, absolute-center and end slots from the constructor values
 * when the binder is invoked as a function. Each slot lambda builds a new ViewController: a back
 * area with its image hidden, a title area, and an action area holding one text button. A null
 * left or center text leaves that view's text as it was built.
 */
package com.eltator.ivwen.mvvm2.ui

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.eltator.ivwen.mvvm2.ViewController
import com.eltator.mpfoundation.utils.ClickUtils

class ActionBarBinder(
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
                createLeftText(actionBar)
            }
            viewAtCenterAbsolutely {
                createTitle(actionBar)
            }
            viewAtEnd {
                createRightText(actionBar)
            }
        }
    }

    private fun createLeftText(actionBar: ActionBarController): ViewController {
        return ActionBarController.AreaBack(activity) {
            // The back area is used only for its text, so its icon is always hidden.
            viewImg?.visibility = View.GONE
            viewText?.let { l ->
                leftText?.let {
                    l.text = it
                }
            }
            viewContainer?.let { l ->
                leftAction?.let {
                    // The listener goes on the whole container and is wrapped by
                    // ClickUtils.disableReclick. With no leftAction, the container gets no
                    // listener from this code.
                    l.setOnClickListener(ClickUtils.disableReclick(it))
                }
            }
        }
    }

    private fun createTitle(actionBar: ActionBarController): ViewController {
        return ActionBarController.AreaTitle(activity) {
            viewText?.let { l ->
                centerText?.let { l.text = it }
            }
        }
    }

    private fun createRightText(actionBar: ActionBarController): ViewController {
        return ActionBarController.AreaAction(activity) {
            addTextButton {
                // Unlike the left and center texts, this is assigned even when null. A null
                // rightColor keeps the button's default color.
                this.text = rightText
                rightColor?.let {
                    setTextColor(it)
                }
                setOnClickListener(rightAction)
            }
        }
    }
}
