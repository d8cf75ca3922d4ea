package com.eltator.ivwen.push

import android.content.Context
import android.content.Intent

/**
 * What PushService hands its intents to (the class is named by the service's SERVICE_EVENT
 * meta-data): new tokens (IN_SERVICE) and push events (ON_EVENT).
 */
interface PushIntentHandler {
    fun onHandleIntent(context: Context, intent: Intent)

    fun handle(context: Context, intent: Intent) = onHandleIntent(context, intent)
}
