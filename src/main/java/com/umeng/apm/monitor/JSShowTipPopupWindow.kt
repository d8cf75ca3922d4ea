package com.umeng.apm.monitor

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

/** A tip popup that a web page asks for ("showTip"): one line of text, dismissed by a tap. */
class JSShowTipPopupWindow(activity: Activity, tip: String) :
    PopupWindow(TextView(activity).apply { text = tip }, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT) {

    init {
        isOutsideTouchable = true
        contentView.setOnClickListener { dismiss() }
    }

    fun show(anchor: View) = showAtLocation(anchor, Gravity.CENTER, 0, 0)
}
