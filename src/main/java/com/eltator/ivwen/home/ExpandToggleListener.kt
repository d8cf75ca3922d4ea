/*
 * Reacts to a comment's expand/collapse toggle by rebuilding the comment text through
 * TextLinkBuilder under a new line limit, then recording the state on the comment. The text view
 * is read from the Ref holder on each call, so whatever view is stored there at the time is the
 * one updated. Both states handle span and link taps the same way.
 */
package com.eltator.ivwen.home

import com.eltator.ivwen.tools.TextLinkBuilder
import com.eltator.ivwen.tools.UrlUtils
import com.eltator.mpui.mpTextView.MPTextViewComment
import com.umeng.apm.monitor.CommentBeans
import kotlin.jvm.internal.Ref

class ExpandToggleListener(
    val outer: CommentInjector,
    private val textViewRef: Ref.ObjectRef<MPTextViewComment>,
    private val comment: CommentBeans.b_2,
    val menu: CommentMenuSheet
) :MPTextViewComment.OnClickExpandListener{
    override fun onExpandClick(expand: Boolean) {
        if (expand) {
            textViewRef.element.setNeedClose(true)
            // Integer.MAX_VALUE removes the line cap while expanded; collapsing sets it back to
            // three lines.
            textViewRef.element.setMyMaxLines(Integer.MAX_VALUE)
            TextLinkBuilder.Builder(outer.activity)
                .addText(comment.getContent(), R.color.color_s1)
                .build(outer.activity, object : TextLinkBuilder.TextClickListener {
                    override fun onItemClick(clikckSpan: Int) {
                        if (clikckSpan == 0) {
                            menu.showCommentTips()
                        }
                    }

                    override fun onUrlClick(url: String) {
                        val paramUrl = UrlUtils.addParams(url, "__path__=video_comment").toString()
                        UrlUtils.openUrlActivity(paramUrl, outer.activity, 8)
                    }
                }, textViewRef.element).show()
            comment.setExpand(true)
        } else {
            textViewRef.element.setNeedClose(false)
            textViewRef.element.setMyMaxLines(3)
            TextLinkBuilder.Builder(outer.activity)
                .addText(comment.getContent(), R.color.color_s1)
                .build(outer.activity, CollapsedClickListener(this), textViewRef.element).show()
            comment.setExpand(false)
        }
    }

}
