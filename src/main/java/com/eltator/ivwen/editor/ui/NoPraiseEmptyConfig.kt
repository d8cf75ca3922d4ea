/*
 * Sets up an empty view with the empty-operation drawable and a fixed message, then puts it into
 * state 2.
 */
package com.eltator.ivwen.editor.ui

import com.eltator.ivwen.editor.R
import com.eltator.mpui.mpwidgets.MPEmptyView

internal object NoPraiseEmptyConfig : (MPEmptyView) -> Unit {
    override fun invoke(p1: MPEmptyView) {
        p1.init(R.drawable.default_operation_empty, "", "暂无点赞")
        p1.setEmptyState(2)
    }
}
