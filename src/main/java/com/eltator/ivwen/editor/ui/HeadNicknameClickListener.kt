/*
 * Opens the comment author's page and then logs a "head_nickname_click" event, reading the page
 * path from the host activity and the work's fields from the controller's model data.
 */
package com.eltator.ivwen.editor.ui

import android.view.View
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.editor.WorksCommentActivity
import com.eltator.ivwen.router.RouterWrapper
import com.umeng.apm.monitor.AccountPrefs
import com.umeng.apm.monitor.AccountSpUtils
import com.umeng.apm.monitor.GrowthEventTracker

internal class HeadNicknameClickListener(private val outer : CommentAuthorBinder) : View.OnClickListener {
    override fun onClick(v: View?) {
        val uri = (outer.author?.getString("uri") ?: "").let {
            if (it.isNullOrEmpty() == true) {
                "meipian://user/column?author_id=" + outer.author!!.getString("user_id")
            } else {
                it
            }
        }
        RouterWrapper.buildPostcard(uri)?.navigation()
        GrowthEventTracker.a().a("comment_popup_lv2", "head_nickname_click", JSONObject().apply {
            // This is an unchecked cast, so the listener throws if it is hosted by any other
            // activity.
            this["path"] = ((outer.mpView.activity) as WorksCommentActivity).path
            // is_self compares the work's author_id from the model data, not the clicked
            // commenter, with the current account.
            this["is_self"] = (outer.outer.model.getData().getString("author_id") == AccountPrefs.getInstance().userIdOrDefault)
            this["mask_id"] = outer.outer.model.getData().getString("mask_id")
            this["item_type"] = outer.outer.model.getData().getIntValue("works_type")
        }.toJSONString())
    }
}
