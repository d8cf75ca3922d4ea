package com.eltator.mpnotice.ui

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPCache
import com.eltator.ivwen.mvvm2.ui.MPDataList
import com.eltator.ivwen.service.FollowListener
import com.eltator.ivwen.service.FollowService
import com.eltator.mpnotice.net.NoticeApi
import com.umeng.apm.monitor.WorksCommentApi
import com.umeng.apm.monitor.ayl
import com.umeng.apm.monitor.ShortVideoService
import com.umeng.apm.monitor.NotifyingViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.disposables.CompositeDisposable

/**
 * The notices of one channel (/notice/list): the server's notice list of that group ("notice/persist/list",
 * group_type = channel), newest first, a page at a time; a reply to a comment notice, following a fan back and
 * deleting a notice. The rows are the server's JSON objects (id, seq_id, type, title, icon, detail_text, abstract,
 * img, uri, ext). Its list events go out through [adapterModel] ("NoticeActivityModel:event:*",
 * "NoticeActivityModel:AdapterModel:event:removeItem|resetItem" with the row's position).
 */
class NoticeActivityModel(private val articleApi: ayl?, private val commentService: WorksCommentApi?, private val worksService: ShortVideoService?,
                          private val mainModel: NoticeMainModel?, private val cache: MPCache?) : NotifyingViewModel() {
    var channel = 0
    var channelName: String? = ""
    /** The comment the screen was opened on (channel 2): its row flashes once and the list scrolls to it. */
    var commentId = 0L
    var api: NoticeApi? = null

    val type: Int get() = channel
    val title: String get() = channelName ?: ""
    val adapterModel = AdapterModel(this)
    /** The notice settings ("settings") when the screen is the settings page. */
    val data = JSONObject().fluentPut("settings", JSONObject())
    val isSettings: Boolean get() = channelName == "消息提醒设置"

    private val disposables = CompositeDisposable()

    private fun noticeApi(): NoticeApi = api ?: createNoticeApi().also { api = it }

    class AdapterModel(val state: NoticeActivityModel) : MPDataList.AdapterModel<JSONArray, JSONObject>() {
        override val items = JSONArray()

        override fun doPullRefresh() = state.loadPage(false)

        override fun doLoadMore() = state.loadPage(true)
    }

    /** The first page (or the page after the last row when [more]). */
    fun loadPage(more: Boolean) {
        val items = adapterModel.items
        val params = JSONObject()
        params["group_type"] = channel
        if (more && items.isNotEmpty()) params["last_seq_id"] = (items.last() as JSONObject).getString("seq_id")
        disposables.add(noticeApi().getNoticeList(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ result ->
            val list = result.getJSONArray("list") ?: JSONArray()
            if (!more) items.clear()
            items.addAll(list)
            adapterModel.a(if (more) "MPDataList:event:loadmore" else "MPDataList:event:pullrefresh")
            if (list.isEmpty()) adapterModel.a("MPDataList:event:noMore")
        }, {
            adapterModel.a(if (more) "MPDataList:event:loadmore" else "MPDataList:event:pullrefresh")
        }))
    }

    fun refresh() = loadPage(false)

    /** Takes [data] off the list and deletes it on the server. */
    fun deleteNotice(data: JSONObject) {
        val position = adapterModel.items.indexOf(data)
        if (position < 0) return
        adapterModel.items.removeAt(position)
        adapterModel.a("NoticeActivityModel:AdapterModel:event:removeItem", position)
        val params = JSONObject()
        params["ids"] = JSONArray().fluentAdd(data.getLongValue("id"))
        disposables.add(noticeApi().deleteNotice(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({}, {}))
    }

    /** Follows the sender of a fan notice back; its row shows the new relation. */
    fun follow(data: JSONObject) = changeFollow(data, true)

    fun unfollow(data: JSONObject) = changeFollow(data, false)

    private fun changeFollow(data: JSONObject, follow: Boolean) {
        FollowService.follow(follow, data.getString("sender_user_id"), null, true, null, object : FollowListener {
            override fun success(jsonObject: JSONObject) {
                data.getJSONObject("ext")?.put("relation_type", jsonObject.getIntValue("relation_type"))
                adapterModel.a("NoticeActivityModel:AdapterModel:event:resetItem", adapterModel.items.indexOf(data))
            }

            override fun failed(errorCode: Int) {
                adapterModel.a("NoticeActivityModel:AdapterModel:event:resetItem", adapterModel.items.indexOf(data))
            }
        })
    }

    /** A reply (the notice's ext with "comment") to a comment on an article. */
    fun submitArticleComment(params: JSONObject) = addComment(params, "addArticleComment")

    fun submitShortVideoComment(params: JSONObject) = addComment(params, "addVideoComment")

    fun submitOtherComment(params: JSONObject) = addComment(params, "addVideoComment")

    private fun addComment(params: JSONObject, event: String) {
        val service = commentService ?: return
        disposables.add(service.d(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ result ->
            adapterModel.a("NoticeActivityModel:event:$event:" + if (result.getIntValue("code") == 1000) "onSuccess" else "onFailure")
        }, {
            adapterModel.a("NoticeActivityModel:event:$event:onFailure")
        }))
    }

    /** Loads the notice settings; the rows read them on "NoticeActivityModel:event:settings". */
    fun loadSettings() {
        disposables.add(noticeApi().getSettings(JSONObject()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ result ->
            result.getJSONObject("settings")?.let { data.getJSONObject("settings").putAll(it) }
            a(this, "NoticeActivityModel:event:settings")
        }, {
            a(this, "NoticeActivityModel:event:settings")
        }))
    }

    /** Sends the settings as the rows changed them. */
    fun save() {
        val params = JSONObject()
        params["settings"] = data.getJSONObject("settings")
        disposables.add(noticeApi().updateSettings(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({}, {}))
    }

    override fun dispose() {
        disposables.clear()
    }
}
