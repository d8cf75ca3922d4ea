package com.eltator.ivwen.mpmine.works.all.pick

import android.view.View
import android.view.ViewGroup
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.mpmine.AbstractViewModel
import com.eltator.ivwen.mpmine.works.all.other.ColumnWorksModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The articles of another user that may be picked (PickOtherArticleActivity): that user's public works as the
 * server lists them for the author's column (collection 1, all works). Tells the view "mine:other:list:refresh"
 * (or ":empty" / ":error"); the server gives the whole list at once, so a load-more finds nothing new
 * ("mine:other:list:load:empty").
 */
class MineAuthorPickArticleModel : AbstractViewModel() {

    private val articles = ArrayList<JSONObject>()
    private var userId = ""

    fun setUserId(userId: String) {
        this.userId = userId
    }

    fun getArticles(): List<JSONObject> = articles

    fun attachView(container: ViewGroup, view: MineAuthorPickArticleView, autoRendered: Boolean): View? =
        render(container, view, autoRendered)

    fun start() = refresh()

    fun refresh() {
        request({ list ->
            articles.clear()
            articles.addAll(list)
            a(if (articles.isEmpty()) "mine:other:list:empty" else "mine:other:list:refresh")
        }, { a("mine:other:list:error") })
    }

    fun loadMore() {
        request({ list ->
            val known = articles.map { it.getString("article_id") }.toSet()
            val more = list.filter { it.getString("article_id") !in known }
            articles.addAll(more)
            a(if (more.isEmpty()) "mine:other:list:load:empty" else "mine:other:list:load")
        }, { a("mine:other:list:load:error") })
    }

    fun onDestroy() = onCleared()

    private fun request(done: (List<JSONObject>) -> Unit, failed: () -> Unit) {
        val body = JSONObject()
        body["author_id"] = userId
        body["container_id"] = 1
        disposables.add(MPApplication.appComponent().api().a(ColumnWorksModel.Api::class.java).works(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ answer ->
                if (answer.getIntValue("code") == 1000) {
                    val list = answer.getJSONObject("data")?.getJSONArray("list")
                    done((0 until (list?.size ?: 0)).mapNotNull { list!!.getJSONObject(it) })
                } else {
                    failed()
                }
            }, { failed() }))
    }
}
