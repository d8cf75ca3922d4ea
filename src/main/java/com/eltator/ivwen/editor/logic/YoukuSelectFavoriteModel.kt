/*
 * Backs a paged list of favorite videos for the name supplied by the parent YoukuSelectModel.
 * onRefresh and onLoadMore send the same request, with the current page and a size of 50, to
 * YoukuFavoriteService on the network executor. They handle the result on the main thread, so data
 * is only changed there. Outcomes are reported by passing youku:select:favorite event strings to a
 * rather than by return values. page points at the next page to fetch: refresh resets it to 1 and
 * each non-empty response advances it.
 */
package com.eltator.ivwen.editor.logic

import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPApplication
import com.eltator.mpfoundation.net.ApiResultTransformer
import com.umeng.apm.monitor.YoukuFavoriteService
import com.umeng.apm.monitor.DefaultPrefsStore
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import com.umeng.apm.monitor.getJSONArray
import com.umeng.apm.monitor.getJSONObject
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class YoukuSelectFavoriteModel(val parent: YoukuSelectModel) : EditorAbstractViewModel() {

    /**
     * Holds the accumulated videos. A refresh replaces the contents and a load more appends to
     * them.
     */
    var data: MutableList<JSONObject>

    /**
     * Starts at 1 and grows by one per non-empty response. For example, a refresh returning 50
     * items leaves page at 2, and a following load more returning 30 leaves page at 3 with 80
     * items.
     */
    var page: Int

    init {
        data = ArrayList()
        page = 1
    }

    override fun load() {
        super.load()
        a("youku:select:favorite:load:success")
    }

    fun onRefresh() {
        page = 1
        val params = JSONObject()
        params.put("name", parent.getName())
        params.put("page", page)
        params.put("size", 50)
        MPApplication.current.appComponent.api().a(YoukuFavoriteService::class.java)
                .c(params)
                .subscribeOn(Schedulers.from(MPApplication.current.netExecutor))
                .observeOn(AndroidSchedulers.mainThread())
                .compose(ApiResultTransformer())
                .safeSubscribe(object : Observer<JSONObject> {

                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(jsonObject: JSONObject) {
                        handleRefresh(jsonObject)
                    }

                    private fun handleRefresh(jsonObject: JSONObject) {
                        val data = jsonObject.getJSONObject("data", true)
                        val videos = data.getJSONArray("videos", true)
                        if (videos.size > 0) {
                            // Round-trips the array through a JSON string to get a
                            // List<JSONObject>.
                            val list = JSONObject.parseArray(videos.toJSONString(), JSONObject::class.java)
                            this@YoukuSelectFavoriteModel.data.clear()
                            this@YoukuSelectFavoriteModel.data.addAll(list)
                            a("youku:select:favorite:list:refresh")

                            // Fewer than 50 items marks the last page. The refresh event has
                            // already been sent before this check.
                            if (videos.size < 50) {
                                a("youku:select:favorite:list:nomore")
                            }

                            // The parent's name is passed to DefaultPrefsStore only after a
                            // non-empty refresh.
                            DefaultPrefsStore.a().c(DefaultPrefsStore.b.n, this@YoukuSelectFavoriteModel.parent.getName())
                            page++
                        } else {
                            // An empty refresh leaves both the old list and page unchanged.
                            a("youku:select:favorite:list:empty")
                        }
                    }

                    override fun onError(e: Throwable) {
                        a("youku:select:favorite:list:error")
                    }

                    override fun onComplete() {

                    }
                })
    }

    fun onLoadMore() {
        // page is not reset here, so calling this before any refresh requests page 1 and appends
        // to whatever the list already holds.
        val params = JSONObject()
        params.put("name", parent.getName())
        params.put("page", page)
        params.put("size", 50)
        MPApplication.current.appComponent.api().a(YoukuFavoriteService::class.java)
                .c(params)
                .subscribeOn(Schedulers.from(MPApplication.current.netExecutor))
                .observeOn(AndroidSchedulers.mainThread())
                .compose(ApiResultTransformer())
                .safeSubscribe(object : Observer<JSONObject> {

                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(jsonObject: JSONObject) {
                        handleLoadMore(jsonObject)
                    }

                    private fun handleLoadMore(jsonObject: JSONObject) {
                        val data = jsonObject.getJSONObject("data", true)
                        val videos = data.getJSONArray("videos", true)
                        if (videos.size > 0) {
                            val list = JSONObject.parseArray(videos.toJSONString(), JSONObject::class.java)
                            this@YoukuSelectFavoriteModel.data.addAll(list)
                            a("youku:select:favorite:list:refresh")

                            if (videos.size < 50) {
                                a("youku:select:favorite:list:nomore")
                            }

                            page++
                        } else {
                            // An empty page and an error both send the finish event, and page
                            // stays the same, so the next call asks for the same page again.
                            a("youku:select:favorite:list:finish")
                        }
                    }

                    override fun onError(e: Throwable) {
                        a("youku:select:favorite:list:finish")
                    }

                    override fun onComplete() {

                    }
                })
    }
}
