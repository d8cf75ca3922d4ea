/*
 * Builds a comment overlay each time it is invoked: an MPView with the overlay layout, plus an
 * MPDataList over the comment list adapter model drawn by five item factories. The list's update
 * hook reacts to named events from the model and elsewhere. It scrolls to or marks items, switches
 * scrolling and load-more on or off, refreshes the first row, shows an error toast, preloads ads
 * and opens the comment input.
 */
package com.eltator.ivwen.editor.ui

import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.ad.AdManager
import com.eltator.ivwen.editor.R
import com.eltator.ivwen.editor.ui.comment.CommentViewHelper
import com.eltator.ivwen.mvvm2.ui.MPDataList
import com.eltator.ivwen.mvvm2.ui.MPOverlay
import com.eltator.ivwen.mvvm2.ui.MPView
import com.eltator.mpfoundation.net.ErrorToast
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.ViewController

/**
 * Passed as the outer of the updater and factories it creates, which reach the controller and
 * model through outer.
 */
internal class CommentListClickHandler(
    internal val outer: CommentViewSetup,
    internal val receiver: MPView
) : () -> ViewController {
    override fun invoke(): ViewController = with(receiver) {
        MPOverlay(getActivity(), MPView(getActivity(), R.layout.editor_works_comment_overlay, CommentListViewUpdater(this@CommentListClickHandler)), MPDataList(getActivity(), outer.controller.model.getCommentListAdapterModel(), arrayListOf(CommentItemViewFactory(this@CommentListClickHandler), {
            CommentViewHelper.configCommentAdView(getActivity(), outer.controller.model)
        }, { MPView(getActivity(), R.layout.editor_works_comment_layout_footer, CommentFooterApplier) }, ReviewsFooterViewFactory(this@CommentListClickHandler), {
            MPView(getActivity(), R.layout.editor_works_comment_list_item_video_from, CommentCardApplier)
        }), {
            doUpdate { s, t ->
                when (t) {
                    "CommentListAdapterModel:event:list:location" -> {
                        // the sender carries the adapter position of the comment to locate
                        if (s is Int) {
                            // Any exception from scrolling or the adapter is swallowed, so a bad
                            // position ends the event quietly.
                            try {
                                // Positions at or past the adapter's current count are ignored:
                                // with 10 items, s = 10 does nothing.
                                if (s < (recyclerView.adapter?.itemCount ?: 0)) {
                                    scrollToPosition(s)
                                    recyclerView.postDelayed({
                                        // The items can change during the 300 ms delay, so the
                                        // bound is checked again against the model's list.
                                        if (s >= adapterModel.items.size) return@postDelayed
                                        val item = adapterModel.items[s]
                                        if (item is JSONObject) {
                                            // Only JSON items get the need_location flag, but the
                                            // row is rebound either way.
                                            item.put("need_location", true)
                                        }
                                        recyclerView.adapter?.notifyItemChanged(s)
                                    }, 300L)
                                }
                            } catch (ignored: Exception) {
                            }
                        }
                    }
                    "CommentListAdapterModel:event:position" -> {
                        // Negative positions are ignored. Unlike the location event, there is no
                        // upper bound check.
                        if (s is Int && s >= 0) {
                            recyclerView.scrollToPosition(s)
                        }
                    }
                    "list:resume:scroll" -> setScrollEnabled(true)
                    "RxViewModel:event:net:error" -> ErrorToast.showErrorCode(getActivity().applicationContext, 9004)
                    "MPDataList:event:loadmore" -> AdManager.INSTANCE_MANAGER.preload(getActivity())
                    "CommentListAdapterModel:event:list:nomore" -> setLoadMoreEnabled(false)
                    "author:follow:change" -> {
                        // Only the first row is refreshed, and only when the adapter holds any
                        // items.
                        if ((recyclerView.adapter?.itemCount ?: 0) > 0) {
                            recyclerView.adapter?.notifyItemChanged(0)
                        }
                    }
                    "CommentListAdapterModel:event:list:reset:nomore" -> setLoadMoreEnabled(true)
                    "list:stop:scroll" -> setScrollEnabled(false)
                    "CommentListAdapterModel:event:list" -> {
                        // Opens the comment input when the "video_comment" lookup in the parent
                        // params is non-empty and the list holds zero or one items.
                        if (SafeJsonGetters.a(adapterModel.parent.params, "video_comment", true).isNotEmpty() && adapterModel.items.size <= 1) {
                            outer.controller.showCommentInput("底bar输入框", "", true, adapterModel.parent.params)
                        }
                    }
                }
                // This is checked for every event after the when, so any event name with this
                // prefix also scrolls to the top.
                if (t.startsWith("评论")) {
                    recyclerView.scrollToPosition(0)
                }
            }
        }, false, enableLoadMore = true))
    }
}
