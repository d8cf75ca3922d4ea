/*
 * Maps named property-change notifications to analytics calls on EventTracker, plus one
 * UmengTracker event. The property name picks the event, and the sender carries its payload, whose
 * expected type differs per name: JSONObject, Int or Long. Most "video" events run on the
 * executors' background thread and add analyticsMainpage as "mainpage" to their JSON extra. The
 * "edit" clicks and "video_fbwc_done" run on the caller's thread. Names not listed are tracked
 * only if they start with "video_".
 */
package com.eltator.ivwen.video.logic

import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.umeng.apm.monitor.AccountSpUtils
import com.umeng.apm.monitor.AppExecutors
import com.umeng.apm.monitor.EventTracker
import com.umeng.apm.monitor.NotifyPropertyChanged

class VideoTrackingListener(private val executors: AppExecutors, private val analyticsMainpage: String): NotifyPropertyChanged.OnPropertyChangedListener {
    override fun onPropertyChanged(sender: Any?, propertyName: String?) {
        when (propertyName) {
            "photo_done", "filter_click", "music_click" -> {
                // The property name itself is the tracked action, with an empty extra.
                EventTracker.getInstance().trackViewClickExt1("edit", propertyName, "")
            }
            "video_uplaod_sp" -> {
                executors.background().execute {
                    // The sender is cast and then mutated, so the caller's own JSONObject gains
                    // the "mainpage" key.
                    val extra = sender as JSONObject
                    extra.put("mainpage", analyticsMainpage)
                    EventTracker.getInstance()
                        .trackViewClickExt1("video", "video_uplaod_sp", extra.toJSONString())
                    // getIntValue gives 0 when "music_source" is absent, and CreateEntry uses
                    // "shortvideo" only when "mainpage" reads as null.
                    UmengTracker.track(
                        "UM_Event_ContentCreate",
                        mapOf(
                            "UM_Key_ContentID" to extra.getString("mask_id"),
                            "UM_Key_ContentType" to "短视频",
                            "UM_Key_CreateEntry" to (extra.getString("mainpage") ?: "shortvideo"),
                            "UM_Key_MusicSource" to extra.getIntValue("music_source")
                        )
                    )
                }
            }
            "video_credit_done" -> {
                // The three credit names pass the raw sender to tracker Runnables, which expect an
                // Int and branch on 1, 2 or other.
                executors.background().execute(CreditDoneTracker(sender))
            }
            "video_credit_cg" -> {
                executors.background().execute(CreditCgTracker(sender))
            }
            "video_credit_next" -> {
                executors.background().execute(CreditNextTracker(sender))
            }
            "video_upload_tp_num" -> {
                executors.background().execute {
                    val extra = JSONObject()
                    extra.put("mainpage", analyticsMainpage)
                    // Here the sender must be an Int image count, sent as its decimal string.
                    extra.put("image_count", (sender as Int).toString())
                    EventTracker.getInstance()
                        .trackViewClickExt1("video", "video_upload_tp_num", extra.toJSONString())
                }
            }
            "video_lj_mb" -> {
                executors.background().execute {
                    val extra = sender as JSONObject
                    extra.put("mainpage", analyticsMainpage)
                    EventTracker.getInstance().trackViewClickExt1("video", "video_lj_mb", extra.toJSONString())
                }
            }
            "video_fbwc_done" -> {
                // Runs synchronously and ignores sender; is_login is 1 when the account is not the
                // default user, and bind_phone reflects hasMigratedStringG.
                val extra = JSONObject()
                extra.put("is_login", if(!AccountSpUtils.getInstance().isDefaultUser) 1 else 0)
                extra.put("bind_phone", if(AccountSpUtils.getInstance().hasMigratedStringG()) 1 else 0)
                extra.put("mainpage", analyticsMainpage)
                EventTracker.getInstance().trackViewClickExt1("video", propertyName, extra.toJSONString())
            }
            "video_zjps_sp" -> {
                executors.background().execute {
                    val extra = JSONObject()
                    extra.put("mainpage", analyticsMainpage)
                    // The sender must be a boxed Long; an Int here fails the cast inside the
                    // background task, not at the call site.
                    extra.put("video_duration", (sender as Long).toString())
                    EventTracker.getInstance()
                        .trackViewClickExt1("video", "video_zjps_sp", extra.toJSONString())
                }
            }
            else -> {
                // A null propertyName matches no branch and throws here; names without the
                // "video_" prefix are ignored silently.
                if (propertyName!!.startsWith("video_")) {
                    executors.background().execute {
                        val extra = JSONObject()
                        extra.put("mainpage", analyticsMainpage)
                        EventTracker.getInstance()
                            .trackViewClickExt1("video", propertyName, extra.toJSONString())
                    }
                }
            }
        }
    }

}
