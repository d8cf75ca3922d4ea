package com.umeng.apm.monitor

import android.app.Activity

/** The top-right menu popup under its short name: [TopMenuPopupWindow] with a short listener. */
class TopRightMenuPopup(activity: Activity, supportJson: String, listener: b_2) :
    TopMenuPopupWindow(activity, supportJson, object : TopMenuPopupWindow.OnItemClickListener {
        override fun onItemClick(name: String) = listener.a(name)
    }) {

    /** Hears which menu item (by its name, e.g. "编辑") was tapped. */
    interface b_2 {
        fun a(name: String)
    }
}
