/*
 * Bridge handler that opens the /topic/detail route and passes the script's "topic_id" on as a
 * string extra; it never answers the callback.
 */
package com.eltator.ivwen.mpcommon

import com.alibaba.android.arouter.launcher.ARouter
import com.eltator.ivwen.explorer.BaseBridgeService
import com.eltator.ivwen.explorer.BridgeCompatPlugin
import com.eltator.ivwen.explorer.CallBackFunction

class JsTopicService: BaseBridgeService() {
    override fun go(plugin: BridgeCompatPlugin, path: String, map: Map<String, Any>?, callback: CallBackFunction?) {
        // The value may be of any type, since it is only turned into a string when it is attached.
        val topicId = map?.get("topic_id")
        ARouter.getInstance()
            .build("/topic/detail")
            ?.withString("topic_id", topicId.toString())
            ?.navigation()
    }
}
