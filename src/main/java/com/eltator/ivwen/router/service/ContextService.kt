package com.eltator.ivwen.router.service

import android.app.Activity
import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider
import com.eltator.ivwen.ActivityStack

/**
 * "/foundation/context": the screens the app has open, for code that runs without one of its own
 * (JS handlers, interceptors, services).
 */
class ContextService : IProvider {
    private var context: Context? = null

    override fun init(context: Context?) {
        this.context = context
    }

    /** The topmost screen that is not finishing, or null. */
    val topActivity: Activity?
        get() = ActivityStack.currentActivity()

    /** The open screens, bottom first (a copy: ActivityStack drops a screen when it is destroyed). */
    val stackActivityList: MutableList<Activity>
        get() = ActivityStack.getActivities().toMutableList()
}
