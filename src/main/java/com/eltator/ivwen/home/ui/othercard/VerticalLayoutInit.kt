/*
 * Returns a lambda rather than changing a layout now; applying it to a LinearLayout makes that
 * layout vertical.
 */
package com.eltator.ivwen.home.ui.othercard

import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity

fun FocusOnNoticeController.mainLayoutInit(
    activity: FragmentActivity,
): (LinearLayout) -> Unit {
    return {
        it.orientation = LinearLayout.VERTICAL
    }
}
