/*
 * Puts an empty view into its loading state. invoke only forwards, so the object can be passed
 * where an (MPEmptyView) -> Unit is expected.
 */
package com.eltator.ivwen.home.collection.adjust

import com.eltator.mpui.mpwidgets.MPEmptyView

object EmptyViewResetAction: (MPEmptyView) -> Unit {
    override fun invoke(p1: MPEmptyView) {
        resetEmptyView(p1)
    }

    fun resetEmptyView(emptyView: MPEmptyView) {
        emptyView.showLoading()
    }
}
