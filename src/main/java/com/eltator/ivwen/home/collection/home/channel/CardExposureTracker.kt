package com.eltator.ivwen.home.collection.home.channel

import android.view.View
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.umeng.apm.monitor.CollectionFeedItem
import com.umeng.apm.monitor.auc

/** Reports the topic cards the user has seen: each card once, when more than half of it shows. */
object CardExposureTracker {

    fun expose(view: View?, item: CollectionFeedItem) {
        if (view == null || item.exposed || auc.a(view) <= 0.5) return
        item.exposed = true
        UmengTracker.track("UM_Event_TopicExposure", mapOf(
            "UM_Key_TopicID" to item.data.getIntValue("id"),
            "UM_Key_ExposureLocation" to item.position,
            "UM_Key_Entrance" to item.label
        ))
    }
}
