/*
 * Dagger module that supplies the LocalNotificationService as a DefaultLocalNotificationService
 * bound to the application context. On Android 8.0 and later it first makes sure the "local",
 * "upgrade" and "activity" channels exist.
 */
package com.eltator.ivwen.notification

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.annotation.RequiresApi
import dagger.Module
import dagger.Provides

@Module
class NotificationModule constructor(private val application: Application) {

    @Provides
    fun provideArticleNotificationService(): LocalNotificationService {
        // Notification channels exist only from API 26, so older versions skip channel setup.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager = application.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            ensureNotificationChannels(notificationManager)
        }
        return DefaultLocalNotificationService(application)
    }

    companion object {
        @RequiresApi(Build.VERSION_CODES.O)
        private fun ensureNotificationChannels(notificationManager: NotificationManager) {
            // Each channel is created only when its id is missing, so calling the provider again
            // leaves existing channels as they are.
            if (notificationManager.getNotificationChannel("local") == null) {
                // "local" is the channel DraftPushWorker posts to; "upgrade" gets minimum
                // importance, the other two high importance.
                createNotificationChannel(notificationManager, "local", "本地通知", NotificationManager.IMPORTANCE_HIGH)
            }
            if (notificationManager.getNotificationChannel("upgrade") == null) {
                createNotificationChannel(notificationManager, "upgrade", "升级通知", NotificationManager.IMPORTANCE_MIN)
            }
            if (notificationManager.getNotificationChannel("activity") == null) {
                createNotificationChannel(notificationManager, "activity", "互动通知", NotificationManager.IMPORTANCE_HIGH)
            }
        }

        @RequiresApi(Build.VERSION_CODES.O)
        private fun createNotificationChannel(notificationManager: NotificationManager, channelId: String, channelName: String, importance: Int) {
            notificationManager.createNotificationChannel(NotificationChannel(channelId, channelName, importance))
        }
    }
}
