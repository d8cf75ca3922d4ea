package com.eltator.mpnotice.ui

import android.content.Context
import android.text.TextUtils
import androidx.core.app.NotificationManagerCompat
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPCache
import com.eltator.ivwen.mvvm2.ui.MPDataList
import com.eltator.mpnotice.net.NoticeApi
import com.eltator.mpnotice.yxin.YunXinHelper
import com.umeng.apm.monitor.AppConfig
import com.umeng.apm.monitor.ayl
import com.umeng.apm.monitor.RecommendedFriend
import com.umeng.apm.monitor.PropertyChangeNotifier
import com.umeng.apm.monitor.AppPropertyChangeHub
import com.umeng.apm.monitor.NotifyingViewModel
import com.umeng.apm.monitor.bct
import com.umeng.apm.monitor.GlobalKvStore
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.disposables.CompositeDisposable

/**
 * The notices tab: one row per kind of notice from the server (interactions, new fans, official notices, each with
 * its latest notice and unread count), the private-message rows from the IM client (one per conversation, and one
 * "strangers" row), newest first; below them the users recommended to follow. The rows are JSON objects as the
 * server and YunXinHelper build them (category, title, content, account_info, unread_count, updated_at, uri).
 *
 * Events (sender in parentheses): "NoticeV2MainModel:update:data" (true when no more recommended users),
 * "NoticeV2MainModel:update:nodata", "NoticeV2MainModel:update:error", "NoticeV2MainModel:update:singleitem" and
 * "NoticeV2MainModel:remove:singleitem" (the row's position), "NoticeV2MainModel:notice:push:permission" (whether
 * the tip to turn notifications on shows), "NoticeV2MainModel:noticeexposureWhenFragmentResume".
 */
class NoticeMainModel(private val articleApi: ayl?, private val config: AppConfig?, private val cache: MPCache?) : NotifyingViewModel() {

    /** The server's notice endpoints; set before the first load (createNoticeApi() when nothing set it). */
    var api: NoticeApi? = null

    /** The host's context, for the notification settings (set by the fragment). */
    var appContext: Context? = null

    private val disposables = CompositeDisposable()
    private val msgData = mutableListOf<Any>()
    private var serverRows = JSONArray()
    private var imRows = JSONArray()
    private val recommendUsers = mutableListOf<RecommendedFriend>()
    private var recommendPage = 0
    private var recommendNoMore = false
    private var fragmentResumed = false
    private val exposedPages = mutableSetOf<Int>()

    /**
     * The list of the first tab (NoticeMainController): a header with the kinds of notice it has boxes for (by the
     * row's type: 1 reward, 2 comment, 3 fans, 4 book), then the rows; a guest sees the sign-in row instead.
     */
    val adapterModel = AdapterModel(this)

    class AdapterModel(val state: NoticeMainModel) : MPDataList.AdapterModel<JSONArray, Any>() {
        override val items = JSONArray()

        override fun getItemViewType(position: Int): Int = if (position == 0) 0 else if (items[position] == GUEST) 2 else 1

        override fun doPullRefresh() = state.registerRefreshListener()
    }

    private val imCallback = YunXinHelper.NoticeListCallback { list ->
        imRows = list ?: JSONArray()
        rebuild()
    }

    /** A sign-in, sign-out or switch (MPUserService's "feeds:sign:reload"): the old account's rows go, the tab loads anew. */
    private val signListener = object : PropertyChangeNotifier.a {
        override fun onPropertyChanged(sender: Any?, name: String?) {
            if (name != "feeds:sign:reload") return
            AndroidSchedulers.mainThread().scheduleDirect {
                serverRows = JSONArray()
                imRows = JSONArray()
                rebuild()
                registerRefreshListener()
            }
        }
    }

    private fun noticeApi(): NoticeApi = api ?: createNoticeApi().also { api = it }

    fun getAllMsgData(): MutableList<Any> = msgData

    fun isFragmentResume(): Boolean = fragmentResumed

    /**
     * Shows the rows kept from the last load at once, then loads the notices and the conversations anew; loads them
     * again on each sign-in or sign-out.
     */
    override fun onInit() {
        val cached = cache?.let { if (it.exists(CACHE_KEY)) it.find(CACHE_KEY, String::class.java) else null }
        if (!TextUtils.isEmpty(cached)) {
            serverRows = JSON.parseArray(cached) ?: JSONArray()
            rebuild()
        }
        registerRefreshListener()
        YunXinHelper.getInstance().observeRecentContacts(true, imCallback)
        AppPropertyChangeHub.a().a(signListener)
    }

    /** Loads the notice rows from the server and the conversations from the IM client; then the recommended users. */
    fun registerRefreshListener() {
        YunXinHelper.getInstance().loadRecentContacts(imCallback)
        disposables.add(noticeApi().getNoticeSummary(JSONObject())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    if (result.getIntValue("code") != 1000) {
                        a(this, "NoticeV2MainModel:update:error")
                        return@subscribe
                    }
                    serverRows = result.getJSONArray("rows") ?: JSONArray()
                    cache?.store(CACHE_KEY, serverRows.toJSONString())
                    rebuild()
                    fetchRecommendUser(false)
                }, {
                    a(this, "NoticeV2MainModel:update:error")
                }))
    }

    /** The next page of recommended users (the first page when loadMore is false). */
    fun fetchRecommendUser(loadMore: Boolean) {
        val page = if (loadMore) recommendPage + 1 else 1
        val params = JSONObject()
        params["page"] = page
        disposables.add(noticeApi().recommendUsers(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    if (!loadMore) recommendUsers.clear()
                    recommendPage = page
                    val list = result.getJSONArray("list")
                    list?.forEach { if (it is JSONObject) recommendUsers.add(it.toJavaObject(RecommendedFriend::class.java)) }
                    recommendNoMore = !result.getBooleanValue("has_more")
                    rebuild()
                }, {
                    rebuild()
                }))
    }

    /** Rebuilds the list: the notice and conversation rows newest first, then the recommended users. */
    private fun rebuild() {
        val rows = mutableListOf<JSONObject>()
        serverRows.forEach { if (it is JSONObject) rows.add(it) }
        imRows.forEach { if (it is JSONObject) rows.add(it) }
        rows.sortByDescending { it.getLongValue("updated_at") }
        msgData.clear()
        msgData.addAll(rows)
        val header = JSONObject()
        rows.forEach { row -> HEADER_KINDS[row.getIntValue("type")]?.let { header[it] = row } }
        adapterModel.items.clear()
        adapterModel.items.add(header)
        if (bct.a().z()) adapterModel.items.add(GUEST) else adapterModel.items.addAll(rows)
        adapterModel.a("MPDataList:event:pullrefresh")
        if (recommendUsers.isNotEmpty()) {
            msgData.add(RECOMMEND_TIPS)
            msgData.addAll(recommendUsers)
            if (recommendNoMore) msgData.add(NO_MORE)
        }
        if (msgData.isEmpty()) {
            a(this, "NoticeV2MainModel:update:nodata")
        } else {
            a(this, "NoticeV2MainModel:update:data", recommendNoMore || recommendUsers.isEmpty())
        }
    }

    /** Marks a row read: its unread count goes to 0 here and on the server (or in the IM client for a chat). */
    fun resetMessage(data: JSONObject) {
        val position = msgData.indexOf(data)
        data["unread_count"] = 0
        data["mix_yx_unread_count"] = 0
        if (position >= 0) a(this, "NoticeV2MainModel:update:singleitem", position)
        val category = data.getString("category") ?: ""
        if (category == "notice_type_p2p" || category == "notice_type_stranger") return
        val params = JSONObject()
        params["category"] = category
        disposables.add(noticeApi().readNotice(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({}, {}))
    }

    /** Takes a row off the list (the caller removes what it stands for). */
    fun removeMessage(data: JSONObject) {
        val position = msgData.indexOf(data)
        if (position < 0) return
        msgData.removeAt(position)
        serverRows.remove(data)
        imRows.remove(data)
        a(this, "NoticeV2MainModel:remove:singleitem", position)
        if (msgData.isEmpty()) a(this, "NoticeV2MainModel:update:nodata")
    }

    /** Marks a row of the first tab read. */
    fun openMessage(type: String, data: JSONObject) {
        resetMessage(data)
        adapterModel.a("MPDataList:event:item:update", data)
    }

    /** Takes a row off the first tab; a kind of notice ("notification", not a chat) also goes off the tab on the server. */
    fun removeMessage(kind: String, data: JSONObject) {
        val position = adapterModel.items.indexOf(data)
        if (position >= 0) {
            adapterModel.items.removeAt(position)
            adapterModel.a("NoticeMainModel:AdapterModel:event:removeItem", position)
        }
        removeMessage(data)
        if (kind == "notification") summaryDelete(data.getString("category") ?: "", data)
    }

    /** Removes a kind of notice from the tab on the server. */
    fun summaryDelete(category: String, data: JSONObject) {
        val params = JSONObject()
        params["category"] = category
        disposables.add(noticeApi().deleteSummary(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
            cache?.store(CACHE_KEY, serverRows.toJSONString())
        }, {}))
    }

    /** Whether the user is one of the official accounts that the config lists (notice_official_accounts, numbers). */
    fun isNoticeOfficeAccount(userId: Int): Boolean {
        val accounts = GlobalKvStore.b("notice_official_accounts", "")
        if (TextUtils.isEmpty(accounts)) return false
        return JSON.parseArray(accounts)?.contains(userId) ?: false
    }

    /** Notes that a page of the list was seen; each page counts once while the tab lives. */
    fun exposureResult(page: Int) {
        exposedPages.add(page)
    }

    override fun onResume() {
        fragmentResumed = true
        a(this, "NoticeV2MainModel:noticeexposureWhenFragmentResume")
        checkPushPermission()
    }

    override fun onPause() {
        fragmentResumed = false
    }

    /**
     * The tip to turn notifications on shows while they are off, unless the user closed it less than
     * PUSH_TIPS_QUIET_MS ago.
     */
    private fun checkPushPermission() {
        val context = appContext ?: return
        val enabled = NotificationManagerCompat.from(context).areNotificationsEnabled()
        val closedAt = GlobalKvStore.a("notice_push_tips_close_time", 0L)
        val show = !enabled && System.currentTimeMillis() - closedAt > PUSH_TIPS_QUIET_MS
        a(this, "NoticeV2MainModel:notice:push:permission", show)
        if (show) a(this, "NoticeV2MainModel:notice:push:permission:umengtrack")
    }

    override fun dispose() {
        YunXinHelper.getInstance().observeRecentContacts(false, imCallback)
        AppPropertyChangeHub.a().b(signListener)
        disposables.clear()
    }

    companion object {
        private const val CACHE_KEY = "notice_v2_summary_rows"
        private const val RECOMMEND_TIPS = "recommend_tips"
        private const val NO_MORE = 0
        private const val GUEST = "guest"
        private val HEADER_KINDS = mapOf(1 to "reward", 2 to "comment", 3 to "fans", 4 to "book")
        private const val PUSH_TIPS_QUIET_MS = 7L * 24 * 3600 * 1000
    }
}
