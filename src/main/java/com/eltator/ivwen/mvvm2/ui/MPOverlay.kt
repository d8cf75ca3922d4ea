/*
 * Wraps two controllers in one inflated layout, with `container` always present and `overlay`
 * optional. `build` adds the container's view first and the overlay's view after it. `doUpdate`
 * and every host lifecycle call are forwarded to `overlay`, then to `container`. On create, start
 * and resume this class's own `super` runs before the children; on pause, stop and destroy the
 * children run first and `super` runs last.
 */
package com.eltator.ivwen.mvvm2.ui

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.eltator.ivwen.foundation.R
import com.umeng.apm.monitor.ViewController

class MPOverlay(
    activity: FragmentActivity,
    private val overlay: ViewController? = null,
    private val container: ViewController
) : ViewController(activity) {

    override fun build(inflater: LayoutInflater, parent: ViewGroup): View {
        // Stores the root in the inherited `viewGroup`; with attachToRoot false, `parent` is left
        // unchanged and the caller attaches the returned view.
        viewGroup = inflater.inflate(R.layout.ui_mvvm_mp_container, parent, false)
        val vg = viewGroup as ViewGroup
        // The container's view is cast, so its `build` must return a ViewGroup or this throws
        // ClassCastException.
        vg.addView(container.build(inflater, vg) as ViewGroup)
        // Added after the container, so the overlay comes later in the child order; with no
        // overlay, only the container is shown.
        overlay?.also { vg.addView(it.build(inflater, vg)) }
        return vg
    }

    override fun doUpdate(sender: Any, propertyName: String) {
        super.doUpdate(sender, propertyName)
        overlay?.doUpdate(sender, propertyName)
        container.doUpdate(sender, propertyName)
    }

    override fun onHostCreate(host: Activity, bundle: Bundle?) {
        super.onHostCreate(host, bundle)
        overlay?.onHostCreate(host, bundle)
        container.onHostCreate(host, bundle)
    }

    override fun onHostStart(host: Activity) {
        super.onHostStart(host)
        overlay?.onHostStart(host)
        container.onHostStart(host)
    }

    override fun onHostResume(host: Activity) {
        super.onHostResume(host)
        overlay?.onHostResume(host)
        container.onHostResume(host)
    }

    override fun onHostPause(host: Activity) {
        overlay?.onHostPause(host)
        container.onHostPause(host)
        // Children are paused before this controller's own pause, the reverse of the start-up
        // order.
        super.onHostPause(host)
    }

    override fun onHostStop(host: Activity) {
        overlay?.onHostStop(host)
        container.onHostStop(host)
        super.onHostStop(host)
    }

    override fun onHostDestroy(host: Activity) {
        overlay?.onHostDestroy(host)
        container.onHostDestroy(host)
        super.onHostDestroy(host)
    }
}
