/*
 * Loads a group's members page by page with a cursor sent by the server, keeping the raw JSON
 * items in itemList. load, and bindView after adding the rendered view, fetch a fresh first page.
 * loadNoticeAggregationMember(true) appends the next page using the cursor saved from the previous
 * response. When the saved cursor's last_id is 0, an Int 0 is appended after the items, and the
 * Int check keeps a repeated load from adding a second one. Errors of type MPApiThrowable are
 * passed on with their errorCode through notifyPropertyChanged, and other errors are dropped.
 */
package com.eltator.mpnotice.logic

import android.view.ViewGroup
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.app.RxViewModel
import com.eltator.mpfoundation.net.ApiResultTransformer
import com.eltator.mpfoundation.net.MPApiThrowable
import com.umeng.apm.monitor.a
import com.umeng.apm.monitor.FragmentViewController
import com.umeng.apm.monitor.bct
import com.umeng.apm.monitor.NoticeAggregationApi
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class NoticeAggregationMemberModel : RxViewModel() {

    /**
     * Sent with every request, so it must be set before load or bindView runs.
     */
    var group_id = 0
    var title: String = ""
    var itemList = JSONArray()
    /**
     * Starts empty and is replaced by the cursor from each successful response.
     */
    var cursor = JSONObject()
    override fun load() {
        super.load()
        loadNoticeAggregationMember(false)
    }

    /** Draws [controller]'s page into [container] and loads the first page of members. */
    fun bindView(container: ViewGroup, controller: FragmentViewController<NoticeAggregationMemberModel>) {
        container.addView(render(container, controller))
        load()
    }

    /**
     * Built on first access and reused for every later request.
     */
    val api by lazy {
        MPApplication.getInstance().appComponent().api().a(NoticeAggregationApi::class.java)
    }

    fun loadNoticeAggregationMember(loadMore: Boolean) {
        a("notice_v2:list:load:no:need")
        // When this check returns true, nothing is requested and itemList and cursor keep their
        // current values.
        if (bct.a().z()) {
            return
        }
        val params = JSONObject()
        // Sends back the cursor stored from the previous response when loading more; a refresh sends an empty object.
        params["cursor"] = if (loadMore) cursor else JSONObject()
        params["group_id"] = group_id
        api.g(params)
                .subscribeOn(Schedulers.from(MPApplication.getInstance().executor))
                .observeOn(AndroidSchedulers.mainThread())
                .compose(ApiResultTransformer(false))
                .subscribe(object : Observer<JSONObject> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(t: JSONObject) {
                        val data = t.getJSONObject("data")
                        // A missing cursor becomes an empty object, so getIntValue gives 0 for
                        // last_id and the list is treated as ended.
                        val cursor = data?.a("cursor", true, null as JSONObject?) ?: JSONObject()
                        // Saved before the list changes so that the next load-more call sends this
                        // cursor back.
                        this@NoticeAggregationMemberModel.cursor = cursor
                        val last_id = this@NoticeAggregationMemberModel.cursor?.getIntValue("last_id")
                        if (loadMore) {
                            itemList.addAll(data.a("list", true, null as JSONArray?))
                            //没有数据时，在最后一条数据加入一个标记，无需查询所有数据是否添加了标记
                            if (last_id == 0 && itemList.get(itemList.size - 1) !is Int) {
                                itemList.add(0)
                                a("notice_v2:list:load:nomore")
                            } else {
                                a("notice_v2:list:load:success")
                            }
                        } else {
                            // A refresh replaces the whole list, which also drops any earlier end
                            // marker.
                            itemList.clear()
                            itemList.addAll(data.a("list", true, null as JSONArray?))
                            // An empty first page gets no marker, so an empty itemList means there
                            // is no data at all.
                            if (itemList.isEmpty()) {
                                a("notice_v2:list:load:nodata")
                            } else {//没有数据时，在最后一条数据加入一个标记，无需查询所有数据是否添加了标记
                                if (last_id == 0 && itemList.get(itemList.size - 1) !is Int) {
                                    itemList.add(0)
                                    a("notice_v2:list:load:nomore")
                                } else {
                                    a("notice_v2:list:load:success")
                                }
                            }
                        }
                    }

                    override fun onError(e: Throwable) {
                        (e as? MPApiThrowable)?.let {
                            notifyPropertyChanged("notice_v2:list:load:error", it.errorCode)
                        }
                    }

                    override fun onComplete() {
                    }
                })

    }
}
