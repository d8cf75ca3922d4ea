/*
 * When run, posts a WorkSharedMessage for the shared work on the default EventBus. A missing
 * mask_id is sent as an empty string and a missing works_type as 0.
 */
package com.eltator.ivwen.home.ui

import com.eltator.ivwen.share.Data.MPShareData
import com.umeng.apm.monitor.WorkSharedMessage
import org.greenrobot.eventbus.EventBus

internal class PostPraiseEventTask(private val shareData: MPShareData) : Runnable {
    override fun run() {
        EventBus.getDefault().post(
            WorkSharedMessage(
                shareData.ext.getString("mask_id") ?: "",
                shareData.ext.getIntValue("works_type")
            )
        )
    }
}
