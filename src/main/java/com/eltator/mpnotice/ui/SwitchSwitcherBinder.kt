/*
 * Handles change notifications for the switch row. The Any and String arguments are ignored, and
 * the switcher child is rebound with a new SwitchStateBinder.
 */
package com.eltator.mpnotice.ui

import com.eltator.ivwen.mvvm2.ui.MPView
import com.eltator.mpnotice.R

class SwitchSwitcherBinder(val outer: SwitchItemBinder) : (MPView, Any, String) -> Unit {

    override fun invoke(p1: MPView, p2: Any, p3: String) {
        p1.bindSwitchSwitcher()
    }

    val bindSwitchSwitcher: MPView.() -> Unit = {
        bindChild(R.id.notice_settings_ui_item_switcher, SwitchStateBinder(this@SwitchSwitcherBinder))
    }

}
