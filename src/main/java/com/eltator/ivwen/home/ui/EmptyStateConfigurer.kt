/*
 * Gives an MPEmptyView its title text and empty state; OverlayPropertyHandler attaches it when the
 * feed has no items.
 */
package com.eltator.ivwen.home.ui

import com.eltator.mpui.mpwidgets.MPEmptyView

// Empty State Configurator

internal object EmptyStateConfigurer : Function1<MPEmptyView, Unit> {
    override fun invoke(p1: MPEmptyView) {
        setupEmptyView(p1)
    }

    fun setupEmptyView(emptyView: MPEmptyView) {
        emptyView.init(title = "暂无内容");
        emptyView.setEmptyState(2);
    }
}
