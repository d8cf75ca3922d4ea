/*
 * Drives the comment list's overlay MPEmptyView from the list model's events. The view starts
 * hidden, and each "CommentListAdapterModel" event then sets both its visibility and its empty
 * state. Load and error events always show it, while the list event shows it only when the model
 * holds no items.
 */
package com.eltator.ivwen.editor.ui

import android.view.View
import com.eltator.ivwen.editor.R
import com.eltator.ivwen.mvvm2.ui.MPView
import com.eltator.mpui.mpwidgets.MPEmptyView

internal class CommentListViewUpdater(private val outer: CommentListClickHandler) : Function1<MPView, Unit> {
    override fun invoke(mpView: MPView) {
        // The view stays hidden until the first matching event arrives; other event names leave it
        // unchanged.
        mpView.setVisible(false)
        mpView.doUpdate { _, name ->
            when (name) {
                "CommentListAdapterModel:event:list:load" -> {
                    setVisible(true)
                    bindView<MPEmptyView>(R.id.home_feed_card_overlay) {
                        setEmptyState(1)
                    }
                }

                "CommentListAdapterModel:event:list:error" -> { // 加载失败，点击重试
                    setVisible(true)
                    bindView<MPEmptyView>(R.id.home_feed_card_overlay) {
                        init(R.drawable.default_network_error)
                        // Retry puts the view back into state 1, the same state the load event
                        // sets, and then asks the list model to load again.
                        setEmptyState(3, View.OnClickListener {
                            setEmptyState(1)
                            outer.outer.controller.model.getCommentListAdapterModel().load()
                        })
                    }
                }

                "CommentListAdapterModel:event:list" -> {
                    // 列表为空时显示空页面
                    var isVisable = true
                    // For example, zero items sets isVisable to false, so setVisible(true) shows
                    // the "暂无评论" page, and any items hide this view.
                    if (outer.outer.controller.model.getCommentListAdapterModel().items.size == 0) {
                        isVisable = false
                        bindView<MPEmptyView>(R.id.home_feed_card_overlay) {
                            init(R.drawable.default_operation_empty, "", "暂无评论")
                            setEmptyState(2)
                        }
                    }
                    setVisible(!isVisable)
                }
            }
        }
    }
}
