/*
 * Binds the comment author's nickname TextView: it is hidden when there is no author object, shows
 * the name held in the shared authorName Ref, and on tap opens the author's page and logs a
 * "head_nickname_click" event. The name is read when invoke runs, while the author id and the
 * tracking params are read only when the click happens.
 */
package com.eltator.ivwen.editor.ui

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.editor.WorksCommentActivity
import com.eltator.ivwen.mvvm2.ui.MPView
import com.eltator.ivwen.router.RouterWrapper
import com.umeng.apm.monitor.GrowthEventTracker
import com.umeng.apm.monitor.bct
import kotlin.jvm.internal.Ref

internal class CommentAuthorNameBinder(private val outer: FloorCommentBinder, private val doUpdate: MPView, private val author: JSONObject?, private val authorName: Ref.ObjectRef<String?>, private val authorId: Ref.ObjectRef<String?>) : Function1<TextView, Unit> {
    override fun invoke(it: TextView) {
        it.visibility = if (author == null) View.GONE else View.VISIBLE
        it.text = authorName.element
        it.setOnClickListener {
            // The author's own "uri" wins; a missing or empty one falls back to a column route
            // built from authorId, so a null id yields "author_id=null".
            var uri = author?.getString("uri") ?: ""
            if (TextUtils.isEmpty(uri)) {
                uri = "meipian://user/column?author_id=${authorId.element}"
            }
            RouterWrapper.buildPostcard(uri)?.navigation()
            GrowthEventTracker.a().a("comment_popup_lv1", "head_nickname_click", JSONObject().apply {
                put("path", (doUpdate.getActivity() as WorksCommentActivity).path)
                // is_self is true only when the work's author_id param equals bct.a().i().
                put("is_self", outer.parent.outer.controller.model.params.getString("author_id") == bct.a().i())
                put("mask_id", outer.parent.outer.controller.model.params.getString("mask_id"))
                put("item_type", outer.parent.outer.controller.model.params.getIntValue("works_type"))
                put("page", "comment_list")
            }.toJSONString())
        }
    }
}
