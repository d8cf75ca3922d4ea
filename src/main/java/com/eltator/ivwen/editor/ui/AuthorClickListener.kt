/*
 * Routes a click on a comment author to the author's page, then reports the click with context
 * read from the shared AvatarBinder and its controller's model.
 */
package com.eltator.ivwen.editor.ui

import android.text.TextUtils
import android.view.View
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.editor.WorksCommentActivity
import com.eltator.ivwen.router.RouterWrapper
import com.umeng.apm.monitor.GrowthEventTracker
import com.umeng.apm.monitor.bct

class AuthorClickListener(
    private val binder: AvatarBinder,
): View.OnClickListener {
    override fun onClick(view: View?) {
        val authorUri = binder.author.getString("uri") ?: ""
        // A missing or empty uri falls back to a user column route built from user_id.
        val scheme = if (TextUtils.isEmpty(authorUri)) "meipian://user/column?author_id=" + binder.author.getString("user_id") else authorUri
        RouterWrapper.buildPostcard(scheme)?.navigation()
        GrowthEventTracker.a().a(
            "comment_popup_lv2",
            "head_nickname_click",
            JSONObject().apply {
                // Hard cast: the hosting activity must be a WorksCommentActivity.
                put("path", (binder.mpView.getActivity() as WorksCommentActivity).path)
                // True when the works' author_id equals bct.a().i().
                put("is_self", binder.outer.model.getData().getString("author_id") == bct.a().i())
                put("mask_id", binder.outer.model.getData().getString("mask_id"))
                put("item_type", binder.outer.model.getData().getIntValue("works_type"))
            }.toJSONString()
        )
    }
}
