/*
 * Click listener that logs a topic-click event with the collection id, then opens the collection's
 * uri; nothing opens when no postcard is built.
 */
package com.eltator.ivwen.home

import android.view.View
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.eltator.ivwen.router.RouterWrapper
import com.umeng.apm.monitor.VideoDetailBeans

class TopicClickListener(_info: VideoDetailBeans.f) : View.OnClickListener {
    private val info = _info

    override fun onClick(v: View) {
        UmengTracker.track("UM_Event_TopicClick", mapOf("UM_Key_TopicID" to info.collection.id))
        val uri = info.collection.uri
        RouterWrapper.buildPostcard(uri)?.navigation()
    }
}
