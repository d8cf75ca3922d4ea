/*
 * Records a tracking event for a tap on the publish banner each time this single-tap listener
 * fires.
 */
package com.eltator.ivwen.home.service

import com.umeng.apm.monitor.EventTracker
import com.umeng.apm.monitor.MPLocalNotification

class PublishBannerTapListener : MPLocalNotification.SingleTapListener {
    override fun onClick() {
        EventTracker.getInstance().trackViewClick("publish_banner", "share_click")
    }
}
