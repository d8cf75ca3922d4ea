/*
 * Configures a three-area title bar as a function over ActionBarController: invoke hands the
 * controller a binder for the start, one for the absolute center and one for the end. Each binder
 * builds its area's ViewController from the constructor values. Null or empty values leave that
 * part of the area untouched, and each listener is wrapped by ClickUtils.disableReclick before it
 * is attached.
 */
package com.eltator.ivwen.mvvm2.ui

import android.text.TextUtils
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.eltator.ivwen.mvvm2.ViewController
import com.eltator.mpfoundation.utils.ClickUtils

class TitleBarConfigA(
    val activity: FragmentActivity,
    val letfTxt: String?,
    val leftAction: View.OnClickListener?,
    private val centerText: String?,
    private val centerIcon: Int?,
    private val centerIconAction: View.OnClickListener?,
    private val rightText: String?,
    private val rightAction: View.OnClickListener?
) : (ActionBarController) -> Unit {

    override fun invoke(controller: ActionBarController) {
        controller.viewAtStart(LeftAreaBinder())
        controller.viewAtCenterAbsolutely(CenterAreaBinder())
        controller.viewAtEnd(RightAreaBinder())
    }

    private inner class LeftAreaBinder : (ActionBarController) -> ViewController {
        override fun invoke(controller: ActionBarController): ViewController {
            return ActionBarController.AreaBack(activity) {
                // TextUtils.isEmpty is true for both null and an empty string, so either one
                // leaves the back area's own text in place.
                if (!TextUtils.isEmpty(letfTxt)) {
                    viewText?.text = letfTxt
                }
                if (leftAction != null) {
                    viewContainer?.setOnClickListener(ClickUtils.disableReclick(leftAction))
                }
            }
        }
    }

    private inner class CenterAreaBinder : (ActionBarController) -> ViewController {
        override fun invoke(controller: ActionBarController): ViewController {
            return ActionBarController.AreaCenterTitle(activity) {
                if (centerText != null) {
                    viewText?.text = centerText
                }
                if (centerIcon != null) {
                    // The icon button is added only when centerIcon is set, so centerIconAction
                    // has no effect unless there is also an icon.
                    this.addLeftIconButton {
                        setImageResource(centerIcon)
                        centerIconAction?.let { listener ->
                            setOnClickListener(ClickUtils.disableReclick(listener))
                        }
                    }
                }
            }
        }
    }

    private inner class RightAreaBinder : (ActionBarController) -> ViewController {
        override fun invoke(controller: ActionBarController): ViewController {
            return ActionBarController.AreaAction(activity) {
                // The end area always gets one action button, even when rightText and rightAction
                // are both null.
                this.addActionButton { container, text, progress ->
                    if (rightText != null) {
                        text.text = rightText
                    }
                    rightAction?.let {
                        container.setOnClickListener(ClickUtils.disableReclick(it))
                    }
                }
            }
        }
    }
}
