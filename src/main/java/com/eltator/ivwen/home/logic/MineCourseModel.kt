/*
 * Loads a paged list of courses for the user id in authorId, 10 per page, into the item list of
 * the nested AdapterModel. A pull-refresh resets the page counter to 1 and replaces the items,
 * while a load-more appends the next page. Both send the same request body through homeService.aL
 * and report the outcome through the parent's notifyChanged or notifyChangedWith events. authorId
 * must be set before either call, and isVisable is raised by load() and lowered when a refresh
 * finishes.
 */
package com.eltator.ivwen.home.logic

import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.arouter.utils.TextUtils
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPAccountService
import com.eltator.ivwen.app.RxViewModel
import com.umeng.apm.monitor.AppExecutors
import com.eltator.ivwen.mine.MPUserService
import com.umeng.apm.monitor.HomeService
import com.umeng.apm.monitor.a

class MineCourseModel(
    private val executors: AppExecutors,
    override val homeService: HomeService,
    private val accountService: MPAccountService
) : BaseFeedModel() {

    override val adapterModel: AdapterModel = AdapterModel(this)



    var isAnother = false
    var authorId: String = ""

    private var loading = false
    fun setLoading(loading: Boolean) {
        this.loading = loading
    }

    /**
     * Set true by load() and set back to false by each refresh outcome except code 1006; load-more
     * leaves it unchanged.
     */
    var isVisable = false

    /** Tells the list's views that [event] happened. */
    fun dispatch(event: String, sender: Any? = null) {
        a(event, sender)
    }

    /** The course list. */
    fun getAdapterModel5(): AdapterModel = adapterModel

    override fun load() {
        this.a("HomeFeedCollectionModel:method:load")
        isVisable = true
    }

    class AdapterModel(val parent: MineCourseModel) :
        BaseFeedAdapterModel() {
        /**
         * Next page number to request. It starts at 1, is reset to 1 on refresh, and advances
         * after each response with a data key: a refresh fetches page 1 and leaves 2, so the next
         * load-more asks for page 2 and leaves 3. It advances even when the returned list is
         * empty.
         */
        private var lastId = 1L
        /**
         * Every row uses the single view type 0.
         */
        override fun getItemViewType(position: Int): Int {
            return 0
        }

        override fun getItemData(position: Int): JSONObject {
            return items.getJSONObject(position)
        }

        override fun load() {

        }

        override fun doPullRefresh() {
            // With no author id no request is sent; otherwise authorId must parse as a Long, since
            // toLong() throws for other text.
            if (TextUtils.isEmpty(parent.authorId)) return
            lastId = 1
            parent.homeService.aL(JSONObject().apply {
                put("teacher_user_id", parent.authorId.toLong())
                put("page", lastId)
                put("page_size", 10)
            }).safeSubscribe(object : RxViewModel.ActionHandler(parent) {
                override fun onSuccess(jsonObject: JSONObject) {
                    super.onSuccess(jsonObject)
                    if (jsonObject.containsKey("data")) {
                        // Items are cleared only when the response carries data, so a response
                        // without it keeps the old list.
                        items.clear()
                        val data = jsonObject.getJSONObject("data")
                        lastId++
                        val array = data.a("list", true, null as JSONArray?)
                        // An empty page sends the noMore event instead of adding items.
                        if (array.size > 0) {
                            items.addAll(array)
                        } else {
                            parent.notifyChanged("MPDataList:event:noMore")
                        }
                    }
                    // These events are sent whether or not data was present.
                    this@AdapterModel.a("MPDataList:event:pullrefresh")
                    parent.notifyChanged("MPDataList:event:doPullRefresh")
                    parent.isVisable = false
                }

                override fun onFailure(code: Int) {
                    this@AdapterModel.a("RxViewModel:event:api:error")
                    // For code 1006 the login state is cleared and the app routes to /user/logout
                    // with a fade. It returns before the refresh events are sent and before
                    // isVisable is reset.
                    if (code == 1006) {
                        MPUserService.clearLoginState()
                        ARouter.getInstance().build("/user/logout")
                                .withTransition(android.R.anim.fade_in,android.R.anim.fade_out)
                                .navigation()
                        return
                    }
                    this@AdapterModel.a("MPDataList:event:pullrefresh")
                    parent.notifyChangedWith("MPDataList:event:doPullRefresh", code)
                    parent.isVisable = false
                }

                override fun onError(throwable: Throwable) {
                    super.onError(throwable)
                    this@AdapterModel.a("MPDataList:event:pullrefresh")
                    parent.notifyChanged("MPDataList:event:doPullRefresh")
                    parent.isVisable = false
                }
            })
        }

        override fun doLoadMore() {
            // Uses the same precondition as refresh, and the same page size, so page numbers line
            // up with the 10-item pages.
            if (TextUtils.isEmpty(parent.authorId)) return
            parent.homeService.aL(JSONObject().apply {
                put("teacher_user_id", parent.authorId.toLong())
                put("page", lastId)
                put("page_size", 10)
            }).safeSubscribe(object : RxViewModel.ActionHandler(parent) {
                override fun onSuccess(jsonObject: JSONObject) {
                    super.onSuccess(jsonObject)
                    // Unlike refresh, existing items are kept and the new page is appended after
                    // them.
                    if (jsonObject.containsKey("data")) {
                        val data = jsonObject.getJSONObject("data")
                        lastId++
                        val array = data.a("list", true, null as JSONArray?)
                        if (array.size > 0) {
                            items.addAll(array)
                        } else {
                            parent.notifyChanged("MPDataList:event:noMore")
                        }
                    }
                    this@AdapterModel.a("MPDataList:event:loadmore")
                    parent.notifyChanged("MPDataList:event:doLoadMore")

                }

                // Unlike refresh, this calls the base failure handling and has no special case for
                // code 1006.
                override fun onFailure(code: Int) {
                    super.onFailure(code)
                    this@AdapterModel.a("MPDataList:event:loadmore")
                    parent.notifyChangedWith("MPDataList:event:doLoadMore", code)
                }

                override fun onError(throwable: Throwable) {
                    this@AdapterModel.a("MPDataList:event:loadmore")
                    parent.notifyChanged("MPDataList:event:doLoadMore")
                    super.onError(throwable)
                }
            })
        }


    }
}
