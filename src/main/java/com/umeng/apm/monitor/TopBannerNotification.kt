package com.umeng.apm.monitor

import android.content.Intent
import android.view.View

/**
 * An in-app banner at the top of the current page ([MPLocalNotification]) with short names:
 * a(autoDismiss), a(intent to open on tap), a(content view), a(tap listener), then a() shows it.
 */
class TopBannerNotification {

    /** Called when the banner is tapped. */
    interface b_2 {
        fun a()
    }

    private val notification = MPLocalNotification()

    fun a(autoDismiss: Boolean) = notification.setAutoDismiss(autoDismiss)

    fun a(intent: Intent) = notification.setOpenIntent(intent)

    fun a(view: View) = notification.addView(view)

    fun a(listener: b_2) = notification.setSingleTapListener(object : MPLocalNotification.SingleTapListener {
        override fun onClick() = listener.a()
    })

    fun a() = notification.show()
}
