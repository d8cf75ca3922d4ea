/*
 * Turns a praise result into a WorkPraiseChangedMessage on the default EventBus. The message
 * carries the new praised state together with the item's mask_id and works_type. A missing mask_id
 * is sent as an empty string and a missing works_type as 0.
 */
package com.eltator.ivwen.home.ui

import com.alibaba.fastjson.JSONObject
import com.umeng.apm.monitor.WorkPraiseChangedMessage
import org.greenrobot.eventbus.EventBus

internal class PraiseStatusHandler(private val jsonViewData: JSONObject) :
    Function1<Boolean, Unit> {
    override fun invoke(praised: Boolean) {
        EventBus.getDefault().post(
            WorkPraiseChangedMessage(
                praised,
                jsonViewData.getString("mask_id") ?: "",
                jsonViewData.getIntValue("works_type")
            )
        )
    }
}
