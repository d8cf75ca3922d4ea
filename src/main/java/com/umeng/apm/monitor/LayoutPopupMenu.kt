package com.umeng.apm.monitor

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

/**
 * A menu popup from a layout: `LayoutPopupMenu(activity).a(layout) { holder -> bind holder.a() }.a(anchor, y)`
 * shows it across the top of the window, y pixels down. Tapping outside closes it.
 */
class LayoutPopupMenu(private val activity: Activity) {

    /** What the binder gets: the inflated view ([a]) and the popup window ([b]). */
    class a_2(private val view: View, private val window: PopupWindow) {
        fun a(): View = view
        fun b(): PopupWindow = window
    }

    private var window: PopupWindow? = null

    fun a(layoutRes: Int, binder: (a_2) -> Unit): LayoutPopupMenu {
        val view = LayoutInflater.from(activity).inflate(layoutRes, null, false)
        val popup = PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        popup.isOutsideTouchable = true
        popup.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window = popup
        binder(a_2(view, popup))
        return this
    }

    fun a(anchor: View, yOffset: Int): LayoutPopupMenu {
        if (!activity.isFinishing) {
            window?.showAtLocation(anchor, Gravity.TOP or Gravity.START, 0, yOffset)
        }
        return this
    }

    fun isShowing(): Boolean = window?.isShowing == true

    fun dismiss() {
        window?.dismiss()
    }
}
