/*
 * Builds a divider-text list item for a layout by creating an MPView from the divider-text layout
 * resource and the layout's context.
 */
package com.eltator.mpnotice.ui

import com.eltator.ivwen.mvvm2.ui.MPLayout
import com.eltator.ivwen.mvvm2.ui.MPView
import com.eltator.mpnotice.R
import com.umeng.apm.monitor.ViewController

internal object DivTextItemFactory : (MPLayout) -> ViewController {

    override fun invoke(layout: MPLayout): ViewController {
        return createItem(layout)
    }

    /**
     * DivTextBinder is passed to the MPView along with the layout resource, so the divider text is
     * bound through that binder.
     */
    private fun createItem(layout: MPLayout) = MPView(layout.context, R.layout.notice_ui_item_div_txt, DivTextBinder)
}
