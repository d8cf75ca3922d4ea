/*
 * Binds an item view by registering a NoticeStateUpdater for its property-change events and then
 * showing the content, which a later datachanged event may hide again.
 */
package com.eltator.ivwen.editor.template

import com.eltator.ivwen.mvvm2.ui.MPView

class ItemViewBinder(val outer: ThemeListBinder) : (MPView) -> Unit {
    override fun invoke(mpView: MPView) {
        this.bindItemView(mpView)
    }

    private fun bindItemView(mpView: MPView) {
        mpView.onPropertyChanged(NoticeStateUpdater(this))
        mpView.setContentVisible(true)
    }
}
