/*
 * Stateless configurator that gives an empty view a fixed title and state; invoke only delegates
 * to configureEmptyView.
 */
package com.eltator.ivwen.home.ui

import com.eltator.mpui.mpwidgets.MPEmptyView

internal object EmptyViewConfigurer : (MPEmptyView) -> Unit {
    override fun invoke(mpEmptyView: MPEmptyView) {
        configureEmptyView(mpEmptyView)
    }

    fun configureEmptyView(mpEmptyView: MPEmptyView) {
        mpEmptyView.init(title = "暂无内容")
        mpEmptyView.setEmptyState(2)
    }
}
