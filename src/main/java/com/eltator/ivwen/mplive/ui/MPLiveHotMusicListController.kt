/*
 * Keeps a paged list of hot music items fetched from the API service, storing raw JSON items and
 * an id cursor. Pull refresh clears the items, resets the cursor to 0 and fetches again; load more
 * fetches from the stored cursor and appends. After each response the cursor becomes the last
 * item's id, and a named event tells listeners.
 */
package com.eltator.ivwen.mplive.ui

import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.mplive.logic.MPLiveListModel
import com.eltator.ivwen.mplive.logic.MPLiveModel
import com.umeng.apm.monitor.notifyPropertyChanged

class MPLiveHotMusicListController(val liveAPi: LiveMusicListApiService) : AbsController() {

    val hotModel = object : MPLiveListModel(MPLiveModel()) {

        // id of the last loaded item, used as the paging cursor
        var lastId: Int = 0

        override fun load() {
            // The load event is only sent when no items are held, so a filled list is not
            // reloaded.
            if (this.items.isEmpty()) {
                notifyPropertyChanged("PageModel:event:load")
            }
        }

        override fun doPullRefresh() {
            this.items.clear()
            lastId = 0
            liveAPi.getHotMusicList(lastId, { responseJSON: JSONObject? ->
                responseJSON?.let {
                    it.getJSONArray("data")?.let { data ->
                        this.items.addAll(data)
                        if (this.items.isNotEmpty()) {
                            // If the last item has id 57, the next load more passes 57.
                            val lastId = this.items.getJSONObject(this.items.size - 1).getIntValue("id")
                            this.lastId = lastId
                        }
                    }
                }

                // Fires even for a null response or missing data array.
                notifyPropertyChanged("MPDataList:event:pullrefresh")
            })
        }

        override fun doLoadMore() {
            liveAPi.getHotMusicList(lastId, { responseJSON: JSONObject? ->
                responseJSON?.let {
                    it.getJSONArray("data")?.let { data ->
                        this.items.addAll(data)
                        if (this.items.isNotEmpty()) {
                            // An empty page keeps the previous cursor, since earlier items remain.
                            this.lastId = this.items.getJSONObject(this.items.size - 1).getIntValue("id")
                        }
                    }
                }
                notifyPropertyChanged("MPDataList:event:loadmore")
            })
        }

        override fun getItemData(position: Int): JSONObject {
            return this.items.getJSONObject(position)
        }

        override fun getItemViewType(position: Int): Int {
            // Every row uses view type 0.
            return 0
        }
    }
}
