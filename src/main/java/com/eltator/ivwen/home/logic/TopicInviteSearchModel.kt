package com.eltator.ivwen.home.logic

import android.view.ViewGroup
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.home.ui.AbstractView
import com.eltator.ivwen.mpcommon.bean.appold.SearchUserItem
import com.eltator.mpfoundation.net.ApiResultTransformer
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.SearchApi

/**
 * The user search of the topic invite page (TopicInviteSearchActivity): pages of the users whose
 * name holds the keyword ("search/users", page from 0), each with whether it was invited to topic
 * [collectionId]; [inviteUser] invites one.
 */
class TopicInviteSearchModel : AbstractViewModel() {

    var collectionId = 0
    val listData = mutableListOf<Any>()
    private var keyword = ""
    private var page = 0
    private var searchGeneration = 0

    fun bindView(container: ViewGroup, view: AbstractView<TopicInviteSearchModel>, autoRender: Boolean) {
        createView(container, view, autoRender)
    }

    fun search(keyword: String) {
        this.keyword = keyword
        searchGeneration++
        page = 0
        listData.clear()
        loadMore()
    }

    fun loadMore() {
        val first = page == 0
        val generation = searchGeneration
        MPApplication.getInstance().appComponent().api().a(SearchApi::class.java)
            .a(SafeJsonGetters.a("keyword" to keyword, "page" to page, "collection_id" to collectionId))
            .compose(ApiResultTransformer<JSONObject>())
            .subscribe({
                if (generation != searchGeneration) return@subscribe
                val users = it.getJSONArray("users")?.toJavaList(SearchUserItem::class.java).orEmpty()
                page++
                listData.addAll(users)
                when {
                    listData.isEmpty() -> a("topic:invite:search:empty")
                    users.isEmpty() -> a("topic:invite:search:nomore", 1)
                    else -> a("topic:invite:search:success")
                }
            }, {
                if (generation != searchGeneration) return@subscribe
                if (first) a("topic:invite:search:empty") else a("topic:invite:search:more:failed")
            }, {}, { disposables.add(it) })
    }

    fun inviteUser(userId: Int, onInvited: () -> Unit) = inviteToTopic(collectionId, userId, onInvited)

    /** After a login the search is run again for the signed-in user. */
    fun reloadData() {
        a("topic:invite:search:causeof:login")
    }

    fun release() {
        disposables.clear()
    }
}
