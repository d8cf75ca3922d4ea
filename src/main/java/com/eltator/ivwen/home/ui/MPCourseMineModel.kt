/*
 * A view model that feeds a paged list of JSON rows and sends three one-off requests whose
 * callbacks run only on success. Its nested AdapterModel owns the item array and the page counter.
 * A pull refresh clears the array, asks for page 1 and puts a header row in front of the results.
 * A load more asks for the current page, drops rows whose id is already listed and moves the
 * counter on. One isRequesting flag keeps refresh and load more from overlapping, and every
 * outcome clears it.
 */
package com.eltator.ivwen.home.ui

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.app.RxViewModel
import com.eltator.ivwen.mvvm2.ui.MPDataList
import com.umeng.apm.monitor.axz

class MPCourseMineModel : RxViewModel() {

    /**
     * The adapter only stores its parent here; parent.api is first read inside a request, after
     * construction, so the later lazy declaration is already usable.
     */
    val adapterModel = AdapterModel(this)

    override fun onRendered() {
        adapterModel.doPullRefresh()
    }

    class AdapterModel(parent: MPCourseMineModel) : MPDataList.AdapterModel<JSONArray, JSONObject>() {
        val parent: MPCourseMineModel
        // next page to request
        private var lastId = 1
        override val items: JSONArray = JSONArray()
        private var isRequesting = false

        init {
            this.parent = parent
        }

        override fun onRendered() {

        }

        override fun getItemViewType(position: Int): Int {
            var viewType = 0
            try {
                // A row without view_type, or a missing position, gives 0; the header row built in
                // doPullRefresh gives 1.
                viewType = items.getJSONObject(position).getIntValue("view_type")
            } catch (ex: Exception) {
            }

            return viewType
        }

        override fun getItemData(position: Int): JSONObject {
            val item = items.getJSONObject(position)
            return item
        }

        override fun doPullRefresh() {
            // The guard returns early while any request is in flight, because both request paths
            // share items and lastId.
            if (isRequesting) {
                return
            }

            parent.notifyChanged("MPDataList:event:doPullRefresh:start")
            isRequesting = true
            // The array is cleared before the request goes out, so it stays empty if the request
            // fails or the response has no "data".
            lastId = 1
            items.clear()
            val params = JSONObject()
            params.put("page", 1)
            params.put("page_size", 20)

            parent.api.aj(params).safeSubscribe(object : RxViewModel.ActionHandler(parent) {
                override fun onSuccess(t: JSONObject) {
                    super.onSuccess(t)
                    // On a good response the list becomes the header plus page 1 and lastId goes
                    // from 1 to 2, so the next load more asks for page 2.
                    if (t.containsKey("data")) {
                        val header = JSONObject()
                        header.put("view_type", 1) //顶部
                        items.add(header)
                        items.addAll(t.getJSONArray("data"))
                        lastId++
                    }

                    // This event goes out and the flag is released on success, failure and
                    // exception alike, so listeners hear back whatever the result.
                    this@AdapterModel.a("MPDataList:event:pullrefresh")
                    parent.notifyChanged("MineCourseAdapterModel:event:doPullRefresh")
                    isRequesting = false
                }

                override fun onFailure(code: Int) {
                    super.onFailure(code)
                    this@AdapterModel.a("MPDataList:event:pullrefresh")
                    isRequesting = false
                }

                override fun onException(e: Throwable) {
                    this@AdapterModel.a("MPDataList:event:pullrefresh")
                    super.onException(e)
                    isRequesting = false
                }
            })
        }

        override fun doLoadMore() {
            if (isRequesting) {
                return
            }

            isRequesting = true
            val params = JSONObject()
            // lastId is not reset here, so the page asked for is one past the last page that came
            // back with rows.
            params.put("page", lastId)
            params.put("page_size", 20)

            parent.api.aj(params).safeSubscribe(object : RxViewModel.ActionHandler(parent) {
                override fun onSuccess(t: JSONObject) {
                    super.onSuccess(t)
                    if (t.containsKey("data")) {
                        val data: JSONArray? = t.getJSONArray("data")
                        if (data != null) {
                            // An empty page sends noMore and leaves lastId unchanged; a null
                            // "data" sends neither and also leaves lastId unchanged.
                            if (data.size > 0) {
                                // skip entries already in the list
                                val newItems = data.filter { item ->
                                    item is JSONObject && !items.any { x -> x is JSONObject && item.getLongValue("id") == x.getLongValue("id") }
                                }
                                // Each incoming row is checked against the whole list by
                                // getLongValue("id"). The header has no id and reads as 0, so an
                                // incoming row with id 0 or no id is also dropped. lastId advances
                                // even when every row was filtered out.
                                items.addAll(newItems)
                                lastId++
                            } else {
                                parent.notifyChanged("MPDataList:event:noMore")
                            }
                        }
                    }

                    this@AdapterModel.a("MPDataList:event:loadmore")
                    parent.notifyChanged("MPDataList:event:doLoadMore")
                    isRequesting = false
                }

                override fun onFailure(code: Int) {
                    super.onFailure(code)
                    this@AdapterModel.a("MPDataList:event:loadmore")
                    isRequesting = false
                }

                override fun onException(e: Throwable) {
                    this@AdapterModel.a("MPDataList:event:loadmore")
                    super.onException(e)
                    isRequesting = false
                }
            })
        }
    }

    /**
     * The service is resolved once, on first access.
     */
    val api: axz by lazy {
        MPApplication.instance().appComponent().api().a(axz::class.java)
    }

    // 用户签到直播间 / 签到成功
    // previewId 直播间ID
    // teacherId 教师ID
    // action 签到成功后的回调
    fun setCourseLivingCheckin(previewId: Long, teacherId: Long, action: () -> Unit) {
        val params = JSONObject()
        params["preview_id"] = previewId
        params["teacher_user_id"] = teacherId

        // Only success is overridden, and without calling super, so action never runs on failure
        // and failures are left to the base handler.
        api.aI(params).safeSubscribe(object : RxViewModel.ActionHandler(this) {
            override fun onSuccess(t: JSONObject) {
                action()
            }
        })
    }

    // 获取课程直播信息
    fun getCRInfo(authorId: Long, courseId: Long, action: (JSONObject) -> Unit) {
        val params = JSONObject()
        params["author_id"] = authorId
        params["course_id"] = courseId

        api.aO(params).safeSubscribe(object : RxViewModel.ActionHandler(this) {
            override fun onSuccess(t: JSONObject) {
                // The whole response object goes to the caller, not just its "data" field.
                action(t)
            }
        })
    }

    // 用户反签到
    // previewId 签到ID
    fun setCourseLivingCheckout(previewId: Long, action: () -> Unit) {
        val params = JSONObject()
        params["preview_id"] = previewId

        // Same pattern as the check-in, with preview_id as the only parameter.
        api.aJ(params).safeSubscribe(object : RxViewModel.ActionHandler(this) {
            override fun onSuccess(t: JSONObject) {
                action()
            }
        })
    }
}
