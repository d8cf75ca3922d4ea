/*
 * Sets up an MPEmptyView with the empty-operation drawable, a blank string and a "no content yet"
 * message, then sets its state to 2.
 */
package com.eltator.ivwen.editor.ui

import com.eltator.ivwen.editor.R
import com.eltator.mpui.mpwidgets.MPEmptyView

internal object EmptyContentState : (MPEmptyView) -> Unit {
    override operator fun invoke(emptyView: MPEmptyView) {
        emptyView.init(
                R.drawable.default_operation_empty,
                "",
                "暂无内容"
        )
        emptyView.setEmptyState(2)
    }
}
