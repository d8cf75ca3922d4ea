/*
 * Builds the stranger_im option row. Called with an MPLayout, it creates an MPView from the
 * notice_settings_ui_item_option layout with a new OptionItemBinder. That binder keeps this
 * factory as its outer, so binders further down can reach NoticeSettingsBuilder.
 */
package com.eltator.mpnotice.ui

import com.eltator.ivwen.mvvm2.ui.MPLayout
import com.eltator.ivwen.mvvm2.ui.MPView
import com.eltator.mpnotice.R
import com.umeng.apm.monitor.ViewController

class OptionItemFactory(val outer: NoticeSettingsBuilder) : (MPLayout) -> ViewController {

    override fun invoke(p1: MPLayout): ViewController = p1.createOptionItem

    private val MPLayout.createOptionItem: ViewController
        get() = MPView(context, R.layout.notice_settings_ui_item_option, OptionItemBinder(this@OptionItemFactory))

}
