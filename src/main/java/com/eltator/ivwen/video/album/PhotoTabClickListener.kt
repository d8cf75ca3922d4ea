/*
 * On a tap of the photo tab, logs the click to two analytics trackers, then switches the editor to
 * photos. The switch happens only when the photo chooser's root view is hidden: it shows that
 * view, hides the template and music choosers, mirrors this on the optional panels, and darkens
 * the photo tab's text while greying the other two.
 */
package com.eltator.ivwen.video.album

import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.umeng.apm.monitor.GrowthEventTracker

class PhotoTabClickListener internal constructor(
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
                "UM_Key_ButtonName" to "照片", // 按钮名称
                "UM_Key_ButtonType" to "视频发布", // 按钮类型
                "UM_Key_ContentType" to "影集", // 内容类型
                "UM_Key_CreateEntry" to (previewBinder.controller.model50.trackParams()
                    .get("mainpage") ?: "photo"), // 创作入口
            )
        )
        // This event sends the full tracking parameters as JSON.
        GrowthEventTracker.a().a(
            "yl_photo",
            "photo_click",
            previewBinder.controller.model50.trackParams().toJSONString()
        )

        // Tapping the tab that is already shown changes nothing. The !! calls throw if a chooser's
        // root view is null.
        if (previewBinder.controller.photoChooser.rootView()!!.visibility == View.INVISIBLE || previewBinder.controller.photoChooser.rootView()!!.visibility == View.GONE) {
            previewBinder.controller.templateChooser.rootView()!!.visibility = View.GONE
            previewBinder.controller.musicChooser.rootView()!!.visibility = View.GONE
            previewBinder.controller.photoChooser.rootView()!!.visibility = View.VISIBLE
            templatePanel?.visibility = View.GONE
            musicPanel?.visibility = View.GONE
            photoPanel?.visibility = View.VISIBLE
            templateTab.setTextColor(Color.parseColor("#ff5c5e61"))
            musicTab.setTextColor(Color.parseColor("#ff5c5e61"))
            photoTab.setTextColor(Color.parseColor("#ff191919"))
        }
    }
}
