/*
 * Adapts a three-argument Kotlin lambda into a CustomActionSheetView.CustomViewProvider, so
 * onCustomViewCreated passes its activity, layout and dialog unchanged to that lambda.
 */
package com.eltator.mpui.meipianDialog

import android.app.Activity
import android.app.Dialog
import android.widget.FrameLayout
import com.eltator.mpui.actionSheetView.CustomActionSheetView

/**
 * Bridges a Kotlin function to [CustomActionSheetView.CustomViewProvider].
 */
class ActionSheetCallbackAdapter(
        private val callback: (Activity, FrameLayout, Dialog) -> Unit
) : CustomActionSheetView.CustomViewProvider {
    override fun onCustomViewCreated(activity: Activity, layout: FrameLayout, dialog: Dialog) {
        callback.invoke(activity, layout, dialog)
    }
}
