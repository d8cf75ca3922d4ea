package com.eltator.ivwen.mpmine.works.container.add

import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.mpmine.AbstractViewModel
import com.eltator.ivwen.mpmine.works.all.other.ColumnWorksModel
import com.eltator.mpfoundation.net.ApiResultTransformer
import com.umeng.apm.monitor.ArticleWorksApi
import com.umeng.apm.monitor.bct
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

/**
 * The sheet that adds works to one of the user's collections: the user's works (collection 1 lists
 * all of them) to pick from; the picked ones are moved into the collection (works/container/move),
 * one after another, and the view is told "works:to:container:move:success" (or ":failed").
 */
class WorksToContainerModel : AbstractViewModel() {
    private var containerId = -100
    private var growthSource = 1
    val works = ArrayList<JSONObject>()
    val picked = ArrayList<JSONObject>()

    fun setContainerId(containerId: Int) {
        this.containerId = containerId
    }

    fun getContainerId() = containerId

    fun setGrowthSource(growthSource: Int) {
        this.growthSource = growthSource
    }

    fun getGrowthSource() = growthSource

    fun initialize() = load()

    override fun load() {
        val body = JSONObject()
        body["author_id"] = bct.a().i()
        body["container_id"] = 1
        disposables.add(MPApplication.appComponent().api().a(ColumnWorksModel.Api::class.java).works(body)
            .compose(ApiResultTransformer<JSONObject>(false))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ data ->
                works.clear()
                data.getJSONArray("list")?.forEach { works.add(it as JSONObject) }
                a(if (works.isEmpty()) "works:to:container:load:empty" else "works:to:container:load:success")
            }, { a("works:to:container:load:failed") }))
    }

    /** Picks the work, or puts it back when it was picked. */
    fun pick(work: JSONObject) {
        if (!picked.remove(work)) picked.add(work)
        a("works:to:container:picked")
    }

    fun moveWorks() {
        val api = MPApplication.appComponent().api().a(ArticleWorksApi::class.java)
        disposables.add(Observable.fromIterable(picked.toList())
            .concatMap { work ->
                val body = JSONObject()
                body["mask_id"] = work.getString("mask_id")
                body["works_type"] = work.getIntValue("works_type").takeIf { it > 0 } ?: 1
                body["container_id"] = containerId
                api.g(body).compose(ApiResultTransformer<JSONObject>(false))
            }
            .toList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ a("works:to:container:move:success") }, { a("works:to:container:move:failed") }))
    }
}
