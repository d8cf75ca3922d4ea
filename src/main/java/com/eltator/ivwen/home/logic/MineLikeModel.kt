package com.eltator.ivwen.home.logic

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPAccountService
import com.eltator.ivwen.app.RxViewModel
import com.umeng.apm.monitor.axa
import com.umeng.apm.monitor.axz
import com.umeng.apm.monitor.bni
import com.umeng.apm.monitor.boo

/**
 * The works an author liked (the "like" tab of the Me page): made by the home component
 * (HomePresenterFactory) with the executors, the home service and the account. The list is the
 * feed list's "praise" channel of [authorId], paged by its cursor; the cards' actions are
 * BaseFeedModel's.
 */
class MineLikeModel(
    val executors: axa,
    override val homeService: axz,
    val accountService: MPAccountService
) : BaseFeedModel() {

    var authorId: String = ""
    var isAnother = false
    var isLoading = false

    override val adapterModel = AdapterModel(this)

    /** The liked works shown. */
    val mineLikeList: AdapterModel get() = adapterModel

    /** Loads the first page again. */
    fun reload() {
        adapterModel.doPullRefresh()
    }

    override fun load() = reload()

    /** Tells the list's views that [event] happened. */
    fun sendEvent(event: String, sender: Any? = null) {
        a(event, sender)
    }

    class AdapterModel(val parent: MineLikeModel) : BaseFeedAdapterModel() {
        private var next = ""
        private var requesting = false

        override fun doPullRefresh() {
            request(true)
        }

        override fun doLoadMore() {
            request(false)
        }

        private fun request(first: Boolean) {
            if (requesting || parent.authorId.isEmpty()) return
            requesting = true
            if (first) next = ""
            val body = JSONObject()
            body["channel"] = "praise"
            body["owner_id"] = parent.authorId
            body["next"] = next
            body["page_limit"] = 10
            parent.homeService.feeds(body)
                .subscribeOn(boo.a(parent.executors.d()))
                .observeOn(bni.a())
                .safeSubscribe(object : RxViewModel.ActionHandler(parent) {
                    override fun onSuccess(t: JSONObject) {
                        val data = t.getJSONObject("data") ?: JSONObject()
                        next = data.getString("next") ?: ""
                        if (first) items.clear()
                        items.addAll(data.getJSONArray("list") ?: JSONArray())
                        finish()
                        if (!data.getBooleanValue("has_more")) this@AdapterModel.a("MPDataList:event:noMore")
                    }

                    override fun onFailure(code: Int) {
                        super.onFailure(code)
                        finish()
                    }

                    override fun onException(e: Throwable) {
                        super.onException(e)
                        finish()
                    }

                    private fun finish() {
                        requesting = false
                        this@AdapterModel.a(if (first) "MPDataList:event:pullrefresh" else "MPDataList:event:loadmore")
                        parent.a(if (first) "MPDataList:event:doPullRefresh" else "MPDataList:event:doLoadMore")
                    }
                })
        }
    }
}
