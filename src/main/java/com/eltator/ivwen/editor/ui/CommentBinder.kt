/*
 * Renders a comment's text into a comment view through TextLinkBuilder, prefixed by an optional
 * hot icon and an optional top icon. It sends span clicks to SpanClickHandler and whole-view
 * clicks to CommentClickListener, and both of them read this binder's controller, view and data.
 */
package com.eltator.ivwen.editor.ui

import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.editor.R
import com.eltator.ivwen.mvvm2.ui.MPView
import com.eltator.ivwen.tools.TextLinkBuilder
import com.eltator.mpui.mpTextView.MPTextViewComment
import com.umeng.apm.monitor.SafeJsonGetters
import kotlin.jvm.internal.Ref

class CommentBinder(
    val outer: WorksCommentDetailController,
    val mpView: MPView,
    val jsonViewData: JSONObject,
): Function1<MPTextViewComment, Unit>{
    override fun invoke(comment: MPTextViewComment) {
        comment.text = ""
        val content = SafeJsonGetters.a(jsonViewData, "content", true)
        val tb = TextLinkBuilder.Builder(mpView.getActivity())
        // Counts the icons placed before the comment text
        val iconCount = Ref.IntRef()
        // Shared with SpanClickHandler: with both icons added it ends at 2, so that handler opens
        // the reply input for span positions 0 to 2.
        iconCount.element = 0

        if (SafeJsonGetters.c(jsonViewData, "is_hot", true) == 1) {
            tb.addIcon(R.drawable.ic_comment_hot_des_light)
            iconCount.element++
        }

        if (SafeJsonGetters.c(jsonViewData, "icon_type", true) == 2) {
            tb.addIcon(R.drawable.ic_comment_top_des)
            iconCount.element++
        }

        // Line limit lifted so the full comment text is shown.
        comment.setMyMaxLines(Integer.MAX_VALUE)
        tb.addText(content, R.color.color_s1)
            .build(mpView.getActivity(), SpanClickHandler(this, comment, iconCount), comment)
            .showSimple()
        comment.setOnClickListener(CommentClickListener(this, comment))
    }
}
