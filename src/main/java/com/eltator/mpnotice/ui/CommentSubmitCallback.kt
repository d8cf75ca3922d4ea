/*
 * Submits a reply comment once the phone-binding step continues, choosing the submit call from
 * ext.works_type and then logging a click event. Before it is passed on, the ext object gets the
 * comment text, and for every type but 0 also author_id taken from sender_user_id. Nothing is
 * submitted or logged when ext is absent.
 */
package com.eltator.mpnotice.ui

import com.alibaba.fastjson.JSONObject
import com.eltator.mplogin.service.OneKeyBindHelper
import com.umeng.apm.monitor.a
import com.umeng.apm.monitor.GrowthEventTracker

class CommentSubmitCallback(private val dialogListener: CommentDialogListener, private val content:String): OneKeyBindHelper.ContinueCallback {
    override fun continues() {
        val controller = dialogListener.replyListener.binder.scope.controller
        // A null result ends the method with no submit and no tracking event.
        val json = dialogListener.replyListener.binder.jsonViewData.a("ext", true, null as JSONObject?)
        if (json != null) {
            // works_type decides which submit call is used
            when (json.getIntValue("works_type")) {
                0 -> {
                    controller.showLoading("正在提交评论…")
                    controller.actionHandler.submitArticleComment(json.apply { set("comment", content) })
                }
                1 -> {
                    controller.showLoading("正在提交评论…")
                    controller.actionHandler.submitShortVideoComment(json.apply {
                        set("comment", content)
                        set("author_id", dialogListener.replyListener.binder.jsonViewData.a("sender_user_id", true))
                    })
                }
                // These six works types share one generic submit; a value matched by no branch
                // submits nothing, but the event below is still logged.
                6, 10, 15, 20, 25, 50 -> {
                    controller.showLoading("正在提交评论…")
                    controller.actionHandler.submitOtherComment(json.apply {
                        set("comment", content)
                        set("author_id", dialogListener.replyListener.binder.jsonViewData.a("sender_user_id", true))
                    })
                }
            }

            val eventTracker = GrowthEventTracker.a()
            eventTracker.a(
                "message_comment",
                "pl_hffb_click",
                JSONObject().apply {
                    // Only 0, 6 and 10 get a label; for example, works_type 25 logs an empty
                    // string.
                    put("type", when(json.getIntValue("works_type")) {
                        0 -> "article"
                        6 -> "shortvideo"
                        10 -> "photo"
                        else -> ""
                    })
                }.toJSONString()
            )
        }
    }
}
