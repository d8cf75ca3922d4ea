/*
 * Opens the page for the given uri and then sends a "member_icon" click event for the current
 * page.
 */
package com.eltator.ivwen.home

import android.view.View
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.router.RouterWrapper
import com.umeng.apm.monitor.AccountSpUtils
import com.umeng.apm.monitor.GrowthEventTracker

/**
 * 点击后跳转 uri 对应的主页并打点。
 */
internal class CommentMemberIconClickListener(
    private val injector: CommentInjector,
    private val uri: String
) : View.OnClickListener {
    override fun onClick(view: View) {
        // If buildPostcard returns null, nothing opens, but the event below is still sent.
        RouterWrapper.buildPostcard(uri)?.navigation(injector.activity)
        GrowthEventTracker.a().a(
            "member_icon",
            "click",
            JSONObject().apply {
                // author_id is the video author's id from the page's model, not the clicked user's
                // uri.
                put("author_id", injector.activity.model.authorBean.user_id ?: "")
                put("type", "interact")
                // The elvis binds tighter than ==, so a null user_id is compared as "" against
                // AccountSpUtils.getInstance().i(). A match gives "mine"; anything else gives
                // "other".
                put(
                    "source",
                    if (injector.activity.model.authorBean.user_id
                            ?: "" == AccountSpUtils.getInstance().i()) "mine" else "other"
                )
            }.toJSONString()
        )
    }
}
