/*
 * Drives an MPView's visibility and its empty-state overlay from the adapter model's list events.
 * invoke hides the view, then registers one doUpdate listener that switches on the property name.
 * The list event chooses between the empty overlay and hiding the view, based on the item count.
 * Load and error events always show the view with their own overlay state. Other property names
 * are ignored.
 */
package com.eltator.ivwen.editor.ui

import com.eltator.ivwen.editor.R
import com.eltator.ivwen.mvvm2.ui.MPView
import com.eltator.mpui.mpwidgets.MPEmptyView

internal class CommentListBinder(val owner: WorksCommentDetailController) : (MPView) -> Unit {
    override operator fun invoke(receiver: MPView) {
        // Stays hidden until the first matching event arrives.
        receiver.setVisible(false)
        // Inside the listener, calls go to the MPView that the listener receives
        receiver.doUpdate { sender, propertyName ->
            when (propertyName) {
                "CommentDetailAdapterModel:event:list" -> {
                    // This flag means the list has items, and the view receives its opposite.
                    var visible = false
                    // An empty list shows the empty-content state and calls
                    // setVisible(!false). A non-empty list calls setVisible(!true).
                    if (owner.model.getCommentDetailAdapterModel().items.size == 0) {
                        // The overlay is found by id inside this view; states are 1 for loading, 2
                        // for empty and 3 for error.
                        bindView<MPEmptyView>(R.id.home_feed_card_overlay) {
                            setEmptyState(2)
                        }
                    } else {
                        visible = true
                    }
                    setVisible(!visible)
                }
                "CommentDetailAdapterModel:event:list:load" -> {
                    // Loading shows the view again even if an earlier list event hid it.
                    setVisible(!false)
                    bindView<MPEmptyView>(R.id.home_feed_card_overlay) {
                        setEmptyState(1)
                    }
                }
                "CommentDetailAdapterModel:event:list:error" -> {
                    setVisible(!false)
                    bindView<MPEmptyView>(R.id.home_feed_card_overlay) {
                        setEmptyState(3)
                    }
                }
            }
        }
    }
}
