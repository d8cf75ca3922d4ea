package com.eltator.ivwen.editor.ui

import com.eltator.ivwen.editor.R
import com.eltator.ivwen.mvvm2.ui.MPView

/**
 * Drives the comment list overlay from adapter list events. The overlay starts visible before any
 * event arrives.
 */
internal class CommentListBinder(val owner: CommentDetailBinder) : (MPView) -> Unit {
    override operator fun invoke(receiver: MPView) {
        receiver.setOverlayVisible(true)
        // Inside the listener, calls go to the MPView that the listener receives
        receiver.bindPropertyChanged { sender, propertyName ->
            when (propertyName) {
                "CommentDetailAdapterModel:event:list" -> {
                    var visible = false
                    // An empty list shows the empty-content state and calls
                    // setOverlayVisible(false). A non-empty list calls setOverlayVisible(true).
                    if (owner.owner.owner.getModel7().getAdapterModel().getList().size == 0) {
                        bindView(R.id.home_feed_card_overlay) {
                            showEmptyContent()
                        }
                    } else {
                        visible = true
                    }
                    setOverlayVisible(visible)
                }
                "CommentDetailAdapterModel:event:list:load" -> {
                    // Loading and error clear the overlay flag first, then fill the overlay.
                    setOverlayVisible(false)
                    bindView(R.id.home_feed_card_overlay) {
                        showLoadingState()
                    }
                }
                "CommentDetailAdapterModel:event:list:error" -> {
                    setOverlayVisible(false)
                    bindView(R.id.home_feed_card_overlay) {
                        showNetworkError()
                    }
                }
            }
        }
    }
}
