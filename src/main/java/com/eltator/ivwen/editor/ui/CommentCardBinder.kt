/*
 * Fills one comment card from a fastjson JSONObject. CommentViewHelper configures the author,
 * location, content and bottom sections in turn, each with the hosting Activity and a child view
 * found by id. The no-comment panel is then shown or hidden by the no_comment flag, and the
 * property name is ignored.
 */
package com.eltator.ivwen.editor.ui

import android.app.Activity
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.editor.R
import com.eltator.ivwen.editor.ui.comment.CommentViewHelper
import com.eltator.ivwen.mvvm2.ui.MPView

object CommentCardBinder : (MPView, Any, String) -> Unit {
    override fun invoke(view: MPView, obj: Any, propertyName: String) {
        bindCommentCard(view, obj, propertyName)
    }

    private fun bindCommentCard(view: MPView, obj: Any, property: String) {

        // The cast throws ClassCastException if obj is not a JSONObject; every helper call below
        // reads this same object.
        val viewData = obj as JSONObject

        // Each !! requires the inflated layout to contain that id; a missing view throws
        // NullPointerException, and none of the later sections get configured.
        CommentViewHelper.configCommentFromVideoAuthor(
            view.context as Activity,
            viewData,
            view.findViewById<View>(R.id.vcl_comment_card_video_from)!!
        )
        CommentViewHelper.configCommentFromVideoLocationView(
            view.context as Activity,
            viewData,
            view.findViewById<View>(R.id.vcl_video_location)!!
        )
        CommentViewHelper.configCommentFromVideoLocationView(
            view.context as Activity,
            viewData,
            view.findViewById<View>(R.id.vcl_video_location)!!
        )
        CommentViewHelper.configCommentFromVideoContent(
            view.context as Activity,
            viewData,
            view.findViewById<View>(R.id.vcl_comment_card_video_from)!!
        )
        CommentViewHelper.configCommentFromVideoBottomView(
            view.context as Activity,
            viewData,
            view.findViewById<View>(R.id.vcl_video_comment_card_bottom)!!
        )

        // 无评论布局控制
        if (viewData.getBooleanValue("no_comment")) {
            view.bindView<ConstraintLayout>(R.id.vcl_no_comment, CommentLayoutShower)
        } else {
            // fastjson's getBooleanValue reads a missing no_comment key as false, so hiding the
            // panel is the default outcome.
            view.bindView<ConstraintLayout>(R.id.vcl_no_comment, CommentLayoutHider)
        }
    }
}
