/*
 * Renders one self-rendered ad card in a feed list and wires up its taps. onComponentRender
 * inflates the layout and stores child views in lateinit fields, so it must run before
 * onComponentUpdate. On "feeds:item:load", the update picks the ad JSON from AdManager by the
 * item's location and ad_p index. It fills the text, images and optional counters, routes clicks
 * by uri or numeric type, and reports an impression. bindDislike attaches the more button's action
 * sheet, which can remove this ad or open the membership dialog, and growthClick sends click
 * statistics back through the model.
 */
package com.eltator.ivwen.home.ui

import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.ad.AdManager
import com.eltator.ivwen.ad.getFeedAdByIndex
import com.eltator.ivwen.ad.getFeedAdLocation
import com.eltator.ivwen.ad.getUserFeedAdByIndex
import com.eltator.ivwen.ad.getUserFeedAdLocation
import com.eltator.ivwen.ad.reportAdButtonShow
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.eltator.ivwen.home.R
import com.eltator.ivwen.home.logic.FeedItemModel
import com.eltator.ivwen.home.ui.feedcard.AdCardHelper
import com.eltator.ivwen.mptools.DensityUtils
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.mpui.actionSheetView.ActionSheetModel
import com.eltator.mpui.actionSheetView.MoreHelperUtil
import com.eltator.mpui.avatar.AvatarView
import com.eltator.mpui.meipianDialog.VipDialogs
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.GrowthEventTracker

/**
 * 自渲染广告
 */
class FeedAdCardView(activity: FragmentActivity, private val showBottom: Boolean, private val parentName: String)
    : AbstractView<FeedItemModel>(activity), View.OnClickListener {

    private lateinit var vRootView: View//广告根布局

    // 图文
    private lateinit var vBtnClose: View//关闭底部消息
    /**
     * Holds the ad's "title". The impression report reads the text back from this view, so it must
     * be set before reportAdButtonShow runs.
     */
    private lateinit var vAuthorName: AppCompatTextView//作者
    /**
     * Holds the ad's "desc". Like vAuthorName, its text is read back for the impression report
     * later in the same load.
     */
    private lateinit var vArticleTitle: AppCompatTextView//标题
    private lateinit var vArticleImg: MPDraweeView//图片

    // 视频
    private lateinit var vArticleImgs: ViewGroup//多图布局显示
    /**
     * vArticleVideo and vArticleImgs are hidden on every load, so only the single image view shows
     * for an ad.
     */
    private lateinit var vArticleVideo: FrameLayout


    /**
     * The whole inflated item view. It receives the ad click listener and is searched for the
     * bottom divider.
     */
    private lateinit var rootLayout: View

    private lateinit var pangolinLayout: FrameLayout
    private lateinit var headImageView: AvatarView
    private lateinit var hostIv: TextView
    /**
     * Call-to-action label, reset to the same fixed text on every load.
     */
    private lateinit var feedAdTv: AppCompatTextView

    /**
     * txt1 to txt3 are assigned only when showBottom is true. Otherwise they stay uninitialized,
     * and any access throws UninitializedPropertyAccessException.
     */
    private lateinit var txt1: TextView
    private lateinit var txt2: TextView
    private lateinit var txt3: TextView

    /**
     * Only "feeds:item:load" is handled here; other property names reach the superclass only. Each
     * load rebuilds the listeners, so a reused view always acts on the item bound last.
     */
    override fun onComponentUpdate(sender: Any, propertyName: String) {
        super.onComponentUpdate(sender, propertyName)
        when (propertyName) {
            "feeds:item:load" -> {
                val unionid = SafeJsonGetters.a(model.data, "unionid", true)
                // The dislike menu is bound before the ad lookup, so it works with this unionid
                // even when no ad object is found.
                bindDislike(unionid)
                val location = SafeJsonGetters.a(model.data, "location", true)
                // ad_p indexes the ad pool. Location "feed" reads the feed pool and any other
                // value reads the user-feed pool. For example, location "follow" with ad_p 3 calls
                // getUserFeedAdByIndex(3).
                val intValue = model.data.getIntValue("ad_p")

                val adObject = if (location == "feed")
                    AdManager.getFeedAdByIndex(intValue)
                else
                    AdManager.getUserFeedAdByIndex(intValue)

                // If the lookup yields anything other than a JSONObject, nothing is bound, clicked
                // or reported, and the views keep their earlier content. Only the divider step
                // below still runs.
                if (adObject is JSONObject) {
                    // This guard matches onComponentRender, which finds the three counter views
                    // only when showBottom is true.
                    if (showBottom) {
                        val adCommentCount = model.adReadCount()
                        val adLikeCount = model.adLikeCount()
                        val adReadCount = model.adCommentCount(adLikeCount)
                        txt1.text = "${adCommentCount}阅读"
                        txt2.text = "${adReadCount}评论"
                        txt3.text = "${adLikeCount}点赞"
                    }

                    vArticleVideo.visibility = View.GONE
                    vArticleImgs.visibility = View.GONE
                    vArticleImg.visibility = View.VISIBLE
                    feedAdTv.text = "查看详情"

                    val imgUrl = SafeJsonGetters.a(adObject, "img_url", true)
                    // 36 dp is converted to pixels for this activity's density. The result is the
                    // resize target for the avatar, which is drawn at WIDTH_36.
                    val size = DensityUtils.dp2px(36f, activity)
                    vArticleImg.setRoundsShape()
                    vArticleImg.setImageUrl(imgUrl)

                    vArticleTitle.text = SafeJsonGetters.a(adObject, "desc", true)
                    vAuthorName.text = SafeJsonGetters.a(adObject, "title", true)

                    // The same img_url drives both the main image and the author avatar. When it
                    // is empty, the avatar is hidden.
                    if (!TextUtils.isEmpty(imgUrl)) {
                        headImageView.visibility = View.VISIBLE
                        headImageView.avatarView.setupResizeOption(size, size)
                        headImageView.setAvatar(imgUrl, "", AvatarView.Diameter.WIDTH_36)
                    } else {
                        headImageView.visibility = View.GONE
                    }


                    // The click fields are read once per load and captured by the listener below,
                    // so a tap uses this load's values.
                    val uri = SafeJsonGetters.a(adObject, "uri", true)
                    val dplink = SafeJsonGetters.e(adObject, "dplink", true)
                    val linkUrl = SafeJsonGetters.a(adObject, "link_url", true)
                    val type = SafeJsonGetters.c(adObject, "type", true)
                    val deepLinkUrl = SafeJsonGetters.a(adObject, "deep_link_url", true)

                    //埋点
                    rootLayout.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            if (!TextUtils.isEmpty(uri)) {
                                // Any parse or navigation exception in the uri path is swallowed
                                // here, and the click is still counted by growthClick.
                                try {
                                    val realUri = Uri.parse(uri)
                                    val scheme = realUri.scheme
                                    val host = realUri.host
                                    if ((scheme == "http" || scheme == "https") && host != null && !host.contains("feedapp.example")) {
                                        ARouter.getInstance().build("/browser/advertise")
                                                .withString("url", uri)
                                                .withBoolean("show_contorl", true)
                                                .withBoolean("dplink", dplink)
                                                .navigation(activity)
                                    } else if (TextUtils.equals(realUri.scheme, "feedapp") ||
                                            ((TextUtils.equals(realUri.scheme, "http") || TextUtils.equals(realUri.scheme, "https")) && realUri.host != null && realUri.host.contains("feedapp.example"))) {
                                        // A "feedapp" scheme, or an http(s) host containing
                                        // "feedapp.example", goes through RouterWrapper. A null
                                        // postcard opens nothing.
                                        val postcard = RouterWrapper.buildPostcard(uri)
                                        postcard?.navigation(activity)
                                    } else {
                                        try {
                                            // Any other scheme is handed to the system as
                                            // ACTION_VIEW. If no activity handles it,
                                            // startActivity throws and the catch opens link_url in
                                            // the ad browser instead.
                                            val intent = Intent(Intent.ACTION_VIEW, realUri)
                                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                            activity.startActivity(intent)
                                        } catch (e: Exception) {
                                            ARouter.getInstance().build("/browser/advertise")
                                                    .withString("url", linkUrl)
                                                    .withBoolean("show_contorl", true)
                                                    .withBoolean("dplink", dplink)
                                                    .navigation(activity)
                                        }

                                    }
                                } catch (e: Exception) {//忽略

                                }
                            } else {
                                // Types 1 and 3 open link_url in the inner browser, 2 opens an
                                // article with it as mask_id, 5 opens a user column with it as
                                // author_id, and 9 tries a deep link. Type 0 and unlisted values
                                // navigate nowhere. An empty link_url makes return leave onClick,
                                // which also skips growthClick.
                                when (type) {
                                    0 -> {
                                    }
                                    1 -> {
                                        //落地页跳转
                                        if (TextUtils.isEmpty(linkUrl)) return
                                        ARouter.getInstance().build("/browser/inner")
                                                .withString("url", linkUrl)
                                                .navigation(activity)
                                    }
                                    2 -> {
                                        //文章跳转
                                        if (TextUtils.isEmpty(linkUrl)) return
                                        ARouter.getInstance().build("/article/detail")
                                                .withString("mask_id", linkUrl)
                                                .navigation(activity)

                                    }
                                    3 -> {
                                        if (TextUtils.isEmpty(linkUrl)) return
                                        ARouter.getInstance().build("/browser/inner")
                                                .withString("url", linkUrl)
                                                .navigation(activity)
                                    }
                                    5 -> {
                                        //个人主页
                                        if (TextUtils.isEmpty(linkUrl)) return
                                        ARouter.getInstance().build("/user/column")
                                                .withString("author_id", linkUrl)
                                                .navigation(activity)
                                    }
                                    9 -> {
                                        if (TextUtils.isEmpty(linkUrl)) return
                                        // The deep link is tried only when dplink is true and
                                        // deep_link_url is non-empty. Otherwise, or if starting it
                                        // throws, link_url opens in the ad browser.
                                        if (dplink && !TextUtils.isEmpty(deepLinkUrl)) {
                                            try {
                                                val deepLinkUri = Uri.parse(deepLinkUrl)
                                                val intent = Intent(Intent.ACTION_VIEW, deepLinkUri)
                                                // Intents with a "feedapp" scheme start without
                                                // FLAG_ACTIVITY_NEW_TASK, and every other scheme
                                                // gets it.
                                                if (!TextUtils.equals(deepLinkUri.scheme, "feedapp")) {
                                                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                                }
                                                activity.startActivity(intent)
                                            } catch (e: Exception) {
                                                ARouter.getInstance().build("/browser/advertise")
                                                        .withString("url", linkUrl)
                                                        .withBoolean("show_contorl", true)
                                                        .withBoolean("dplink", dplink)
                                                        .navigation(activity)
                                            }
                                        } else {
                                            ARouter.getInstance().build("/browser/advertise")
                                                    .withString("url", linkUrl)
                                                    .withBoolean("show_contorl", true)
                                                    .withBoolean("dplink", dplink)
                                                    .navigation(activity)
                                        }
                                    }
                                }
                            }
                            growthClick(location)
                        }
                    })

                    //展现埋点
                    var title = ""
                    // The impression report uses the text just written to the two views, falling
                    // back to "" when a view's text is null.
                    if (vAuthorName.getText() != null && vAuthorName.getText().toString() != null) {
                        title = vAuthorName.getText().toString()
                    }
                    var text = ""
                    if (vArticleTitle.getText() != null && vArticleTitle.getText().toString() != null) {
                        text = vArticleTitle.getText().toString()
                    }
                    // This report is sent on every load that finds an ad object, so loading the
                    // same item again reports it again. The image list holds exactly one entry,
                    // imgUrl.
                    AdManager.reportAdButtonShow(unionid, 2, AdManager.AD_TYPE.SELF.vendorNameCH, title, text, arrayListOf(imgUrl))

                }



                // 动态设置广告项的底部横线显示与否
                val mModel = sender
                // This step runs whether or not an ad object was found. The bottom line is
                // configured on when the item's split_line equals 1, and off otherwise.
                if (mModel is FeedItemModel) {
                    if (rootLayout != null) {
                        val findViewById = rootLayout.findViewById<View>(R.id.home_feed_card_item_bottom_line)
                        if (findViewById != null) {
                            AdCardHelper.configAdBottomLine(activity, findViewById, SafeJsonGetters.c(mModel.data, "split_line", true) == 1)
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds {"click_sta":[{type 30000, id, __flush_num__, __path__, __locationId__}]} and hands
     * it to the model. Path "feed" uses getFeedAdLocation, "follow" uses getUserFeedAdLocation,
     * and any other path, for example "search", gives 0.
     */
    private fun growthClick(path: String) {
        val unionid = model.data.getString("unionid")
        val jsonObject = JSONObject()
        jsonObject["type"] = 30000
        jsonObject["id"] = unionid
        jsonObject["__flush_num__"] = model.data.getIntValue("flush_num")
        jsonObject["__path__"] = path
        jsonObject["__locationId__"] = if (path == "feed") AdManager.getFeedAdLocation() else if (path == "follow") AdManager.getUserFeedAdLocation() else 0
        val jsonArray = JSONArray()
        jsonArray.add(jsonObject)
        val click_sta = JSONObject()
        click_sta["click_sta"] = jsonArray
        model.feedActivityClickSta(click_sta)
    }

    private fun bindDislike(unionid: String) {

        val shieldListener: (FeedCardItemPopupWindow.Item, View, View) -> Unit = { item2, contentView, anchorView ->
            //屏蔽
            model.parent.pingolinClearById(unionid)
            UmengTracker.track("UM_Event_ShieldContent", mapOf(
                "UM_Key_ContentID" to unionid,
                "UM_Key_ContentType" to "广告",
                "UM_Key_AuthorID" to "",
                "UM_Key_ShieldReason" to item2.title
            ))
        }

        val memberListener: (FeedCardItemPopupWindow.Item, View, View) -> Unit = { item2, contentView, anchorView ->
            UmengTracker.track("UM_Event_ModularClick", mapOf("UM_Key_ButtonName" to "会员信息流免广告"))
            GrowthEventTracker.a().a("member", "close_ad", JSONObject().apply {
                put("page", parentName)
            }.toJSONString())
            val path = if ("feed" == parentName) "rcmd_no_ad" else "follow_no_ad"
            VipDialogs.showMemberCenterLight(activity, path, {
                model.parent.clearAllAd()
            }, {}
            )
        }
        // Entries are matched by title, so these strings must equal the titles added to the sheet
        // in the close-button handler below. An entry whose title matches neither case does
        // nothing.
        val onSheetItemClick: (ActionSheetModel) -> Unit = { item ->
            when (item.title) {
                "不感兴趣", "举报垃圾广告" -> {
                    //屏蔽
                    model.parent.pingolinClearById(unionid)
                    // Both shield entries call pingolinClearById with this ad's unionid and log
                    // the chosen title as the shield reason, with an empty author ID.
                    UmengTracker.track("UM_Event_ShieldContent", mapOf(
                        "UM_Key_ContentID" to unionid,
                        "UM_Key_ContentType" to "广告",
                        "UM_Key_AuthorID" to "",
                        "UM_Key_ShieldReason" to item.title
                    ))
                }
                "开通会员免广告" -> {
                    UmengTracker.track("UM_Event_ModularClick", mapOf("UM_Key_ButtonName" to "会员信息流免广告"))
                    GrowthEventTracker.a().a("member", "close_ad", JSONObject().apply {
                        put("page", parentName)
                    }.toJSONString())
                    // parentName "feed" maps to "rcmd_no_ad" and any other value maps to
                    // "follow_no_ad". The first callback passed to showMemberCenterLight calls
                    // clearAllAd on the parent, and the second is empty.
                    val path = if ("feed" == parentName) "rcmd_no_ad" else "follow_no_ad"
                    VipDialogs.showMemberCenterLight(activity, path, {
                        model.parent.clearAllAd()
                    }, {}
                    )
                }
            }
        }


        // Each tap logs an exposure event and then builds a fresh three-entry sheet.
        // onSheetItemClick handles the user's choice.
        vBtnClose.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // 列表广告底部弹框
                UmengTracker.track("UM_Event_BottomExposure", mapOf("UM_Key_ButtonName" to "会员信息流免广告"))
                val bottomDialogModel2: ArrayList<ActionSheetModel> = ArrayList()
                bottomDialogModel2.add(ActionSheetModel("不感兴趣", false, "#191919", R.drawable.home_menu_icon_unlike))
                bottomDialogModel2.add(ActionSheetModel("举报垃圾广告", false, "#191919", R.drawable.home_menu_icon_report))
                bottomDialogModel2.add(ActionSheetModel("开通会员免广告", false, "#191919", R.drawable.home_menu_icon_remove_ad, true))

                MoreHelperUtil.getInstance().showVideoBottomDialog(activity, bottomDialogModel2, onSheetItemClick)

            }
        })

    }

    /**
     * This must run before onComponentUpdate, because it sets the lateinit view fields that the
     * update uses. The layout is inflated with attachToRoot false, and the returned view is left
     * for the caller to add.
     */
    override fun onComponentRender(inflater: LayoutInflater, container: ViewGroup): View {
        val inflate = inflater.inflate(R.layout.new_home_ui_feed_item_pangolin, container, false)

        vRootView = inflate.findViewById(R.id.root_layout_ad)
        vBtnClose = inflate.findViewById(R.id.home_feed_card_item_more)

        vAuthorName = inflate.findViewById(R.id.home_feed_card_item_author_name)
        vArticleTitle = inflate.findViewById(R.id.home_feed_card_item_content)
        vArticleImg = inflate.findViewById(R.id.home_feed_card_item_img)

        vArticleImgs = inflate.findViewById(R.id.home_feed_card_item_imgs)
        vArticleVideo = inflate.findViewById(R.id.home_feed_card_item_video)

        rootLayout = inflate

        pangolinLayout = inflate.findViewById(R.id.home_feed_card_item_img_layout)
        headImageView = inflate.findViewById(R.id.home_feed_card_item_author_face)
        hostIv = inflate.findViewById(R.id.home_feed_card_item_img_txt)

        // The default bottom block is shown, and its three counters looked up, only when
        // showBottom is true. Otherwise the block is hidden and txt1 to txt3 remain unset.
        if (showBottom) {
            inflate.findViewById<View>(R.id.home_feed_card_item_bottom_default).visibility = View.VISIBLE
            txt1 = inflate.findViewById<TextView>(R.id.home_feed_card_item_bottom_default_txt1)
            txt2 = inflate.findViewById<TextView>(R.id.home_feed_card_item_bottom_default_txt2)
            txt3 = inflate.findViewById<TextView>(R.id.home_feed_card_item_bottom_default_txt3)
        } else {
            inflate.findViewById<View>(R.id.home_feed_card_item_bottom_default).visibility = View.GONE
        }

        feedAdTv = inflate.findViewById(R.id.home_feed_card_item_following)

        return inflate
    }

    /**
     * Clicks on this card are handled by the listeners set in onComponentUpdate and bindDislike,
     * not by this method.
     */
    override fun onClick(view: View) {

    }

}
