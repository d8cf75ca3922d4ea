/*
 * Adapts a three-argument Kotlin lambda to CustomActionSheetViewNew.ViewCustomizer, so a lambda
 * can be passed where a customizer is expected; customize forwards activity, layout and dialog
 * unchanged.
 */
package com.eltator.ivwen.mpmine.works.all

import android.app.Activity
import android.app.Dialog
import android.widget.FrameLayout
import com.eltator.mpui.actionSheetView.CustomActionSheetViewNew

internal class ActionSheetCallbackAdapter(private val action: Function3<@ParameterName(name = "activity") Activity, @ParameterName(
    name = "layout") FrameLayout, @ParameterName(
    name = "dialog") Dialog, Unit>) : CustomActionSheetViewNew.ViewCustomizer {

    override fun customize(activity: Activity, layout: FrameLayout, dialog: Dialog) {
        action(activity, layout, dialog)
    }
}
