/*
 * Handles a tap on a comment author's avatar by opening the author's page and then recording a
 * click event. It reaches the author JSON, the host view and the controller's model through the
 * DoUpdateAvatarBinder that created it.
 */
package com.eltator.ivwen.editor.ui

import android.view.View
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.editor.WorksCommentActivity
import com.eltator.ivwen.router.RouterWrapper
import com.umeng.apm.monitor.AccountPrefs
import com.umeng.apm.monitor.AccountSpUtils
import com.umeng.apm.monitor.EventTracker

class AvatarClickListener(private val binder: DoUpdateAvatarBinder) : View.OnClickListener {
    override fun onClick(it: View?) {
        val router = binder.author.getString("uri") ?: ""
        // A missing or empty uri falls back to a user column route built from user_id; for
        // example, user_id 42 ends the route with author_id=42.
        val finalRouter = if (router.isNullOrEmpty())
            "meipian://user/column?author_id=" + binder.author.getString("user_id")
        else router

        RouterWrapper.buildPostcard(finalRouter)?.navigation()
        EventTracker.getInstance().also { event ->
            JSONObject().also {
                // The plain cast requires the host activity to be a WorksCommentActivity. is_self
                // is true only when the works' author_id equals the signed-in user id.
                it["path"] = (binder.mpView.getActivity() as WorksCommentActivity).path
                it["is_self"] = binder.outer.model.getData().getString("author_id") ==
                        AccountPrefs.getInstance().userIdOrDefault
                it["mask_id"] = binder.outer.model.getData().getString("mask_id")
                it["item_type"] = binder.outer.model.getData().getIntValue("works_type")
                event.trackViewClickExt1("comment_popup_lv2", "head_nickname_click", it.toJSONString())
            }
        }
    }

}
