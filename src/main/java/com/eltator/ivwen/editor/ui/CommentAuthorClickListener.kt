/*
 * Logs a "member_icon" click event and then opens the comment author's page through the router.
 * The author id lives in a Ref.ObjectRef, so its element is read when the click happens, not when
 * the listener is built, while the link is taken from the binder's current author object.
 */
package com.eltator.ivwen.editor.ui

import android.view.View
import com.alibaba.fastjson.JSONObject
import com.umeng.apm.monitor.GrowthEventTracker
import com.umeng.apm.monitor.AccountPrefs
import com.umeng.apm.monitor.AccountSpUtils
import com.eltator.ivwen.router.RouterWrapper
import kotlin.jvm.internal.Ref

internal class CommentAuthorClickListener(private val outer : CommentAuthorBinder, private val authorId : Ref.ObjectRef<String?>) : View.OnClickListener {
    override fun onClick(v: View?) {
        GrowthEventTracker.a().a("member_icon", "click", JSONObject().apply {
            this["author_id"] = authorId.element
            this["type"] = "interact"
            // "mine" is chosen only when the author id equals the current account's
            // userIdOrDefault; every other value, including another user's id, gives "other".
            this["source"] = (if (authorId.element == AccountPrefs.getInstance().userIdOrDefault) "mine" else "other")
        }.toJSONString())
        val uri = (outer.author?.getString("uri") ?: "").let {
            if (it.isNullOrEmpty() == true) {
                "meipian://user/column?author_id=${authorId.element}"
            } else {
                it
            }
        }
        // The safe call means a null postcard leaves the click with only the tracking event.
        RouterWrapper.buildPostcard(uri)?.navigation()
    }
}
