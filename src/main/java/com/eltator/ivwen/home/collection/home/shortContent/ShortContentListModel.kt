/*
 * Keeps the short-content feed list, filling the inherited items from network pages or from the
 * stored copy of the last refresh response. doPullRefresh restarts paging from last_id 0, while
 * doLoadMore continues from lastId, which appendShortContents updates. Empty refresh pages and
 * failed requests fall back to loadCached, which shows an empty-state entry when nothing is
 * stored. Progress is reported by posting MPDataList event strings.
 */
package com.eltator.ivwen.home.collection.home.shortContent

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.RxViewModel
import com.eltator.ivwen.home.R
import com.eltator.ivwen.home.collection.home.base.FeedBaseTrackerModel
import com.eltator.ivwen.home.collection.home.recommend.binder.EmptyStateItem
import com.umeng.apm.monitor.optJSONArray
import com.umeng.apm.monitor.ShortContentItem
import com.umeng.apm.monitor.UserKvStore
import com.umeng.apm.monitor.c

class ShortContentListModel : FeedBaseTrackerModel() {

    /**
     * Paging cursor: the id of the last entry in the latest non-empty page, sent as last_id by
     * doLoadMore.
     */
    private var lastId = 0

    fun loadCached() {
        // A null result counts as empty, so the empty-state branch is taken.
        val cachedString = UserKvStore.b("CollectionShortContentModel:AdapterModel:items", "") ?: ""
        if (cachedString.isNotEmpty()) {
            items.clear()
            val item = JSON.parseObject(cachedString)
            appendShortContents(item, false)
            postEvent("MPDataList:event:doPullRefresh")
        } else {
            items.add(
                EmptyStateItem(
                    title = "暂无内容",
                    type = "",
                    iconRes = R.drawable.default_operation_empty,
                    action = { postEvent("MPDataList:event:goPullRefresh") }
                )
            )
            postEvent("MPDataList:event:no:data")
        }
    }

    /**
     * Appends each JSON object in the data array as a ShortContentItem and skips entries that are
     * not objects.
     */
    private fun appendShortContents(jsonObject: JSONObject, isPullRefresh: Boolean) {
        val itemArray = jsonObject.optJSONArray("data", true)
        if (itemArray.size > 0) {
            // For example, ids 31, 35, 32 set lastId to 32, because the last element is used, not
            // the largest id.
            lastId = itemArray.getJSONObject(itemArray.size - 1).getIntValue("id")
            for (item in itemArray) {
                if (item is JSONObject) {
                    // Tags each object with its index in items, for example 10 when ten items
                    // already exist.
                    item["__position__"] = items.size
                    items.add(ShortContentItem(item))
                }
            }
            if (isPullRefresh) {
                // Only pull-refresh responses are stored, never load-more pages.
                UserKvStore.a("CollectionShortContentModel:AdapterModel:items", jsonObject.toJSONString())
            }
        } else {
            if (isPullRefresh) {
                // An empty refresh page shows the stored list instead, since the caller cleared
                // items just before.
                loadCached()
            } else if (items.size <= 0){
                postEvent("MPDataList:event:net:error")
                items.add(EmptyStateItem(
                        title = "网络出现了点小问题",
                        action = {
                            items.clear()
                            postEvent("MPDataList:event:goPullRefresh")
                        }
                ))
            }
        }
    }

    fun doPullRefresh() {
        lastId = 0
        postEvent("MPDataList:event:doPullRefresh:start")
        homeService.I(
                JSONObject().apply {
                    this["need_decode"] = true
                    this["last_id"] = lastId
                    this["page_size"] = 10
                }
        ).safeSubscribe(object : RxViewModel.ActionHandler(this) {
            override fun onSuccess(t: JSONObject) {
                super.onSuccess(t)
                // A code other than 1000 keeps the current items and only posts the finish event.
                if (t.c("code", true) == 1000) {
                    items.clear()
                    appendShortContents(t, true)
                }
                postEvent("MPDataList:event:doPullRefresh")
            }

            // On failure the list is rebuilt from the stored response, or shows the empty state if
            // nothing is stored.
            override fun onFailure(code: Int) {
                super.onFailure(code)
                items.clear()
                loadCached()
                postEvent("MPDataList:event:doPullRefresh")
            }

            override fun onException(e: Throwable) {
                items.clear()
                loadCached()
                postEvent("MPDataList:event:doPullRefresh")
                super.onException(e)
            }
        })
    }

    fun doLoadMore() {
        postEvent("MPDataList:event:doPullRefresh:start")
        homeService.I(
                JSONObject().apply {
                    this["need_decode"] = true
                    this["last_id"] = lastId
                    this["page_size"] = 10
                }
        ).safeSubscribe(object: RxViewModel.ActionHandler(this) {
            override fun onSuccess(t: JSONObject) {
                super.onSuccess(t)
                // Unlike refresh, success appends to the existing items without clearing them.
                if (t.getIntValue("code") == 1000) {
                    appendShortContents(t, false)
                }
                postEvent("MPDataList:event:doLoadMore")
            }

            override fun onFailure(code: Int) {
                super.onFailure(code)
                // A failed load-more keeps the shown items and reads the stored list only when
                // nothing is shown.
                if (items.isEmpty()) loadCached()
                postEvent("MPDataList:event:doLoadMore")
            }

            override fun onException(e: Throwable) {
                if (items.isEmpty()) loadCached()
                postEvent("MPDataList:event:doLoadMore")
                super.onException(e)
            }
        })
    }
}
