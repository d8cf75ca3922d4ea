/*
 * On a tap of the template tab, logs the click to two analytics trackers, then switches the editor
 * to templates. The switch happens only when the template chooser's root view is hidden: it shows
 * that view, hides the music and photo choosers, mirrors this on the three optional panels, and
 * darkens the template tab's text while greying the others.
 */
package com.eltator.ivwen.video.album

import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.umeng.apm.monitor.GrowthEventTracker

class TemplateTabClickListener internal constructor(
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
                "UM_Key_ButtonName" to "模板", // 按钮名称
                "UM_Key_ButtonType" to "视频发布", // 按钮类型
                "UM_Key_ContentType" to "影集", // 内容类型
                "UM_Key_CreateEntry" to (previewBinder.controller.model50.trackParams()
                    .get("mainpage") ?: "photo"), // 创作入口
            )
        )

        // This event sends a hand-built JSON with mainpage nested under article_source_type rather
        // than the full tracking parameters.
        GrowthEventTracker.a().a(
            "yl_moban",
            "moban_click",
            JSONObject().apply {
                put("article_source_type", JSONObject().apply {
                    put("ext1", "cz")
                    put("mainpage", previewBinder.controller.model50.trackParams().get("mainpage"))
                })
                put("sign", "ord")
                // Unlike the music event, this payload also carries a fixed type of "photo".
                put("type", "photo")
            }.toJSONString()
        )

        // Tapping the tab that is already shown changes nothing. The !! calls throw if a chooser's
        // root view is null.
        if (previewBinder.controller.templateChooser.rootView()!!.visibility == View.INVISIBLE || previewBinder.controller.templateChooser.rootView()!!.visibility == View.GONE) {
            previewBinder.controller.templateChooser.rootView()!!.visibility = View.VISIBLE
            previewBinder.controller.musicChooser.rootView()!!.visibility = View.GONE
            previewBinder.controller.photoChooser.rootView()!!.visibility = View.GONE
            templatePanel?.visibility = View.VISIBLE
            musicPanel?.visibility = View.GONE
            photoPanel?.visibility = View.GONE
            // The dark color marks the selected tab and the grey color the others, matching the
            // other tab listeners.
            templateTab.setTextColor(Color.parseColor("#ff191919"))
            musicTab.setTextColor(Color.parseColor("#ff5c5e61"))
            photoTab.setTextColor(Color.parseColor("#ff5c5e61"))
        }
    }
}
