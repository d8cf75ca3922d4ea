/*
 * Opens a card's more-actions bottom sheet. It logs a Umeng bottom-exposure event, builds three
 * entries (not interested, report spam ad, become a member to remove ads) and shows them over the
 * parent's activity, with ActionSheetSelectFirst handling the pick.
 */
package com.eltator.ivwen.home.ui

import android.app.Activity
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.eltator.ivwen.home.R
import com.eltator.mpui.actionSheetView.ActionSheetModel
import com.eltator.mpui.actionSheetView.MoreHelperUtil
import kotlin.jvm.internal.Ref

/**
 * The Ref fields are mutable boxes, so their values can change after construction; parent and
 * unionid are read back by the selection handler.
 */
class ShowActionSheetFirst(
    val parent: FeedPangolinLargeOrGroup,
    val commentCount: Ref.IntRef,
    val praiseCount: Ref.IntRef,
    val isSplitLineShow: Ref.BooleanRef,
    val unionid: String
) : () -> Unit {
    override fun invoke() {
        showActionSheet()
    }

    private fun showActionSheet() {
        // 友盟日志
        UmengTracker.track("UM_Event_BottomExposure", kotlin.collections.mapOf("UM_Key_ButtonName" to "会员信息流免广告"))
        // Entries appear in insertion order, and all three share the same color string and false
        // flag.
        val list = ArrayList<ActionSheetModel>().apply {
            add(
                ActionSheetModel(
                    "不感兴趣",
                    false,
                    "#191919",
                    R.drawable.home_menu_icon_unlike
                )
            )
            add(
                ActionSheetModel(
                    "举报垃圾广告",
                    false,
                    "#191919",
                    R.drawable.home_menu_icon_report
                )
            )
            // Only this entry passes the extra true argument.
            add(
                ActionSheetModel(
                    "开通会员免广告",
                    false,
                    "#191919",
                    R.drawable.home_menu_icon_remove_ad,
                    true
                )
            )
        }
        // parent.activity must be an Activity, or the cast throws before the sheet appears; each
        // showing builds a new handler bound to this instance.
        MoreHelperUtil.getInstance().showVideoBottomDialog(
            parent.activity as Activity,
            list,
            ActionSheetSelectFirst(this)
        )
    }
}
