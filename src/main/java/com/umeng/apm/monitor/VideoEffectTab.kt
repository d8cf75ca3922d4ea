package com.umeng.apm.monitor

/** A tab of the video effect panel: its title, the model it edits and the view shown under it. */
class VideoEffectTab(val title: String, val model: Any?, val view: Any) {
    companion object {
        @JvmStatic
        fun a(title: String, model: Any?, view: Any): VideoEffectTab = VideoEffectTab(title, model, view)
    }
}
