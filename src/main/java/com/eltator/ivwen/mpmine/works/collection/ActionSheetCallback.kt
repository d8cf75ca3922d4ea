/*
 * Adapts a three-argument function to CustomActionSheetViewNew.ViewCustomizer, so each customize
 * call passes the nullable activity, content frame and dialog straight through to that function,
 * unchanged.
 */
package com.eltator.ivwen.mpmine.works.collection

import android.app.Activity
import android.app.Dialog
import android.widget.FrameLayout
import com.eltator.mpui.actionSheetView.CustomActionSheetViewNew
import com.umeng.apm.monitor.ThreeArgFunction

/**
 *
 * 自定义窗口视图回调
 */

internal class ActionSheetCallback(private val action: ThreeArgFunction<Activity?, FrameLayout?, Dialog?, Unit>) : CustomActionSheetViewNew.ViewCustomizer {
    override fun customize(activity: Activity?, contentView: FrameLayout?, dialog: Dialog?) {
        action.invoke(activity, contentView, dialog)
    }
}
