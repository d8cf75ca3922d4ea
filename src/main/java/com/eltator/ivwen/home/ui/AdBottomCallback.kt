package com.eltator.ivwen.home.ui

import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.eltator.ivwen.home.R
import com.eltator.mpui.actionSheetView.ActionSheetModel
import com.eltator.mpui.actionSheetView.MoreHelperUtil

/**
 * The more button of [FeedPaiAdView]'s ad bottom: shows the card's more sheet (as its close button does)
 * and hands the choice for the ad [unionId] back to the card.
 */
class AdBottomCallback(private val owner: FeedPaiAdView, private val unionId: String) : () -> Unit {
    override fun invoke() {
        UmengTracker.track("UM_Event_BottomExposure", mapOf("UM_Key_ButtonName" to "会员信息流免广告"))
        val list = arrayListOf(
            ActionSheetModel("", false, "", R.drawable.home_menu_icon_unlike),
            ActionSheetModel("", false, "", R.drawable.home_menu_icon_report),
            ActionSheetModel("开通会员免广告", false, "", R.drawable.home_menu_icon_remove_ad, true)
        )
        MoreHelperUtil.getInstance().showVideoBottomDialog(owner.activity, list) { item ->
            FeedPaiAdView.doLogicDialogOf(owner, unionId, item)
        }
    }
}
