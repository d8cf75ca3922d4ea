/*
 * A click handler that puts the empty view back into state 1 and then reloads the comment detail
 * adapter model through the controller's model.
 */
package com.eltator.ivwen.editor.ui

import android.view.View
import com.eltator.mpui.mpwidgets.MPEmptyView

class NetworkErrorClickListener(
        private val controller: WorksCommentDetailController,
        private val emptyView: MPEmptyView
) : View.OnClickListener {
    override fun onClick(view: View?) {
        emptyView.setEmptyState(1)
        controller.model.getCommentDetailAdapterModel().load()
    }
}
