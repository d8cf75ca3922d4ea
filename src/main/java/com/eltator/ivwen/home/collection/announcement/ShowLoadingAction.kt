package com.eltator.ivwen.home.collection.announcement

import com.eltator.mpui.mpwidgets.MPEmptyView

/**
 * Stateless function object that switches the MPEmptyView passed to it into its loading state.
 */
object ShowLoadingAction: (MPEmptyView) -> Unit {
    override fun invoke(emptyView: MPEmptyView) {
        emptyView.showLoading()
    }
}
