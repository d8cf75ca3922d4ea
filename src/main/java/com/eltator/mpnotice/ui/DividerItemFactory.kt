/*
 * Supplies a divider row: called with an MPLayout, it builds an MPView from the notice_ui_item_div
 * layout and attaches no binder.
 */
package com.eltator.mpnotice.ui

import com.eltator.ivwen.mvvm2.ui.MPLayout
import com.eltator.ivwen.mvvm2.ui.MPView
import com.eltator.mpnotice.R
import com.umeng.apm.monitor.ViewController

object DividerItemFactory : (MPLayout) -> ViewController {

    override fun invoke(p1: MPLayout): ViewController = p1.createDivider

    private val MPLayout.createDivider: ViewController
        get() = MPView(context, R.layout.notice_ui_item_div)

}
