/*
 * Loads and shapes one author's favourites feed, paging through it with a server-supplied cursor.
 * MineFavModel holds the query inputs (authorId, worksType) and the service, and its nested
 * AdapterModel reads them through parent. A pull refresh resets the cursor and replaces the item
 * list, while load more sends the stored cursor and appends. getItemData then adds display fields
 * to each raw row before it is returned.
 */
package com.eltator.ivwen.home.logic

import com.alibaba.android.arouter.utils.TextUtils
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.app.RxViewModel
import com.umeng.apm.monitor.HomeService
import com.umeng.apm.monitor.a

// 我的收藏信息流视图模型
class MineFavModel : BaseFeedModel() {

    override val homeService: HomeService = MPApplication.Companion.getInstance().appComponent
            .api().a(HomeService::class.java)
    /**
     * While this is empty, both doPullRefresh and doLoadMore return without sending a request, so
     * it must be set before either is called.
     */
    var authorId: String = ""
    var worksType = ArrayList<Int>()
    var tabName: String = ""
    /**
     * Built with this so the adapter can read authorId, worksType and homeService from its parent
     * on every request.
     */
    override val adapterModel: AdapterModel = AdapterModel(this)

    override fun load() {
        a("HomeFeedCollectionModel:method:load")
    }

    class AdapterModel(val parent: MineFavModel) : BaseFeedAdapterModel() {

        /**
         * Paging cursor. A refresh sets it to "0", and each successful response replaces it with
         * the server's last_list_id, or with "" when that key is missing.
         */
        private var lastId = ""

        override fun load() {
        }

        // 下拉刷新处理
        override fun doPullRefresh() {
            if (TextUtils.isEmpty(parent.authorId)) {
                return
            }
            // The cursor is reset before the request. If the response has no "data" key, lastId
            // stays "0", so the check below still signals noMore.
            lastId = "0"
            parent.homeService.getFavList(JSONObject().apply {
                put("page_size", 8)
                put("need_decode", true)
                put("user_id", parent.authorId)
                put("last_list_id", lastId)
                put("works_type", parent.worksType)
            }).safeSubscribe(object : RxViewModel.ActionHandler(parent) {
                override fun onError(t: Throwable) {
                    super.onError(t)
                    this@AdapterModel.a("MPDataList:event:pullrefresh")
                    parent.notifyChanged("MPDataList:event:doPullRefresh")
                }

                override fun onFailure(errorCode: Int) {
                    super.onFailure(errorCode)
                    this@AdapterModel.a("MPDataList:event:pullrefresh")
                    parent.notifyChanged("MPDataList:event:doPullRefresh")
                }

                override fun onSuccess(t: JSONObject) {
                    super.onSuccess(t)
                    if (t.containsKey("data")) {
                        // The list is cleared only inside this branch, so an error, a failure code
                        // or a data-less response leaves the old rows in place.
                        items.clear()
                        val data = t.getJSONObject("data")
                        lastId = data.getString("last_list_id") ?: ""
                        val listData = data.a("list", true, null as JSONArray?)
                        if (listData.size > 0) {
                            items.addAll(listData)
                        }

                    }
                    // For example, when the server answers with last_list_id "0", noMore is sent
                    // first and then doPullRefresh.
                    if (lastId == "0") {
                        parent.notifyChanged("MPDataList:event:noMore")
                    }
                    this@AdapterModel.a("MPDataList:event:pullrefresh")
                    parent.notifyChanged("MPDataList:event:doPullRefresh")
                }
            })
        }

        // 拉取更多处理
        override fun doLoadMore() {
            if (TextUtils.isEmpty(parent.authorId)) {
                return
            }
            // The cursor is not reset here. The value left by the previous page is sent as
            // last_list_id, so pages are appended in server order.
            parent.homeService.getFavList(JSONObject().apply {
                put("last_list_id", lastId)
                put("page_size", 8)
                put("need_decode", true)
                put("user_id", parent.authorId)
                put("works_type", parent.worksType)
            }).safeSubscribe(object : RxViewModel.ActionHandler(parent) {
                // Unlike the refresh handlers, the error and failure paths here call no
                // parent.notifyChanged.
                override fun onError(t: Throwable) {
                    this@AdapterModel.a("MPDataList:event:loadmore")
                    super.onError(t)
                }

                override fun onFailure(errorCode: Int) {
                    super.onFailure(errorCode)
                    this@AdapterModel.a("MPDataList:event:loadmore")
                }

                override fun onSuccess(t: JSONObject) {
                    super.onSuccess(t)
                    if (t.containsKey("data")) {
                        val data = t.getJSONObject("data")
                        lastId = data.getString("last_list_id") ?: ""
                        val listData = data.a("list", true, null as JSONArray?)
                        if (listData.size > 0) {
                            items.addAll(listData)
                        }
                        // Here the noMore check sits inside the data branch, so a response without
                        // "data" never signals noMore during load more.
                        if (lastId == "0") {
                            parent.notifyChanged("MPDataList:event:noMore")
                        }
                    }
                    this@AdapterModel.a("MPDataList:event:loadmore")
                    parent.notifyChanged("MPDataList:event:doLoadMore")
                }
            })
        }

        /**
         * All rows share view type 0.
         */
        override fun getItemViewType(i: Int): Int {
            return 0
        }

        /**
         * The row is changed on every call. __position__ takes the requested index, and a new
         * activity object replaces any earlier one.
         */
        override fun getItemData(i: Int): JSONObject {
            val item = items.getJSONObject(i)
            item["__position__"] = i
            item["more_hidden"] = true
            // activity 是一个数据集合
            val activityData = JSONObject().apply {
                put("timestamp", item["created_at"])
                // A row without interact_type is given 0 in activity.
                if (!item.containsKey("interact_type")) {
                    put("interact_type", 0)
                } else {
                    put("interact_type", item["interact_type"])
                }
                put("event_type", item["event_type"])
                put("works_type", item["works_type"])
                put("content_type", item["content_type"])
            }
            item["activity"] = activityData
            // 这里表示是否被自己收藏了
            if (!item.containsKey("is_favorited")) {
                // This is filled only when the key is absent, so a value sent by the server is
                // kept.
                item.put("is_favorited", 1)
            }
            // praise_count is copied whenever liked exists, so it becomes null if like_count is
            // missing.
            if (item.containsKey("liked")) {
                item["is_praised"] = item["liked"]
                item["praise_count"] = item["like_count"]
            }
            return item
        }
    }
}
