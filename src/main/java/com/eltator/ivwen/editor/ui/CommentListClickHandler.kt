package com.eltator.ivwen.editor.ui

import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.ad.AdManager
import com.eltator.ivwen.editor.R
import com.eltator.ivwen.editor.ui.comment.CommentViewHelper
import com.eltator.ivwen.mvvm2.ui.MPDataList
import com.eltator.ivwen.mvvm2.ui.MPOverlay
import com.eltator.ivwen.mvvm2.ui.MPView
import com.eltator.mpfoundation.net.ErrorToast
import com.umeng.apm.monitor.atx
import com.umeng.apm.monitor.bat

/**
 * Invoked with an int that is ignored; builds the comment overlay over a one-column list backed by
 * the works model's comment list model, with load-more enabled.
 */
internal class CommentListClickHandler(
    private val outer: CommentViewSetup,
    private val receiver: MPView
) : (Int) -> bat {
    override fun invoke(p1: Int): bat = with(receiver) {
        MPOverlay(getActivity(), MPView(getActivity(), R.layout.editor_works_comment_overlay, CommentListViewUpdater(this@CommentListClickHandler)), MPDataList(getActivity(), outer.controller.worksModel.getCommentListModel(), arrayListOf(CommentItemViewFactory(this@CommentListClickHandler), {
            CommentViewHelper.instance.createView(getActivity(), outer.controller.worksModel)
        }, { MPView(getActivity(), R.layout.editor_works_comment_layout_footer, CommentFooterApplier.instance) }, ReviewsFooterViewFactory(this@CommentListClickHandler), {
            MPView(getActivity(), R.layout.editor_works_comment_list_item_video_from, CommentCardApplier.instance)
        }), {
            onPropertyChanged { s, t ->
                when (t) {
                    "CommentListAdapterModel:event:list:location" -> {
                        // the sender carries the adapter position of the comment to locate
                        if (s is Int) {
                            try {
                                // Positions at or past the adapter's item count are dropped, so an
                                // empty or missing adapter locates nothing.
                                if (s < (getRecyclerView().adapter?.itemCount ?: 0)) {
                                    setLocationPosition(s)
                                    // The item is flagged and redrawn 300 ms after the locate
                                    // position is set; the index is read again at that time,
                                    // outside the try.
                                    getRecyclerView().postDelayed({
                                        val item = getModel().items[s]
                                        // Only JSONObject items get the need_location flag; other
                                        // items are still redrawn.
                                        if (item is JSONObject) {
                                            item.put("need_location", true)
                                        }
                                        getRecyclerView().adapter?.notifyItemChanged(s)
                                    }, 300L)
                                }
                            } catch (ignored: Exception) {
                            }
                        }
                    }
                    "CommentListAdapterModel:event:position" -> {
                        // Negative positions are ignored.
                        if (s is Int && s >= 0) {
                            getRecyclerView().scrollToPosition(s)
                        }
                    }
                    "list:resume:scroll" -> setScrollResumed(true)
                    "RxViewModel:event:net:error" -> ErrorToast.showErrorCode(getActivity().applicationContext, 9004)
                    "MPDataList:event:loadmore" -> AdManager.INSTANCE_MANAGER.preload(getActivity())
                    "CommentListAdapterModel:event:list:nomore" -> setLoadMoreEnabled(false)
                    "author:follow:change" -> {
                        // Row 0 is redrawn only when the adapter has at least one item.
                        if ((getRecyclerView().adapter?.itemCount ?: 0) > 0) {
                            getRecyclerView().adapter?.notifyItemChanged(0)
                        }
                    }
                    "CommentListAdapterModel:event:list:reset:nomore" -> setLoadMoreEnabled(true)
                    "list:stop:scroll" -> setScrollResumed(false)
                    "CommentListAdapterModel:event:list" -> {
                        // Opens the comment input when the params carry a non-empty video_comment
                        // value and the list holds at most one item.
                        if (atx.a(getModel().getParentModel().getParams(), "video_comment", true).isNotEmpty() && getModel().items.size <= 1) {
                            WorksCommentListController.showCommentInputFrom(outer.controller, "底bar输入框", "", true, getModel().getParentModel().getParams())
                        }
                    }
                }
                // Checked after the when, so any event whose name starts with "评论" also scrolls to
                // the top.
                if (t.startsWith("评论")) {
                    getRecyclerView().scrollToPosition(0)
                }
            }
        }, false, loadMoreEnabled = true, spanCount = 1))
    }
}
