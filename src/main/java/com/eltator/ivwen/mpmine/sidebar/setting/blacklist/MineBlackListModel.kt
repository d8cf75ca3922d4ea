/*
 * Holds the paged list of blacklisted users and the requests that change it, and reports each
 * outcome by passing a mine:black:list key to a. onRefresh resets the cursor and replaces data
 * with the first page. onLoadMore appends the page after max_id. doBlack sends one user's id to
 * the service and drops that row from data on success. Each request's Disposable goes into
 * disposables, and all three requests share the public fields max_id, isBottom, isLoading and
 * data.
 */
package com.eltator.ivwen.mpmine.sidebar.setting.blacklist

import com.alibaba.android.arouter.utils.TextUtils
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.mpmine.AbstractViewModel
import com.eltator.mpfoundation.net.ApiResultTransformer
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.UserBlacklistService
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class MineBlackListModel : AbstractViewModel() {
    /**
     * Paging cursor sent as max_id: 0 asks for the first page, and after each non-empty page it
     * holds the id read from the last user.
     */
    var max_id: Int = 0
    /**
     * Set only when a load-more page comes back empty and cleared by onRefresh; nothing in this
     * class reads it.
     */
    var isBottom = false
    /**
     * Keeps onLoadMore from starting a second request while one is in flight.
     */
    var isLoading = false
    var data = mutableListOf<JSONObject>()

    override fun load() {
        // Sends no request itself; it only passes the load key to a.
        a("mine:black:list:load")
    }

    fun onRefresh() {
        // Resetting the cursor before the request makes this call fetch the first page, and a
        // later onLoadMore continues from this page.
        max_id = 0
        isBottom = false
        val params = JSONObject()
        params.put("max_id", max_id)
        MPApplication.getInstance().appComponent().api().a(UserBlacklistService::class.java).b(params)
                .compose(ApiResultTransformer<JSONObject>(true))
                .subscribe(object : Observer<Any> {
                    override fun onSubscribe(d: Disposable) {
                        disposables.add(d)
                    }

                    override fun onNext(json: Any) {
                        handle((json as JSONObject?)!!)
                    }

                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                        a("mine:black:list:error")
                    }

                    override fun onComplete() {}
                    fun handle(json: JSONObject) {
                        // A missing users array reports error, and an empty one reports empty and
                        // leaves data as it was; only a non-empty page replaces data.
                        val jsonArray = json.getJSONArray("users")
                        if (jsonArray != null) {
                            if (jsonArray.size > 0) {
                                // Re-parses the array through its JSON text to get a List of
                                // JSONObject.
                                val items = JSONObject.parseArray(jsonArray.toJSONString(), JSONObject::class.java)
                                data.clear()
                                data.addAll(items)
                                // The id of the last loaded user is the cursor for the next page
                                val last = items[items.size - 1]
                                max_id = SafeJsonGetters.c(last, "id", true)
                                a("mine:black:list:refresh")
                            } else {
                                a("mine:black:list:empty")
                            }
                        } else {
                            a("mine:black:list:error")
                        }
                    }
                })
    }

    fun onLoadMore() {
        // A call made while one is in flight passes load:error and returns without a request.
        if (isLoading) {
            a("mine:black:list:load:error")
            return
        }
        isLoading = true
        val params = JSONObject()
        params.put("max_id", max_id)
        MPApplication.getInstance().appComponent().api().a(UserBlacklistService::class.java).b(params)
                .compose(ApiResultTransformer<JSONObject>(true))
                .subscribe(object : Observer<Any> {
                    override fun onSubscribe(d: Disposable) {
                        disposables.add(d)
                    }

                    override fun onNext(json: Any) {
                        handle((json as JSONObject?)!!)
                    }

                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                        isLoading = false
                        a("mine:black:list:load:error")
                    }

                    override fun onComplete() {}
                    fun handle(json: JSONObject) {
                        // Cleared first so every branch below, including the error key, allows the
                        // next call.
                        isLoading = false
                        val jsonArray = json.getJSONArray("users")
                        if (jsonArray != null) {
                            val items = JSONObject.parseArray(jsonArray.toJSONString(), JSONObject::class.java)
                            if (!items.isEmpty()) {
                                for (item in items) {
                                    // Rows already in data, compared by JSONObject equality, are
                                    // skipped, so a page that overlaps the previous one adds only
                                    // new users.
                                    if (!data.contains(item)) {
                                        data.add(item)
                                    }
                                }
                                // The cursor comes from the end of data, not of items: if the page
                                // holds only duplicates, max_id keeps the id of the same last row.
                                max_id = SafeJsonGetters.c(data[data.size - 1], "id", true)
                                a("mine:black:list:refresh")
                            } else {
                                // An empty page marks the end, and the cursor is left unchanged.
                                isBottom = true
                                a("mine:black:list:load:empty")
                            }
                        } else {
                            a("mine:black:list:load:error")
                        }
                    }
                })
    }

    fun doBlack(json: JSONObject) {
        // Expects a row taken from data; its user_id is sent to the service as banned_user_id.
        val userId = SafeJsonGetters.a(json, "user_id", true)
        // A blank user_id ends the call before the loading key is passed.
        if (TextUtils.isEmpty(userId)) {
            return
        }

        a("mine:black:list:delete:loading")
        val params = JSONObject()
        params.put("banned_user_id", userId)
        MPApplication.getInstance().appComponent().api().a(UserBlacklistService::class.java).c(params)
                .compose(ApiResultTransformer<JSONObject>(true))
                .subscribe(object : Observer<Any> {
                    override fun onSubscribe(d: Disposable) {
                        disposables.add(d)
                    }

                    override fun onNext(value: Any) {
                        handle((value as JSONObject?)!!)
                    }

                    override fun onError(e: Throwable) {
                        // On failure only the loading key is hidden, and data keeps the row.
                        a("mine:black:list:delete:loading:hide")
                        e.printStackTrace()
                    }

                    override fun onComplete() {}
                    fun handle(jsonObject: JSONObject) {
                        a("mine:black:list:delete:loading:hide")
                        // Removes the row object passed in by equality; the response content is
                        // not read.
                        data.remove(json)
                        a("mine:black:list:refresh")
                    }
                })
    }

}
