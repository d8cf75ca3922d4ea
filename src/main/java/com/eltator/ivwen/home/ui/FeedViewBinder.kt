/*
 * Drives an empty-state overlay for the course list. The bound MPView starts hidden. On each
 * load-more or pull-refresh event it becomes visible only when the adapter model holds no items.
 * In that case its overlay MPEmptyView gets a title and empty state 2.
 */
package com.eltator.ivwen.home.ui

import com.eltator.ivwen.home.R
import com.eltator.ivwen.mvvm2.ui.MPView
import com.eltator.mpui.mpwidgets.MPEmptyView
import com.umeng.apm.monitor.ConfigStore

/**
 * 监听列表的刷新与加载更多事件，列表为空时显示空视图。
 */
class FeedViewBinder(private val outer: CourseLayoutBuilder) : Function1<MPView, Unit> {

    override fun invoke(p1: MPView) {
        bindFeedView(p1)
    }

    private fun bindFeedView(view: MPView) {
        view.setVisible(false)
        // Property names other than the two list events are ignored.
        view.onPropertyChanged { target: MPView, sender: Any, propertyName: String ->
            when (propertyName) {
                "MPDataList:event:doLoadMore",
                "MPDataList:event:doPullRefresh" -> {
                    val shouldDisplayArticleList: Boolean
                    // The item count is read at the moment the event arrives, through the
                    // builder's outer chain.
                    if (outer.outer.controller.model.adapterModel.items.size == 0) {
                        shouldDisplayArticleList = false
                        target.withView(R.id.home_feed_card_overlay) { emptyView: MPEmptyView ->
                            val emptyText = if (sender is Int) {
                                ConfigStore.a().b().get(sender, "还没有任何课程") as String
                            } else "还没有任何课程"
                            emptyView.init(title = emptyText)
                            emptyView.setEmptyState(2)
                        }
                    } else {
                        shouldDisplayArticleList = true
                    }
                    // The flag is inverted here: an empty list shows the overlay, and a non-empty
                    // list hides it.
                    target.setVisible(!shouldDisplayArticleList)
                }
            }
        }
    }
}
