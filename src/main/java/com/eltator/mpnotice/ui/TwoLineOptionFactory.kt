/*
 * Creates two-line option items for a layout, building each MPView from the two-line option layout
 * resource and the layout's context.
 */
package com.eltator.mpnotice.ui

import com.eltator.ivwen.mvvm2.ui.MPLayout
import com.eltator.ivwen.mvvm2.ui.MPView
import com.eltator.mpnotice.R
import com.umeng.apm.monitor.ViewController

class TwoLineOptionFactory(val outer: NoticeSettingsBuilder) : (MPLayout) -> ViewController {

    override fun invoke(layout: MPLayout): ViewController {
        return createItem(layout)
    }

    /**
     * The factory passes itself to SwitchItemBinder, which gives that binder access to outer.
     */
    private fun createItem(layout: MPLayout) = MPView(layout.context, R.layout.notice_settings_ui_2line_item_option, SwitchItemBinder(this))
}
