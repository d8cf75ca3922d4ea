/*
 * Sets an empty view to state 1, which is used for loading.
 */
package com.eltator.ivwen.editor.ui

import com.eltator.mpui.mpwidgets.MPEmptyView

internal object LoadingEmptyConfig : (MPEmptyView) -> Unit {
    override fun invoke(p1: MPEmptyView) {
        p1.setEmptyState(1)
    }
}
