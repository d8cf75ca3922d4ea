/*
 * A callable that shows the network-error drawable and sets state 3, with a retry listener that
 * reloads comments through the given controller.
 */
package com.eltator.ivwen.editor.ui

import com.eltator.ivwen.editor.R
import com.eltator.mpui.mpwidgets.MPEmptyView

class NetworkErrorState(
        private val controller: WorksCommentDetailController
) : (MPEmptyView) -> Unit {
    override operator fun invoke(emptyView: MPEmptyView) {
        emptyView.init(
                R.drawable.default_network_error
        )
        // Each call creates a new listener bound to this particular emptyView.
        emptyView.setEmptyState(3, NetworkErrorClickListener(controller, emptyView))
    }
}
