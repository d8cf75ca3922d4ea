/*
 * Handles the close-ad choice in a feed card popup. It logs a Umeng click event and a growth event
 * tagged with the parent's page name, then opens the member-center dialog on the parent's
 * activity.
 */
package com.eltator.ivwen.home.ui

import android.view.View
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.eltator.mpui.meipianDialog.VipDialogs
import com.umeng.apm.monitor.GrowthEventTracker

class CloseAdClickHandler(val parent: FeedPangolinLargeOrGroup) : (
    FeedCardItemPopupWindow.Item,
    View,
    View
) -> Unit {
    override fun invoke(item: FeedCardItemPopupWindow.Item, view: View, layout: View) {
        // 关闭广告点击
        onCloseAdClicked(item, view, layout)
    }

    private fun onCloseAdClicked(item: FeedCardItemPopupWindow.Item, view: View, layout: View) {
        // 友盟统计
        UmengTracker.track("UM_Event_ModularClick", kotlin.collections.mapOf("UM_Key_ButtonName" to "会员信息流免广告"))
        // 埋点数据上传
        GrowthEventTracker.a().a("member", "close_ad", JSONObject().apply {
            put("page", FeedPangolinLargeOrGroup.getParentName(parent))
        }.toJSONString())
        // 弹出会员对话框
        val source = if ("feed" == FeedPangolinLargeOrGroup.getParentName(parent)) "rcmd_no_ad" else "follow_no_ad"
        // Source is rcmd_no_ad only when the parent name equals feed; any other name, null
        // included, gives follow_no_ad. The first callback closes the card popup and the second
        // does nothing.
        VipDialogs.showMemberCenterLight(
            parent.activity,
            source,
            DismissMemberDialogAction(this),
            NoOpAction
        )
    }
}
