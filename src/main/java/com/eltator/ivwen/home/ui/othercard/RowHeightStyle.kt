package com.eltator.ivwen.home.ui.othercard

import android.view.View
import com.umeng.apm.monitor.ViewMetrics

/**
 * Sets the view's height to ViewMetrics.a(7) and reassigns its layout params.
 */
fun FocusOnNoticeController.delayRowHeightFriends(
    base: View
) {
    val lp = base.layoutParams
    lp.height = ViewMetrics.a(7)
    base.layoutParams = lp
}
