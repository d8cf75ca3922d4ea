package com.eltator.ivwen.mpmine.friend.attention.search

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.mpcommon.bean.other.SearchAttentionListItemBean
import com.eltator.ivwen.mpmine.AbstractViewModel
import com.eltator.ivwen.mpmine.MineEvents
import com.eltator.ivwen.mpmine.friend.attention.AttentionData
import com.eltator.mpfoundation.net.ApiResultTransformer
import com.umeng.apm.monitor.GrowthEventTracker
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/** The search of followed users (/search/followList): the results of the last keyword, a page at a time. */
class AttentionSearchPresenter(private val attentionData: AttentionData) : AbstractViewModel() {

    private val results = arrayListOf<SearchAttentionListItemBean>()
    private var keyword = ""
    private var page = 0
    private var more = false
    private var loading = false
    private var token = 0

    fun getResults(): List<SearchAttentionListItemBean> = results

    fun hasMore(): Boolean = more

    fun search(target: String) {
        keyword = target
        load(0)
    }

    fun refresh() = load(0)

    fun retry() = load(0)

    fun loadMore() {
        if (more && !loading) load(page + 1)
    }

    private fun load(nextPage: Int) {
        val current = ++token
        loading = true
        disposables.add(attentionData.search(keyword, nextPage).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .compose(ApiResultTransformer<JSONObject>(false))
            .subscribe({
                if (current != token) return@subscribe
                loading = false
                val users = JSON.parseArray(it.getJSONObject("data")?.getString("users") ?: "[]", SearchAttentionListItemBean::class.java)
                if (nextPage == 0) results.clear()
                results.addAll(users)
                page = nextPage
                more = users.isNotEmpty()
                a(MineEvents.key(when {
                    nextPage > 0 -> "mine_attention_search_load_more_succeed"
                    results.isEmpty() -> "mine_attention_search_refresh_empty"
                    else -> "mine_attention_search_refresh_succeed"
                }))
            }, {
                if (current != token) return@subscribe
                loading = false
                a(MineEvents.key(if (nextPage > 0) "mine_attention_search_load_more_field" else "mine_attention_search_refresh_failed"))
            }))
    }

    fun onItemExposed(position: Int) {
        val user = results.getOrNull(position) ?: return
        GrowthEventTracker.a().a("column_follow_list", "search_result_show", JSONObject().apply {
            put("location_id", position)
            put("user_id", user.user_id)
        }.toJSONString())
    }

    fun destroy() = onCleared()
}
