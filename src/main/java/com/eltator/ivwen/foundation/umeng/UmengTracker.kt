/*
 * Sends analytics events to the Umeng SDK, laying each caller's parameters over a base set of
 * user, session, experiment and page fields. Page names are mapped to view ids by handleViewId,
 * using a view table read from a JSON asset. track first fires derived custom events through
 * specialTrackHandler, then builds the parameters and rewrites the page keys. For page views, it
 * drops any event whose page still resolves to a raw Activity or Fragment name, and otherwise
 * updates fromPage. The mutable page fields and appStartType are shared state copied into each
 * event.
 */
package com.eltator.ivwen.foundation.umeng

import android.content.Context
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.mpenv.app.AppEnvironment
import com.eltator.ivwen.statistics.AppInfo
import com.eltator.ivwen.statistics.IStatisticsProvider
import com.eltator.ivwen.statistics.Statistics
import com.tencent.bugly.crashreport.CrashReport
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.umeng.apm.monitor.AppLog
import com.umeng.apm.monitor.GlobalKvStore
import java.io.IOException

object UmengTracker {

    /**
     * Stays null until init runs, and becomes an empty list if the asset cannot be read; an empty
     * or null table makes handleViewId try loading it again.
     */
    private var viewsData: List<JSONObject>? = null

    /**
     * handleViewId returns these names unchanged without searching the table.
     */
    val activityWhitelist = listOf(
        "WebActivity",
        "HotItemsWebViewActivity",
        "CreditActivity",
        "FAQActivity",
        "CollectionSquareFragment")

    // 上一次的访问来源
    var sourcePage: String = "OpenScreen"
        set(value) {
            // The raw value is stored only when its resolved form lacks both suffixes. For
            // example, "HomeFragment" mapped to the view id "Home" stores "HomeFragment", while an
            // unmapped "HomeFragment" is ignored and the old page stays.
            val sourcePage = handleViewId(value)
            if (!sourcePage.endsWith("Activity") && !sourcePage.endsWith("Fragment")) {
                field = value
            }
        }

    /**
     * track overwrites this on each page view it sends, using the resolved source page.
     */
    var fromPage: String = "OpenScreen"

    var fromPageV2: String = "OpenScreen"

    // 启动方式
    var appStartType: String = ""

    // 全部产品类型
    val allMatchWorkTypes: List<String> by lazy {
        listOf("文章", "短视频", "影集", "说说")
    }

    // 分享的所有方式
    val allMatchShareMedia: List<String> by lazy {
        listOf("朋友圈", "微信好友", "新浪微博", "QQ", "QQ空间", "其他", "钉钉", "企业微信")
    }

    val provider: IStatisticsProvider
        get() = Statistics.provider()

    /**
     * The cast fails with ClassCastException if the provider's context is not an Android Context.
     */
    val appContext: Context
        get() = provider.context() as Context

    /**
     * Runs on first access to the object, so the statistics provider must already be available to
     * supply the asset context.
     */
    init {
        inflateViewsData()
    }

    fun track(event: String, map: Map<String, Any>?) {
        // 特殊事件处理
        specialTrackHandler(event, map)

        // 构建参数
        val paramMap = buildBaseParams().toMutableMap()
        // Caller values replace base values under the same key.
        map?.let {
            paramMap.putAll(map)
        }

        // A missing or blank source page becomes "".
        val sourcePage = handleViewId(paramMap["UM_Key_SourcePage"] as? String)
        paramMap["UM_Key_SourcePage"] = sourcePage
        if (event == "UM_Event_PageView") {
            // Skipped page views still fired any custom events from specialTrackHandler above, but
            // send nothing here and leave fromPage unchanged.
            if (sourcePage.endsWith("Activity") || sourcePage.endsWith("Fragment")) {
                return
            }
            fromPage = sourcePage
            paramMap["UM_Key_AppStartType"] = appStartType
        }

        paramMap["UM_Key_FromPage"] = handleViewId(paramMap["UM_Key_FromPage"] as? String)

        // 空值替换为空字符串
        paramMap.mapKeys {
            // The block is used only to visit each key, replacing null values with "" before the
            // map is sent.
            if (paramMap[it.key] == null) {
                paramMap[it.key] = ""
            }
        }
        MobclickAgent.onEventObject(appContext, event, paramMap.toMap())
        // Logging is set again after every event, following the current debug flag.
        UMConfigure.setLogEnabled(AppEnvironment.isDebug())
        // 打印参数
        if (AppEnvironment.isDebug()) {
            AppLog.c(this::class.java.simpleName, "Umeng trace - event: ${event}, data: ${paramMap}")
        }
    }

    private fun buildBaseParams(): Map<String, Any?> {
        return mapOf<String, Any?>(
            "UM_Key_Mpuuid" to AppInfo.mpUuid(),
            "UM_Key_UserID" to provider.userId(),
            "UM_Key_SourcePage" to sourcePage,
            "UM_Key_BindingPhone" to if (provider.isBindingPhone()) "是" else "否",
            "UM_Key_FromPage" to fromPage,
            "UM_Key_SessionId" to AppEnvironment.sessionId(),
            "UM_Key_ExperimentIdsV2" to getExperimentIdsV2(),
            "UM_Key_FromPageV2" to fromPageV2,
            "UM_Key_Oaid" to provider.oaid()
        )
    }

    private fun getExperimentIdsV2(): String {
        // An empty apphocId yields ""; otherwise the ids are read from the key-value store under a
        // key built from it.
        val apphocId = provider.apphocId()
        if (!TextUtils.isEmpty(apphocId)) {
            return GlobalKvStore.a.b("origin_v2_apphoc_${apphocId}", "").toString()
        }
        return ""
    }

    private fun specialTrackHandler(event: String, map: Map<String, Any>?) {
        // Without caller parameters, no custom event is derived.
        if (map == null) {
            return
        }
        when (event) {
            "UM_Event_ContentDetail" -> {
                if (allMatchWorkTypes.contains(map["UM_Key_ContentType"])) {
                    MobclickAgent.onEvent(appContext, "__cust_event_1")
                }
            }
            "UM_Event_ShortContentStay" -> {
                // Numbers and numeric strings both parse through toString; anything else counts as
                // 0.0. For example, "2.5" sends nothing, while 3 fires the event.
                val stayDuration = map["UM_Key_StayDuration"]?.toString()?.toDoubleOrNull() ?: 0.0
                if (stayDuration >= 3.0) {
                    MobclickAgent.onEvent(appContext, "__cust_event_1")
                }
            }
            "UM_Event_ContentDetailExtend" -> {
                // Only these two content types qualify, with a higher threshold of 6.0.
                if (map["UM_Key_ContentType"] == "影集" || map["UM_Key_ContentType"] == "短视频") {
                    val stayDuration = map["UM_Key_StayDuration"]?.toString()?.toDoubleOrNull() ?: 0.0
                    if (stayDuration >= 6.0) {
                        MobclickAgent.onEvent(appContext, "__cust_event_1")
                    }
                }
            }
            "UM_Event_ContentLike", "UM_Event_ContentComment" -> {
                if (allMatchWorkTypes.contains(map["UM_Key_ContentType"])) {
                    MobclickAgent.onEvent(appContext, "__cust_event_2")
                }
            }
            "UM_Event_Follow" -> {
                if (map["UM_Key_ISFollow"] == "关注" || map["UM_Key_ISFollow"] == "回关") {
                    MobclickAgent.onEvent(appContext, "__cust_event_2")
                }
            }
            "UM_Event_ContentShare" -> {
                if (allMatchWorkTypes.contains(map["UM_Key_ContentType"]) && (allMatchShareMedia.contains(map["UM_Key_ShareMedia"]))) {
                    MobclickAgent.onEvent(appContext, "__cust_event_2")
                }
            }
            "UM_Event_ContentFavorite" -> {
                if (allMatchWorkTypes.contains(map["UM_Key_ContentType"])) {
                    if (map["UM_Key_IsFavorite"] == "收藏") {
                        MobclickAgent.onEvent(appContext, "__cust_event_2")
                    }
                }
            }
        }
    }

    private fun handleViewId(str: String?): String {
        // Null or blank input returns "" before the table is consulted.
        if (str.isNullOrBlank()) {
            return ""
        }

        // 当前异常数据置为[str]
        if (this.viewsData.isNullOrEmpty()) {
            inflateViewsData()
        }

        if (this.viewsData.isNullOrEmpty()) {
            return str
        }

        if (activityWhitelist.contains(str)) { return str }

        var currentView: String = str

        viewsData?.let { viewsData ->
            for (data in viewsData) {
                val activity = data.getString("activity")
                // A name matches on equality with view_id, fragment, model or viewController. A
                // name ending in Activity also matches when the entry's activity contains it, so
                // "MainActivity" matches "com.app.MainActivity". The first matching entry wins,
                // and return@let ends the search.
                if (currentView == data.getString("view_id") || (currentView.endsWith("Activity") && activity != null && activity.contains(currentView)) || currentView == data.getString("fragment") || currentView == data.getString("model") || currentView == data.getString("viewController")) {
                    // An entry without view_id leaves the name unchanged; with no match at all,
                    // the input is returned as given.
                    currentView = data.getString("view_id") ?: currentView
                    return@let
                }
            }
        }

        return currentView
    }


    private fun inflateViewsData() {
        try {
            val inputStream = appContext.assets.open("meipian_views.json")
            // The whole asset is read with one buffer sized by available().
            val buffer = ByteArray(inputStream.available())
            inputStream.read(buffer)
            inputStream.close()
            val dataString = String(buffer)
            viewsData = JSON.parseArray(dataString).toList().map { it as JSONObject }
        } catch (e: IOException) {
            e.printStackTrace()
            CrashReport.postCatchedException(Throwable("UmengTracker: inflate viewsData from json file failed.", e))
            // With an empty table, handleViewId returns names unchanged and retries the load on
            // each call.
            viewsData = emptyList()
        }
    }

}
