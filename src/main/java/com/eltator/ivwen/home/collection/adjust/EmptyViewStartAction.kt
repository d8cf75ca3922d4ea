/*
 * Same body as EmptyViewResetAction: it shows the empty view's loading state, and
 * DataListEventHandler uses it on the doStart event.
 */
package com.eltator.ivwen.home.collection.adjust

import com.eltator.mpui.mpwidgets.MPEmptyView

object EmptyViewStartAction: (MPEmptyView) -> Unit {
    override fun invoke(p1: MPEmptyView) {
        resetEmptyView(p1)
    }

    fun resetEmptyView(emptyView: MPEmptyView) {
        emptyView.showLoading()
    }
}
