/*
 * Reacts to named events on the notice list. A comment add that succeeds or fails refreshes
 * through outer.outer. A load event forwards to the adapter model. Item removals and resets become
 * RecyclerView adapter notifications. After a pull-refresh on a type-2 list, the list scrolls to
 * the single item that holds the requested comment.
 */
package com.eltator.mpnotice.ui

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.mvvm2.ui.MPDataList
import com.eltator.mpfoundation.net.ErrorToast

class ListEventPropertyHandler(val outer: ListEventHandlers): (MPDataList<JSONArray, JSONObject, NoticeActivityModel.AdapterModel>, Any, String) -> Unit {
    override fun invoke(list: MPDataList<JSONArray, JSONObject, NoticeActivityModel.AdapterModel>, sender: Any, propertyName: String) {
        handlePropertyChange(list, sender, propertyName)
    }

    private fun handlePropertyChange(
        model: MPDataList<JSONArray, JSONObject, NoticeActivityModel.AdapterModel>,
        args: Any,
        event: String
    ) {
        // Events are matched by exact string. Unmatched names are ignored.
        when (event) {
            "NoticeActivityModel:event:addVideoComment:onFailure",
            "NoticeActivityModel:event:addArticleComment:onFailure" -> {
                outer.outer.refresh()
            }
            "NoticeActivityModel:event:addVideoComment:onSuccess",
            "NoticeActivityModel:event:addArticleComment:onSuccess" -> {
                // Success refreshes just as failure does, and only success also shows a toast.
                outer.outer.refresh()
                ErrorToast.showToastMessage("")
            }
            "NoticeActivityModel:event:load" -> model.adapterModel.load()
            "NoticeActivityModel:AdapterModel:event:removeItem" -> {
                // For item events, args must be the item's Int position, or the cast throws
                // ClassCastException.
                model.adapter.notifyItemRemoved(args as Int)
            }
            "NoticeActivityModel:AdapterModel:event:resetItem" -> {
                model.adapter.notifyItemChanged(args as Int)
            }
            "MPDataList:event:pullrefresh" -> {
                // Items that are not JSONObject, or that lack the nested object, never match.
                // singleOrNull returns null for zero matches and also for several. For example,
                // two items both holding comment_id 42 cause no scroll.
                if (model.adapterModel.state.type == 2) {
                    // Scroll only when exactly one item holds the requested comment
                    val data = model.adapterModel.items.singleOrNull {
                        val item = it as? JSONObject
                        item != null && item.getJSONObject("")
                            ?.getLongValue("comment_id") == model.adapterModel.state.commentId
                    }
                    if (data != null) {
                        // indexOf finds the position of the matched item by equality in the same
                        // items list.
                        model.recyclerView.scrollToPosition(model.adapterModel.items.indexOf(data))
                    }
                }
            }
        }
    }
}
