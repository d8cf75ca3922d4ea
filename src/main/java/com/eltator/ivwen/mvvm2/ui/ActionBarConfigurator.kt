/*
 * Configures an ActionBarController in one pass: as a function object, invoke puts a back area at
 * the start, a user info area in the center and an icon action area at the end. Each area is built
 * from the constructor values. A null listener or text, or a zero icon, sets nothing for that
 * part, while a null or empty avatar hides the image.
 */
package com.eltator.ivwen.mvvm2.ui

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.eltator.mpfoundation.utils.ClickUtils
import com.eltator.mpui.avatar.AvatarView

/**
 * Fills the action bar with a back area, a user info area and an icon action.
 */
internal class ActionBarConfigurator(
    private val activity: FragmentActivity,
    private val leftAction: View.OnClickListener?,
    private val centerImg: String?,
    private val centerText: String?,
    private val rightText1: String?,
    private val rightAction1: View.OnClickListener?,
    private val rightIcon3: Int,
    private val rightIcon2: Int,
    private val rightAction3: View.OnClickListener?,
    private val rightAction2: View.OnClickListener?
) : (ActionBarController) -> Unit {

    override operator fun invoke(actionBar: ActionBarController) {
        actionBar.viewAtStart {
            ActionBarController.AreaBack(activity) {
                // The back area's text is hidden here, so only the back control shows; listeners
                // are set only when leftAction is non-null.
                viewText?.visibility = View.GONE
                leftAction?.let { listener -> clickView?.setOnClickListener(ClickUtils.disableReclick(listener)) }
            }
        }
        actionBar.viewAtCenter {
            ActionBarController.AreaUserInfo2(activity) {
                // isNullOrEmpty makes an empty string hide the avatar the same way null does;
                // otherwise the avatar loads at the 32 diameter with an empty second argument.
                if (centerImg.isNullOrEmpty()) {
                    viewImg?.visibility = View.GONE
                } else {
                    viewImg?.setAvatar(
                        centerImg,
                        "",
                        AvatarView.Diameter.WIDTH_32
                    )
                }

                centerText?.let { t ->
                    viewText?.text = t
                }

                rightText1?.let { t ->
                    viewFollowText?.text = t
                }

                rightAction1?.let { listener ->
                    viewFollow?.setOnClickListener(ClickUtils.disableReclick(listener))
                }
                viewRightIcon?.run {
                    // Zero means no icon, because Android resource ids are never 0, so the view
                    // keeps its current image.
                    if (rightIcon3 != 0) {
                        setImageResource(rightIcon3)
                    }
                    rightAction3?.let { listener -> setOnClickListener(ClickUtils.disableReclick(listener)) }
                }
            }
        }
        actionBar.viewAtEnd {
            ActionBarController.AreaAction(activity) {
                addIconButton {
                    // Same rule as rightIcon3: a zero id leaves the icon button's image as it is.
                    if (rightIcon2 != 0) {
                        it.setImageResource(rightIcon2)
                    }
                    rightAction2?.let { listener -> it.setOnClickListener(ClickUtils.disableReclick(listener)) }
                }
            }
        }
    }

}
