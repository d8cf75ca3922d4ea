/*
 * Configures a switch-option item: it sets the title text, hides the summary and shows the bottom
 * line, then registers a property-change handler that binds the switch.
 */
package com.eltator.mpnotice.ui

import com.eltator.ivwen.mvvm2.ui.MPView
import com.eltator.mpnotice.R

internal class SwitchItemConfigurator(val factory: SwitchItemFactory) : (MPView) -> Unit {

    override fun invoke(v: MPView) {
        bindItem(v)
    }

    private fun bindItem(v: MPView) {

        v.bindView(R.id.notice_settings_ui_item_title, TitleTextSetter)

        v.bindView(R.id.notice_settings_ui_item_summary, SummaryHider)

        v.bindView(R.id.notice_settings_ui_item_bottom_line, BottomLineShower)

        // The handler keeps this configurator, so SwitchBinder can reach the settings model
        // through factory and outer.
        v.bindPropertyChange(PropertyChangeHandler(this))

    }

}
