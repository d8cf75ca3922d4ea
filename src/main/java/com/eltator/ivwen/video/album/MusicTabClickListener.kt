/*
 * On a tap of the music tab, logs the click to two analytics trackers, then switches the editor to
 * music. The switch happens only when the music chooser's root view is hidden: it shows that view
 * and hides the template and photo choosers, mirrors the same choice on the three optional panels,
 * and gives the music tab the dark text color while the other two turn grey. The template and
 * photo listeners repeat this pattern for their own tabs, so all three must stay in step.
 */
package com.eltator.ivwen.video.album

import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.umeng.apm.monitor.GrowthEventTracker

class MusicTabClickListener internal constructor(
    internal val previewBinder: PreviewViewsBinder,
    internal val templatePanel: View?,
    internal val musicPanel: View?,
    internal val photoPanel: View?,
    internal val templateTab: TextView,
    internal val musicTab: TextView,
    internal val photoTab: TextView
) :
    View.OnClickListener {
    override fun onClick(v: View) {
        // The entry value defaults to "photo" when the tracking parameters lack "mainpage".
        UmengTracker.track(
            "UM_Event_CreateProcessClick",
            mapOf(
                "UM_Key_ButtonName" to "音乐", // 按钮名称
                "UM_Key_ButtonType" to "视频发布", // 按钮类型
                "UM_Key_ContentType" to "影集", // 内容类型
                "UM_Key_CreateEntry" to (previewBinder.controller.model50.trackParams()
                    .get("mainpage") ?: "photo"), // 创作入口
            )
        )
        // This event sends a hand-built JSON with mainpage nested under article_source_type, not
        // the full tracking parameters.
        GrowthEventTracker.a().a(
            "yl_yy",
            "yl_yy_c",
            JSONObject().apply {
                put("article_source_type", JSONObject().apply {
                    put("ext1", "cz")
                    put("mainpage", previewBinder.controller.model50.trackParams().get("mainpage"))
                })
                put("sign", "ord")
            }.toJSONString()
        )

        // Tapping the tab that is already shown changes nothing. The chooser root views must exist
        // here, since each !! throws on null.
        if (previewBinder.controller.musicChooser.rootView()!!.visibility == View.INVISIBLE || previewBinder.controller.musicChooser.rootView()!!.visibility == View.GONE) {
            previewBinder.controller.templateChooser.rootView()!!.visibility = View.GONE
            previewBinder.controller.musicChooser.rootView()!!.visibility = View.VISIBLE
            previewBinder.controller.photoChooser.rootView()!!.visibility = View.GONE
            templatePanel?.visibility = View.GONE
            musicPanel?.visibility = View.VISIBLE
            photoPanel?.visibility = View.GONE
            templateTab.setTextColor(Color.parseColor("#ff5c5e61"))
            musicTab.setTextColor(Color.parseColor("#ff191919"))
            photoTab.setTextColor(Color.parseColor("#ff5c5e61"))
        }
    }
}
