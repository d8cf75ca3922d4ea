/*
 * Supplies a ViewController that only inflates the divider item layout, with no views bound and
 * nothing refreshed on update.
 */
package com.eltator.mpnotice.ui

import com.eltator.ivwen.mvvm2.ui.MPLayout
import com.eltator.ivwen.mvvm2.ui.MPView
import com.eltator.mpnotice.R
import com.umeng.apm.monitor.ViewController

object NoticeSettingsDividerFactory : (MPLayout) -> ViewController {
    override fun invoke(layout: MPLayout): ViewController {
        return createItem(layout)
    }

    private fun createItem(layout: MPLayout): ViewController {
        return MPView(layout.context, R.layout.notice_ui_item_div)
    }
}
