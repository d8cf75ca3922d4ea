/*
 * Binds a comment author's name to a TextView as a reusable function object: invoke sets the text,
 * then installs a click listener. On click it routes to the author's uri or, when that is empty,
 * to a column route built from user_id. It then reports a head_nickname_click event. The event's
 * fields come from the host activity and from the owner model's params.
 */
package com.eltator.ivwen.editor.ui

import android.text.TextUtils
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.editor.WorksCommentActivity
import com.eltator.ivwen.mvvm2.ui.MPView
import com.eltator.ivwen.router.RouterWrapper
import com.umeng.apm.monitor.AccountPrefs
import com.umeng.apm.monitor.EventTracker

internal class AuthorNameBinder(val owner: WorksCommentDetailController, val viewModel: MPView, val authorName: String?, val author: JSONObject?) : (TextView) -> Unit {
    override operator fun invoke(receiver: TextView) {
        val userName = authorName
        with(receiver) {
            text = userName
            setOnClickListener {
                // Without an explicit uri, open the author's column page
                RouterWrapper.buildPostcard(
                    author?.getString("uri").let {
                        // A missing or empty uri takes the fallback branch, and any other uri is
                        // passed through unchanged.
                        if (TextUtils.isEmpty(it)) {
                            "meipian://user/column?author_id=${author!!.getString("user_id")}"
                        } else {
                            it!!
                        }
                    }
                )?.navigation()

                // Tracking runs on every click after the navigation call, even when buildPostcard
                // returned null.
                val params = JSONObject()
                // The host activity must be a WorksCommentActivity, or this cast throws
                // ClassCastException.
                params.put("path", (viewModel.getActivity() as WorksCommentActivity).getPagePath())
                // is_self is true only when the work's author_id string equals AccountPrefs'
                // userIdOrDefault.
                params.put("is_self", owner.model.params.getString("author_id") == AccountPrefs.getInstance().userIdOrDefault)
                params.put("mask_id", owner.model.params.getString("mask_id"))
                params.put("item_type", owner.model.params.getIntValue("works_type"))
                EventTracker.getInstance().trackViewClickExt1("comment_popup_lv2", "head_nickname_click", params.toJSONString())
            }
        }
    }

}
