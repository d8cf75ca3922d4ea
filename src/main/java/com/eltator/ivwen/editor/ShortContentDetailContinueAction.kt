/*
 * Builds and shows an action sheet for a tapped comment once OneKeyBindHelper's continue callback
 * fires. continues() reads the comment data from bridgeData.params, stores a shortened username
 * and the comment id on the activity's model, and picks the third sheet entry from whether the
 * comment counts as the viewer's own. The sheet listener then branches on the selected title to
 * reply, copy, report or delete. All state is read from and written to the hosting
 * ShortContentDetailActivity and its mModel.
 */
package com.eltator.ivwen.editor

import android.text.TextUtils
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.explorer.BridgeData
import com.eltator.ivwen.foundation.enums.WorksType
import com.eltator.ivwen.mptools.ClipboardUtils
import com.eltator.mplogin.service.OneKeyBindHelper
import com.eltator.mpfoundation.net.ErrorToast
import com.eltator.mpui.actionSheetView.ActionSheetModel
import com.eltator.mpui.actionSheetView.CustomActionSheetView
import com.eltator.mpui.meipianDialog.DeleteDialogs
import com.umeng.apm.monitor.GrowthEventTracker
import com.umeng.apm.monitor.bct
import com.umeng.apm.monitor.ConfigStore

/**
 * The plugin supplies the hosting activity, and bridgeData supplies the params map that describes
 * the tapped comment.
 */
class ShortContentDetailContinueAction(
    private val plugin: ShortContentDetailActivity.ShortContentDetailActivityPlugin,
    private val bridgeData: BridgeData
) :
    OneKeyBindHelper.ContinueCallback {
    /**
     * This cast throws if the plugin's activity is not a ShortContentDetailActivity, so the class
     * only works inside that screen.
     */
    private val activity = plugin.activity as ShortContentDetailActivity

    @Suppress("UNCHECKED_CAST")
    override fun continues() {
        val parmas = bridgeData.params

        val pos = parmas["pos"] as JSONArray?
        val comment = parmas["comment"] as JSONObject?
        activity.mModel.commentUsername =
            if (parmas.containsKey("comment_username")) parmas["comment_username"].toString() else ""
        val content = activity.mModel.commentUsername
        // A missing or empty username becomes the placeholder text. Names longer than six
        // characters are cut to their first five, so "abcdefgh" becomes "abcde", while "abcdef"
        // stays whole.
        activity.mModel.commentUsername = (if (TextUtils.isEmpty(content)) "期待你的美评..." else if (content!!.length > 6) content.substring(
            0,
            5
        ) else content)
        // comment_id must be present and hold an Int, or this cast throws before any sheet is
        // shown.
        activity.mModel.commentId = parmas["comment_id"] as Int
        val commentAuthorId =
            if (parmas.containsKey("comment_author_id")) parmas["comment_author_id"].toString() else ""
        val commentMaskId =
            if (parmas.containsKey("article_mask_id")) parmas["article_mask_id"].toString() else ""

        val users = bct.a().i()
        // The comment counts as the viewer's own when its author id equals the value from
        // bct.a().i(), or when the model marks the viewer as the author.
        val mine = commentAuthorId == users || activity.mModel.isAuthor
        val models = listOf(
            ActionSheetModel("", false, "", R.drawable.editor_icon_action_edit),
            ActionSheetModel("", false, "", R.drawable.editor_icon_action_copy),
            if (mine) {
                ActionSheetModel("", false, "", R.drawable.editor_icon_action_delete_red)
            } else {
                ActionSheetModel("", false, "", R.drawable.editor_icon_action_report)
            }
        )
        // The sheet is created with type 1 and padding 5, holding the three models above.
        val view = CustomActionSheetView.newInstanceWithTypeAndPadding(
            1,
            5,
            models
        )
        view.setListener(object : CustomActionSheetView.OnSimpleActionSheetListener {
            override fun onCancel() {
            }

            override fun onSelect(position: Int, title: String?) {
                when (title) {
                    "回复" -> {
                        // Opens the comment input with the stored, shortened username, passing
                        // true and the "reply_bubble" source.
                        activity.mShortContentView.showCommentInput(activity.mModel.commentUsername, true, "reply_bubble")
                        // The reply is tracked only for DynamicContent works, using the model's
                        // commentTrackSource.
                        if (WorksType.DynamicContent.value() == activity.mModel.worksType) {
                            GrowthEventTracker.a().a(
                                "share_detail",
                                "other_comment_reply",
                                activity.mModel.commentTrackSource
                            )
                        }
                    }
                    "复制" -> {
                        // Here comment is assumed non-null, and nothing is copied unless its
                        // "comment" field exists and is non-empty.
                        if (comment!!.containsKey("comment")) {
                            val text = comment.getString("comment")
                            if (!TextUtils.isEmpty(text)) {
                                ClipboardUtils.copyToClipboard(activity, text)
                                ErrorToast.showToastMessage("")
                            }
                        }
                    }
                    "投诉" -> {
                        // Opens the in-app browser route on a report page. The host comes from
                        // ConfigStore.a().S(), and the query carries the comment id, works type
                        // and mask id from the model. The browser's control display is turned off.
                        ARouter.getInstance()
                            .build("/browser/inner")
                            .withString(
                                "url",
                                "https://${ConfigStore.a().S()}/resources/components/report.php?commentid=${activity.mModel.commentId}&works_type=${activity.mModel.worksType}&mask_id=${activity.mModel.maskId}&from=appview"
                            )
                            .withBoolean("show_contorl", false)
                            .navigation(activity)
                    }
                    "删除" -> {
                        // Deletion is offered only when the params carried a comment object.
                        if (comment != null) {
                            DeleteDialogs.showCommonDeletedDialog(
                                activity,
                                "删除此回复后，其中所有的回复都会被删除",
                                "ShortContentDeleteComment",
                                {
                                    // The dialog's callback passes the whole comment object to the
                                    // activity's deleteComment.
                                    activity.deleteComment(comment)
                                }, null
                            )
                        }
                    }
                }
            }
        })
        // The sheet is shown on the activity's fragmentManager under a fixed tag.
        view.show(activity.fragmentManager, "_comment_tap_sheet")
    }
}
