/*
 * Builds and shows a three-entry action sheet for one comment, then acts on the chosen entry. The
 * entry can copy the text to the clipboard, open a report page in the in-app browser, delete the
 * comment, or start a reply through ReplyCommentAction. The third entry's icon depends on whether
 * the comment author's id matches the string from bct.a().i(). Because the class is a () -> Unit,
 * an instance can be passed wherever a plain callback is expected, and invoking it just shows the
 * menu.
 */
package com.eltator.ivwen.mpcollege

import android.content.Context
import com.alibaba.android.arouter.launcher.ARouter
import com.eltator.ivwen.mplive.R
import com.eltator.ivwen.mptools.ClipboardUtils
import com.eltator.mpfoundation.net.ErrorToast
import com.eltator.mpui.actionSheetView.ActionSheetModel
import com.eltator.mpui.actionSheetView.CustomActionSheetView
import com.umeng.apm.monitor.CommentBeans
import com.umeng.apm.monitor.bct
import com.umeng.apm.monitor.ConfigStore

class CommentTipsAction(
    private val handler: CommentItemHandler,
    private val data: CommentBeans.b_2,
    private val replyComment: ReplyCommentAction
) : () -> Unit {
    override fun invoke() {
        showCommentMenu()
    }

    fun showCommentMenu() {
        // The author id is turned into a string so it can be compared with the string from
        // bct.a().i(). A match gives the third entry the red delete icon, otherwise it gets the
        // report icon.
        val isMine = data.author.id.toString() == bct.a().i()
        val reply =
            ActionSheetModel("", false, "", R.drawable.home_menu_icon_edit)
        val copy =
            ActionSheetModel("", false, "", R.drawable.home_menu_icon_copy)
        val delete =
            ActionSheetModel(
                if (isMine) "" else "",
                false,
                if (isMine) "" else "",
                if (isMine) R.drawable.home_menu_icon_delete_red else R.drawable.home_menu_icon_report
            )
        // This order fixes the on-screen order: reply, copy, then the delete or report entry.
        val items = listOf(reply, copy, delete)
        val sheetDialog: CustomActionSheetView =
            CustomActionSheetView.newInstanceWithTypeAndPadding(1, 5, items)
        sheetDialog.setListener(object : CustomActionSheetView.OnActionSheetListener {
            override fun onCancel() {
            }

            override fun onItemClick(position: Int, title: String?) {
                // Dispatch uses the title string the sheet passes back, not the position. A title
                // that matches none of the four cases does nothing.
                when (title) {
                    "\u590d\u5236" -> {
                        ClipboardUtils.copyToClipboard(handler.view.getHostActivity() as Context, data.content)
                        ErrorToast.showToastMessage("")
                    }
                    "\u6295\u8bc9" -> {
                        // The report URL is built on the host from ConfigStore.a().S(). It carries
                        // the parent work's mask_id and works_type from handler.view.model plus
                        // this comment's id, and show_contorl is passed as false.
                        ARouter.getInstance()
                            .build("/browser/inner")
                            .withString(
                                "url",
                                "https://${ConfigStore.a()
                                    .S()}/resources/components/report.php?mask_id=${handler.view.model
                                    .parent
                                    .mask_id}&works_type=${handler.view.model.parent
                                    .works_type}&comment_id=${data.id}&from=appview"
                            )
                            .withBoolean("show_contorl", false)
                            .navigation(handler.view.getHostActivity() as Context)
                    }
                    "\u5220\u9664" -> {
                        handler.view.deleteComment(data)
                    }
                    "\u56de\u590d" -> {
                        // commentSource is recorded before replyToComment runs, so it is already
                        // set when the input dialog opens.
                        handler.view.model.commentSource = "reply_bubble"
                        replyComment.replyToComment()
                    }
                    else -> {
                    }
                }
            }
        })
        sheetDialog.show(handler.view.getHostActivity().fragmentManager, "_comment_tip")
    }

}
