package com.eltator.ivwen.home.ui

import com.alibaba.fastjson.JSONObject
import com.umeng.apm.monitor.asj
import org.greenrobot.eventbus.EventBus

internal class PraiseStatusHandler(private val jsonViewData: JSONObject) :
    Function1<Boolean, Unit> {
    override fun invoke(praised: Boolean) {
        EventBus.getDefault().post(
            asj(
                praised,
                jsonViewData.getString("mask_id") ?: "",
                jsonViewData.getIntValue("works_type")
            )
        )
    }
}
