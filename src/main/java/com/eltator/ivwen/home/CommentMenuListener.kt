package com.eltator.ivwen.home

import com.alibaba.android.arouter.launcher.ARouter
import com.eltator.ivwen.mptools.ClipboardUtils
import com.eltator.mpfoundation.net.ErrorToast
import com.eltator.mpui.actionSheetView.CustomActionSheetView
import com.eltator.mpui.meipianDialog.DeleteDialogs
import com.umeng.apm.monitor.ConfigSpUtils

/**
 * The entries of a comment's menu (CommentMenuSheet) on a video's detail page: reply, copy, then delete (confirmed
 * first) for the comment's owner or the video's author, report for anyone else.
 */
internal class CommentMenuListener(private val menu: CommentMenuSheet) : CustomActionSheetView.OnActionSheetListener {

    override fun onItemClick(position: Int, item: String?) {
        val activity = menu.injector.activity
        val comment = menu.comment
        when (item) {
            "回复" -> if (activity.model.checkLogin()) {
                comment.insert_pos = -1
                activity.performReplyFloorClick(comment, comment)
            }
            "复制" -> {
                ClipboardUtils.copyToClipboard(activity, comment.content)
                ErrorToast.showToastMessage("已复制")
            }
            "删除" -> DeleteDialogs.showCommonDeletedDialogWithoutTitle(activity, "VideoInfoActivity", {
                activity.model.deleteComment(comment)
            })
            "投诉" -> ARouter.getInstance().build("/browser/inner")
                .withString("url", "https://${ConfigSpUtils.getInstance().storedDomain}/resources/components/report.php?mask_id=${activity.model.mask_id}&works_type=${activity.model.worksType}&comment_id=${comment.id}&from=appview")
                .withBoolean("show_contorl", false)
                .navigation(activity)
        }
    }

    override fun onCancel() {}
}
