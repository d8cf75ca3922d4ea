/*
 * Keeps at most one pending local notification payload per calendar day in a key-value store,
 * keyed by the day's yyyyMMdd string, and later posts it through a WorkManager job.
 * enqueueNotification writes the payload, doNotification picks a delivery time and schedules
 * DraftPushWorker as unique work, and the worker reads the entry under the day key it was handed,
 * posts the notification, increments a per-day counter and removes the payload. clearNotification
 * and clearAllNotification drop the payload and cancel the shown notification, while
 * cancelNotification cancels the pending job.
 */
package com.eltator.ivwen.notification

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.text.TextUtils
import androidx.core.app.NotificationCompat
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.foundation.R
import com.eltator.ivwen.mpcommon.bean.other.GetuiMessage
import com.eltator.ivwen.mptools.DateMathUtils
import com.eltator.ivwen.storage.StoreManager
import com.umeng.apm.monitor.GrowthEventTracker
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

class DefaultLocalNotificationService constructor(val context: Context) : LocalNotificationService {
    /**
     * Opened under the same TAG name that DraftPushWorker uses, so both read and write the same
     * entries.
     */
    private val store = StoreManager.getMMKVInstance(TAG)

    override fun enqueueNotification(data: JSONObject) {
        val date = Date(System.currentTimeMillis())
        val tag = dateFormat.format(date)
        val `object`: JSONObject
        // The first enqueue of a new day clears every stored key, including earlier days'
        // counters, and starts today's counter at 0.
        if (!store.contains(tag)) {
            store.clear()
            `object` = JSONObject()
            `object`["limit"] = 0
        } else {
            `object` = JSON.parseObject(store.getString(tag, null))
        }
        // Replaces any earlier payload for today but keeps "limit", so enqueuing again does not
        // reset the daily cap.
        `object`["data"] = data
        store.putString(tag, `object`.toJSONString())
    }

    override fun clearNotification(dataKey: String) {
        try {
            val date = Date(System.currentTimeMillis())
            val tag = dateFormat.format(date)
            if (!store.contains(tag)) {
                return
            }
            val `object` = JSON.parseObject(store.getString(tag, ""))
            if (`object`.containsKey("data")) {
                val child = `object`.getJSONObject("data")
                // The payload is removed only when its "key" matches; the cancel uses the fixed
                // NOTIFICATION_ID, so it removes whatever local notification is showing.
                if (child.getString("key") == dataKey) {
                    `object`.remove("data")
                    store.putString(tag, `object`.toJSONString())
                    val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    notificationManager.cancel(NOTIFICATION_ID)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun clearAllNotification() {
        try {
            val date = Date(System.currentTimeMillis())
            val tag = dateFormat.format(date)
            if (!store.contains(tag)) {
                return
            }
            val `object` = JSON.parseObject(store.getString(tag, ""))
            // Unlike clearNotification, this removes the payload whatever its key.
            if (`object`.containsKey("data")) {
                `object`.remove("data")
                store.putString(tag, `object`.toJSONString())
                val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                notificationManager.cancel(NOTIFICATION_ID)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun doNotification() {
        val date = Date(System.currentTimeMillis())
        val tag = dateFormat.format(date)
        if (!store.contains(tag)) {
            return
        }
        val string = store.getString(tag, null)
        if (TextUtils.isEmpty(string)) {
            return
        }
        val `object` = JSON.parseObject(string)
        if (!`object`.containsKey("data")) {
            return
        }
        // "limit" counts the notifications DraftPushWorker has posted under today's key.
        val limit = `object`.getIntValue("limit")
        val data = `object`.getJSONObject("data")
        // Skips once three have been posted today, or when the payload is over an hour old, e.g.
        // creationTime 10:00 checked at 11:00:01.
        if (limit >= 3 || data.getLongValue("creationTime") + 1000 * 60 * 60 < date.time) {
            return
        }
        // now is today's midnight, so the windows below are 00:00–06:00 and 22:00–24:00.
        val now = todayDate()
        val today24h = DateMathUtils.addHours(now, 24)
        val today6h = DateMathUtils.addHours(now, 6)
        val today22h = DateMathUtils.addHours(now, 22)
        // Examples: at 03:00 the trigger is 09:00 today (delay 6 h); at 23:00 it is 09:00
        // tomorrow, 33 h after midnight (delay 10 h); at 14:00 it is 15:00.
        val triggerTime: Date = if (date >= now && date <= today6h) {
            // 今天九点
            DateMathUtils.addHours(now, 9)
        } else if (date <= today24h && date >= today22h) {
            // 明天九点
            DateMathUtils.addHours(now, 33)
        } else {
            // 一小时之后
            // 首次延迟一个小时发送
            DateMathUtils.addMinutes(date, 60)
        }
        // The day key goes in the input data, so a job firing after midnight still reads the entry
        // from the day it was scheduled.
        val worker = OneTimeWorkRequest.Builder(DraftPushWorker::class.java)
                .setInitialDelay(triggerTime.time - date.time, TimeUnit.MILLISECONDS)
                .setInputData(Data.Builder().putString(KEY_LAST_NOTIFICATION, tag).build())
                .build()
        // REPLACE drops any pending job with the same name, so each call restarts the delay with
        // the newest timing.
        WorkManager.getInstance().beginUniqueWork(TAG, ExistingWorkPolicy.REPLACE, worker).enqueue()
    }

    override fun cancelNotification() {
        WorkManager.getInstance().cancelUniqueWork(TAG)
    }

    class DraftPushWorker constructor(context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {

        override fun doWork(): Result {
            val tag = inputData.getString(KEY_LAST_NOTIFICATION)
            val store = StoreManager.getMMKVInstance(TAG)
            // Returns success without retrying when the entry or payload is gone, e.g. after a
            // clear call or a new-day enqueue wiped the store.
            if (!store.contains(tag)) {
                return Result.success()
            }
            val `object` = JSON.parseObject(store.getString(tag, ""))
            if (!`object`.containsKey("data")) {
                return Result.success()
            }
            val data = `object`.getJSONObject("data")
            val notificationManager = applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            var postfix = "notice_article";
            var push_no =  10062;
            val className = data.getString("activity_class_name")
            // Activity class names other than these two, or a missing one, keep the article
            // defaults.
            when (className) {
                "com.eltator.ivwen.video.shortvideo.VideoFilmActivity" -> {
                    postfix = "notice_shortvideo";
                    push_no = 10063;
                }
                "com.eltator.ivwen.video.album.ImagesVideoActivity" -> {
                    postfix = "notice_photo";
                    push_no = 10064;
                }
            }
            val intent = Intent(applicationContext, Class.forName("com.eltator.mpnotice.ui.ReJumpActivity"))
            val message =  GetuiMessage().apply {
                this.title = data.getString("title")
                this.text = data.getString("content")
                this.td = "本地"
                this.uri = "meipian://mine/draft?analytics_mainpage=$postfix"
                this.push_no = push_no
                this.push_type = 999
            }
            // The cast makes Kotlin pick the Serializable overload of putExtra.
            intent.putExtra("getui_message", message as Serializable)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            // Posts to the "local" channel that NotificationModule creates; with request code 1
            // and FLAG_UPDATE_CURRENT, a later post updates the extras of the same PendingIntent.
            val builder = NotificationCompat.Builder(applicationContext, "local")
                    .setContentIntent(PendingIntent.getActivity(applicationContext, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT))
                    .setAutoCancel(true)
                    .setContentTitle(data.getString("title"))
                    .setContentText(data.getString("content"))
                    .setSmallIcon(R.mipmap.ic_notification)
            builder.setStyle(NotificationCompat.BigTextStyle().setBigContentTitle(data.getString("title"))
                    .bigText(data.getString("content")))
            // "article_cover" is used as a file path; decodeFile returns null when it cannot
            // decode the file, leaving no large icon.
            if (data.containsKey("article_cover")) {
                builder.setLargeIcon(BitmapFactory.decodeFile(data.getString("article_cover")))
            } else {
                builder.setLargeIcon(BitmapFactory.decodeResource(applicationContext.resources, R.mipmap.ic_launcher))
            }
            notificationManager.notify(NOTIFICATION_ID, builder.build())
            // Incrementing the counter and removing the payload stop doNotification from
            // scheduling this payload again; the third post blocks the rest of the day.
            `object`["limit"] = `object`.getIntValue("limit") + 1
            `object`.remove("data")
            store.putString(tag, `object`.toJSONString())
            GrowthEventTracker.a().a("本地", 0, 0, data.getString("title"), data.getString("content"))
            return Result.success()
        }
    }

    companion object {
        private const val NOTIFICATION_ID = 47294
        private const val TAG = "DefaultLocalNotificationService"
        private const val KEY_LAST_NOTIFICATION = "KEY_LAST_NOTIFICATION"
        /**
         * Produces an eight-digit day key in the default time zone, which every method uses to
         * find today's entry.
         */
        private val dateFormat = SimpleDateFormat("yyyyMMdd", Locale.ROOT)

        /**
         * Midnight at the start of the current day in the default time zone, the base for the
         * trigger windows.
         */
        private fun todayDate(): Date {
            val now = Calendar.getInstance()
            now[Calendar.HOUR_OF_DAY] = 0
            now[Calendar.MINUTE] = 0
            now[Calendar.SECOND] = 0
            now[Calendar.MILLISECOND] = 0
            return now.time
        }
    }
}
