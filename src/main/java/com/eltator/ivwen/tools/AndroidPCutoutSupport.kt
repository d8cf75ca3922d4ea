/*
 * Lets an activity's window draw into the display cutout along the short edges, on API 28 and up.
 */
package com.eltator.ivwen.tools

import android.annotation.TargetApi
import android.app.Activity
import android.view.WindowManager

@TargetApi(28)
class AndroidPCutoutSupport : ICutoutSupport {
    override fun layoutInCutout(activity: Activity) {
        val window = activity.window
        val layoutParams = window.attributes
        layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        // The modified LayoutParams are assigned back, since editing the returned copy alone
        // leaves the window unchanged.
        window.attributes = layoutParams
    }
}
