/*
 * Builds a flat list of display items from paged network results: an optional count header at
 * index 0, then one item per returned record, then an end marker or an empty or error placeholder.
 * doPullRefresh resets the shared state and, unless pos is 1, requests the header first; every
 * outcome of that request then calls doLoadMore. LoadMoreHandler appends each page to itemList and
 * keeps lastId as the cursor for the next request. A lastId of 0 after a response ends the list.
 * Callers should set pos and collectionId before refreshing, because both are read on every
 * request.
 */
package com.eltator.ivwen.home.collection.manage

import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.app.RxViewModel
import com.eltator.ivwen.foundation.enums.WorksType
import com.eltator.ivwen.home.R
import com.eltator.ivwen.home.collection.home.channel.EndOfListItem
import com.eltator.ivwen.home.collection.manage.binder.ArticleItem
import com.eltator.ivwen.home.collection.manage.binder.CollectionItemBinder
import com.eltator.ivwen.home.collection.manage.binder.EmptyStateItem
import com.eltator.ivwen.home.collection.manage.binder.OperateCountItem
import com.eltator.mpfoundation.net.ErrorToast
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.ViewMetrics
import com.umeng.apm.monitor.axz
import com.umeng.apm.monitor.bct

class CollectionManageNewModel : RxViewModel() {
    /**
     * All three requests in this class go through this service object.
     */
    private val homeService: axz = MPApplication.Companion.getInstance().appComponent().api().a(axz::class.java)
    /**
     * Handlers change this list in place. When pos is not 1, a successful header request inserts
     * the count header at index 0, ahead of any rows.
     */
    val itemList: ArrayList<Any> = arrayListOf()
    var collectionId = 0
    /**
     * The cursor is sent as last_id and replaced by each successful page. It is 0 before the first
     * page and again when the server has no more pages, which is the condition every handler
     * checks.
     */
    private var lastId = 0
    /**
     * Tab selector: 1 calls y, skips the header and sets the flag passed to each item; 0 and any
     * other value call x.
     */
    var pos = 0
    /**
     * Counts doLoadMore calls since the last refresh. It caps the automatic reloads in
     * LoadMoreHandler.
     */
    var loadSize = 0
    var needReLoad = true
    /**
     * The counter is raised before the request is sent. The first call after a refresh therefore
     * leaves loadSize at 1, and the retry check sees the loads already made.
     */
    fun doLoadMore() {
        loadSize++
        val param: JSONObject = SafeJsonGetters.a(
            "collection_id" to collectionId ,
            "last_id" to lastId,
            "page_limit" to 10
        )
        ((when (pos) {
            0 -> homeService.x(param)
            1 -> homeService.y(param)
            else -> homeService.x(param)
        })).safeSubscribe(LoadMoreHandler())
    }

    fun doPullRefresh() {
        // Clearing the list and zeroing lastId and loadSize makes the next page request start from
        // the beginning. It also makes the handlers treat the result as a first page.
        itemList.clear()
        lastId = 0
        loadSize = 0
        getOperateCount()
    }

    private fun getOperateCount() {
        // With pos 1 there is no header, so rows are requested straight away.
        if (pos == 1){
            doLoadMore()
            return
        }
        homeService.aG(SafeJsonGetters.a("collection_id" to collectionId, "operator" to bct.a().i()))
                .safeSubscribe(object : ActionHandler(this@CollectionManageNewModel) {
                    override fun onSuccess(t: JSONObject) {
                        super.onSuccess(t)
                        if (t.containsKey("data")) {
                            t.getJSONObject("data")?.let { it ->
                                val essenceLeave = SafeJsonGetters.c(it, "essence_leave", true)
                                val essenceTotal = SafeJsonGetters.c(it, "essence_total", true)
                                val todayContribution = SafeJsonGetters.c(it, "today_contribution", true)
                                val todoCount = SafeJsonGetters.c(it, "todo_count", true)
                                val count = SafeJsonGetters.c(it, "count", true)
                                // A nonzero essence_leave is shown as is, and a zero is replaced
                                // by count. For example, essence_leave 0 and count 5 give 5,
                                // essence_leave 3 gives 3, and both 0 give 0.
                                val leave = if (essenceLeave != 0 || count == 0) {
                                    essenceLeave
                                } else {
                                    count
                                }
                                // The header is inserted at index 0 so that it stays first, above
                                // any rows added later by this refresh.
                                itemList.add(0, OperateCountItem(todayContribution.toString(), leave.toString(), essenceTotal.toString()))
                                a("Manager:operate:count:success", todoCount)
                            }
                        } else {
                            a("Manager:operate:count:failure")
                        }
                        doLoadMore()
                    }

                    override fun onException(e: Throwable) {
                        doLoadMore()
                        a("Manager:operate:count:failure")
                        super.onException(e)
                    }

                    override fun onFailure(i: Int) {
                        super.onFailure(i)
                        doLoadMore()
                        a("Manager:operate:count:failure")
                    }
                })
    }

    inner class LoadMoreHandler : RxViewModel.ActionHandler(this@CollectionManageNewModel) {
        override fun onSuccess(t: JSONObject) {
            super.onSuccess(t)
            if (t.containsKey("data")) {
                t.getJSONObject("data")?.let { data ->
                    lastId = SafeJsonGetters.c(data, "last_id", true)
                    data.getJSONArray("list")?.let { list ->
                        list.forEach {
                            (it as? JSONObject)?.apply {
                                // Moves the record's own fields into its work_info, which becomes the item's data
                                val workInfo = getJSONObject("work_info")?.also { info ->
                                    remove("work_info")
                                    // work_info has already been removed from the parent, so the
                                    // two objects do not refer to each other.
                                    info.put("parent", it)
                                    info.put("wait_time", getLongValue("wait_time"))
                                    info.put("collection_id", SafeJsonGetters.c(this, "collection_id", true))
                                    info.put("updated_at", SafeJsonGetters.c(this, "updated_at", true))
                                    info.put("collection_class_id", SafeJsonGetters.c(this, "collection_class_id", true))
                                    info.put("state", SafeJsonGetters.c(this, "state", true))
                                    info.put("deal_state", SafeJsonGetters.c(this, "deal_state", true))
                                    info.put("contribute_times", SafeJsonGetters.c(this, "contribute_times", true))
                                    info.put("class_sab", SafeJsonGetters.c(this, "class_sab", true))
                                    info.put("contributed_at", SafeJsonGetters.c(this, "contributed_at", true))
                                    info.put("deal_state_name", SafeJsonGetters.a(this, "deal_state_name", true))
                                    info.put("operator_name", SafeJsonGetters.a(this, "operator_name", true))
                                    info.put("", SafeJsonGetters.c(this, "", true))
                                    info.put("class_sab", SafeJsonGetters.a(this, "class_sab", true))

                                    // The item's data records which tab it was loaded under.
                                    info.put("pos", pos)
                                }
                                val type = workInfo?.let { info -> SafeJsonGetters.c(info, "works_type", true) }


                                // Only article and short-content works become rows. Records of any
                                // other type, or without work_info, are dropped.
                                when (type) {
                                    WorksType.Article.value() ->  itemList.add(ArticleItem(workInfo,pos == 1))
                                    WorksType.ShortContent.value() -> itemList.add(CollectionItemBinder(workInfo,pos == 1))
                                }

                            }
                        }
                    }
                }
            }

            if (lastId == 0) {
                // The no-more event is sent before the trailing item is added.
                notifyChanged("MPDataList:event:noMore")
                if (itemList.isEmpty()) {
                    // Placeholder for a list with nothing in it.
                    itemList.add(EmptyStateItem(0, if (0 == pos) "还没有待审核内容" else "还没有审核记录", R.drawable.img_collection_manage_empty))
                } else if (!itemList.isEmpty() && itemList[0] is OperateCountItem && itemList.size == 1) {
                    // The header is the only item, so the placeholder goes below it with padding.
                    val padding = ViewMetrics.a(40);
                    itemList.add(EmptyStateItem(padding, if (0 == pos) "还没有待审核内容" else "还没有审核记录", R.drawable.img_collection_manage_empty))
                } else if (!itemList.isEmpty()) {
                    // Real rows exist, so an end marker is added after them instead of a
                    // placeholder.
                    itemList.add(EndOfListItem("没有更多内容了", false))
                }
                a("MPDataList:event:loadmore")
            } else if (!itemList.isEmpty() &&
                    (itemList.isEmpty() ||
                    !(itemList[0] is OperateCountItem) ||
                    itemList.size != 1)) {
                // In effect this branch runs when rows exist beyond the header alone. The loading
                // state is closed and the next page waits for the caller.
                a("MPDataList:event:loadmore")
            }else{
                // Nothing but the count header so far: load another page, up to three loads in all
                if (loadSize<3) {
                    // The server reported more pages, but nothing shown yet: another page is
                    // fetched without user action.
                    doLoadMore()
                }else {
                    a("MPDataList:event:loadmore")
                }
            }
        }

        override fun onFailure(i: Int) {
            super.onFailure(i)
            // A failure on the first page leaves the list without rows. It gets a placeholder
            // whose click calls a with the refresh event, or an end marker if rows already exist.
            // Later pages only show a toast.
            if (lastId == 0) {
                notifyChanged("MPDataList:event:noMore")
                if (itemList.isEmpty()) {
                    // Passing true and onClick creates a placeholder that can be tapped to retry.
                    itemList.add(EmptyStateItem(0, "网络出了点小故障", R.drawable.default_network_error , true,onClick = { this@CollectionManageNewModel.a("Manager:doPullRefresh")}))
                } else if (!itemList.isEmpty() && itemList[0] is OperateCountItem && itemList.size == 1) {
                    val padding = ViewMetrics.a(40);
                    itemList.add(EmptyStateItem(padding, "网络出了点小故障", R.drawable.default_network_error ,true, onClick = { this@CollectionManageNewModel.a("Manager:doPullRefresh")}))
                } else if (!itemList.isEmpty()) {
                    itemList.add(EndOfListItem("没有更多内容了", false))
                }
            } else {
                ErrorToast.showToastMessage("")
            }
            // This runs on every failure path, whether or not a placeholder was added.
            a("MPDataList:event:loadmore")
        }

        override fun onException(e: Throwable) {
            // Same handling as onFailure: a retry placeholder or end marker on the first page, a
            // toast otherwise. Here super is called last.
            if (lastId == 0) {
                notifyChanged("MPDataList:event:noMore")
                if (itemList.isEmpty()) {
                    itemList.add(EmptyStateItem(0, "网络出了点小故障", R.drawable.default_network_error , true,onClick = { this@CollectionManageNewModel.a("Manager:doPullRefresh")}))
                } else if (!itemList.isEmpty() && itemList[0] is OperateCountItem && itemList.size == 1) {
                    val padding = ViewMetrics.a(40);
                    itemList.add(EmptyStateItem(padding, "网络出了点小故障", R.drawable.default_network_error ,true, onClick = { this@CollectionManageNewModel.a("Manager:doPullRefresh")}))
                } else if (!itemList.isEmpty()) {
                    itemList.add(EndOfListItem("没有更多内容了", false))
                }
            } else {
                ErrorToast.showToastMessage("")
            }
            a("MPDataList:event:loadmore")
            super.onException(e)
        }
    }
}
