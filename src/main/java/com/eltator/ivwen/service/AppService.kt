/*
 * Groups app-start work and small preference-backed checks into one companion object, so every
 * member is called without an instance. onAppLaunch fires a fixed sequence of requests (resource
 * file versions, bulletin, config items, creation recommendations, home tabs, version check), and
 * each answer goes to its own observer. The home-tab answers reach storeChannelInfo, which writes
 * channel lists to MmkvUtils and posts MPRecommendState. The one cached state is deviceInfoJson:
 * constructHeaderContext fills it once and refreshState clears it. The rating prompt depends on
 * read and share counters in UserPrefs and a per-user "ui_rate_ranked" flag in MmkvUtils.
 */
package com.eltator.ivwen.service

import android.util.Base64
import com.alibaba.android.arouter.utils.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.ActivityHolder
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.component.impl.ServiceManager
import com.eltator.ivwen.leveldialog.LevelDialogFragment
import com.eltator.ivwen.leveldialog.LevelDialogManager
import com.eltator.ivwen.mpcommon.bean.appold.ResourceVersion
import com.eltator.ivwen.mpcommon.bean.eventbus.MPRecommendState
import com.eltator.ivwen.mptools.AppInfo
import com.eltator.ivwen.mptools.NetworkStatusUtils
import com.eltator.ivwen.statistics.MPAppState
import com.eltator.ivwen.tools.LocationHelper
import com.eltator.mpfoundation.net.ApiResultTransformer
import com.eltator.mpfoundation.utils.CreditTaskManager
import com.umeng.apm.monitor.AccountPrefs
import com.umeng.apm.monitor.AppLogger
import com.umeng.apm.monitor.ConfigApi
import com.umeng.apm.monitor.ConfigPrefs
import io.reactivex.schedulers.Schedulers
import com.umeng.apm.monitor.HomeApi
import com.umeng.apm.monitor.MmkvUtils
import com.umeng.apm.monitor.ResourceApi
import com.umeng.apm.monitor.UserPrefs
import com.umeng.apm.monitor.getBooleanOrDefault
import com.umeng.apm.monitor.getString
import com.umeng.apm.monitor.getStringOrDefault
import org.greenrobot.eventbus.EventBus

/**
 * Holds no instance state; all behaviour sits in the companion object below.
 */
class AppService {
    /**
     * Named companion, so callers can reach the members through AppService,
     * AppService.AppConfigActions or the helper field.
     */
    companion object AppConfigActions {

        /**
         * Resolved on first use and then kept; it stays null when ServiceManager returns none, and
         * the ?. calls in onAppLaunch are then skipped.
         */
        private val editorService: IEditorService? by lazy {
            ServiceManager.get(IEditorService::class.java)
        }

        private val homeService: IHomeService? by lazy {
            ServiceManager.get(IHomeService::class.java)
        }

        private val mineService: IMineService? by lazy {
            ServiceManager.get(IMineService::class.java)
        }

        private val noticeService: INoticeService? by lazy {
            ServiceManager.get(INoticeService::class.java)
        }

        /**
         * Used both as the resource name sent to the server and as the UserPrefs key for that
         * file's stored version.
         */
        val SubtitleStyleFileName: String = "subtitle_style_list.json"

        /**
         * Source of the device and app fields that constructHeaderContext copies into the header.
         */
        private var appState: MPAppState = MPAppState.instance

        /**
         * Cached device fields; null means the next constructHeaderContext call rebuilds them from
         * appState.
         */
        var deviceInfoJson: JSONObject? = null

        /**
         * Last plain '#'-joined header text, kept before it is Base64-encoded.
         */
        private var headerContext: String? = null

        /** These actions under the name that the screens call them by (AppService.helper). */
        @JvmField
        val helper: AppConfigActions = this

        /** A switch of the app's configuration, as the config answer stored it (MmkvUtils). */
        fun getBoolean(key: String, defaultValue: Boolean): Boolean = MmkvUtils.getBoolean(key, defaultValue)

        /** Drops the device part of the request header, so that the next request builds it afresh. */
        fun refreshState() {
            deviceInfoJson = null
        }

        /** Whether a bulletin waits to be shown (MSG_NOTICE_FLAG, set when a new one was stored). */
        fun shouldShowLevelDialog(): Boolean =
                UserPrefs.getInstance().getBooleanOrDefault(UserPrefs.PrefKeys.MSG_NOTICE_FLAG, false)

        /** Asks for the home tabs again with the source (h5 and its query) that a link brought. */
        fun saveHomeTabSource(source: JSONObject) = loadHomeTab(source)

        /**
         * Reads and writes the APPEND_NICKNAME key in UserPrefs; it reads as true until something
         * stores false.
         */
        var isAlbumVideoGuideShown: Boolean
            get() = UserPrefs.getInstance().getBooleanOrDefault(UserPrefs.PrefKeys.APPEND_NICKNAME, true)
            set(isShow) {
                UserPrefs.getInstance().saveBoolean(UserPrefs.PrefKeys.APPEND_NICKNAME, isShow)
            }

        /**
         * True only when the stored int is exactly 1. The key carries userKeyPrefix, so each user
         * has a separate flag.
         */
        val isRated: Boolean
            get() {
                val showRate = MmkvUtils.getInt(AppInfo.instance.userKeyPrefix + "ui_rate_ranked")
                return showRate == 1
            }

        private val shareCount: Int
            get() = UserPrefs.getInstance().getIntOrDefault(UserPrefs.PrefKeys.RATE_SHARE_COUNT, 0)

        private val readCount: Int
            get() = UserPrefs.getInstance().getIntOrDefault(UserPrefs.PrefKeys.RATE_READ_COUNT, 0)

        /**
         * Marks the user as rated and zeroes both counters; from then on isRated is true, so
         * addReadCount stops counting and shouldShowRateGuide returns false.
         */
        fun setRateResult() {
            MmkvUtils.putInt(AppInfo.instance.userKeyPrefix + "ui_rate_ranked", 1)
            UserPrefs.getInstance().saveInt(UserPrefs.PrefKeys.RATE_SHARE_COUNT, 0)
            UserPrefs.getInstance().saveInt(UserPrefs.PrefKeys.RATE_READ_COUNT, 0)
        }

        /**
         * Counts reads only while the user has not rated.
         */
        fun addReadCount() {
            if (!isRated) {
                val readCount = readCount
                UserPrefs.getInstance().saveInt(UserPrefs.PrefKeys.RATE_READ_COUNT, readCount + 1)
            }
        }

        /**
         * 阅读次数达到 10 次或分享次数达到 2 次，且尚未评分时提示评分
         */
        fun shouldShowRateGuide(): Boolean {
            // Example: 10 reads and 0 shares gives true, and so do 3 reads and 2 shares; 9 reads
            // and 1 share gives false. Once rated, the result is false whatever the counts.
            val shareCount = shareCount
            val readCount = readCount
            if ((readCount >= 10 || shareCount >= 2) && !isRated)
                return true
            return false
        }

        /**
         * Returns a Base64 (NO_WRAP, UTF-8) string of 16 '#'-joined fields. The fields are
         * positional, so inserting or reordering one shifts every later position. Carrier, network
         * type, location, city and extra info are read on every call; only the device JSON is
         * cached.
         */
        fun constructHeaderContext(): String {
            // Builds the device JSON only when the cache is empty, which happens at first use and
            // after refreshState.
            if (deviceInfoJson == null) {
                val deviceInfoJson = JSONObject()
                AppLogger.logDebug2("context", "context and new JSONObject")
                // Stored in the JSON, but the header text writes a literal "1" in the third
                // position rather than reading this field.
                deviceInfoJson.put("device_type", "1")
                deviceInfoJson.put("os_type", appState.osType)
                deviceInfoJson.put("os_v", appState.osVersion)
                deviceInfoJson.put("imei", appState.imei)
                deviceInfoJson.put("imsi", appState.imsi)
                deviceInfoJson.put("anid", AppInfo.instance.anid)
                deviceInfoJson.put("brand", appState.brand)
                deviceInfoJson.put("model", appState.model)
                deviceInfoJson.put("sh", appState.screenHeight)
                deviceInfoJson.put("sw", appState.screenWidth)
                deviceInfoJson.put("language", appState.language)
                deviceInfoJson.put("app_name", appState.appName)
                deviceInfoJson.put("app_v", appState.appVersion)
                deviceInfoJson.put("app_pkg", appState.appPackage)
                this.deviceInfoJson = deviceInfoJson
            }

            // Returns an empty string when no device JSON is present.
            val json = this.deviceInfoJson ?: return ""
            // Brand, model, app version, package, app name and language are lowercased; sizes and
            // OS version are not. Empty carrier, city or extra info becomes an empty field, and
            // double quotes are removed from the city. Example: sh 2340 and sw 1080 start the text
            // as "2340#1080#1#".
            headerContext = getString(json, "sh", true) + "#" +
                    getString(json, "sw", true) + "#" +
                    "1#" +
                    getString(json, "os_v", true) + "#" +
                    getString(json, "brand", true).lowercase() + "#" +
                    getString(json, "model", true).lowercase() + "#" +
                    getString(json, "app_v", true).lowercase() + "#" +
                    getString(json, "app_pkg", true).lowercase() + "#" +
                    getString(json, "app_name", true).lowercase() + "#" +
                    getString(json, "language", true).lowercase() + "#" +
                    (if (!TextUtils.isEmpty(appState.carrierName)) appState.carrierName else "") + "#" +
                    NetworkStatusUtils.getNetworkType(MPApplication.getInstance()) + "#" +
                    LocationHelper.getInstance().latitude.toFloat() + "#" +
                    LocationHelper.getInstance().longitude.toFloat() + "#" +
                    (if (!TextUtils.isEmpty(appState.cityName)) appState.cityName.replace("\"", "") else "") + "#" +
                    if (!TextUtils.isEmpty(appState.extraInfo)) appState.extraInfo else ""

            var result = ""
            try {
                // If encoding throws, result stays "" and the caller gets an empty header.
                val headerContextBytes = headerContext.toString().toByteArray(charset("UTF-8"))
                result = headerContextBytes.let { Base64.encodeToString(it, Base64.NO_WRAP) } + ""
            } catch (ignore: java.lang.Exception) {
            }
            return result

        }

        /**
         * Requests the configuration bulletin; ConfigBulletinObserver receives the transformed
         * answer.
         */
        fun fetchConfigBulletin() {
            MPApplication.getInstance().appComponent.api().a(ResourceApi::class.java)
                    .getConfigBulletin(JSONObject())
                    .compose(ApiResultTransformer())
                    .subscribe(ConfigBulletinObserver())
        }

        /**
         * Acts only when MSG_NOTICE_FLAG is set. It copies the four stored bulletin fields into
         * params under the same keys and hands a LevelDialogFragment to LevelDialogManager.putData
         * instead of showing it here.
         */
        fun showLevelDialog() {
            if (UserPrefs.getInstance().getBooleanOrDefault(UserPrefs.PrefKeys.MSG_NOTICE_FLAG, false)) {
                val params = JSONObject()
                params[UserPrefs.PrefKeys.BULLETIN_DESC] = UserPrefs.getInstance().getString(UserPrefs.PrefKeys.BULLETIN_DESC)
                params[UserPrefs.PrefKeys.BULLETIN_URL] = UserPrefs.getInstance().getString(UserPrefs.PrefKeys.BULLETIN_URL)
                params[UserPrefs.PrefKeys.BULLETIN_TYPE] = UserPrefs.getInstance().getString(UserPrefs.PrefKeys.BULLETIN_TYPE)
                params[UserPrefs.PrefKeys.BULLETIN_TITLE] = UserPrefs.getInstance().getString(UserPrefs.PrefKeys.BULLETIN_TITLE)
                val levelDialog = LevelDialogFragment()
                levelDialog.setParams(params)
                LevelDialogManager.instance.putData(levelDialog)
            }
        }

        /**
         * Reads the AB_TEST_TYPE1 JSON. The default is returned when the stored string is empty,
         * when parsing yields null, or when getBooleanOrDefault falls back for the key.
         */
        fun getABTestFlag(key: String, defaultValue: Boolean): Boolean {
            var flag = defaultValue
            val abTestInfo = MmkvUtils.getString("AB_TEST_TYPE1", "")
            if (!android.text.TextUtils.isEmpty(abTestInfo)) {
                val testJson = JSON.parseObject(abTestInfo)
                if (null != testJson) {
                    flag = getBooleanOrDefault(testJson, key, true, defaultValue)
                }
            }
            return flag
        }

        /**
         * Works like getABTestFlag, but reads AB_TEST_TYPE5 and returns a string; a null lookup
         * result also falls back to defaultValue.
         */
        fun getABTestType5Value(key: String, defaultValue: String): String {
            val ab_test_type_5 = MmkvUtils.getString("AB_TEST_TYPE5", "")
            if (!android.text.TextUtils.isEmpty(ab_test_type_5)) {
                val json = JSON.parseObject(ab_test_type_5)
                if (json != null) {
                    getStringOrDefault(json, key, true, defaultValue)?.let { return it }
                }
                return defaultValue
            }
            return defaultValue
        }

        /**
         * 获取创作推荐信息
         */
        fun fetchCreationRcmd() {
            // Asks for 20 recommendations. Subscription and observation both run on the io
            // scheduler, so CreationRcmdObserver is not called on the main thread.
            val params = JSONObject()
            params["list_size"] = 20
            MPApplication.getInstance().appComponent.api().a(ConfigApi::class.java)
                .getCreationRcmd(params)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .compose(ApiResultTransformer(false))
                .safeSubscribe(CreationRcmdObserver())
        }

        /**
         * The order matters for servererror.json: the stored copy is loaded into ConfigPrefs
         * before updateResourceFiles(true) asks for newer versions. The remaining calls only start
         * requests or service hooks and do not wait for one another.
         */
        fun onAppLaunch() {
            ConfigPrefs.getInstance().loadServerErrors("servererror.json")
            updateResourceFiles(true)
            fetchConfigBulletin()
            uploadCreditErrorInfo()
            fetchConfigItems()
            // The creation hot list page (/collection/hotList) shows what this keeps.
            fetchCreationRcmd()
            fetchHomeTabConfig()
            appVersionCheck()
            mineService?.onAppStart()

            editorService?.onAppStart()

            noticeService?.getNoticeSummary()

            // The same SdkInitService lookup is made three times, once for each of SDK init,
            // license fetch and resource load; a missing service skips the call.
            val mEditorService = ServiceManager.get(SdkInitService::class.java)
            mEditorService?.msSDKInit()

            val mKugouService = ServiceManager.get(SdkInitService::class.java)
            mKugouService?.fetchLicense()

            val mTrackShareService = ServiceManager.get(SdkInitService::class.java)
            mTrackShareService?.loadResource()
        }

        private fun fetchHomeTabConfig() {
            // Runs only on early launches. Example: an appLaunchCount of 0 or 1 sends the request,
            // and 2 or more returns at once.
            if (ConfigPrefs.getInstance().appLaunchCount >= 2) return
            // The source pair is added to the body only when both stored values are non-empty.
            val source = MmkvUtils.getString("CONFIG_HOMETAB_SOURCE", "")
            val sourceParam = MmkvUtils.getString("CONFIG_HOMETAB_SOURCE_PARAM", "")
            MPApplication.getInstance().appComponent.api().a(HomeApi::class.java).run {
                val body = JSONObject().apply {
                    // Here new_device is always false, unlike loadHomeTab, which computes it.
                    put("new_device", false)
                    put("new_start", ActivityHolder.ActivityStack.isNewStart)
                    if (!android.text.TextUtils.isEmpty(source) && !android.text.TextUtils.isEmpty(sourceParam)) {
                        put("source", source)
                        put("source_param", sourceParam)
                    }
                }
                getHomeTab(body)
            }.subscribeOn(Schedulers.io())
                    .doOnNext {
                        // Only an answer with code 1000 stores channel data. This happens in
                        // doOnNext, before ApiResultTransformer, so it runs on the raw answer.
                        if (it.getIntValue("code") == 1000) {
                            storeChannelInfo(it.getJSONObject("data"))
                        }
                    }
                    .compose(ApiResultTransformer())
                    .safeSubscribe(HomeTabConfigObserver())
        }

        /**
         * The main channel list is stored under one key for everyone, and the sub channel list
         * under a key built from the user id. A null data object or a missing array passes null to
         * putString. mp_tag_header is overwritten only when the answer contains it, and
         * MPRecommendState is always posted.
         */
        private fun storeChannelInfo(data: JSONObject?) {
            MmkvUtils.putString("_main_channel", data?.getJSONArray("main_channel")?.toJSONString())

            val subChannelProperty = "${AccountPrefs.getInstance().userIdOrDefault}_sub_channel"
            MmkvUtils.putString(subChannelProperty, data?.getJSONArray("sub_channel")?.toJSONString())

            if (data != null && data.containsKey("mp_tag_header")) {
                MmkvUtils.putString("mp_tag_header", getString(data, "mp_tag_header", true))
            }

            EventBus.getDefault().post(MPRecommendState())
        }

        fun loadHomeTab(body: JSONObject) {
            // Example: appLaunchCount 1 with a signed-in user gives new_device true; the default
            // user, or a launch count of 2 or more, gives false.
            val newDevice = ConfigPrefs.getInstance().appLaunchCount < 2 && !AccountPrefs.getInstance().isDefaultUser
            // Writes into the caller's JSONObject, so the body passed in is changed.
            body.put("new_device", newDevice)
            body.put("new_start", ActivityHolder.ActivityStack.isNewStart)

            MPApplication.getInstance().appComponent.api().a(HomeApi::class.java).run {
                getHomeTab(body)
            }.compose(ApiResultTransformer())
                    .subscribe({ data ->
                        storeChannelInfo(data)
                    }, {
                    })
        }


        /**
         * With isFirst true, the request lists 16 resource files with their stored versions; with
         * false, it lists only superword.json and hottoolitems.json. Versions come from
         * UserPrefs.getUiInt or MmkvUtils.getResourceVersion depending on the file, and
         * ResourceUpdateObserver receives the answer.
         */
        fun updateResourceFiles(isFirst: Boolean) {
            val files = ArrayList<ResourceVersion>()
            if (isFirst) {

                files.add(ResourceVersion().apply {
                    name = "servererror.json"
                    version = UserPrefs.getInstance().getUiInt(name)
                })

                files.add(ResourceVersion().apply {
                    name = "poster.json"
                    version = UserPrefs.getInstance().getUiInt(name)
                })

                files.add(ResourceVersion().apply {
                    name = "superword.json"
                    version = UserPrefs.getInstance().getUiInt(name)
                })

                files.add(ResourceVersion().apply {
                    name = "hottoolitems.json"
                    version = UserPrefs.getInstance().getUiInt(name)
                })

                files.add(ResourceVersion().apply {
                    name = "editor650.json"
                    version = UserPrefs.getInstance().getUiInt(name)
                })

                files.add(ResourceVersion().apply {
                    name = "default_music_list.json"
                    version = UserPrefs.getInstance().getUiInt(name)
                })

                files.add(ResourceVersion().apply {
                    name = SubtitleStyleFileName
                    version = UserPrefs.getInstance().getUiInt(name)
                })

                files.add(ResourceVersion().apply {
                    name = "credit_task_list.json"
                    // This version is keyed by the file name plus the user id, so each account
                    // tracks its own credit task list version.
                    version = UserPrefs.getInstance().getUiInt("${name}_${AccountPrefs.getInstance().userIdOrDefault}")
                })

                files.add(ResourceVersion().apply {
                    name = "image_splicing_template.json"
                    version = UserPrefs.getInstance().getUiInt(name)
                })

                files.add(ResourceVersion().apply {
                    name = "article_section_menu.json"
                    // This version is keyed by the app versionName prefix, so each app version
                    // reads its own stored version of the menu file.
                    version = MmkvUtils.getResourceVersion(AppInfo.instance.versionName + "_" + name)
                })

                files.add(ResourceVersion().apply {
                    name = "user_home_plugin_v3.json"
                    version = MmkvUtils.getResourceVersion(name)
                })

                files.add(ResourceVersion().apply {
                    name = "font_lib.json"
                    version = MmkvUtils.getResourceVersion(name)
                })

                files.add(ResourceVersion().apply {
                    name = "official_template_config_items.json"
                    version = MmkvUtils.getResourceVersion(name)
                })

                files.add(ResourceVersion().apply {
                    name = "editor_title620.json"
                    version = MmkvUtils.getResourceVersion(name)
                })

                files.add(ResourceVersion().apply {
                    name = "live_effect_resource.json"
                    version = MmkvUtils.getResourceVersion(name)
                })

                files.add(ResourceVersion().apply {
                    name = "live_meiyan_config_android.json"
                    version = MmkvUtils.getResourceVersion(name)
                })

            } else {
                files.add(ResourceVersion().apply {
                    name = "superword.json"
                    version = UserPrefs.getInstance().getUiInt(name)
                })

                files.add(ResourceVersion().apply {
                    name = "hottoolitems.json"
                    version = UserPrefs.getInstance().getUiInt(name)
                })
            }

            // Builds the body as {"files":[{"name":…,"version":…},…]} in the order the files were
            // added.
            val params = JSONObject()
            val fileArray = JSONArray()
            for (file in files) {
                fileArray.add(JSONObject().apply {
                    put("name", file.name)
                    put("version", file.version)
                })
            }
            params["files"] = fileArray
            MPApplication.getInstance().appComponent.api().a(ResourceApi::class.java)
                    .getResourceFiles(params)
                    .compose(ApiResultTransformer())
                    .safeSubscribe(ResourceUpdateObserver())
        }

        private fun uploadCreditErrorInfo() {
            // Does nothing for the default user or when no retry payload is stored; a payload that
            // parses to null is also skipped.
            if (AccountPrefs.getInstance().isDefaultUser) return
            val errorInfo = ConfigPrefs.getInstance().getString("CREDIT_ERROR_RETRY", "")
            if (android.text.TextUtils.isEmpty(errorInfo)) return
            val param = JSON.parseObject(errorInfo)
            if (param != null) {
                // Reports the stored failed credit task again, passing null for both extra
                // arguments.
                CreditTaskManager.getInstance().reportTask(param, null, null)
            }
        }

        /**
         * Requests 34 named configuration items at once, together with the user's token and id;
         * FetchConfigItemsObserver receives the answer.
         */
        fun fetchConfigItems() {
            val params = JSONObject()
            val itemKeys = JSONArray()
            itemKeys.add("contributeTips")
            itemKeys.add("shareTips")
            itemKeys.add("rewardTips")
            itemKeys.add("article_creation_support")
            itemKeys.add("initial_reward_status")
            itemKeys.add("initial_flower_status")
            itemKeys.add("interactive_emoji")
            itemKeys.add("hot_channel_menus")
            itemKeys.add("photography_menus")
            itemKeys.add("member_icons")
            itemKeys.add("member_center")
            itemKeys.add("creation_enter_popup_info")
            itemKeys.add("creation_enter_corner_mark")
            itemKeys.add("video_water_status")
            itemKeys.add("works_config")
            itemKeys.add("common_ad_config")
            itemKeys.add("openscreen_ad_parallel")
            itemKeys.add("launch_ad")
            itemKeys.add("online_customer_service")
            itemKeys.add("collection_switch")
            itemKeys.add("create_btns")
            itemKeys.add("wx_share_type")
            itemKeys.add("uri_interceptors")
            itemKeys.add("kugou")
            itemKeys.add("print_activity")
            itemKeys.add("user_interest")
            itemKeys.add("gift")
            itemKeys.add("app_feature")
            itemKeys.add("article_payment")
            itemKeys.add("creation_rcmd")
            itemKeys.add("member_center_open_screen")
            itemKeys.add("home_theme")
            itemKeys.add("ms_license")
            itemKeys.add("notice_official_accounts")
            // Token and user id fall back to empty strings when the account has none.
            params["token"] = AccountPrefs.getInstance().getUserNameOrDefault() ?: ""
            params["user_id"] = AccountPrefs.getInstance().userIdOrDefault ?: ""
            params["item_keys"] = itemKeys
            MPApplication.getInstance().appComponent.api().a(ResourceApi::class.java)
                    .getConfigItems(params)
                    .compose(ApiResultTransformer())
                    .safeSubscribe(FetchConfigItemsObserver())
        }

        fun appVersionCheck() {
            // Debug builds never check for a new version.
            if (AppInfo.instance.isDebugBuild) return
            val params = JSONObject()
            // The version code, version name and channel are all sent as strings.
            params["version_code"] = "" + AppInfo.instance.versionCode.toString()
            params["version_name"] = "" + AppInfo.instance.versionName
            params["channel"] = AppInfo.instance.channel + ""
            MPApplication.getInstance().appComponent.api().a(ResourceApi::class.java)
                    .checkAppVersion(params)
                    .subscribeOn(Schedulers.from(MPApplication.getInstance().executor))
                    .observeOn(Schedulers.from(MPApplication.getInstance().executor))
                    .compose(ApiResultTransformer(false))
                    .subscribe(AppVersionObserver())
        }
    }

}
