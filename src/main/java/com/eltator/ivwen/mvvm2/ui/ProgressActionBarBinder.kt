/*
 * Configures an action bar in one call. When invoked with an ActionBarController, it registers a
 * fresh inner binder for the start, absolute center and end areas. Each binder reads this class's
 * constructor values, and any text or listener that is null is simply not applied. The start area
 * always uses the AreaBackOled variant and the center uses AreaProgress.
 */
package com.eltator.ivwen.mvvm2.ui

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.eltator.mpfoundation.utils.ClickUtils
import com.umeng.apm.monitor.ViewController

/**
 * ActionBar 配置器：设置左侧、中间与右侧区域。
 */
class ProgressActionBarBinder(
    val activity: FragmentActivity,
    val leftText: String?,
    val leftAction: View.OnClickListener?,
    val centerText: String?,
    val rightText: String?,
    val rightAction: View.OnClickListener?,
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
            return ActionBarController.AreaBackOled(activity) {
                // The back image is hidden, so the left area shows only text; a null leftText keeps
                // the area's existing text.
                viewImg?.visibility = View.GONE
                leftText?.let { viewText?.text = it }
                leftAction?.let { clickView?.setOnClickListener(ClickUtils.disableReclick(it)) }
            }
        }
    }
    
    /**
     * 中间区域
     */
    private inner class CenterAreaBinder : (ActionBarController) -> ViewController {
        override operator fun invoke(receiver: ActionBarController): ViewController {
            return ActionBarController.AreaProgress(activity) {
                // Text is written only when both the area's viewText and centerText are non-null.
                viewText?.let { text ->
                    centerText?.let { text.text = it }
                }
            }
        }
    }
    
    /**
     * 右侧区域
     */
    private inner class RightAreaBinder : (ActionBarController) -> ViewController {
        override operator fun invoke(receiver: ActionBarController): ViewController {
            // The true here is the same argument that ProgressIconActionBarBinder takes from its
            // forOled flag.
            return ActionBarController.AreaAction(activity, true) {
                // Exactly one action button is added. Its text goes on txt and its listener on the
                // whole container, while pb is left as the area builds it.
                addActionButton { container, txt, pb ->
                    rightText?.let { txt.text = it }
                    rightAction?.let { container.setOnClickListener(ClickUtils.disableReclick(it)) }
                }
            }
        }
    }
}
