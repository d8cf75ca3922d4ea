/*
 * On click, reports the cancel tap to two analytics trackers, then hands control to the host
 * activity's back handling. Both reports read tracking parameters from the model reached through
 * the binder.
 */
package com.eltator.ivwen.video.album

import android.view.View
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.umeng.apm.monitor.GrowthEventTracker

class CancelClickListener internal constructor(
    private val binder: CancelButtonBinder
) :
    View.OnClickListener {
    override fun onClick(v: View) {
        // The creation-entry value falls back to "photo" when the tracking parameters have no
        // "mainpage" entry.
        UmengTracker.track(
            "UM_Event_CreateProcessClick",
            mapOf(
                "UM_Key_ButtonName" to "取消", // 按钮名称
                "UM_Key_ButtonType" to "视频发布", // 按钮类型
                "UM_Key_ContentType" to "影集", // 内容类型
                "UM_Key_CreateEntry" to (binder.previewBinder.controller.model50.trackParams()
                    .get("mainpage") ?: "photo"), // 创作入口
            )
        )
        GrowthEventTracker.a().a(
            "edit",
            "yl_fh_click",
            binder.previewBinder.controller.model50.trackParams().toJSONString()
        )
        // This runs after both events, so they are sent before the back action.
        binder.mpView.activity().onBackPressed()
    }

}
