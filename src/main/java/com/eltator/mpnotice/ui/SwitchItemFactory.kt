/*
 * Creates switch-option items for a layout. Each item is an MPView built from the option layout
 * with a new SwitchItemConfigurator that holds this factory.
 */
package com.eltator.mpnotice.ui

import com.eltator.ivwen.mvvm2.ui.MPLayout
import com.eltator.ivwen.mvvm2.ui.MPView
import com.eltator.mpnotice.R
import com.umeng.apm.monitor.ViewController

class SwitchItemFactory(val outer: NoticeSettingsBuilder) : (MPLayout) -> ViewController {

    override fun invoke(layout: MPLayout): ViewController {
        return createItem(layout)
    }

    /**
     * The factory passes itself to the configurator so that later binders can reach outer and its
     * model.
     */
    private fun createItem(layout: MPLayout) = MPView(layout.context, R.layout.notice_settings_ui_item_option, SwitchItemConfigurator(this))

}
