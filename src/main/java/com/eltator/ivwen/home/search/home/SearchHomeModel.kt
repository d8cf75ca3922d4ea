package com.eltator.ivwen.home.search.home

import android.content.Context
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.app.RxViewModel
import com.eltator.mpfoundation.net.ApiResultTransformer
import com.umeng.apm.monitor.SearchApi
import io.reactivex.android.schedulers.AndroidSchedulers
import com.umeng.apm.monitor.jsonOf

/**
 * The search page before a search: the hot topics from the server ("hot:loaded" with the answer) and the keywords
 * searched lately, newest first, kept on the device ("history:changed" when they change).
 */
class SearchHomeModel : RxViewModel() {

    private val prefs = MPApplication.getInstance().getSharedPreferences("search_v2_history", Context.MODE_PRIVATE)
    private var history: List<String> = JSONArray.parseArray(prefs.getString("keywords", "[]"), String::class.java)

    /** The keyword just searched: it goes first in the history. */
    var keyword: String = ""
        set(value) {
            field = value
            save(listOf(value) + history.filter { it != value }.take(MAX_HISTORY - 1))
        }

    fun historyKeywords(): List<String> = history

    fun clearHistory() = save(emptyList())

    private fun save(keywords: List<String>) {
        history = keywords
        prefs.edit().putString("keywords", JSONArray.toJSONString(keywords)).apply()
        a("history:changed")
    }

    override fun onResume() {
        val disposable = MPApplication.getInstance().appComponent().api().a(SearchApi::class.java)
            .d(jsonOf())
            .compose(ApiResultTransformer<JSONObject>(true))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ a("hot:loaded", it) }, { a("hot:failed") })
        disposables.add(disposable)
    }

    companion object {
        const val MAX_HISTORY = 10
    }
}
