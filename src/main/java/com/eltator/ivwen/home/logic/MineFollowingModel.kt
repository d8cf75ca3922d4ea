/*
 * Backs a paged list of an author's following activity, fetched through homeService.loadFollowing
 * with the last_created_at value as the paging cursor. AdapterModel owns the items list.
 * doPullRefresh resets the cursor, replaces the items and puts an empty object at index 0, while
 * doLoadMore appends the next page. After each response it notifies the parent with doPullRefresh
 * or doLoadMore events. If the list still holds fewer than 4 items and more pages exist, that
 * event carries lastId, up to 3 times. getItemData rewrites each raw entry in place the first time
 * it is read. authorId must be set before either fetch does anything.
 */
package com.eltator.ivwen.home.logic

import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.arouter.utils.TextUtils
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPAccountService
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.app.RxViewModel
import com.umeng.apm.monitor.AppExecutors
import com.eltator.ivwen.mine.MPUserService
import com.umeng.apm.monitor.HomeService
import com.eltator.mpfoundation.net.ErrorToast
import com.umeng.apm.monitor.a

class MineFollowingModel constructor(
        var executors: AppExecutors,
        override var homeService: HomeService,
        var accountService: MPAccountService
) : BaseFeedModel() {
    /**
     * The adapter gets this model as its parent, so it reads authorId, isAnother and homeService
     * from here.
     */
    override val adapterModel = AdapterModel(this)

    /**
     * Read only in getItemData, where true also sets more_hidden on each work_info object.
     */
    var isAnother = false
    /**
     * While empty, both fetch methods return without a request. Pull refresh sends 0 as owner_id
     * when the value isn't numeric.
     */
    var authorId: String = ""
    var isLoading = false
    /**
     * load sets this to true, and every pull-refresh outcome except the 1006 failure sets it back
     * to false.
     */
    var isVisable: Boolean = false

    /** Tells the list's views that [event] happened. */
    fun dispatchAction(event: String, sender: Any? = null) {
        a(event, sender)
    }

    override fun load() {
        a("HomeFeedCollectionModel:method:load")
        isVisable = true
    }

    class AdapterModel(val parent: MineFollowingModel) : BaseFeedAdapterModel() {

        /**
         * Counts the short-page follow-up events from both refresh and load more. Once it reaches
         * 3, the plain event is sent instead.
         */
        var autoLoadMoreTimes = 0
        /**
         * This is the cursor sent as last_created_at. A value of 0 requests the first page, and 0
         * coming back in a response means no further pages.
         */
        private var lastId: Long = 0

        /**
         * Returns 1 when the stored object has a works_type key and 0 otherwise. Any exception,
         * such as a position out of range, also yields 0.
         */
        override fun getItemViewType(position: Int): Int {
            return try {
                var tabType = 0
                val item = items.getJSONObject(position)
                if (item.containsKey("works_type")) {
                    tabType = 1
                }
                return tabType
            } catch (e: Exception) {
                0
            }
        }

        override fun doPullRefresh() {
            if (TextUtils.isEmpty(parent.authorId)){
                return
            }
            // Resetting the cursor makes the refresh start from the newest entries.
            lastId = 0
            parent.homeService.loadFollowing(JSONObject().apply {
                this["last_created_at"] = lastId
                this["owner_id"] = parent.authorId.toLongOrNull() ?: 0L
                this["page_size"] = 8
                this["need_decode"] = true
            }).safeSubscribe(object : RxViewModel.ActionHandler(parent) {
                override fun onNext(t: JSONObject) {
                    super.onNext(t)
                    if (t.containsKey("data")) {
                        // The list is cleared only when the response has data, so a reply without
                        // data leaves the old items in place.
                        items.clear()
                        val data = t.getJSONObject("data")
                        lastId = data.getLongValue("last_created_at")
                        val listData = data.a("list", true, null as JSONArray?)
                        if (listData.size > 0) {
                            items.addAll(listData)
                        }
                        // The empty object is inserted after the page, so it counts toward
                        // items.size.
                        items.add(0, JSONObject())
                    }
                    // When the response has no data, lastId stays 0 from the reset, so noMore is
                    // also sent in that case.
                    if (lastId == 0L) {
                        parent.notifyChanged("MPDataList:event:noMore")
                    }
                    this@AdapterModel.a("MPDataList:event:pullrefresh")
                    // For example, a page of 2 entries plus the placeholder gives a size of 3.
                    // With a nonzero cursor and a counter of 0, this sends lastId and raises the
                    // counter to 1.
                    if (items.size <4 && lastId != 0L && autoLoadMoreTimes < 3) {
                        //当列表数量不足4条时，继续拉取下一页
                        parent.notifyChangedWith("MPDataList:event:doPullRefresh", lastId)
                        autoLoadMoreTimes += 1
                    } else {
                        parent.notifyChanged("MPDataList:event:doPullRefresh")
                    }
                    parent.isVisable = false
                }

                override fun onFailure(code: Int) {
                    this@AdapterModel.a("RxViewModel:event:api:error")
                    when (code) {
                        // The return skips the list events and the isVisable reset below.
                        1006 -> {
                            MPUserService.clearLoginState()
                            ARouter.getInstance().build("/user/logout")
                                .withTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                                .navigation()
                            return
                        }

                        // This code shows no toast but still falls through to the list events.
                        1036 -> {
                        }
                        else -> ErrorToast.showErrorCode(MPApplication.getContext(), code)
                    }
                    // Keeps the index-0 placeholder present even when the first fetch fails.
                    if (items.size == 0) {
                        items.add(0, JSONObject())
                    }
                    this@AdapterModel.a("MPDataList:event:pullrefresh")
                    // The failure code is passed as the event payload instead of a cursor.
                    parent.notifyChangedWith("MPDataList:event:doPullRefresh", code)
                    parent.isVisable = false
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    if (items.size == 0) {
                        items.add(0, JSONObject())
                    }
                    this@AdapterModel.a("MPDataList:event:pullrefresh")
                    parent.notifyChanged("MPDataList:event:doPullRefresh")
                    parent.isVisable = false
                }
            })
        }

        override fun doLoadMore() {
            if (TextUtils.isEmpty(parent.authorId)){
                return
            }
            parent.homeService.loadFollowing(JSONObject().apply {
                // Continues paging from the cursor stored by the previous response.
                this["last_created_at"] = lastId
                this["owner_id"] = parent.authorId.toLong()
                this["page_size"] = 8
                this["need_decode"] = true
            }).safeSubscribe(object : RxViewModel.ActionHandler(parent) {
                override fun onNext(t: JSONObject) {
                    super.onNext(t)
                    // Unlike refresh, new entries are appended and nothing is cleared.
                    if (t.containsKey("data")) {
                        val data = t.getJSONObject("data")
                        lastId = data.getLongValue("last_created_at")
                        val listData = data.a("list", true, null as JSONArray?)
                        if (listData.size > 0) {
                            items.addAll(listData)
                        }
                        if (lastId == 0L) {
                            parent.notifyChanged("MPDataList:event:noMore")
                        }
                    }
                    this@AdapterModel.a("MPDataList:event:loadmore")
                    if (items.size <4 && lastId != 0L && autoLoadMoreTimes < 3) {
                        //当列表数量不足4条时，继续拉取下一页
                        parent.notifyChangedWith("MPDataList:event:doLoadMore", lastId)
                        autoLoadMoreTimes += 1
                    } else {
                        parent.notifyChanged("MPDataList:event:doLoadMore")
                    }
                }

                override fun onFailure(code: Int) {
                    super.onFailure(code)
                    this@AdapterModel.a("MPDataList:event:loadmore")
                    parent.notifyChangedWith("MPDataList:event:doLoadMore", code)
                }

                override fun onError(e: Throwable) {
                    this@AdapterModel.a("MPDataList:event:loadmore")
                    parent.notifyChanged("MPDataList:event:doLoadMore")
                    super.onError(e)
                }
            })
        }

        /**
         * Entries holding work_info are flattened on first access. The work_info object becomes
         * the list item, and the original entry, minus work_info, is nested under activity. Fields
         * such as liked and like_count are mapped to is_praised and praise_count. The result is
         * written back to items[position], so later calls find no work_info and only refresh
         * __position__.
         */
        override fun getItemData(position: Int): JSONObject {
            var item = items.getJSONObject(position)
            item.let { it["__position__"] = position }
            if (item.containsKey("work_info")) {
                val workInfo = item.a("work_info", true, null as JSONObject?)
                // follow_hidden is true in both branches, and only more_hidden depends on
                // isAnother.
                if (parent.isAnother) {
                    workInfo.let { it["follow_hidden"] = true }
                    workInfo.let { it["more_hidden"] = true }
                } else {
                    workInfo.let { it["follow_hidden"] = true }
                    workInfo.let { it["more_hidden"] = false }
                }
                item.let { it["timestamp"] = item.get("created_at") }
                if (item.containsKey("work_info")) {
                    item.remove("work_info")
                }
                // getIntValue yields 0 for a missing key, so this stores interact_type explicitly
                // and makes the checks below treat a missing value as 0.
                item.let { it["interact_type"] = item.getIntValue("interact_type") }
                workInfo.let { it["activity"] = item }
                if (workInfo.containsKey("liked")) {
                    workInfo.let { it["is_praised"] = workInfo.get("liked") }
                    workInfo.let { it["praise_count"] = workInfo.get("like_count") }
                }
                if (item.getIntValue("interact_type") == 0) {
                    workInfo.let { it["works_type"] = item.get("works_type") }
                }

                // For type 1, user, item_count and created_at are lifted from the entry onto the
                // work object as well.
                if (item.getIntValue("interact_type") == 1) {
                    workInfo.let { it["works_type"] = item.get("works_type") }
                    if (item.containsKey("user")) {
                        workInfo.let { it["user"] = item.get("user") }
                    }
                    if (item.containsKey("item_count")) {
                        workInfo.let { it["item_count"] = item.get("item_count") }
                    }
                    workInfo.let { it["created_at"] = item.get("created_at") }
                }
                workInfo.let { it["__position__"] = position }
                items[position] = workInfo
                item = workInfo
            }
            return item
        }

        /**
         * Fetching happens only through doPullRefresh and doLoadMore.
         */
        override fun load() {
            //do nothing
        }
    }
}
