package com.eltator.ivwen.mvvm2.ui

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import com.umeng.apm.monitor.ViewController

/**
 * Shows [content], or [error] in its place while the model's last answer was a failure: an event whose name ends
 * in ":failed" or ":error" switches to [error], one ending in ":data" or ":success" back to [content].
 */
class StateSwitchViewController(
    activity: FragmentActivity,
    private val error: ViewController,
    private val content: ViewController
) : ViewController(activity) {

    override fun build(inflater: LayoutInflater, parent: ViewGroup): View {
        val box = FrameLayout(activity)
        box.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        box.addView(error.build(inflater, box))
        box.addView(content.build(inflater, box))
        viewGroup = box
        error.setHidden(true)
        return box
    }

    override fun doUpdate(sender: Any, propertyName: String) {
        super.doUpdate(sender, propertyName)
        if (propertyName.endsWith(":failed") || propertyName.endsWith(":error")) {
            content.setHidden(true)
            error.setHidden(false)
        } else if (propertyName.endsWith(":data") || propertyName.endsWith(":success")) {
            error.setHidden(true)
            content.setHidden(false)
        }
        error.doUpdate(sender, propertyName)
        content.doUpdate(sender, propertyName)
    }

    override fun onHostCreate(host: Activity, savedInstanceState: Bundle?) {
        super.onHostCreate(host, savedInstanceState)
        error.onHostCreate(host, savedInstanceState)
        content.onHostCreate(host, savedInstanceState)
    }

    override fun onHostStart(host: Activity) {
        super.onHostStart(host)
        error.onHostStart(host)
        content.onHostStart(host)
    }

    override fun onHostResume(host: Activity) {
        super.onHostResume(host)
        error.onHostResume(host)
        content.onHostResume(host)
    }

    override fun onHostPause(host: Activity) {
        error.onHostPause(host)
        content.onHostPause(host)
        super.onHostPause(host)
    }

    override fun onHostStop(host: Activity) {
        error.onHostStop(host)
        content.onHostStop(host)
        super.onHostStop(host)
    }

    override fun onHostDestroy(host: Activity) {
        error.onHostDestroy(host)
        content.onHostDestroy(host)
        super.onHostDestroy(host)
    }
}
