package com.umeng.apm.monitor

/** A tab of the video effect panel: its title, the model it edits and the view shown under it. */
class bar(val title: String, val model: Any?, val view: Any) {
    companion object {
        @JvmStatic
        fun a(title: String, model: Any?, view: Any): bar = bar(title, model, view)
    }
}
