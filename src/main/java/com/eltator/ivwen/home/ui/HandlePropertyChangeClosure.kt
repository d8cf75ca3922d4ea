/*
 * Listener that acts only on the pull-refresh event, using the model's item count to choose
 * between content and the empty placeholder.
 */
package com.eltator.ivwen.home.ui

import com.eltator.ivwen.home.R
import com.eltator.ivwen.mvvm2.ui.MPView

internal class HandlePropertyChangeClosure(val outer: BindRefreshListenerClosure) :
    (MPView, Any, String) -> Unit {
    override fun invoke(mpView: MPView, sender: Any, propertyName: String) {
        when (propertyName) {
            "MPDataList:event:doPullRefresh" -> {
                val count = outer.outer.outer.outer.model.dataSource.getItems().size
                // With no items, show the empty placeholder and hide the content
                if (count == 0) {
                    mpView.configureChild(R.id.home_feed_card_overlay, EmptyViewConfigurer)
                }
                // Set on each refresh, so content hidden by an empty result comes back once items
                // arrive: 0 items hides it, 3 shows it.
                mpView.setContentVisible(!(count == 0))
            }
        }
    }
}
