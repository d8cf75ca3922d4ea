/*
 * Binds a row built by TwoLineOptionFactory. The title, summary and bottom-line children get fixed
 * binders, and the bottom line is shown, while the option row hides its summary. The switch is
 * bound through bindChanges with this binder as its outer.
 */
package com.eltator.mpnotice.ui

import com.eltator.ivwen.mvvm2.ui.MPView
import com.eltator.mpnotice.R

class SwitchItemBinder(val outer: TwoLineOptionFactory) : (MPView) -> Unit {

    override fun invoke(p1: MPView) {
        p1.bindSwitchItems()
    }

    val bindSwitchItems: MPView.() -> Unit = {
        bindChild(R.id.notice_settings_ui_item_title, SwitchTitleBinder)
        bindChild(R.id.notice_settings_ui_item_summary, SwitchSummaryBinder)
        bindChild(R.id.notice_settings_ui_item_bottom_line, SwitchBottomLineBinder)

        bindChanges(SwitchSwitcherBinder(this@SwitchItemBinder))
    }

}
