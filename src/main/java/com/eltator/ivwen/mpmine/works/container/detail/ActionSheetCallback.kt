/*
 * Adapts a Kotlin lambda to CustomActionSheetViewNew.ViewCustomizer, forwarding the activity,
 * sheet view and dialog unchanged on each customize call.
 */
package com.eltator.ivwen.mpmine.works.container.detail

import android.app.Activity
import android.app.Dialog
import android.widget.FrameLayout
import com.eltator.mpui.actionSheetView.CustomActionSheetViewNew

internal class ActionSheetCallback(private val action: (activity: Activity, sheetView: FrameLayout, dialog: Dialog) -> Unit) :
    CustomActionSheetViewNew.ViewCustomizer {
    override fun customize(activity: Activity, sheetView: FrameLayout, dialog: Dialog) {
        action(activity, sheetView, dialog)
    }
}
