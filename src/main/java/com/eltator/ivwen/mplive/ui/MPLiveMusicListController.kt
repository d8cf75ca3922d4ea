package com.eltator.ivwen.mplive.ui

import android.content.Context
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.mplive.R
import com.eltator.ivwen.mplive.logic.MPLiveListModel
import com.eltator.ivwen.mplive.logic.MPLiveModel
import com.eltator.ivwen.mvvm2.ViewController
import com.eltator.ivwen.mvvm2.ui.MPDataList
import com.eltator.ivwen.mvvm2.ui.MPView

class MPLiveMusicListController(val context: Context) {
    val liveModel by lazy { MPLiveModel(context) }

    val categoryModel = object : MPLiveListModel(liveModel) {

        override fun load() {
            // The load event fires only while nothing is loaded, so reopening keeps existing rows.
            if (items.isEmpty()) {
                notifyChanged("PageModel:event:load")
            }
        }

        override fun doPullRefresh() {
            items.clear()
            liveModel.pullRefresh { json ->
                json?.getJSONArray("data")?.let { items.addAll(it) }
                notifyChanged("MPDataList:event:pullrefresh")
            }
        }

        override fun doLoadMore() {
        }

        override fun getItemViewType(position: Int): Int {
            return 0
        }

        override fun getItemData(position: Int): JSONObject {
            return items.getJSONObject(position)
        }
    }

    val favModel = object : MPLiveListModel(liveModel) {
        // favourites are paged by the id of the last loaded item
        var lastId = 0

        override fun load() {
            if (items.isEmpty()) {
                notifyChanged("PageModel:event:load")
            }
        }

        override fun doPullRefresh() {
            // The list is emptied before the request returns. If the reply is null or lacks
            // "data", it stays empty, but the event still fires so the view can end its refresh.
            items.clear()
            // A lastId of 0 asks for the first page.
            lastId = 0
            liveModel.loadMore(lastId, { json ->
                json?.getJSONArray("data")?.let {
                    items.addAll(it)
                    if (items.size > 0) {
                        // The next page starts after the last appended item. An empty page leaves
                        // lastId unchanged. A missing "id" reads as 0 and restarts from the first
                        // page.
                        lastId = items.getJSONObject(items.size - 1).getIntValue("id")
                    }
                }
                notifyChanged("MPDataList:event:pullrefresh")
            })
        }

        override fun doLoadMore() {
            liveModel.loadMore(lastId, { json ->
                json?.getJSONArray("data")?.let {
                    items.addAll(it)
                    if (items.size > 0) {
                        lastId = items.getJSONObject(items.size - 1).getIntValue("id")
                    }
                }
                notifyChanged("MPDataList:event:loadmore")
            })
        }

        override fun getItemViewType(position: Int): Int {
            return 0
        }

        override fun getItemData(position: Int): JSONObject {
            val musicData = items.getJSONObject(position).getJSONObject("music")
            // Every row from this list is marked as a favourite, whatever the server sent in
            // "music".
            musicData["favorite"] = true
            return musicData
        }
    }

    /**
     * The page index is ignored, and every call builds a new list view over the same model.
     */
    fun controllerFactory(model: MPLiveListModel): (Int) -> ViewController = { _ ->
        MPDataList<JSONArray, JSONObject, MPLiveListModel>(
            context,
            model,
            arrayListOf(
                { MPView(context, R.layout.live_music_item) { addPropertyChangedCallback { _, _ -> } } }
            ),
            {
                addPropertyChangedCallback { sender, propertyName ->
                    when (propertyName) {
                        "PageModel:event:load" -> {
                            // Posted so it runs on the layout's message queue rather than
                            // immediately.
                            refreshLayout.post {
                                recyclerView.scrollToPosition(0)
                                refreshLayout.setRefreshEnabled(true)
                                refreshLayout.isRefreshing = true
                            }
                        }
                    }
                }
            },
            enableAutoLoadMore = true
        )
    }
}
