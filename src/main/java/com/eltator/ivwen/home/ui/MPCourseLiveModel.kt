/*
 * Serves a paged list of course-live entries from HomeService and sends live check-in and
 * check-out requests. The nested AdapterModel keeps the list in items and a paging cursor in
 * lastId. A pull-refresh clears the cursor and replaces the list, while a load-more sends the
 * cursor and appends only ids not yet in the list; after a non-empty page, both move the cursor to
 * the last item's list_id. Every list request ends with an event on the adapter model and one on
 * the view model, plus noMore when a page is empty. The view model's load starts a pull-refresh.
 */
package com.eltator.ivwen.home.ui

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.app.RxViewModel
import com.umeng.apm.monitor.HomeService
import com.eltator.ivwen.mvvm2.ui.MPDataList
import com.umeng.apm.monitor.getJSONArray
import com.umeng.apm.monitor.notifyPropertyChanged

class MPCourseLiveModel : RxViewModel() {

    class AdapterModel(val parent: MPCourseLiveModel) : MPDataList.AdapterModel<JSONArray, JSONObject>() {
        override val items = JSONArray()
        /**
         * Paging cursor sent as last_list_id; empty asks for the first page, and it only moves
         * after a non-empty page arrives.
         */
        private var lastId: String = ""

        override fun getItemData(position: Int): JSONObject {
            return this.items.getJSONObject(position)
        }

        override fun getItemViewType(position: Int): Int {
            return 0
        }

        override fun doPullRefresh() {
            lastId = ""
            val body = JSONObject()
            body["last_list_id"] = lastId
            body["page_size"] = 20
            parent.api.getCourseLiveList(body).safeSubscribe(object : RxViewModel.ActionHandler(parent) {
                override fun onSuccess(t: JSONObject) {
                    super.onSuccess(t)
                    if (t.containsKey("data")) {
                        // The list is cleared only once a response with data arrives, so a failed
                        // refresh leaves the old list shown.
                        items.clear()
                        val dataList = t.getJSONArray("data", true)
                        if (dataList.isNotEmpty()) {
                            items.addAll(dataList)
                            // For example, a first page whose last entry has list_id L20 makes the
                            // next load-more send last_list_id L20.
                            lastId = items.getJSONObject(items.size -1).getString("list_id")
                        } else {
                            // An empty first page still clears the list before reporting noMore,
                            // and lastId stays empty.
                            parent.notifyChanged("MPDataList:event:noMore")
                        }
                    }
                    this@AdapterModel.notifyPropertyChanged("MPDataList:event:pullrefresh")
                    parent.notifyChanged("MPDataList:event:doPullRefresh")
                }

                override fun onFailure(i: Int) {
                    super.onFailure(i)
                    this@AdapterModel.notifyPropertyChanged("MPDataList:event:pullrefresh")
                    parent.notifyChanged("MPDataList:event:doPullRefresh")
                }

                override fun onException(e: Throwable) {
                    super.onException(e)
                    this@AdapterModel.notifyPropertyChanged("MPDataList:event:pullrefresh")
                    parent.notifyChanged("MPDataList:event:doPullRefresh")
                }
            })
        }

        override fun doLoadMore() {
            val body = JSONObject()
            body["last_list_id"] = lastId
            body["page_size"] = 20
            parent.api.getCourseLiveList(body).safeSubscribe(object : RxViewModel.ActionHandler(parent) {
                override fun onSuccess(t: JSONObject) {
                    super.onSuccess(t)
                    if (t.containsKey("data")) {
                        val dataList = t.getJSONArray("data", true)
                        if (dataList.isNotEmpty()) {
                            val data = ArrayList<Any>()
                            // keep only entries whose id is not already in the list
                            dataList.forEach {
                                // Entries are matched on getLongValue of id, which fastjson
                                // reports as 0 when the key is missing; with ids 1, 2, 3 in items
                                // and a page holding 3 and 4, only 4 is appended, and entries that
                                // are not objects are dropped.
                                if (it is JSONObject && items.find { r->r is JSONObject && it.getLongValue("id") == r.getLongValue("id") } == null) {
                                    data.add(it)
                                }
                            }
                            items.addAll(data)
                            // If every entry was a duplicate, nothing is appended, the cursor
                            // stays on the same last item and noMore is not sent.
                            lastId = items.getJSONObject(items.size -1).getString("list_id")
                        } else {
                            parent.notifyChanged("MPDataList:event:noMore")
                        }
                    }
                    this@AdapterModel.notifyPropertyChanged("MPDataList:event:loadmore")
                    parent.notifyChanged("MPDataList:event:doLoadMore")
                }

                override fun onFailure(i: Int) {
                    super.onFailure(i)
                    // Sent on success, error code and exception alike, so a load-more always gets
                    // its closing events.
                    this@AdapterModel.notifyPropertyChanged("MPDataList:event:loadmore")
                    parent.notifyChanged("MPDataList:event:doLoadMore")
                }

                // Here the closing events fire before super.onException, whereas the other
                // handlers call super first.
                override fun onException(e: Throwable) {
                    this@AdapterModel.notifyPropertyChanged("MPDataList:event:loadmore")
                    parent.notifyChanged("MPDataList:event:doLoadMore")
                    super.onException(e)
                }
            })
        }

        override fun load() {
        }
    }

    /**
     * HomeService is built on the first read of api, so the first request triggers its creation
     * through the application component.
     */
    private val apiDelegate = lazy { MPApplication.getInstance().appComponent().api().a(HomeService::class.java) }
    val api: HomeService by apiDelegate
    private val adapterModel = AdapterModel(this)

    fun getAdapterModel(): AdapterModel {
        return adapterModel
    }

    override fun load() {
        adapterModel.doPullRefresh()
    }

    /**
     * Sends preview_id and teacher_user_id; action runs only on success, and this onSuccess does
     * not call super, unlike the list handlers.
     */
    fun setCourseLivingCheckin(previewId: Long, teacherId: Long, action: () -> Unit) {
        val body = JSONObject()
        body["preview_id"] = previewId
        body["teacher_user_id"] = teacherId
        api.setCourseLivingCheckin(body).safeSubscribe(object : RxViewModel.ActionHandler(this) {
            override fun onSuccess(t: JSONObject) {
                action()
            }
        })
    }

    /**
     * Same pattern as check-in but sends only preview_id; failures never reach action.
     */
    fun setCourseLivingCheckout(previewId: Long, action: () -> Unit) {
        val body = JSONObject()
        body["preview_id"] = previewId
        api.setCourseLivingCheckout(body).safeSubscribe(object : RxViewModel.ActionHandler(this) {
            override fun onSuccess(t: JSONObject) {
                action()
            }
        })
    }
}
