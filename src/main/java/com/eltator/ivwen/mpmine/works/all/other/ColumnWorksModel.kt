package com.eltator.ivwen.mpmine.works.all.other

import android.view.View
import android.view.ViewGroup
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.mpmine.AbstractViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The works of one author's column (ColumnWorksListFragment): those of one of the author's collections, or all of
 * them for collection 1, as the server lists them. Loading tells the view "column:works:load:success" (or
 * ":failed" with the error code).
 */
class ColumnWorksModel : AbstractViewModel() {

    interface Api {
        @POST("user/column/works")
        fun works(@Body body: JSONObject): Observable<JSONObject>
    }

    val worksList = JSONArray()
    private var userId = ""
    private var containerId = 1
    private var load = false
    private var inDetail = false
    private var params: Map<String, String>? = null

    fun setUserId(userId: String) {
        this.userId = userId
    }

    fun setContainerId(containerId: Int) {
        this.containerId = containerId
    }

    fun setLoad(load: Boolean) {
        this.load = load
    }

    fun setInDetail(inDetail: Boolean) {
        this.inDetail = inDetail
    }

    fun isLoad() = load

    fun isInDetail() = inDetail

    fun attachView(container: ViewGroup, view: ColumnWorksPresenter, autoRendered: Boolean): View? = render(container, view, autoRendered)

    /** The source keys sent along with each request. */
    fun loadWithParams(params: Map<String, String>?) {
        this.params = params
    }

    fun start() = load()

    fun refresh() = load()

    /** A command for the view (e.g. "List:method:scrollToTop"). */
    fun handleCommand(command: String) = a(command)

    fun onDestroy() = onCleared()

    override fun load() {
        val body = JSONObject()
        params?.let { body.putAll(it) }
        body["author_id"] = userId
        body["container_id"] = containerId
        disposables.add(MPApplication.appComponent().api().a(Api::class.java).works(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ answer ->
                if (answer.getIntValue("code") == 1000) {
                    worksList.clear()
                    answer.getJSONObject("data")?.getJSONArray("list")?.let { worksList.addAll(it) }
                    a("column:works:load:success")
                } else {
                    a("column:works:load:failed", answer.getIntValue("code"))
                }
            }, {
                a("column:works:load:failed", 9004)
            }))
    }
}
