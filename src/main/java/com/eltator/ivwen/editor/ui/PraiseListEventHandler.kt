/*
 * Drives an overlay view from praise list events. When a list arrives, the no-praise view is shown
 * only if the list is empty. A load shows the loading view. An error shows a network-error view
 * that reloads when tapped. Events with other names are ignored.
 */
package com.eltator.ivwen.editor.ui

import com.eltator.ivwen.editor.R
import com.eltator.ivwen.mvvm2.ui.MPView
import com.eltator.mpui.mpwidgets.MPEmptyView

internal class PraiseListEventHandler(
    val outer: PraiseViewSetup
) : (MPView, Any, String) -> Unit {
    override fun invoke(p1: MPView, p2: Any, p3: String) {
        when (p3) {
            "PraiseListAdapterModel:event:list" -> {
                // Climbs three outers up to the controller to check whether the praise model holds
                // any items.
                val isEmpty = outer.outer.outer.controller.model.getPraiseAdapterModel().items.size == 0
                if (isEmpty) {
                    p1.withView(R.id.home_feed_card_overlay, NoPraiseEmptyConfig)
                }
                // Visibility follows emptiness, so a non-empty list hides the overlay left over
                // from a load or an error.
                p1.setVisible(isEmpty)
            }
            "PraiseListAdapterModel:event:list:load" -> {
                p1.setVisible(true)
                p1.withView(R.id.home_feed_card_overlay, LoadingEmptyConfig)
            }
            "PraiseListAdapterModel:event:list:error" -> {
                p1.setVisible(true)
                p1.bindView<MPEmptyView>(R.id.home_feed_card_overlay) {
                    init(R.drawable.default_network_error)
                    // tapping the error view shows the loading state and reloads the praise list
                    setEmptyState(3) {
                        setEmptyState(1)
                        outer.outer.outer.controller.model.getPraiseAdapterModel().load()
                    }
                }
            }
        }
    }
}
