/*
 * Handles a tap on a notice row. It either opens the notice's uri through RouterWrapper or, for a
 * deleted comment, shows a toast, and then reports the click to two trackers. The controller of
 * the ItemBinder supplies the notice model. The activity of the MPView hosts navigation.
 */
package com.eltator.mpnotice.ui

import android.content.Context
import android.view.View
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavigationCallback
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.eltator.ivwen.mvvm2.ui.MPView
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.mpfoundation.net.ErrorToast
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.GrowthEventTracker

internal class MessageItemClickListener(
        private val outer: ItemBinder,
        private val mpView: MPView,
        private val jsonViewData: JSONObject) : View.OnClickListener {
    override fun onClick(v: View) {
        // Because && binds tighter than ||, the route opens when the type is neither 1 nor 2, or
        // when the delete_status value equals 0. For example, type 2 with delete_status 1 gets the
        // toast, while type 5 navigates whatever its status.
        val controller = outer.controller
        // For notice types 2 and 1 a deleted comment only shows a toast instead of opening the target
        if (controller.model.type != 2 && controller.model.type != 1
                || SafeJsonGetters.c(SafeJsonGetters.a(jsonViewData, "ext", true, null as JSONObject?, 4, null), "delete_status", true) == 0) {
            // If buildPostcard returns null, the safe calls skip navigation silently. Otherwise
            // the postcard carries isMessage=1 and the works_uri taken from ext.
            RouterWrapper.buildPostcard(jsonViewData.getString("uri"))?.withInt("isMessage", 1)
                    ?.withString("works_uri", SafeJsonGetters.a(SafeJsonGetters.a(jsonViewData, "ext", true, null as JSONObject?, 4, null),
                            "works_uri", true))
                    ?.navigation(mpView.activity as Context, object : NavigationCallback {
                        override fun onFound(postcard: Postcard?) {

                        }

                        override fun onLost(postcard: Postcard?) {
                            // Only a route that cannot be found triggers action here: the notices
                            // are reloaded.
                            NoticeActivityController.refreshNotices(controller)
                        }

                        override fun onArrival(postcard: Postcard?) {

                        }

                        override fun onInterrupt(postcard: Postcard?) {

                        }
                    })
        } else {
            ErrorToast.showToastMessage("该评论已被删除")
        }
        // Tracking runs after both branches, so taps on deleted comments are reported too.
        val jsonExt = JSONObject().apply {
            this["type"] = jsonViewData.getString("type")
            this["message_id"] = jsonViewData.getString("id")
        }
        GrowthEventTracker.a().a("notice", "click", jsonExt.toJSONString())

        val params = HashMap<String, String>()
        params["UM_Key_Messagetitle"] = controller.model.title
        params["UM_Key_MessageUrl"] = jsonViewData.getString("uri")
        params["UM_Key_MessageID"] = jsonViewData.getString("id")
        params["UM_Key_MessageType"] = jsonViewData.getString("type")
        // Only type 12 notices also send collection_id as the source topic.
        if (controller.model.type == 12) {
            params["UM_Key_SourceTopic"] = SafeJsonGetters.a(jsonViewData, "collection_id", true)
        }
        UmengTracker.track("UM_Event_MessageClick", params)

    }

}
