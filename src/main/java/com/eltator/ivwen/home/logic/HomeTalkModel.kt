package com.eltator.ivwen.home.logic

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.RxViewModel
import com.umeng.apm.monitor.HomeService
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers

/** A topic's talks (HomeTalkView, HomeTalkDetailController). */
class HomeTalkModel : AbstractViewModel() {

    /**
     * One tab of a topic's detail page (HomeTalkDetailFragment): the works sent to topic [collectionId], newest
     * ([listType] 0), hot (1) or in the vote (3), paged from collection/short-contents, and their cards' actions.
     */
    class HomeTalkDetailModel(
        val collectionId: Int,
        val listType: Int,
        var voteState: CollectionVoteState,
        private val hotSortType: String? = null,
        private val hotTabExtra: String? = null,
    ) : BaseFeedModel() {

        override val homeService: HomeService by lazy { HomeServiceProvider.getHomeService() }

        /** The vote tab's list: "rank" or "mine". */
        var tabName = "rank"
        var traceEntry: String? = null

        val listModel = AdapterModel(this)
        override val adapterModel: BaseFeedAdapterModel get() = listModel
        val adapter: AdapterModel get() = listModel
        val mode: Int get() = listType

        override fun load() = listModel.doPullRefresh()

        fun dispatch(event: String) = a(event)

        /** Tells the server that a card does not belong in the topic, or should not be featured (works/feedback). */
        fun feedbackToCollection(params: JSONObject) {
            homeService.aK(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).safeSubscribe(RxViewModel.ActionHandler(this))
        }

        class AdapterModel(val parent: HomeTalkDetailModel) : BaseFeedAdapterModel() {
            private var lastId = 0L

            fun getItem(position: Int): JSONObject = items.getJSONObject(position)

            /** Every row is a work, shown on the general feed card (DisplayLayoutBuilder's row 1). */
            override fun getItemViewType(position: Int): Int = 1

            fun update(item: JSONObject) = resetItem(item)

            override fun doPullRefresh() = request(true)

            override fun doLoadMore() = request(false)

            private fun request(first: Boolean) {
                if (first) lastId = 0
                val body = JSONObject()
                body["collection_id"] = parent.collectionId
                body["type"] = parent.listType
                body["sort_type"] = parent.hotSortType
                body["extra"] = parent.hotTabExtra
                body["last_id"] = lastId
                body["page_size"] = 20
                parent.homeService.I(body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).safeSubscribe(object : RxViewModel.ActionHandler(parent) {
                    override fun onSuccess(t: JSONObject) {
                        val list = t.getJSONArray("data") ?: JSONArray()
                        if (first) items.clear()
                        items.addAll(list)
                        if (list.isNotEmpty()) lastId = list.getJSONObject(list.size - 1).getLongValue("id")
                        finish()
                        if (list.size < 20) this@AdapterModel.a("MPDataList:event:noMore")
                    }

                    override fun onFailure(errorCode: Int) {
                        super.onFailure(errorCode)
                        finish()
                    }

                    override fun onException(e: Throwable) {
                        super.onException(e)
                        finish()
                    }

                    private fun finish() {
                        this@AdapterModel.a(if (first) "MPDataList:event:pullrefresh" else "MPDataList:event:loadmore")
                        parent.a(if (first) "MPDataList:event:doPullRefresh" else "MPDataList:event:doLoadMore")
                    }
                })
            }
        }
    }
}
