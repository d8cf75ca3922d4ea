package com.eltator.ivwen.mpmine.works.collection

import android.app.Activity
import android.app.Dialog
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.mpcommon.bean.other.WorksContainer
import com.eltator.ivwen.mpmine.R
import com.eltator.ivwen.share.Data.MPShareData
import com.eltator.ivwen.share.Data.ShareMenuItem
import com.eltator.ivwen.share.logic.QQShareService
import com.eltator.ivwen.share.logic.ShareManager
import com.eltator.ivwen.share.ui.ItemSpaceDecoration
import com.eltator.mpui.actionSheetView.CustomActionSheetViewNew
import com.umeng.apm.monitor.ConfigSpUtils
import com.umeng.apm.monitor.GrowthEventTracker
import com.umeng.apm.monitor.ShareTargetsAdapter
import com.umeng.apm.monitor.ShareResultListener

/**
 * The share row on top of a collection's menu (the same row as on the collection page): one
 * button per installed share app; a tap closes the menu and shares the collection [data].
 */
class ProfileSectionListener(
    private val shareTitle: String,
    private val coverUrl: String,
    private val shareUrl: String,
    private val ext: JSONObject,
    private val data: WorksContainer
) : CustomActionSheetViewNew.ViewCustomizer {

    override fun customize(activity: Activity, customViewContainer: FrameLayout, dialog: Dialog) {
        val view = LayoutInflater.from(activity).inflate(R.layout.mine_dialog_share_ui, customViewContainer, false)
        val items = ArrayList<ShareMenuItem>()
        if (ShareManager.getInstance().getWechat().isWXAppInstalled()) {
            items.add(ShareMenuItem("timeline", "朋友圈", "", R.drawable.logo_wechatmoments_selector))
            items.add(ShareMenuItem("wechat", "微信好友", "", R.drawable.logo_wechat_selector))
        }
        if (QQShareService().isInstalled(activity)) {
            items.add(ShareMenuItem("qq", "QQ", "", R.drawable.logo_qq_selector))
        }
        if (ShareManager.getInstance().getWeibo().isWeiboInstalled(activity)) {
            items.add(ShareMenuItem("weibo", "新浪微博", "", R.drawable.logo_sinaweibo_selector))
        }
        if (ShareManager.getInstance().getQQ().isInstalled(activity)) {
            items.add(ShareMenuItem("qzone", "QQ空间", "", R.drawable.logo_qzone_selector))
        }
        val rv = view.findViewById(com.eltator.ivwen.share.R.id.rv_share_default) as RecyclerView
        val adapter = ShareTargetsAdapter(activity, items)
        rv.adapter = adapter
        rv.addItemDecoration(ItemSpaceDecoration())
        rv.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        adapter.a(object : ShareTargetsAdapter.a_2 {
            override fun a(view: View, position: Int) {
                dialog.dismiss()
                val shareData = MPShareData(shareTitle, data.container_name, coverUrl, shareUrl, ext, "link", items[position].key)
                if ("wechat" == shareData.medium && ConfigSpUtils.getInstance().n() == 1) {
                    shareData.medium = "wechatmina"
                }
                ShareManager.getInstance().share(activity, shareData, object : ShareResultListener {})
                GrowthEventTracker.a().a("collected_works", "fx_click", JSONObject().apply {
                    put("share_to", items[position].key)
                }.toJSONString())
            }
        })
        customViewContainer.addView(view)
    }
}
