/*
 * Picks the hint text from isFriends and sets a bottom margin from ViewMetrics.a(12).
 */
package com.eltator.ivwen.home.ui.othercard

import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.umeng.apm.monitor.ViewMetrics

fun FocusOnNoticeController.friendsStringStyle(
    base: TextView,
    isFriends: Boolean
) {
    base.setText(if (isFriends) "最常访问" else "你关注的美友正在直播中")
    // The cast throws unless the view sits in a ConstraintLayout.
    val params = base.layoutParams as ConstraintLayout.LayoutParams
    params.bottomMargin = ViewMetrics.a(12)
    base.layoutParams = params
}
