/*
 * Stacks up to four optional section controllers (appbar, header, body, footer) into one inflated
 * page layout, in that fixed order, and skips any that are null. `doUpdate` and each host
 * lifecycle event are passed to the non-null sections in the same order. On create, start and
 * resume, `super` runs before the sections; on pause, stop and destroy, it runs after them. The
 * section properties are `var`s, but views are added only in `build`, so a section swapped in
 * later gets events without being placed in the layout.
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

class MPPage(
    activity: FragmentActivity,
    var appbar: ViewController? = null,
    var header: ViewController? = null,
    var body: ViewController? = null,
    var footer: ViewController? = null
) : ViewController(activity) {
    /**
     * These hold the view built for each section and stay null when that section was null at build
     * time.
     */
    private var appbarView: View? = null
    private var headerView: View? = null
    private var bodyView: View? = null
    private var footerView: View? = null

    /**
     * Child order in the page follows the calls below, for example an appbar and a body with no
     * header give children appbar, body.
     */
    override fun build(inflater: LayoutInflater, parent: ViewGroup): View {
        viewGroup = inflater.inflate(R.layout.ui_mvvm_mp_page, parent, false)
        val vg = viewGroup as ViewGroup
        appbar?.let {
            appbarView = it.build(inflater, vg)
            vg.addView(appbarView)
        }
        header?.let {
            headerView = it.build(inflater, vg)
            vg.addView(headerView)
        }
        body?.let {
            bodyView = it.build(inflater, vg)
            vg.addView(bodyView)
        }
        footer?.let {
            footerView = it.build(inflater, vg)
            vg.addView(footerView)
        }
        return vg
    }

    /**
     * Every section gets every update, whatever the sender or property name, so each section must
     * ignore the names it does not use.
     */
    override fun doUpdate(sender: Any, propertyName: String) {
        super.doUpdate(sender, propertyName)
        appbar?.doUpdate(sender, propertyName)
        header?.doUpdate(sender, propertyName)
        body?.doUpdate(sender, propertyName)
        footer?.doUpdate(sender, propertyName)
    }

    override fun onHostCreate(host: Activity, bundle: Bundle?) {
        super.onHostCreate(host, bundle)
        appbar?.onHostCreate(host, bundle)
        header?.onHostCreate(host, bundle)
        body?.onHostCreate(host, bundle)
        footer?.onHostCreate(host, bundle)
    }

    override fun onHostStart(host: Activity) {
        super.onHostStart(host)
        appbar?.onHostStart(host)
        header?.onHostStart(host)
        body?.onHostStart(host)
        footer?.onHostStart(host)
    }

    override fun onHostResume(host: Activity) {
        super.onHostResume(host)
        appbar?.onHostResume(host)
        header?.onHostResume(host)
        body?.onHostResume(host)
        footer?.onHostResume(host)
    }

    /**
     * Sections still run appbar to footer here; only this controller's own `super` call moves to
     * the end.
     */
    override fun onHostPause(host: Activity) {
        appbar?.onHostPause(host)
        header?.onHostPause(host)
        body?.onHostPause(host)
        footer?.onHostPause(host)
        super.onHostPause(host)
    }

    override fun onHostStop(host: Activity) {
        appbar?.onHostStop(host)
        header?.onHostStop(host)
        body?.onHostStop(host)
        footer?.onHostStop(host)
        super.onHostStop(host)
    }

    override fun onHostDestroy(host: Activity) {
        appbar?.onHostDestroy(host)
        header?.onHostDestroy(host)
        body?.onHostDestroy(host)
        footer?.onHostDestroy(host)
        super.onHostDestroy(host)
    }
}
