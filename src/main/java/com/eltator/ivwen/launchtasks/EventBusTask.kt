/*
 * Installs an EventBus built with AppEventBusIndex as the process default. installDefaultEventBus
 * throws if a default already exists, so it must run before any EventBus.getDefault() call.
 */
package com.eltator.ivwen.launchtasks

import com.umeng.apm.monitor.AppEventBusIndex
import com.umeng.apm.monitor.BaseLaunchTask
import org.greenrobot.eventbus.EventBus

class EventBusTask : BaseLaunchTask(EVENT_BUS_TASK, true) {
    companion object {
        const val EVENT_BUS_TASK = "EVENT_BUS_TASK"
    }
    override fun a(name: String) {
        EventBus.builder()
            .addIndex(AppEventBusIndex())
            .installDefaultEventBus()
    }
}
