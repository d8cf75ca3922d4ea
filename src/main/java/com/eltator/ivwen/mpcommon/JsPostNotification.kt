/*
 * Turns named events posted by web content into native updates. The user-stat events refresh the
 * user stats through MineService. The two course events send a local broadcast with action
 * "/live/course/section", carrying the course id and the event name, so receivers in the same
 * process can react. Unknown names are ignored, and no event sends a callback.
 */
package com.eltator.ivwen.mpcommon

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.eltator.ivwen.explorer.BaseBridgeService
import com.eltator.ivwen.explorer.BridgeCompatPlugin
import com.eltator.ivwen.explorer.CallBackFunction
import com.eltator.ivwen.mine.MineService

class JsPostNotification : BaseBridgeService() {
    override fun go(plugin: BridgeCompatPlugin, path: String, params: Map<String, Any>?, callback: CallBackFunction?) {
        var eventName = params?.get("eventName")
        when (eventName) {
            "buyVIPSuccess",
            "refreshUserStat" -> {
                MineService.MineNavigator.refreshUserStat(null)
            }
            "buyCourseSuccess" -> {
                val broadcastManager = LocalBroadcastManager
                    .getInstance(plugin.mExplorerInterface.activity as Context)
                val intentData = Intent("/live/course/section")
                // A missing courseId becomes the string "null", because toString is called on the
                // nullable value.
                intentData.putExtra("course_id", params?.get("courseId").toString())
                intentData.putExtra("action", "buyCourseSuccess")
                broadcastManager.sendBroadcast(intentData)
            }
            "courseFavoriteChanged" -> {
                val broadcastManager = LocalBroadcastManager
                    .getInstance(plugin.mExplorerInterface.activity as Context)
                val intentData = Intent("/live/course/section")
                intentData.putExtra("course_id", params?.get("courseId").toString())
                intentData.putExtra("action", "courseFavoriteChanged")
                broadcastManager.sendBroadcast(intentData)
            }
        }
    }
}
