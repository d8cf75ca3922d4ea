/*
 * Receives a parsed configuration response as an RxJava observer and copies its fields into local
 * stores: ConfigStore, GlobalKvStore and the bct object. Only onNext does any work; it hands the
 * object to saveConfigItems. saveConfigItems reads the "data" object one key at a time, and each
 * key is handled on its own. Depending on the key, a missing key either resets the stored value,
 * leaves it untouched, or resets it only when the network is reachable. After every key is
 * written, a ConfigItemsFetchedEvent is posted on the default EventBus, so subscribers can read
 * the refreshed values. onError only logs the failure, so the previously stored configuration
 * stays in place.
 */
package com.eltator.ivwen.service

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.mptools.NetworkStatusUtils
import com.eltator.ivwen.tools.PulsManager
import com.umeng.apm.monitor.AppLog
import com.umeng.apm.monitor.ConfigItemsFetchedEvent
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.bct
import com.umeng.apm.monitor.ConfigStore
import com.umeng.apm.monitor.GlobalKvStore
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.EventBus

/**
 * Observer of one JSONObject per emission; there is no subscription bookkeeping, so the Disposable
 * is never kept and the subscription cannot be cancelled from here.
 */
class FetchConfigItemsObserver : Observer<JSONObject> {
    override fun onComplete() {
    }

    override fun onSubscribe(d: Disposable) {
    }

    /**
     * Each emitted response is processed fully and synchronously on whatever thread the upstream
     * delivers on.
     */
    override fun onNext(t: JSONObject) {
        saveConfigItems(t)
    }

    /**
     * Can also be called directly with an already parsed response; if "data" is missing or null,
     * nothing is written and no event is posted.
     */
    fun saveConfigItems(jsonObject: JSONObject) {
        if (jsonObject.containsKey("data")) {
            // Inside the following run blocks, both this and the bare it refer to this data object
            // until a nested let rebinds it to a child object.
            jsonObject.getJSONObject("data")?.let {

                it.run {
                    if (containsKey("contributeTips")) {
                        getJSONObject("contributeTips")?.let {
                            // The whole contributeTips object is stored as JSON text; if the key
                            // is absent or null, the old value stays.
                            ConfigStore.a().a("CONFIG_ARTICLE_CONTRIBUTE_TIPS", it.toJSONString())
                        }
                    }
                }

                it.run {
                    // rewardTips groups three independent sub-keys; each one that is absent leaves
                    // its own stored value unchanged.
                    if (containsKey("rewardTips")) {
                        getJSONObject("rewardTips")?.let {
                            it.run {
                                if (containsKey("publish_tips")) {
                                    getJSONObject("publish_tips")?.let {
                                        ConfigStore.a().a("ARTICLE_PUBLISH_REWARD_TIPS", it.toJSONString())
                                    }
                                }

                                if (containsKey("setting_tips")) {
                                    getJSONObject("setting_tips")?.let {
                                        // A missing bottom_text or popup_text gives null from
                                        // getString, and that null is what gets passed on.
                                        ConfigStore.a().a("ARTICLE_SETTING_REWARD_TIPS", it.getString("bottom_text"));//底部提示
                                        ConfigStore.a().a("ARTICLE_SETTING_REWARD_POP_TIPS", it.getString("popup_text"));//弹窗提示

                                    }
                                }
                                if (containsKey("title_editing_tips")) {
                                    getJSONObject("title_editing_tips")?.let {
                                        ConfigStore.a().a("title_editing_tips", it.toJSONString())
                                    }
                                }
                            }
                        }
                    }
                }
                it.run {
                    if (containsKey("shareTips")) {
                        getJSONObject("shareTips")?.let {
                            ConfigStore.a().a("CONFIG_SHARE_TIPS", it.toJSONString())
                        }
                    }
                }
                it.run {
                    if (containsKey("article_creation_support")) {
                        // getString returns the value as text whatever its JSON type, so a number
                        // or boolean here is stored as its string form.
                        ConfigStore.a().a("ARTICLE_CREATION_SUPPORT", it.getString("article_creation_support"))
                    }
                }

                it.run {
                    // The nested object repeats the outer key name, so the payload looks like
                    // {"initial_reward_status":{"initial_reward_status":1,"is_init_reward_status":0}};
                    // a missing field reads as 0 through getIntValue.
                    if (containsKey("initial_reward_status")) {
                        it.getJSONObject("initial_reward_status")?.let {
                            bct.a().l(it.getIntValue("initial_reward_status"))
                            bct.a().m(it.getIntValue("is_init_reward_status"))
                        }
                    }
                }
                it.run {
                    // Both flower fields are reset to 0 when the object is null or the key is
                    // absent, but only if the network is available; offline, the last stored
                    // values survive.
                    if (containsKey("initial_flower_status")) {
                        val flowerStatus = it.getJSONObject("initial_flower_status")
                        if (flowerStatus != null) {
                            bct.a().b("initial_flower_status", flowerStatus.getIntValue("initial_flower_status"))
                            bct.a().b("is_init_flower_status", flowerStatus.getIntValue("is_init_flower_status"))
                        } else if (NetworkStatusUtils.isNetworkAvailable(MPApplication.getContext())) {
                            bct.a().b("initial_flower_status", 0)
                            bct.a().b("is_init_flower_status", 0)
                        }
                    } else {
                        if (NetworkStatusUtils.isNetworkAvailable(MPApplication.getContext())) {
                            bct.a().b("initial_flower_status", 0)
                            bct.a().b("is_init_flower_status", 0)
                        }
                    }
                }
                it.run {
                    if (containsKey("member_icons")) {
                        // Stored as JSON text; an absent or null value leaves the previous value
                        // in place.
                        getJSONObject("member_icons")?.let { icons -> bct.a().x(icons.toJSONString()) }
                    }
                }
                it.run {
                    // Joins every entry's "character" with commas, so
                    // [{"character":"a"},{"character":"b"}] becomes "a,b" and an empty array
                    // becomes "".
                    if (containsKey("interactive_emoji")) {
                        var toolEmojis = StringBuilder("")

                        try {
                            val jsonArray = it.getJSONArray("interactive_emoji")
                            for (i in 0 until jsonArray.size) {
                                toolEmojis.append(jsonArray.getJSONObject(i).getString("character"))
                                // The comma is skipped after the last index, which prevents a
                                // trailing separator.
                                if (i != jsonArray.size - 1) {
                                    toolEmojis.append(",")
                                }
                            }
                            // Written only after the loop finishes; if any element throws, the
                            // catch below swallows it and the earlier value stays stored.
                            GlobalKvStore.a("toolEmojis", toolEmojis.toString())

                        } catch (e: Exception) {
                        }
                    } else {
                        // An absent key clears the emoji list whether or not the network is up.
                        GlobalKvStore.a("toolEmojis", "")
                    }
                }

                it.run {
                    // Unlike photography_menus below, an absent key here leaves the stored menus
                    // unchanged; only a present null value clears them.
                    if (containsKey("hot_channel_menus")) {
                        try {
                            val jsonArray = it.getJSONArray("hot_channel_menus")
                            if (jsonArray != null) {
                                GlobalKvStore.a("hot_channel_menus", jsonArray.toJSONString())
                            } else
                                GlobalKvStore.a("hot_channel_menus", "")

                        } catch (e: Exception) {
                        }
                    }
                }
                it.run {
                    if (containsKey("member_center")) {
                        try {
                            val jsonObject = it.getJSONObject("member_center")
                            if (jsonObject != null) {
                                val url = jsonObject!!.getString("member_center_uri")
                                // Each URL is written only when it is non-empty, so an empty or
                                // missing field keeps whatever value was stored before.
                                if (!TextUtils.isEmpty(url)) {
                                    GlobalKvStore.a("MEMBER_CENTER_URL", url)
                                }
                                val memberCenterHalfScreenUrl = jsonObject!!.getString("member_center_half_screen_uri")
                                if (!TextUtils.isEmpty(memberCenterHalfScreenUrl)) {
                                    GlobalKvStore.a("MEMBER_CENTER_HALF_SCREEN_URL", memberCenterHalfScreenUrl)
                                }
                                val equties = jsonObject!!.getString("equities")
                                if (!TextUtils.isEmpty(equties)) {
                                    GlobalKvStore.a("equities", equties)
                                }
                            }

                        } catch (e: Exception) {
                        }
                    }
                }
                it.run {
                    // Every path here (absent key, null value, or an exception while reading) ends
                    // with either the array text or "", so stale menus never remain.
                    if (containsKey("photography_menus")) {
                        try {
                            val jsonArray = it.getJSONArray("photography_menus")
                            if (jsonArray != null) {
                                GlobalKvStore.a("photography_menus", jsonArray.toJSONString())
                            } else
                                GlobalKvStore.a("photography_menus", "")
                        } catch (e: Exception) {
                            GlobalKvStore.a("photography_menus", "")
                        }
                    } else {
                        GlobalKvStore.a("photography_menus", "")
                    }
                }
                //创作中心入口弹窗数据
                it.run {
                    if (containsKey("creation_enter_popup_info")) {
                        try {
                            val pulsInfo = it.getJSONObject("creation_enter_popup_info");
                            // Any display_status other than 1 (for example 0, or 0 from a missing
                            // field) clears all popup values and calls PulsManager.deleteFile.
                            if (pulsInfo == null || pulsInfo.getIntValue("display_status") != 1) {
                                ConfigStore.a().a("support_newyear_uri", "");//跳转链接
                                ConfigStore.a().a("support_newyear_image_url", "");//图片链接
                                ConfigStore.a().a("support_newyear_cover_url", "");
                                ConfigStore.a().a("support_newyear_type_url", 0);
                                ConfigStore.a().a("support_newyear_display", 0);//弹出状态
                                PulsManager.deleteFile()
                            } else {
                                ConfigStore.a().a("support_newyear_uri", pulsInfo.getString("uri"));//跳转链接
                                ConfigStore.a().a("support_newyear_image_url", pulsInfo.getString("resource_url"));//图片链接
                                ConfigStore.a().a("support_newyear_type_url", pulsInfo.getIntValue("resource_type"));
                                ConfigStore.a().a("support_newyear_display", pulsInfo.getIntValue("display_status"));//弹出状态
                                // cover_img_url is optional; when it is missing, the previously
                                // stored cover URL is kept rather than cleared.
                                if (pulsInfo.containsKey("cover_img_url")) {
                                    ConfigStore.a().a("support_newyear_cover_url", pulsInfo.getString("cover_img_url"));
                                }
                                // The resource is downloaded only when resource_type is 1; other
                                // types just record the URLs.
                                if (pulsInfo.getIntValue("resource_type") == 1) {
//                                    下载素材
                                    PulsManager.init(MPApplication.getContext()).downLoad(pulsInfo.getString("resource_url"));
                                }

                            };

                        } catch (e: Exception) {

                        }
                    } else {
                        // With the key absent, the popup is cleared only when the network is
                        // reachable, which mirrors the flower-status handling above.
                        if (NetworkStatusUtils.isNetworkAvailable(MPApplication.getContext())) {
                            ConfigStore.a().a("support_newyear_uri", "");//跳转链接
                            ConfigStore.a().a("support_newyear_image_url", "");//图片链接
                            ConfigStore.a().a("support_newyear_cover_url", "");//图片链接
                            ConfigStore.a().a("support_newyear_type_url", 0);
                            ConfigStore.a().a("support_newyear_display", 0);//弹出状态
                            PulsManager.deleteFile()
                        }
                    }
                }
                //创作中心入口角标
                it.run {
                    if (containsKey("creation_enter_corner_mark")) {
                        val cornerMark = getJSONObject("creation_enter_corner_mark")
                        if (cornerMark != null) {
                            // A present object is serialized to JSON text, and a present null
                            // clears the value; an absent key clears it only while online.
                            GlobalKvStore.a("icon_festival", JSON.toJSONString(cornerMark))
                        } else {
                            GlobalKvStore.a("icon_festival", "")
                        }
                    } else {
                        if (NetworkStatusUtils.isNetworkAvailable(MPApplication.getContext())) {
                            GlobalKvStore.a("icon_festival", "")
                        }
                    }
                }
                it.run {
                    if (containsKey("video_water_status")) {
                        getJSONObject("video_water_status")?.let {
                                // Each entry of the object becomes its own boolean key; for
                                // example {"video":{"enable_watermark":true}} stores
                                // video_enable_watermark=true, and any non-object value stores
                                // false.
                                it.forEach {
                                    GlobalKvStore.a("${it.key}_enable_watermark", (it.value as? JSONObject)?.getBooleanValue("enable_watermark") ?: false)
                                }
                        }
                    }
                }
                // Written only when the value is a non-null object; otherwise the earlier
                // works_config is kept.
                if (it.containsKey("works_config") && it.getJSONObject("works_config") != null) {
                    GlobalKvStore.a("works_config", it.getString("works_config"))
                }
                if (it.containsKey("openscreen_ad_config")) {
                    val jsonObject = it.getJSONObject("openscreen_ad_config")
                    // -1 means a null or absent value; an object without "type" yields 0 through
                    // getIntValue.
                    GlobalKvStore.a("openscreen_ad_config_type", jsonObject?.getIntValue("type") ?: -1)
                } else {
                    // 服务端返回null情况
                    GlobalKvStore.a("openscreen_ad_config_type", -1)
                }

                if (it.containsKey("feed_ad_config")) {
                    val jsonObject = it.getJSONObject("feed_ad_config")
                    // The value passed through JSON.toJSONString may be null when the key is
                    // present but null, whereas an absent key stores "".
                    GlobalKvStore.a("feed_ad_config", JSON.toJSONString(jsonObject))
                } else {
                    // 服务端返回null情况
                    GlobalKvStore.a("feed_ad_config", "")
                }
                if (it.containsKey("user_feed_ad_config")) {
                    val jsonObject = it.getJSONObject("user_feed_ad_config")
                    GlobalKvStore.a("user_feed_ad_config", JSON.toJSONString(jsonObject))
                } else {
                    // 服务端返回null情况
                    GlobalKvStore.a("user_feed_ad_config", "")
                }

                if (it.containsKey("common_ad_config")) {
                    val jsonObject = it.getJSONObject("common_ad_config")
                    // Unlike the two feed configs above, a null value here is turned into ""
                    // before it is stored.
                    GlobalKvStore.a("common_ad_config", jsonObject?.toJSONString() ?: "")
                } else {
                    // 服务端返回null情况
                    GlobalKvStore.a("common_ad_config", "")
                }
                if (it.containsKey("openscreen_ad_parallel")) {
                    // The result of SafeJsonGetters.b is compared with 1 to give a boolean; an
                    // absent key stores true.
                    val isParallel = SafeJsonGetters.b(it, "openscreen_ad_parallel", true, 1) == 1
                    GlobalKvStore.a("openscreen_ad_parallel", isParallel)
                } else {
                    // 服务端返回null情况
                    GlobalKvStore.a("openscreen_ad_parallel", true)
                }

                if (it.containsKey("launch_ad")) {
                    val launchTime = SafeJsonGetters.a(it, "launch_ad", true)
                    GlobalKvStore.a("launch_ad", launchTime)
                } else {
                    GlobalKvStore.a("launch_ad", "")
                }
                if (it.containsKey("member_center_open_screen")) {
                    try {
                        var jsonObject: JSONObject? = it.getJSONObject("member_center_open_screen")
                        // A present null value makes the !! throw, and the catch then stores "",
                        // so null and absent end up the same.
                        GlobalKvStore.a("member_center_open_screen", jsonObject!!.toJSONString())
                    } catch (e: Exception) {
                        GlobalKvStore.a("member_center_open_screen", "")
                    }

                } else {
                    GlobalKvStore.a("member_center_open_screen", "")
                }

                try {
                    var useHomeTheme: String? = null
                    // There is no containsKey check; a missing or non-object home_theme leads to
                    // null being passed to GlobalKvStore for config_home_theme.
                    val jsonObject = it.getJSONObject("home_theme")
                    if (jsonObject != null) {
                        useHomeTheme = jsonObject!!.toJSONString()
                    }

                    GlobalKvStore.a("config_home_theme", useHomeTheme)
                } catch (e: Exception) {
                    GlobalKvStore.a("config_home_theme", null)
                }

                if (it.containsKey("online_customer_service")) {
                    val online_customer_info = it.getJSONObject("online_customer_service")
                    try {
                        GlobalKvStore.a("online_customer_service", JSON.toJSONString(online_customer_info))
                    } catch (e: Exception) {
                        e.printStackTrace()
                        GlobalKvStore.a("online_customer_service", "")
                    }
                } else {
                    // An absent key clears the customer-service info only while the network is
                    // reachable.
                    if (NetworkStatusUtils.isNetworkAvailable(MPApplication.getContext())) {
                        GlobalKvStore.a("online_customer_service", "")
                    }
                }
                if (it.containsKey("collection_switch")) {
                    it.getJSONObject("collection_switch").let { it ->
                        if (it != null && it.containsKey("status")) {
                            val articleCollectStatus = it.getIntValue("status")
                            bct.a().s(articleCollectStatus)
                        } else {
                            bct.a().s(-1)
                        }
                        if (it != null && it.containsKey("short_content_status")) {
                            val shortContentCollectStatus = it.getIntValue("short_content_status")
                            bct.a().t(shortContentCollectStatus)
                        } else {
                            bct.a().t(-1)
                        }
                    }
                } else {
                    bct.a().s(-1)
                    bct.a().t(-1)
                }
                if (it.containsKey("create_btns")) {
                    // The array is stored as JSON text; an absent key stores "".
                    val jsonArray = SafeJsonGetters.a(it, "create_btns", true, null as JSONArray?, 4, null)
                    GlobalKvStore.a("MAINTAB_CREATE_BTNS", jsonArray.toJSONString())
                } else {
                    GlobalKvStore.a("MAINTAB_CREATE_BTNS", "")
                }
                if (it.containsKey("wx_share_type")) {
                    it.getJSONObject("wx_share_type").let {
                        // article and album are read independently; each missing field or a null
                        // object stores 0 for that flag.
                        if (it != null && it.containsKey("article")) {
                            ConfigStore.a().a("ARTICLE_SHARE_WX_MINA", SafeJsonGetters.c(it, "article", true))
                        } else {
                            ConfigStore.a().a("ARTICLE_SHARE_WX_MINA", 0)
                        }
                        if (it != null && it.containsKey("album")) {
                            ConfigStore.a().a("ALBUM_SHARE_WX_MINA", SafeJsonGetters.c(it, "album", true))
                        } else {
                            ConfigStore.a().a("ALBUM_SHARE_WX_MINA", 0)
                        }
                    }
                } else {
                    ConfigStore.a().a("ARTICLE_SHARE_WX_MINA", 0)
                    ConfigStore.a().a("ALBUM_SHARE_WX_MINA", 0)
                }

                if (it.containsKey("uri_interceptors")) {
                    // The object is stored as JSON text; an absent key stores "".
                    val jsonObject = SafeJsonGetters.a(it, "uri_interceptors", true, null as JSONObject?, 4, null)
                    GlobalKvStore.a("uri_interceptors", jsonObject.toJSONString())
                } else {
                    GlobalKvStore.a("uri_interceptors", "")
                }

                if (it.containsKey("kugou")) {
                    val jsonObject = SafeJsonGetters.a(it, "kugou", true, null as JSONObject?, 4, null)
                    // The appid and key fields of the nested object are stored separately; an
                    // absent key stores 0 and "".
                    GlobalKvStore.a("kugou_id", SafeJsonGetters.c(jsonObject, "appid", true))
                    GlobalKvStore.a("kugou_key", SafeJsonGetters.a(jsonObject, "key", true))
                } else {
                    GlobalKvStore.a("kugou_id", 0)
                    GlobalKvStore.a("kugou_key", "")
                }

                // Written only when present; an absent key leaves the earlier print_activity value
                // unchanged.
                if (it.containsKey("print_activity")) {
                    val activity = it.getString("print_activity")
                    GlobalKvStore.a("print_activity", activity)
                }

                if (it.containsKey("user_interest")) {
                    // user_interest is looked up again for each flag; a null object or a missing
                    // field stores false.
                    ConfigStore.a().a("is_new_for_app", it.getJSONObject("user_interest")?.getBooleanValue("is_new_for_app")
                            ?: false)  //是否新用户
                    ConfigStore.a().a("need_select_interest", it.getJSONObject("user_interest")?.getBooleanValue("need_select_interest")
                            ?: false) //是否需要选择兴趣
                } else {
                    ConfigStore.a().a("is_new_for_app", false)  //是否新用户
                    ConfigStore.a().a("need_select_interest", false) //是否需要选择兴趣
                }
                if (it.containsKey("gift")) {
                    // Only the flower_rain child is kept; the value stays unchanged when gift or
                    // flower_rain is missing or null.
                    if (it.getJSONObject("gift")?.getJSONObject("flower_rain") != null) {
                        ConfigStore.a().a("gift_config", it.getJSONObject("gift").getJSONObject("flower_rain").toJSONString())
                    }
                }

                if (it.containsKey("app_feature")) {
                    // Entries are grouped by their integer "type" into five buckets (1, 2, 3, 5
                    // and 6); entries with any other type and elements that are not objects are
                    // skipped.
                    val jsonArray = SafeJsonGetters.a(it, "app_feature", true, null as JSONArray?, 4, null)
                    val jsonObject1 = JSONObject()
                    val jsonObject2 = JSONObject()
                    val jsonObject3 = JSONObject()
                    val jsonObject6 = JSONObject()
                    val jsonObject5 = JSONObject()
                    // putAll merges rules of the same type, so later entries win on shared keys:
                    // {"a":1} followed by {"a":2,"b":3} gives {"a":2,"b":3}.
                    jsonArray.forEach {
                        if (it is JSONObject) {
                            val type = SafeJsonGetters.c(it, "type", true)
                            val jsonObject = SafeJsonGetters.a(it, "rule", true, null as JSONObject?, 4, null)
                            when (type) {
                                1 -> {
                                    jsonObject1.putAll(jsonObject)
                                }
                                2 -> {
                                    jsonObject2.putAll(jsonObject)
                                }
                                3 -> {
                                    jsonObject3.putAll(jsonObject)
                                }
                                5 ->{
                                    jsonObject5.putAll(jsonObject)
                                }
                                6 ->{
                                    jsonObject6.putAll(jsonObject)
                                }
                            }
                        }
                    }
                    // Every bucket is written even when empty, which stores "{}"; an absent
                    // app_feature stores "" instead, so readers can tell the two cases apart.
                    GlobalKvStore.a("AB_TEST_TYPE1", jsonObject1.toJSONString())
                    GlobalKvStore.a("AB_TEST_TYPE2", jsonObject2.toJSONString())
                    GlobalKvStore.a("AB_TEST_TYPE3", jsonObject3.toJSONString())
                    GlobalKvStore.a("AB_TEST_TYPE6", jsonObject6.toJSONString())
                    GlobalKvStore.a("AB_TEST_TYPE5", jsonObject5.toJSONString())
                } else {
                    GlobalKvStore.a("AB_TEST_TYPE1", "")
                    GlobalKvStore.a("AB_TEST_TYPE2", "")
                    GlobalKvStore.a("AB_TEST_TYPE3", "")
                    GlobalKvStore.a("AB_TEST_TYPE5", "")
                    GlobalKvStore.a("AB_TEST_TYPE6", "")
                }


                // The payment defaults are written only when the object is present and non-null;
                // otherwise all four keep their earlier values.
                if (it.containsKey("article_payment")) {
                    val jsonObject = it.getJSONObject("article_payment")
                    jsonObject?.let {
                            ConfigStore.a().a("default_trial_section", it.getFloatValue("default_trial_section"))
                            ConfigStore.a().a("default_amount", it.getIntValue("default_amount"))
                            ConfigStore.a().a("default_amounts_array", SafeJsonGetters.a(it, "amounts", true, null as JSONArray?, 4, null).toJSONString())
                            ConfigStore.a().a("user_agreement_url", SafeJsonGetters.a(it, "user_agreement_url", true))
                    }
                }

                if (it.containsKey("creation_rcmd")) {
                    // A null creation_rcmd is replaced with an empty object, so both sub-blocks
                    // below fall into their reset branches.
                    var jsonObject = it.getJSONObject("creation_rcmd") ?: JSONObject()
                    AppLog.c("meipian:config:items:creation_rcmd", jsonObject.toJSONString())
                    // getJSONObject is called twice, once for the null check and once for the
                    // read; both reads come from the same unchanged object.
                    if (jsonObject.getJSONObject("creation_hot") != null) {
                        jsonObject.getJSONObject("creation_hot").run {
                            GlobalKvStore.a("creation_hot_title", SafeJsonGetters.a(this, "title", true))
                            GlobalKvStore.a("creation_hot_icon", SafeJsonGetters.a(this, "icon", true))
                        }
                    } else {
                        GlobalKvStore.a("creation_hot_title", "")
                        GlobalKvStore.a("creation_hot_icon", "")
                    }
                    // Each sub-object resets its own fields to "" when absent or null, independently of
                    // the other one.
                    if (jsonObject.getJSONObject("creation_act") != null) {
                        jsonObject.getJSONObject("creation_act").run {
                            GlobalKvStore.a("creation_act_title", SafeJsonGetters.a(this, "title", true))
                            GlobalKvStore.a("creation_act_icon", SafeJsonGetters.a(this, "icon", true))
                            GlobalKvStore.a("creation_act_first", SafeJsonGetters.a(this, "first", true))
                            GlobalKvStore.a("creation_act_url", SafeJsonGetters.a(this, "url", true))
                        }
                    } else {
                        GlobalKvStore.a("creation_act_title", "")
                        GlobalKvStore.a("creation_act_icon", "")
                        GlobalKvStore.a("creation_act_first", "")
                        GlobalKvStore.a("creation_act_url", "")
                    }
                } else {
                    // When the key is absent, all six creation fields are cleared and the absence
                    // is logged.
                    AppLog.c("meipian:config:items:creation_rcmd", "items not contain creation_rcmd")
                    GlobalKvStore.a("creation_hot_title", "")
                    GlobalKvStore.a("creation_hot_icon", "")
                    GlobalKvStore.a("creation_act_title", "")
                    GlobalKvStore.a("creation_act_icon", "")
                    GlobalKvStore.a("creation_act_first", "")
                    GlobalKvStore.a("creation_act_url", "")
                }
                if (it.containsKey("ms_license")) {
                    // The license text is stored as read; an absent key stores "".
                    val msLicense = SafeJsonGetters.a(it, "ms_license", true)
                    // 不输出授权内容本身
                    AppLog.c("meipian:config:items:ms_license", if (TextUtils.isEmpty(msLicense)) "empty" else "received")
                    GlobalKvStore.a("ms_license", msLicense)
                } else {
                    GlobalKvStore.a("ms_license", "")
                }

                if (it.containsKey("notice_official_accounts")) {
                    // Written only when present; an absent key keeps the previously stored list.
                    val jsonArray = SafeJsonGetters.a(it, "notice_official_accounts", true, null as JSONArray?, 4, null)
                    GlobalKvStore.a("notice_official_accounts", jsonArray.toJSONString())
                }

                // Posted after every write above, so subscribers see the updated stores; it is not
                // posted when "data" is missing or null.
                EventBus.getDefault().post(ConfigItemsFetchedEvent())

            }

        }
    }

    /**
     * A failed fetch leaves every stored value as it was and posts no ConfigItemsFetchedEvent.
     */
    override fun onError(e: Throwable) {
        e.printStackTrace()
        AppLog.d("ConfigService", e.message)
    }
}
