/*
 * Applies the app configuration response to persistent stores. The JSON is converted into
 * AppConfigBean, and its fields, plus raw keys of the response, go to ConfigSpUtils, UserPrefs,
 * AccountSpUtils, MmkvUtils, ErrorReporter and CreditTaskManager. A ConfigEvent CONFIG_UPDATED is
 * then posted on the default EventBus. Some keys keep their old stored value when absent, while
 * others reset to a default. onError only logs, so all earlier values remain.
 */
package com.eltator.ivwen.service

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.google.gson.GsonBuilder
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.mpcommon.bean.appold.AppConfigBean
import com.eltator.ivwen.mptools.NetworkStatusUtils
import com.eltator.mpfoundation.utils.CreditTaskManager
import com.umeng.apm.monitor.AccountSpUtils
import com.umeng.apm.monitor.AppLogger
import com.umeng.apm.monitor.ConfigEvent
import com.umeng.apm.monitor.ConfigSpUtils
import com.umeng.apm.monitor.ErrorReporter
import com.umeng.apm.monitor.MmkvUtils
import com.umeng.apm.monitor.UserPrefs
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.EventBus

class ConfigBulletinObserver : Observer<JSONObject> {
    override fun onComplete() {}

    override fun onSubscribe(d: Disposable) {}

    override fun onNext(response: JSONObject) {
        this.handleConfigResponse(response)
    }

    override fun onError(e: Throwable) {
        AppLogger.logDebug2("ConfigService", e.message)
    }

    /**
     * Bean fields supply the typed values, and containsKey on the raw response tells an absent key
     * apart from a present one. Absent keys that reset are modifyinfo_switch (off),
     * credit_homepage (blank), enable_support_when_login (true) and flower_switch_config (zeroed
     * when online).
     */
    fun handleConfigResponse(response: JSONObject) {
        AppLogger.logVerbose2("ConfigBulletin: response", response.toJSONString())

        val appConfigBean = response.toJavaObject<AppConfigBean>(AppConfigBean::class.java)
        ConfigSpUtils.getInstance().storedDomain = appConfigBean.domain

        // A new non-empty bulletin is taken only while MSG_NOTICE_FLAG is false. Taking it sets
        // the flag and stores desc, url, type and title. Example: stored "A", flag false, response
        // "B" stores B. A later "C" is skipped while the flag stays true. A response with an empty
        // desc clears the flag, and then "C" is accepted.
        if(!TextUtils.isEmpty(appConfigBean.bulletin_desc)){
            if (UserPrefs.getInstance().getStringOrDefault(UserPrefs.PrefKeys.BULLETIN_DESC, "") != appConfigBean.bulletin_desc) {
                if (!UserPrefs.getInstance().getBooleanOrDefault(UserPrefs.PrefKeys.MSG_NOTICE_FLAG, false)) {
                    UserPrefs.getInstance().saveBoolean(UserPrefs.PrefKeys.MSG_NOTICE_FLAG, true)

                    UserPrefs.getInstance().saveString(UserPrefs.PrefKeys.BULLETIN_DESC, appConfigBean.bulletin_desc)
                    UserPrefs.getInstance().saveString(UserPrefs.PrefKeys.BULLETIN_URL, appConfigBean.bulletin_url)
                    UserPrefs.getInstance().saveString(UserPrefs.PrefKeys.BULLETIN_TYPE, appConfigBean.bulletin_type)
                    UserPrefs.getInstance().saveString(UserPrefs.PrefKeys.BULLETIN_TITLE, appConfigBean.bulletin_title)

                    // Called only after all four bulletin fields are saved, so the refresh reads
                    // the new values.
                    MPConfigService.refreshBulletin()
                }
            }
        }else{
            UserPrefs.getInstance().saveBoolean(UserPrefs.PrefKeys.MSG_NOTICE_FLAG, false)
        }

        // Same flag-gated scheme for feedback_bulletin with MSG_FEEDBACK_FLAG, but nothing is
        // refreshed.
        if(!TextUtils.isEmpty(appConfigBean.feedback_bulletin)){
            if (UserPrefs.getInstance().getStringOrDefault(UserPrefs.PrefKeys.FEEDBACK_BULLETIN, "") != appConfigBean.feedback_bulletin) {
                if (!UserPrefs.getInstance().getBooleanOrDefault(UserPrefs.PrefKeys.MSG_FEEDBACK_FLAG, false)) {
                    UserPrefs.getInstance().saveBoolean(UserPrefs.PrefKeys.MSG_FEEDBACK_FLAG, true)

                    UserPrefs.getInstance().saveString(UserPrefs.PrefKeys.FEEDBACK_BULLETIN, appConfigBean.feedback_bulletin)
                }
            }
        }else{
            UserPrefs.getInstance().saveBoolean(UserPrefs.PrefKeys.MSG_FEEDBACK_FLAG, false)
        }

        // Only 0 turns the switch off; any other number, e.g. 2 or -1, turns it on.
        if (appConfigBean.vote_switch == 0) {
            AccountSpUtils.getInstance().setPhoneVoteSwitch(false)
        } else {
            AccountSpUtils.getInstance().setPhoneVoteSwitch(true)
        }

        if (appConfigBean.music_switch == 0) {
            AccountSpUtils.getInstance().setPhoneMusicSwitch(false)
        } else {
            AccountSpUtils.getInstance().setPhoneMusicSwitch(true)
        }

        // Unlike the vote and music switches, an absent key forces this switch off instead of
        // reading the bean.
        if (response.containsKey(UserPrefs.PrefKeys.MODIFYINFO_SWITCH)) {
            if (appConfigBean.modifyinfo_switch == 0) {
                AccountSpUtils.getInstance()
                        .setModifyInfoSwitch(false)
            } else {
                AccountSpUtils.getInstance()
                        .setModifyInfoSwitch(true)
            }
        } else {
            AccountSpUtils.getInstance().setModifyInfoSwitch(false)
        }

        if (response.containsKey(UserPrefs.PrefKeys.MODIFYINFO_CONTENT)) {
            AccountSpUtils.getInstance().setModifyInfoContent(appConfigBean.modifyinfo_content)
        }

        if (response.containsKey("min_withdraw_amount")) {
            ConfigSpUtils.getInstance().putString("min_withdraw_amount", appConfigBean.min_withdraw_amount)
        }
        // Written on every response without a containsKey guard, unlike the entries around it.
        ConfigSpUtils.getInstance().putString("UPDATE_CANCEL_POPUP_DESC", appConfigBean.update_cancel_popup_desc)

        // Stored as a Gson JSON string. A null or empty list stores "", so no stale entries
        // remain.
        if (appConfigBean.mall_entries != null && appConfigBean.mall_entries.size > 0) {
            val gson = GsonBuilder().create()
            var mallConfigJson = gson.toJson(appConfigBean.mall_entries)
            MmkvUtils.putString("MALL_ENTRIES", mallConfigJson)
        } else {
            MmkvUtils.putString("MALL_ENTRIES", "")
        }

        // These three are written on every response, whatever the bean holds.
        ConfigSpUtils.getInstance().maxVoteSection = appConfigBean.max_vote_section
        ConfigSpUtils.getInstance().shareWxMina = appConfigBean.wx_share_type
        ConfigSpUtils.getInstance().meipianCollectionListUrl = appConfigBean.collection_list_url

        // Each carrier entry is Gson-serialized and written only when its key is present;
        // otherwise the previous value stays.
        if (response.containsKey("china_mobile")) {
            val gson = GsonBuilder().create()
            ConfigSpUtils.getInstance()
                    .putString("china_mobile", gson.toJson(appConfigBean.china_mobile))
        }
        if (response.containsKey("china_telecom")) {
            val gson = GsonBuilder().create()
            ConfigSpUtils.getInstance()
                    .putString("china_telecom", gson.toJson(appConfigBean.china_telecom))
        }
        if (response.containsKey("china_unicom")) {
            val gson = GsonBuilder().create()
            ConfigSpUtils.getInstance()
                    .putString("china_unicom", gson.toJson(appConfigBean.china_unicom))
        }
        // A null or empty region list leaves the earlier stored regions in place.
        if(appConfigBean.qiniu_regions != null && appConfigBean.qiniu_regions.size > 0) {
            val gson = GsonBuilder().create()
            ConfigSpUtils.getInstance().qiniuRegions = gson.toJson(appConfigBean.qiniu_regions)
        }

        if(response.containsKey("migu")){
            val migu_music = response.getJSONObject("migu")
            // A migu key whose value is not an object is skipped; each subfield is updated on its
            // own.
            if(migu_music != null){
                if(migu_music.containsKey("cooperation_page_url")){
                    ConfigSpUtils.getInstance().setMiguMusicUrl(migu_music.getString("cooperation_page_url"))
                }
                if(migu_music.containsKey("title")){
                    ConfigSpUtils.getInstance().setMiguMusicTitle(migu_music.getString("title"))
                }
            }
        }

        if(response.containsKey("reward_activity")){
            ConfigSpUtils.getInstance().setRewardActivity(JSON.toJSONString(response.getJSONObject("reward_activity")))
        }

        if(response.containsKey("income_warning")){
            ConfigSpUtils.getInstance().setIncomeWarning(response.getString("income_warning"))
        }

        if(response.containsKey("is_dev_device")){
            // A present key with a null value makes !! throw, so the rest of the method and the
            // event post do not run. The same holds for the two integer flags below.
            ErrorReporter.setDevDevice(MPApplication.getInstance(), response.getBoolean("is_dev_device")!!)
        }

        if(response.containsKey("article_grap_is_open")){
            ConfigSpUtils.getInstance().setArticleGrapOpen(response.getInteger("article_grap_is_open")!!)
        }

        if(response.containsKey("article_last_is_open_edit")){
            ConfigSpUtils.getInstance().setArticleLastOpenEdit(response.getInteger("article_last_is_open_edit")!!)
        }

        // The whole object is stored under a key carrying the current user id. uri and the image
        // URLs go to global keys. Popup tips and id fall back to "" when missing inside the
        // object.
        if(response.containsKey("credit_homepage")){
            var credit_homepage = response.getJSONObject("credit_homepage")
            ConfigSpUtils.getInstance().putString("credit_homepage_${AccountSpUtils.getInstance().userIdOrDefault}", JSON.toJSONString(credit_homepage))
            if(credit_homepage != null) {
                if (credit_homepage.containsKey("uri")) {
                    ConfigSpUtils.getInstance().putString("credit_homepage_uri", credit_homepage.getString("uri"))
                }
                if (credit_homepage.containsKey("dynamics_img_url")) {
                    ConfigSpUtils.getInstance().putString("credit_homepage_dynamics_img_url", credit_homepage.getString("dynamics_img_url"))
                }
                if (credit_homepage.containsKey("statistics_img_url")) {
                    ConfigSpUtils.getInstance().putString("credit_homepage_statistics_img_url", credit_homepage.getString("statistics_img_url"))
                }
                CreditTaskManager.getInstance().setPopupTips(if (credit_homepage.containsKey("popup_tips")) credit_homepage.getString("popup_tips") else "")
                CreditTaskManager.getInstance().setPopupId(if (credit_homepage.containsKey("popup_id")) credit_homepage.getString("popup_id") else "")
            }
        }else{
            ConfigSpUtils.getInstance().putString("credit_homepage_${AccountSpUtils.getInstance().userIdOrDefault}", "")
        }

        // Per-user like credit_homepage, but an absent key leaves the old value instead of
        // blanking it.
        if(response.containsKey("credit_user_homepage")){
            var credit_homepage = response.getJSONObject("credit_user_homepage")
            ConfigSpUtils.getInstance().putString("credit_user_homepage_${AccountSpUtils.getInstance().userIdOrDefault}", JSON.toJSONString(credit_homepage))
        }

        if(response.containsKey("time")){
            val server_time = response.getLong("time")
            if(server_time != null) {
                // offset between server time and local time, in seconds
                ConfigSpUtils.getInstance().putLong(
                    "CONFIG_SERVER_TIME",
                    server_time - System.currentTimeMillis() / 1000
                )
            }
        }
        if(response.containsKey("enable_support_when_login")){
            // Only 1 enables it; 0 or 2 disable it. An absent key enables it.
            ConfigSpUtils.getInstance().putBoolean2("ENABLE_SUPPORT_WHEN_LOGIN", response.getIntValue("enable_support_when_login") == 1)
        }else{
            ConfigSpUtils.getInstance().putBoolean2("ENABLE_SUPPORT_WHEN_LOGIN", true)
        }

        if(response.containsKey("print_entry_user")){
            MmkvUtils.putString("print_entry_user", response.getString("print_entry_user"))
        }

        if(response.containsKey("print_entry_article")){
            MmkvUtils.putString("print_entry_article", response.getString("print_entry_article"))
        }

        if(response.containsKey("reward_protocol_url")){
            MmkvUtils.putString("reward_protocol_url", response.getString("reward_protocol_url"))
        }

        if(response.containsKey("is_open_interest_tags_bar")){
            // Stored per user id; any nonzero value turns the bar on.
            MmkvUtils.putBoolean("is_open_interest_tags_bar_${AccountSpUtils.getInstance().userIdOrDefault}", response.getIntValue("is_open_interest_tags_bar") != 0)
        }

        if(response.containsKey("android_inreview")){
            MmkvUtils.putBoolean("android_inreview", response.getIntValue("android_inreview") != 0)
        }

        // A present object stores its values, with getIntValue giving 0 for a missing
        // display_status. A present null zeroes both entries. An absent key zeroes them only while
        // the network is reachable, so offline runs keep the previous values.
        if(response.containsKey("flower_switch_config")){
            val flowerConfigJson = response.getJSONObject("flower_switch_config")
            if(flowerConfigJson!=null) {
                MmkvUtils.putInt("flower_display_status", flowerConfigJson.getIntValue("display_status"))
                MmkvUtils.putString("flower_help_page_url", flowerConfigJson.getString("help_page_url"))
            } else {
                MmkvUtils.putInt("flower_display_status", 0)
                MmkvUtils.putString("flower_help_page_url", "")
            }
        } else{
            if (NetworkStatusUtils.isNetworkAvailable(MPApplication.getInstance())) {
                MmkvUtils.putInt("flower_display_status", 0)
                MmkvUtils.putString("flower_help_page_url", "")
            }
        }

        // The share types are written only when present, so earlier values persist otherwise.
        if(response.containsKey("live_wx_share_type")){
            MmkvUtils.putInt("live_wx_share_type", response.getIntValue("live_wx_share_type"))
        }

        if(response.containsKey("course_wx_share_type")){
            MmkvUtils.putInt("course_wx_share_type", response.getIntValue("course_wx_share_type"))
        }

        // Posted last so subscribers read every value written above. It is not reached if an
        // earlier step throws.
        EventBus.getDefault().post(ConfigEvent(ConfigEvent.CONFIG_UPDATED))

    }
}
