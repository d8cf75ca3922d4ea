package com.eltator.ivwen.editor.ui

import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.share.Data.MPShareData
import com.eltator.ivwen.share.Data.ShareMenuItem
import com.eltator.ivwen.share.ui.ShareItemClickListener
import com.umeng.apm.monitor.GrowThService
import com.umeng.apm.monitor.ConfigStore

/**
 * The taps on the article's share sheet: moment and friend shares go through the phone-bind step,
 * the reading size, favourite and report entries act on the page; the rest the sheet shares itself.
 */
class ShareCallback(
    private val controller: BrowseOtherViewController,
    private val mainPage: String,
    private val growthKey: String,
    private val growthSubKey: String
) : ShareItemClickListener {

    override fun onItemClick(item: ShareMenuItem, shareData: MPShareData): Boolean {
        val model = controller.model
        GrowThService.getInstance().trackViewClickExt1(growthKey, growthSubKey,
                JSONObject().apply { put("mask_id", model.articleMaskID); put("main_page", mainPage); put("platform", item.key) }.toJSONString())
        when (item.key) {
            "transmit" -> controller.goToMoment(controller.activity, shareData)
            "private_message" -> controller.goToNoticeShare(controller.activity)
            "text_size" -> controller.showBottomReadTextSizePopupWindow()
            "favorite" -> model.doFavorite(model.sourceKeyMap)
            "report" -> ARouter.getInstance().build("/browser/inner")
                    .withString("url", "https://" + ConfigStore.a().S() + "/resources/components/report.php?id=" + model.articleMaskID + "&from=appview")
                    .withBoolean("show_contorl", false)
                    .navigation(controller.activity)
            else -> return false
        }
        return true
    }
}
