/*
 * Turns data-list events into overlay updates on the list's MPView. invoke only renames its three
 * arguments and hands them to onDataListEvent, which reads the item count through three outer
 * links. Event names other than the two below are ignored.
 */
package com.eltator.ivwen.home.collection.adjust

import com.eltator.ivwen.home.R
import com.eltator.ivwen.mvvm2.ui.MPView

class DataListEventHandler(private val outer: ContentConfigurer): (MPView, Any, String) -> Unit {

    override fun invoke(p1: MPView, p2: Any, p3: String) {
        val view = p1
        val sender: Any = p2
        val propertyName = p3
        onDataListEvent(view, sender, propertyName)
    }

    fun onDataListEvent(view: MPView, sender: Any, propertyName: String) {
        when (propertyName) {
            "MPDataList:event:doLoadMore" -> {
                // An empty list shows the no-users overlay; any data hides the overlay.
                view.setHidden(if (outer.outer.outer.model.adapterModel.items.size == 0) {
                    // With 0 items, the overlay becomes the no-users view and setHidden(false)
                    // shows it. With 1 or more items, setHidden(true).
                    view.withView(R.id.home_feed_card_overlay, EmptyViewNoUsersAction)
                    false
                } else true)
            }
            "MPDataList:event:doStart" -> {
                // On start, the overlay is put into its loading state.
                view.withView(R.id.home_feed_card_overlay, EmptyViewStartAction)
            }
        }
    }
}
