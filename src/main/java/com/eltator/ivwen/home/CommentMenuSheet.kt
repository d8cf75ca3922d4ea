/*
 * Builds a three-item action sheet for one comment and shows it on the activity's fragment
 * manager.
 */
package com.eltator.ivwen.home

import com.eltator.mpui.actionSheetView.ActionSheetModel
import com.eltator.mpui.actionSheetView.CustomActionSheetView
import com.umeng.apm.monitor.AccountSpUtils
import com.umeng.apm.monitor.GrowthEventTracker
import com.umeng.apm.monitor.CommentBeans

/**
 * 评论区操作菜单（回复 / 复制 / 删除 or 投诉）。
 */
class CommentMenuSheet(
    val injector: CommentInjector,
    val comment: CommentBeans.b_2
) : () -> Unit {
    /**
     * Lets the sheet be passed where a () -> Unit is expected; calling it just shows the menu.
     */
    override fun invoke() {
        showCommentTips()
    }

    fun showCommentTips() {
        GrowthEventTracker.a().a(
            "video",
            "1st_pl_click",
            injector.activity.model.getVideoTypeForGrowth().toJSONString()
        )
        // 自己的评论或作者身份时显示删除，否则显示投诉
        val newMine = comment.author.id.toString() == AccountSpUtils.getInstance().i() ||
            injector.activity.model.hasComment
        // The items always come in this order: reply, copy, then delete or report. Only the third
        // item's text, colour and icon depend on newMine.
        val actionSheetModels = arrayOf(
            ActionSheetModel("回复", false, "#191919", R.drawable.home_menu_icon_edit),
            ActionSheetModel("复制", false, "#191919", R.drawable.home_menu_icon_copy),
            ActionSheetModel(
                if (newMine) "删除" else "投诉",
                false,
                if (newMine) "#F04638" else "#191919",
                if (newMine) R.drawable.home_menu_icon_delete_red else R.drawable.home_menu_icon_report
            )
        )
        val customActionSheetView = CustomActionSheetView.newInstanceWithTypeAndPadding(
            1,
            5,
            listOf(*actionSheetModels)
        )
        // The listener is given this sheet, so it can reach both the comment and the injector.
        customActionSheetView.setListener(CommentMenuListener(this))
        // Each call builds and shows a new sheet under the same tag, "_comment_tip".
        customActionSheetView.show(injector.activity.fragmentManager, "_comment_tip")
    }
}
