/*
 * Makes a view visible, then recomputes it on each pull-refresh or load-more event. It is shown as
 * an empty-state overlay only when the adapter holds exactly one item. In that case the overlay
 * gets a background color, a subtitle message and empty state 2, and the card counts as hidden. A
 * Long sender also triggers another load-more on the adapter.
 */
package com.eltator.ivwen.home.ui

import com.eltator.ivwen.home.R
import com.eltator.ivwen.mvvm2.ui.MPView
import com.eltator.mpui.mpwidgets.MPEmptyView
import com.umeng.apm.monitor.ConfigStore

internal class SetupListViewAction(private val builder : CardLayoutBuilder) : Function1<MPView, Unit> {
    override fun invoke(p1: MPView) {
        setupListView(p1)
    }

    /**
     * The overlay starts visible and is recomputed after every pull-refresh or load-more event.
     */
    private fun setupListView(view: MPView) {
        view.setVisible(true)
        view.doUpdate { sender, propertyName ->
            when (propertyName) {
                "MPDataList:event:doPullRefresh",
                "MPDataList:event:doLoadMore" -> {
                    val size = builder.layoutConfigurer.controller.model.adapterModel.items.size
                    var cardVisible = true
                    if (size == 1) {
                        // With a single item, show the empty overlay instead of the card
                        this.bindView<MPEmptyView>(R.id.home_feed_card_overlay) {
                            this.setBackgroundColor(builder.layoutConfigurer.activity.getResources().getColor(R.color.color_FFF1F2F6))
                            val obj = sender

                            // For an Int sender, the subtitle comes from ConfigStore, given that
                            // Int and the default text; any other sender gets the default text.
                            val msg =  when (obj) {
                                is Int -> {
                                    ConfigStore.a().b().get(
                                        obj,
                                        "还没有任何动态"
                                    )
                                }
                                else -> {
                                    "还没有任何动态"
                                }
                            }
                            this.initAllClick(subtitle = msg)
                            this.setEmptyState(2)
                        }
                        cardVisible = false
                    }
                    // With any item count other than 1, the overlay is hidden and the cards show.
                    this.setVisible(!cardVisible)

                    // This check is separate from the size check, so a Long sender runs load-more
                    // whatever the item count.
                    if (sender is Long) {
                        builder.layoutConfigurer.controller.model.adapterModel.doLoadMore()
                    }
                }
            }
        }
    }
}
