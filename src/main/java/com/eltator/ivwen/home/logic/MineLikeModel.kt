package com.eltator.ivwen.home.logic

import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPAccountService
import com.umeng.apm.monitor.ModelExecutors
import com.umeng.apm.monitor.axz

/**
 * The works an author liked (the "like" tab of the Me page): made by the home component
 * (HomePresenterFactory) with the executors, the home service and the account. The list is the
 * feed list's "praise" channel of [authorId], paged by its cursor; the cards' actions are
 * BaseFeedModel's.
 */
class MineLikeModel(
    val executors: ModelExecutors,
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

    /** Asks the list to load its first page (it shows the refresh and goes to the top). */
    override fun load() = a("HomeFeedCollectionModel:method:load")

    /** Tells the list's views that [event] happened. */
    fun sendEvent(event: String, sender: Any? = null) {
        a(event, sender)
    }

    /** The "praise" channel of the feed list, for [authorId]. */
    class AdapterModel(parent: MineLikeModel) :
        HomeDiscoverTabModel.ChannelAdapterModel(parent, parent.homeService, parent.executors.d(), "praise") {
        private val likes = parent

        /** Whose likes these are, and the fields the cards' reports carry. */
        val params = Params()

        inner class Params {
            val userId: String get() = likes.authorId
            val trackParams: JSONObject get() = JSONObject().fluentPut("owner_id", likes.authorId)
        }

        override fun canRequest() = likes.authorId.isNotEmpty()

        override fun fillBody(body: JSONObject) {
            body["owner_id"] = likes.authorId
        }
    }
}
