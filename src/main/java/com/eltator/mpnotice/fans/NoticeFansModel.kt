/*
 * Keeps a paged list of fan rows and a JSON cursor, filled either from a stored snapshot or from
 * NoticeService.interactList. loadCacheData rebuilds fans and cursor from the snapshot's cursor
 * and list fields. loadData(true) resets the cursor, clears fans when the response arrives, and
 * passes the response data to UserKvStore.a under the same key that loadCacheData reads. Later
 * loadData(false) calls send the current cursor and append rows. Both paths add one end row when
 * rows exist and the cursor shows no further page.
 */
package com.eltator.mpnotice.fans

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.RxViewModel
import com.eltator.mpfoundation.net.ApiResultTransformer
import com.eltator.mpnotice.fans.binder.NoticeFansItem
import com.eltator.mpnotice.service.NoticeService
import com.umeng.apm.monitor.UserKvStore
import com.umeng.apm.monitor.NoticeListEndItem
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import com.umeng.apm.monitor.c
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * Holds the fans list and its paging cursor. fans is ArrayList<Any> because it mixes
 * NoticeFansItem rows with a trailing NoticeListEndItem row.
 */
class NoticeFansModel : RxViewModel() {

    /**
     * Both loaders clear and append to this same list in place, so anyone holding the reference
     * sees each change.
     */
    var fans: ArrayList<Any> = ArrayList()

    /**
     * Sent as the request's cursor field and replaced by the response's data.cursor; an empty
     * object asks for the first page.
     */
    var cursor: JSONObject = JSONObject()

    /**
     * This key is shared by the first-page write in loadData and the read in loadCacheData.
     */
    val NOITCE_FANS_LIST_CACHE = "_notice_fans_list"
    val ACCOUNT_GUEST_IS_NEWER = "ACCOUNT_GUEST_IS_NEWER"

    /**
     * Sent as the category query field; it is empty unless set before loading.
     */
    var category = ""


    fun loadCacheData() {
        // Both are reset before reading, so a missing or non-object snapshot leaves an empty list
        // and cursor rather than stale rows.
        cursor = JSONObject()
        this.fans.clear()
        val cacheData = UserKvStore.b(NOITCE_FANS_LIST_CACHE, "") ?: ""
        if (cacheData.isNotEmpty()) {
            val parse = JSON.parse(cacheData)
            // JSON.parse can yield an array or a primitive; only an object is read.
            if (parse is JSONObject) {
                cursor = parse.getJSONObject("cursor")
                val list = parse.getJSONArray("list")
                list?.forEach { v ->
                    kotlin.run {
                        // List entries that are not objects are skipped.
                        if (v is JSONObject) {
                            fans.add(NoticeFansItem(v))
                        }
                    }
                }
            }
            // A cursor last_id of 0 means there is no further page. The NoticeListEndItem row is added only when
            // there are items before it.
            if (this.fans.isNotEmpty() && cursor.c("last_id", true) == 0) {
                this.fans.add(NoticeListEndItem("没有更多内容了"))
                a("load:fans:list:success:no:more")
            }

        }
        // This runs on every call, even for an empty or unreadable snapshot, and comes after any
        // no:more event.
        a("load:fans:list:cache")
    }


    fun loadData(isFirst: Boolean) {
        // A first load drops the cursor so the request starts from the top; later calls send the
        // cursor from the previous response.
        if (isFirst) {
            cursor = JSONObject()
        }
        val queryParams = JSONObject()
        queryParams["interact_type"] = ""
        queryParams["cursor"] = cursor
        queryParams["category"] = category
        NoticeService.getInstance().interactList(
            queryParams
        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(ApiResultTransformer(false))
                .subscribe(object : Observer<JSONObject> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(o: JSONObject) {
                        // The clear waits for the response rather than the request, so the old
                        // rows stay until new data arrives.
                        if (isFirst) {
                            this@NoticeFansModel.fans.clear()
                        }
                        if (o.containsKey("data")) {
                            val data = o.getJSONObject("data")
                            // An empty data object leaves cursor unchanged, so the end check below
                            // uses the previous cursor.
                            if (!data.isEmpty()) {
                                if (isFirst) {
                                    // Only first-page data is passed here, which matches what
                                    // loadCacheData rebuilds.
                                    UserKvStore.a(
                                        NOITCE_FANS_LIST_CACHE,
                                        o.getJSONObject("data").toJSONString()
                                    )
                                }
                                cursor = o.getJSONObject("data").getJSONObject("cursor")
                                val list = o.getJSONObject("data").getJSONArray("list")
                                list?.forEach { v ->
                                    kotlin.run {
                                        if (v is JSONObject) {
                                            this@NoticeFansModel.fans.add(NoticeFansItem(v))
                                        }
                                    }
                                }
                            }
                        }
                        // Example: a first page of 20 rows whose cursor shows no further page ends
                        // with 21 entries, the last being the end row, and takes the early return.
                        if (fans.isNotEmpty() && cursor.c("last_id", true) == 0) {
                            // findLast stops a repeated last page from adding a second NoticeListEndItem row.
                            // When one is added, success is reported with false and the method
                            // returns early.
                            if (fans.findLast { it is NoticeListEndItem } == null) {
                                fans.add(NoticeListEndItem("没有更多内容了"))
                                a("load:fans:list:success:no:more")
                                a("load:fans:list:success", false)
                                return
                            }
                        }

                        // Reached when more pages remain, when fans is empty, or when an end row
                        // is already present.
                        a("load:fans:list:success", true)
                    }

                    override fun onError(e: Throwable) {
                        // On failure fans and cursor are left as they were.
                        a("load:fans:list:error")
                    }

                    override fun onComplete() {

                    }

                })

    }


}
