package com.eltator.ivwen.notification

import com.alibaba.fastjson.JSONObject

/**
 * Local reminders (an unfinished draft): queued with their data, shown later by a worker.
 */
interface LocalNotificationService {
    fun enqueueNotification(data: JSONObject)

    fun clearNotification(dataKey: String)

    fun clearAllNotification()

    /** Schedules the worker that shows the queued reminders. */
    fun doNotification()

    fun cancelNotification()
}
