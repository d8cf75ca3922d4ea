package com.eltator.ivwen.mvvm2.ui

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.eltator.ivwen.app.RxViewModel
import com.umeng.apm.monitor.ViewController

/**
 * The root of a screen's controllers: it shows [content] and passes it the model's changes and the host's
 * lifecycle. A model's reload event (a name ending in ":event:reload", e.g. on every resume) loads that model again.
 */
class RootViewController(activity: FragmentActivity, private val content: ViewController) : ViewController(activity) {

    override fun build(inflater: LayoutInflater, parent: ViewGroup): View {
        viewGroup = content.build(inflater, parent)
        return viewGroup
    }

    override fun doUpdate(sender: Any, propertyName: String) {
        super.doUpdate(sender, propertyName)
        content.doUpdate(sender, propertyName)
        if (propertyName.endsWith(":event:reload") && sender is RxViewModel) {
            sender.load()
        }
    }

    override fun onHostCreate(host: Activity, savedInstanceState: Bundle?) {
        super.onHostCreate(host, savedInstanceState)
        content.onHostCreate(host, savedInstanceState)
    }

    override fun onHostStart(host: Activity) {
        super.onHostStart(host)
        content.onHostStart(host)
    }

    override fun onHostResume(host: Activity) {
        super.onHostResume(host)
        content.onHostResume(host)
    }

    override fun onHostPause(host: Activity) {
        content.onHostPause(host)
        super.onHostPause(host)
    }

    override fun onHostStop(host: Activity) {
        content.onHostStop(host)
        super.onHostStop(host)
    }

    override fun onHostDestroy(host: Activity) {
        content.onHostDestroy(host)
        super.onHostDestroy(host)
    }
}
