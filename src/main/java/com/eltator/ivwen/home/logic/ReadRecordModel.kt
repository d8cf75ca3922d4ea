package com.eltator.ivwen.home.logic

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.home.ui.ReadRecordAdapter
import com.eltator.mpfoundation.net.ApiResultTransformer
import com.umeng.apm.monitor.AppPropertyChangeHub
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The reading history (ReadRecordActivity): the works the user read, newest first, under a row per
 * day ("go/works/read-records"); their count goes out as "read:record:list:size".
 */
class ReadRecordModel : AbstractViewModel() {

    interface ReadRecordApi {
        @POST("go/works/read-records")
        fun records(@Body body: JSONObject): Observable<JSONObject>
    }

    /** The list of [adapter] in [container]'s context, filled once the history is loaded. */
    fun renderView(container: ViewGroup, adapter: ReadRecordAdapter, autoRender: Boolean): View {
        val list = RecyclerView(container.context)
        list.layoutManager = LinearLayoutManager(container.context)
        list.adapter = adapter
        MPApplication.getInstance().appComponent().api().a(ReadRecordApi::class.java).records(JSONObject())
            .compose(ApiResultTransformer<JSONObject>())
            .subscribe({
                val records = it.getJSONArray("list")
                adapter.setItems(records)
                AppPropertyChangeHub.a("read:record:list:size", records.size)
            }, {}, {}, { disposables.add(it) })
        return list
    }
}
