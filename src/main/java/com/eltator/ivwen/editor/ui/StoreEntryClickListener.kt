/*
 * Handles a click on the template store entry. It reports an analytics click event tagged with the
 * article's create entry and saves the theme store notice start and end values to disk. It then
 * opens EditorStoreActivity with the newanim extra and a bottom-enter transition, and finally
 * sends a growth event. All steps run in order inside onClick, so the disk save finishes before
 * the new screen is requested.
 */
package com.eltator.ivwen.editor.ui

import android.content.Intent
import android.view.View
import com.eltator.ivwen.editor.template.EditorStoreActivity
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.eltator.ivwen.mvvm2.ui.MPView
import com.eltator.mpfoundation.R
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.GrowthEventTracker

/** 模板商店入口点击——上报事件 + 记录模板商店通知时段 + 跳 [EditorStoreActivity] */
class StoreEntryClickListener(
    private val controller: ThemeChooserController,
    private val host: MPView
) : View.OnClickListener {

    override fun onClick(view: View) {
        UmengTracker.track(
            "UM_Event_CreateProcessClick",
            mapOf(
                "UM_Key_ButtonName" to "",
                "UM_Key_ButtonType" to "",
                "UM_Key_ContentType" to "",
                "UM_Key_CreateEntry" to controller.model.editorArticleModel.createEntry
            )
        )
        // The start and end values are joined with + and passed as one argument.
        controller.model.saveInDisk(
            SafeJsonGetters.a(controller.model.data, "theme_store_notice_beginning_at", true) +
                SafeJsonGetters.a(controller.model.data, "theme_store_notice_ending_at", true)
        )
        host.activity.startActivity(
            Intent(host.activity, EditorStoreActivity::class.java).apply {
                putExtra("newanim", true)
            }
        )
        // Called directly after startActivity so the custom enter and exit animations apply to
        // this launch.
        host.activity.overridePendingTransition(
            R.anim.popwindow_bottom_enter,
            R.anim.selectposition_alpha
        )
        // Sent last, after the launch has been requested.
        GrowthEventTracker.a().a("moban", "moban_icon_click")
    }
}
