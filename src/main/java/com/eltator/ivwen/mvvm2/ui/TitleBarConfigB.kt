/*
 * Configures a title bar as a function over ActionBarController: invoke hands the controller one
 * binder each for the start, the center and the end, and each binder builds its area's
 * ViewController from the constructor values. The start area is a back button with its text
 * hidden. The center shows an avatar image, centerText, and a second text whose view has its own
 * click target. The end holds a single icon button.
 */
package com.eltator.ivwen.mvvm2.ui

import android.text.TextUtils
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.eltator.ivwen.mvvm2.ViewController
import com.eltator.mpfoundation.utils.ClickUtils
import com.eltator.mpui.avatar.AvatarView

internal class TitleBarConfigB(
    private val activity: FragmentActivity,
    private val leftAction: View.OnClickListener?,
    private val centerImg: String?,
    private val centerText: String?,
    private val rightText1: String?,
    private val rightAction1: View.OnClickListener?,
    private val rightIcon2: Int,
    private val rightAction2: View.OnClickListener?
) : (ActionBarController) -> Unit {

    override fun invoke(controller: ActionBarController) {
        controller.viewAtStart(LeftBackAreaBinder())
        // Unlike TitleBarConfigA, the center binder goes to viewAtCenter rather than
        // viewAtCenterAbsolutely.
        controller.viewAtCenter(UserInfoAreaBinder())
        controller.viewAtEnd(RightIconAreaBinder())
    }

    private inner class LeftBackAreaBinder : (ActionBarController) -> ViewController {
        override fun invoke(controller: ActionBarController): ViewController {
            return ActionBarController.AreaBack(activity) {
                // The back text view is always hidden here, so only the container's click action
                // is configurable.
                viewText?.visibility = View.GONE
                if (leftAction != null) {
                    viewContainer?.setOnClickListener(ClickUtils.disableReclick(leftAction))
                }
            }
        }
    }

    private inner class UserInfoAreaBinder : (ActionBarController) -> ViewController {
        override fun invoke(controller: ActionBarController): ViewController {
            return ActionBarController.AreaUserInfo(activity) {
                // A null or empty centerImg hides the image view; otherwise the image is loaded at
                // WIDTH_32 with an empty second argument.
                if (TextUtils.isEmpty(centerImg)) {
                    viewImg?.visibility = View.GONE
                } else {
                    viewImg?.setAvatar(centerImg, "", AvatarView.Diameter.WIDTH_32)
                }
                if (centerText != null) {
                    viewText?.text = centerText
                }
                if (rightText1 != null) {
                    viewFollowText?.text = rightText1
                }
                rightAction1?.let {
                    viewFollow?.setOnClickListener(ClickUtils.disableReclick(it))
                }
            }
        }
    }

    private inner class RightIconAreaBinder : (ActionBarController) -> ViewController {
        override fun invoke(controller: ActionBarController): ViewController {
            return ActionBarController.AreaAction(activity) {
                this.addIconButton {
                    // rightIcon2 is a non-null Int, so 0 means no icon: the button is still added,
                    // but no image resource is set on it.
                    if (rightIcon2 != 0) {
                        it.setImageResource(rightIcon2)
                    }
                    rightAction2?.let { listener ->
                        it.setOnClickListener(ClickUtils.disableReclick(listener))
                    }
                }
            }
        }
    }

}
