package com.eltator.ivwen.ad

import android.util.Log
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPApplication

/**
 * The feed ad calls that the home feed's ad cards make on AdManager itself (AdManager.getFeedAdByIndex(...)):
 * they hand on to the one manager, whose vendors answer no fill.
 */
fun AdManager.Companion.getFeedAdByIndex(index: Int): Any? = INSTANCE_MANAGER.getFeedAdByIndex(index)

fun AdManager.Companion.getUserFeedAdByIndex(index: Int): Any? = INSTANCE_MANAGER.getUserFeedAdByIndex(index)

/** The place of the ad in the home feed and in a user's feed, 0 while no place is set up. */
fun AdManager.Companion.getFeedAdLocation(): Int = INSTANCE_MANAGER.getFeedAdLocation()

fun AdManager.getUserFeedAdLocation(): Int = 0

fun AdManager.Companion.getUserFeedAdLocation(): Int = INSTANCE_MANAGER.getUserFeedAdLocation()

/** The feed ad places (by vendor, home feed or follow feed) that the ad events report: none is set up. */
fun AdManager.Companion.getPangolinFeedPid(): String = ""

fun AdManager.Companion.getSelfFeedPid(): String = ""

fun AdManager.getBaiduFeedPid(): String = ""

fun AdManager.getFollowFeedPid(): String = ""

fun AdManager.getHongluFeedPid(): String = ""

fun AdManager.Companion.reportAdButtonShow(unionid: String, adType: Int, vendorName: String, adName1: String,
                                           adName2: String, mediaUrls: List<String>) =
        INSTANCE_MANAGER.reportAdButtonShow(unionid, adType, vendorName, adName1, adName2, mediaUrls)

/** Reports to the app's server (go/ad/report) that the feed ad [unionid] of [vendorName] was shown. */
fun AdManager.reportAdButtonShow(unionid: String, adType: Int, vendorName: String, adName1: String,
                                 adName2: String, mediaUrls: List<String>) {
    val body = JSONObject().apply {
        this["unionid"] = unionid
        this["ad_type"] = adType
        this["vendor_name"] = vendorName
        this["ad_name1"] = adName1
        this["ad_name2"] = adName2
        this["media_urls"] = JSONArray(mediaUrls)
    }
    MPApplication.getInstance().appComponent().api().a(AdService::class.java).adReport(body)
            .subscribe({}, { Log.w("AdManager", "ad report failed", it) })
}

fun AdManager.Companion.getDianzhongFeedPid(): String = ""

fun AdManager.Companion.getPaiFeedPid(): String = ""

fun AdManager.Companion.getFollowSelfFeedPid(): String = ""

fun AdManager.Companion.getFollowDianzhongFeedPid(): String = ""

fun AdManager.getFeedAdPid(): String = ""

fun AdManager.getFollowAdPid(): String = ""

fun AdManager.Companion.getFeedPidValue(): String = ""

fun AdManager.Companion.getUserFeedPidValue(): String = ""

fun AdManager.Companion.getKsFeedPid(): String = ""

fun AdManager.Companion.getUserFeedAdId(): String = ""

fun AdManager.Companion.getJukanFeedPid(): String = ""

fun AdManager.Companion.getFollowFeedPid(): String = INSTANCE_MANAGER.getFollowFeedPid()
