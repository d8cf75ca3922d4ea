/*
 * A callable object whose only effect is to put the given MPEmptyView into state 1.
 */
package com.eltator.ivwen.editor.ui

import com.eltator.mpui.mpwidgets.MPEmptyView

internal object LoadingContentState : (MPEmptyView) -> Unit {
    override operator fun invoke(emptyView: MPEmptyView) {
        emptyView.setEmptyState(1)
    }
}
