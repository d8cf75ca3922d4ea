/*
 * Binds a row built by OptionItemFactory. The title and summary children get fixed binders, and
 * the switch is bound through bindChanges. This binder is passed down so the state binder can
 * climb back to the factory.
 */
package com.eltator.mpnotice.ui

import com.eltator.ivwen.mvvm2.ui.MPView
import com.eltator.mpnotice.R

class OptionItemBinder(val outer: OptionItemFactory) : (MPView) -> Unit {

    override fun invoke(p1: MPView) {
        p1.bindOptionItems()
    }

    val bindOptionItems: MPView.() -> Unit = {
        bindChild(R.id.notice_settings_ui_item_title, OptionTitleBinder)
        bindChild(R.id.notice_settings_ui_item_summary, OptionSummaryBinder)
        bindChanges(OptionSwitcherBinder(this@OptionItemBinder))
    }

}
