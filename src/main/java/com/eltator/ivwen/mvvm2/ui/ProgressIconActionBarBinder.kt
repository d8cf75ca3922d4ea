/*
 * Configures the three areas of an action bar in the same way as ProgressActionBarBinder, with two
 * differences. The forOled flag chooses the start area variant and is passed on to the end area.
 * The center is a title area that can carry one icon button. Invoking it with an
 * ActionBarController registers a fresh inner binder for the start, absolute center and end areas.
 * All binders read the constructor values, and any null value is simply not applied.
 */
package com.eltator.ivwen.mvvm2.ui

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.eltator.mpfoundation.utils.ClickUtils
import com.umeng.apm.monitor.ViewController

/**
 * ActionBar 配置器：设置左侧、中间（标题与图标）与右侧区域。
 */
class ProgressIconActionBarBinder(
    private val forOled: Boolean,
    private val activity: FragmentActivity,
    private val letfTxt: String?,
    private val leftAction: View.OnClickListener?,
    private val centerText: String?,
    private val centerIcon: Int?,
    private val centerIconAction: View.OnClickListener?,
    private val rightText: String?,
    private val rightAction: View.OnClickListener?,
) : (ActionBarController) -> Unit {

    override operator fun invoke(receiver: ActionBarController) {
        receiver.viewAtStart(LeftAreaBinder())
        receiver.viewAtCenterAbsolutely(CenterAreaBinder())
        receiver.viewAtEnd(RightAreaBinder())
    }

    /**
     * 左侧区域
     */
    private inner class LeftAreaBinder : (ActionBarController) -> ViewController {
        override operator fun invoke(receiver: ActionBarController): ViewController {
           // When forOled is true, the start area uses AreaBackOled; otherwise it uses AreaBack.
           // Both branches hide the image and apply letfTxt and leftAction the same way.
           return if (forOled) {
               ActionBarController.AreaBackOled(activity) {
                   viewImg?.visibility = View.GONE
                   letfTxt?.let { viewText?.text = it }
                   leftAction?.let { clickView?.setOnClickListener(ClickUtils.disableReclick(it)) }
               }
           } else {
               ActionBarController.AreaBack(activity) {
                   viewImg?.visibility = View.GONE
                   letfTxt?.let { viewText?.text = it }
                   leftAction?.let { clickView?.setOnClickListener(ClickUtils.disableReclick(it)) }
               }
           }
        }
    }
    
    /**
     * 中间区域
     */
    private inner class CenterAreaBinder : (ActionBarController) -> ViewController {
        override operator fun invoke(receiver: ActionBarController): ViewController {
            return ActionBarController.AreaTitle(activity) {
                centerText?.let { viewText?.text = it }
                // The icon button is added only when centerIcon is non-null, so a centerIconAction
                // given without an icon is never attached.
                centerIcon?.let { icon: Int ->
                    addIconButton {
                        setImageResource(icon)
                        centerIconAction?.let { setOnClickListener(ClickUtils.disableReclick(it)) }
                    }
                }
            }
        }
    }
    
    /**
     * 右侧区域
     */
    private inner class RightAreaBinder : (ActionBarController) -> ViewController {
        override operator fun invoke(receiver: ActionBarController): ViewController {
            // forOled is passed straight through as AreaAction's second argument, so the end area
            // follows the same flag as the start area.
            return ActionBarController.AreaAction(activity, forOled) {
                addActionButton { container, txt, pb ->
                    rightText?.let { txt.text = it }
                    rightAction?.let { container.setOnClickListener(ClickUtils.disableReclick(it)) }
                }
            }
        }
    }

}
