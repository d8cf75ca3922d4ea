/*
 * Builds a content-click analytics event from a work's JSON record and sends it through
 * UmengTracker. A record whose activity has interact_type 1 is reported with only its mask_id and
 * position. Any other record needs a non-empty content type derived from works_type, and optional
 * module and source-topic keys are added to its map only when present. In that second path, a
 * record with an empty content type sends no event.
 */
package com.umeng.apm.monitor

import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.foundation.enums.WorksType
import com.eltator.ivwen.foundation.umeng.UmengTracker

class UmengTrackUtil {
    companion object UmengTrackCompanion {


        fun trackContentClick(jsonObject: JSONObject, pageTag: String = "") {
            val contentType = WorksType.valueOf(jsonObject.getIntValue("works_type")).nameInHans()
            val activity = jsonObject.optJSONObject("activity", true)
            val jumpType = activity.optInt("interact_type", true)
            val maskId = jsonObject.getString("mask_id")
            // __position__ is sent as UM_Key_SourceLocation in both branches.
            val sourceLocation = jsonObject.optInt("__position__", true)

            // An interact_type of 1 takes the activity path; if mask_id is null, no event is sent.
            if (jumpType == 1) {
                maskId?.let {
                    UmengTracker.track(
                        "UM_Event_ContentClick",
                        mapOf(
                            "UM_Key_ContentID" to it,
                            "UM_Key_ContentType" to "",
                            "UM_Key_SourceLocation" to sourceLocation
                        )
                    )
                }
            } else {
                // An empty content type with event_type 2 returns early. The next check also needs
                // a non-empty content type, so any empty content type ends without an event.
                if (contentType == "" && jsonObject.optIntOrDefault("event_type", true, 0) == 2) {
                    return
                }
                if (contentType.isNotEmpty()) {
                    val paramMap = hashMapOf<String, Any>()
                    paramMap["UM_Key_ContentID"] = jsonObject.getIntValue("")
                    paramMap["UM_Key_ContentType"] = contentType
                    paramMap["UM_Key_SourceLocation"] = sourceLocation;
                    val tmpTopic = jsonObject.getJSONObject("collection")
                    var sourceTopic = tmpTopic?.getString("") ?: ""
                    // The source topic is read from the collection object first, and falls back to
                    // _trace_collection_id when that gives null or an empty string.
                    if (sourceTopic.isEmpty()) {
                        sourceTopic = jsonObject.getString("_trace_collection_id") ?: ""
                    }
                    // Optional keys are put in the map only when non-empty, so the event never
                    // carries blank module or topic values.
                    if (jsonObject.optString("module_id", true).isNotEmpty()) {
                        paramMap["UM_Key_ModuleID"] = jsonObject.optString("module_id", true)
                    }

                    if (sourceTopic.isNotEmpty()) {
                        paramMap["UM_Key_SourceTopic"] = sourceTopic
                    }
                    UmengTracker.track(
                        "UM_Event_ContentClick",
                        paramMap
                    )
                }
            }
        }
    }
}
