/*
 * Binds a Kuaishou native ad (KsNativeAd) into a feed card and wires up its click, download,
 * dislike and "remove ads with membership" actions. onComponentRender must run first: it inflates
 * the root with a large and a small layout and fills the lateinit view fields. Each
 * "feeds:item:load" update then does the rest. It takes an ad from AdManager by index and
 * registers clicks that post a click_sta payload and a Umeng event. It fills the text, then the
 * video or image area by material type, then the bottom layout chosen by showBottom and
 * split_line, and finally reports the ad as shown. The close button and the new bottom layout both
 * open the same three-entry action sheet, and doLogicDialog handles the choice.
 */
package com.eltator.ivwen.home.ui

import android.content.DialogInterface
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.kwad.sdk.api.KsAdVideoPlayConfig
import com.kwad.sdk.api.KsAppDownloadListener
import com.kwad.sdk.api.KsNativeAd
import com.eltator.ivwen.ad.AdManager
import com.eltator.ivwen.ad.getBaiduFeedPid
import com.eltator.ivwen.ad.getFollowFeedPid
import com.eltator.ivwen.ad.getUserFeedAdLocation
import com.eltator.ivwen.ad.reportAdButtonShow
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.eltator.ivwen.home.R
import com.eltator.ivwen.home.logic.FeedItemModel
import com.eltator.ivwen.home.ui.feedcard.AdCardHelper
import com.eltator.mpui.actionSheetView.ActionSheetModel
import com.eltator.mpui.actionSheetView.MoreHelperUtil
import com.eltator.mpui.avatar.AvatarView
import com.eltator.mpui.meipianDialog.showMemberCenterLight
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.GrowthEventTracker

/**
 * showBottom decides whether the count texts and bottom layouts are used at all. parentName is
 * sent as the page in growth events and picks the member-center code: "feed" gets one code,
 * anything else gets "follow_no_ad".
 */
class FeedKSAdView(activity: FragmentActivity,
                   private val showBottom: Boolean = true,
                   private val parentName: String = "")
    : AbstractView<FeedItemModel>(activity) {

    /**
     * The large card is the view given to the SDK for click registration; vSmallView is hidden
     * whenever a material type 1, 2 or 3 ad is bound.
     */
    private lateinit var vLargeView: View
    private lateinit var vSmallView: View
    /**
     * The inflated outer container holding both card layouts; it is also searched for the bottom
     * split line.
     */
    private lateinit var rootLayout: View

    /** 关闭按钮  */
    private lateinit var vLargeBtnClose: View
    /** 提供者视图  */
    private lateinit var vLargeAuthorName: AppCompatTextView
    /** 文章标题  */
    private lateinit var vLargeArticleTitle: AppCompatTextView
    /**
     * Single-image view, used for the one-big-image and placeholder cases.
     */
    private lateinit var vLargeArticleImg: MPDraweeView
    /**
     * Holds several image children, filled by index for ads with more than two images.
     */
    private lateinit var vLargeArticleImgs: ViewGroup
    /**
     * Holds the SDK video view; it is emptied whenever a new ad is bound.
     */
    private lateinit var vLargeArticleVideo: FrameLayout
    private lateinit var vLargeHeadImageView: AvatarView
    private lateinit var vLargeHostIv: TextView

    /**
     * Action text view: it is registered as clickable with the ad, and the download listener
     * rewrites its text.
     */
    private lateinit var vLargeFeedAdTv: AppCompatTextView

    /** 评论 */
    private lateinit var vLargeTxt1: TextView

    /** 阅读 */
    private lateinit var vLargeTxt2: TextView

    /** 喜欢 */
    private lateinit var vLargeTxt3: TextView

    /** 新版标题布局  */
    private lateinit var vNewTitleLayout: ConstraintLayout
    /** 新版底部布局  */
    private lateinit var vNewBottomLayout: ConstraintLayout
    /** 旧版底部布局  */
    private lateinit var vBottomLayout: ConstraintLayout

    /**
     * Only the "feeds:item:load" property triggers binding; any other property name does nothing
     * beyond the superclass call.
     */
    override fun onComponentUpdate(sender: Any, propertyName: String) {
        super.onComponentUpdate(sender, propertyName)
        if (propertyName == "feeds:item:load") {
            var splitLine = 0
            if (sender is FeedItemModel) {
                // splitLine is 1 only when split_line reads exactly 1; any other value, or a
                // sender that is not a FeedItemModel, leaves it 0.
                splitLine = if (SafeJsonGetters.c(sender.data, "split_line", true) == 1) 1 else 0

            }
            // The guard is needed because vLargeTxt1 to vLargeTxt3 are only assigned in
            // onComponentRender when showBottom is true, and touching them otherwise would throw
            // UninitializedPropertyAccessException.
            if (showBottom) {
                val ads = model.adReadCount()
                val adLike = model.adLikeCount()
                // The comment count is derived from the like count, so adLikeCount must be
                // computed first.
                val adRead = model.adCommentCount(adLike)
                vLargeTxt1.text = "$ads"
                vLargeTxt2.text = "$adRead"
                vLargeTxt3.text = "$adLike"
            }
            val unionId = SafeJsonGetters.a(model.data, "unionid", true)
            // The close button listener is rebuilt on every load so that it captures this item's
            // unionid.
            bindDislike(unionId)
            val location = SafeJsonGetters.a(model.data, "location", true)
            val flushNum: String = model.data.getIntValue("").toString()
            // Only location "feed" reads from the feed ad pool; every other location, including
            // "follow", reads from the user feed pool.
            val adObject =
                if ("feed" == location) {
                    AdManager.INSTANCE_MANAGER.getFeedAdByIndex(flushNum.toInt())
                } else {
                    AdManager.INSTANCE_MANAGER.getUserFeedAdByIndex(flushNum.toInt())
                }
            // Nothing happens when unionid is missing or empty. Otherwise a click sends a
            // click_sta array holding one object of type 90000. Its __locationId__ is the feed
            // location for "feed", the user feed location for "follow", and 0 for anything else.
            val onAdClick: (() -> Unit) = {
                val adUnionId = model.data.getString("unionid")
                if (!TextUtils.isEmpty(adUnionId)) {
                    val jObj = JSONObject()
                    jObj["type"] = 90000
                    jObj[""] = adUnionId
                    jObj["__flush_num__"] = model.data.getIntValue("flush_num")
                    jObj["__path__"] = location
                    jObj["__locationId__"] =
                        if ("feed" == location) {
                            AdManager.INSTANCE_MANAGER.getFeedAdLocation()
                        } else if ("follow" == location) {
                            AdManager.INSTANCE_MANAGER.getUserFeedAdLocation()
                        } else {
                            0
                        }
                    val jClick = JSONObject()
                    val jArray = JSONArray()
                    jArray.add(jObj)
                    jClick["click_sta"] = jArray
                    model.feedActivityClickSta(jClick)

                    //友盟打点
                    var adId: Any = ""
                    // For locations other than "feed" and "follow", the Umeng event is sent with
                    // an empty ad id and location -1.
                    var adLocation: Any = -1
                    if ("feed" == location) {
                        adId = AdManager.INSTANCE_MANAGER.getBaiduFeedPid()
                        adLocation = AdManager.INSTANCE_MANAGER.getFeedAdLocation()
                    } else if ("follow" == location) {
                        adId = AdManager.INSTANCE_MANAGER.getFollowFeedPid()
                        adLocation = AdManager.INSTANCE_MANAGER.getUserFeedAdLocation()
                    }
                    UmengTracker.track("UM_Event_ADClick", mapOf(
                            "UM_key_ADID" to adId,
                            "UM_key_ADLocation" to adLocation,
                            "UM_Key_MediaChannel" to 90000,
                            "UM_key_DisplayPage" to ""))
                }
            }


            // If the pool returns anything other than a KsNativeAd, including null, all ad binding
            // and the shown report are skipped; only the bottom line below is still configured.
            if (adObject is KsNativeAd) {
                //注册广告点击
                adObject.registerViewForInteraction(vLargeView as ViewGroup, listOf(vLargeView, vLargeFeedAdTv), KsAdClickListener(onAdClick))
                // Interaction type 1 gets a listener that mirrors download state into the action
                // text; any other type has its download listener set to null.
                if (adObject.interactionType == 1) {
                    adObject.setDownloadListener(object : KsAppDownloadListener {
                        override fun onIdle() {
                            // Idle and failed states both restore the ad's action description, so
                            // a failed download offers the action again.
                            vLargeFeedAdTv.text = adObject.actionDescription
                        }

                        override fun onDownloadStarted() {
                        }

                        override fun onProgressUpdate(progress: Int) {
                            vLargeFeedAdTv.text = String.format("", progress)
                        }

                        override fun onDownloadFinished() {
                            vLargeFeedAdTv.text = ""
                        }

                        override fun onInstalled() {
                            vLargeFeedAdTv.text = ""
                        }

                        override fun onDownloadFailed() {
                            vLargeFeedAdTv.text = adObject.actionDescription
                        }
                    })
                } else {
                    adObject.setDownloadListener(null)
                }
                // urlList starts with the icon URL, using empty text when it is null. The media
                // URLs are appended below, and the whole list goes to reportAdButtonShow.
                val urlList = arrayListOf(adObject.appIconUrl ?: "")
                vLargeAuthorName.text = if (adObject.appName.isNullOrEmpty()) "" else adObject.appName
                vLargeArticleTitle.text = adObject.adDescription
                vLargeHeadImageView.visibility = View.VISIBLE
                vLargeHeadImageView.loadAvatar(adObject.appIconUrl, "", AvatarView.Diameter.WIDTH_36)
                vLargeFeedAdTv.text = adObject.actionDescription

                // Author and title are read back from the views after being set, so the report
                // carries exactly what is displayed.
                val authorName = vLargeAuthorName.text?.toString() ?: ""
                val articleTitle = vLargeArticleTitle.text?.toString() ?: ""
                // Material type 1 is video and 2 or 3 are images; any other value leaves the media
                // views as the previous bind left them.
                when (adObject.materialType) {
                    1 -> {
                        //视频
                        vLargeView.visibility = View.VISIBLE
                        vSmallView.visibility = View.GONE
                        vLargeArticleVideo.visibility = View.VISIBLE
                        vLargeArticleImg.visibility = View.GONE
                        vLargeArticleImgs.visibility = View.GONE
                        val params1 = vLargeArticleVideo.layoutParams
                        // The video container's height is taken from model.height1Pic for each
                        // bind.
                        params1.height = model.height1Pic
                        vLargeArticleVideo.layoutParams = params1
                        // Sound is off and dataFlowAutoStart is disabled.
                        val videoPlayConfig = KsAdVideoPlayConfig.Builder()
                                .videoSoundEnable(false)
                                .dataFlowAutoStart(false)
                                .build()
                        val videoView = adObject.getVideoView(activity, videoPlayConfig)
                        // Emptying the container first stops video views from piling up when the
                        // same card is bound again.
                        vLargeArticleVideo.removeAllViews()
                        vLargeArticleVideo.addView(videoView)
                        urlList.add(adObject.videoCoverImage?.imageUrl ?: "")
                    }
                    2, 3 -> {
                        val imgs = adObject.imageList
                        // The video container is emptied and hidden, so a video from an earlier
                        // bind does not stay attached behind the images.
                        vLargeArticleVideo.removeAllViews()
                        vLargeArticleVideo.visibility = View.GONE
                        vLargeView.visibility = View.VISIBLE
                        vSmallView.visibility = View.GONE
                        // One or two images show the first one large, more than two fill the grid,
                        // and null or empty falls to a placeholder. For example, a list of 2 shows
                        // only imgs[0].
                        if (imgs != null && (imgs.size == 1 || imgs.size == 2)) {
                            //一大图
                            vLargeArticleImg.visibility = View.VISIBLE
                            vLargeArticleImgs.visibility = View.GONE
                            vLargeArticleImg.setRoundsShape()
                            vLargeArticleImg.setImageUrl(imgs[0].imageUrl)
                        } else if (imgs != null && imgs.size > 2) {
                            //三大图
                            vLargeArticleImg.visibility = View.GONE
                            vLargeArticleImgs.visibility = View.VISIBLE
                            for (index in imgs.indices) {
                                // Images beyond the grid's child count are skipped. For example, 5
                                // images in a 3-child grid fill indices 0 to 2 only.
                                if (index < vLargeArticleImgs.childCount) {
                                    val img: Any = vLargeArticleImgs.getChildAt(index)
                                    val ks = imgs[index]
                                    // Grid children that are not MPDraweeView are skipped, and
                                    // their index is consumed.
                                    if (img is MPDraweeView) {
                                        img.setRoundsShape()
                                        img.setImageUrl(ks.imageUrl)
                                    }
                                }
                            }
                        } else {
                            //占位符
                            vLargeArticleImg.visibility = View.VISIBLE
                            vLargeArticleImgs.visibility = View.GONE
                            // A null URL clears the single image for the placeholder state.
                            vLargeArticleImg.setImageUrl(null)
                        }
                        //图片地址
                        try {
                            // Null entries map to empty text, so the list keeps one slot per
                            // image; any exception here only drops the image URLs from the report.
                            val imgList = imgs?.map { it?.imageUrl ?: "" } ?: emptyList()
                            urlList.addAll(imgList)
                        } catch (e: Exception) {
                        }
                    }
                }
                if (showBottom) {
                    // A split line selects the new bottom layout. The old bottom layout becomes
                    // INVISIBLE rather than GONE, so it still takes up its space in the layout.
                    if (splitLine != 0) {
                        //有分割线才显示改版样式
                        vNewTitleLayout.visibility = View.GONE
                        vNewBottomLayout.visibility = View.VISIBLE
                        vBottomLayout.visibility = View.INVISIBLE
                        val adLike = model.adLikeCount()
                        val adRead = model.adCommentCount(adLike)
                        val title = adObject.appName ?: ""
                        // The lambda passed here logs the exposure and opens the same three-entry
                        // action sheet as the close button, with the user's choice routed to
                        // doLogicDialog.
                        AdCardHelper.configAdBottom(activity, vNewBottomLayout, title, adRead, adLike) {
                            UmengTracker.track("UM_Event_BottomExposure", mapOf(
                                    "UM_Key_ButtonName" to "会员信息流免广告"
                            ))
                            val actionList: ArrayList<ActionSheetModel> = ArrayList()
                            actionList.add(ActionSheetModel("", false, "", R.drawable.home_menu_icon_unlike))
                            actionList.add(ActionSheetModel("", false, "", R.drawable.home_menu_icon_report))
                            actionList.add(ActionSheetModel("开通会员免广告", false, "", R.drawable.home_menu_icon_remove_ad, true))

                            MoreHelperUtil.getInstance().showVideoBottomDialog(this.activity, actionList) {
                                doLogicDialog(unionId, it)
                            }
                        }
                    } else {
                        //兼容版本
                        vNewTitleLayout.visibility = View.VISIBLE
                        vNewBottomLayout.visibility = View.GONE
                        vBottomLayout.visibility = View.VISIBLE
                    }
                } else {
                    //不显示底部view
                    vNewBottomLayout.visibility = View.GONE
                    vBottomLayout.visibility = View.GONE
                }

                //上报广告已加载
                AdManager.INSTANCE_MANAGER.reportAdButtonShow(unionId, 2, AdManager.AD_TYPE.KS.vendorNameCH, authorName, articleTitle, urlList)
            }

            //底部分割线
            if (sender is FeedItemModel) {
                // This runs for every FeedItemModel sender, even when no KS ad was bound. The line
                // is shown as split only when splitLine is 1, and a layout without the line is
                // tolerated through the nullable lookup.
                rootLayout.findViewById<View?>(R.id.home_feed_card_item_bottom_line)?.let {
                    AdCardHelper.configAdBottomLine(activity, it, splitLine == 1)
                }
            }
        }
    }

    /**
     * The action is chosen by the sheet entry's title. The membership entry logs events and opens
     * the member center, whose first callback clears every ad from the parent feed. A title
     * matching neither branch does nothing.
     */
    private fun doLogicDialog(unionId: String, model: ActionSheetModel) {
        when (model.title) {
            "开通会员免广告" -> {
                UmengTracker.track("UM_Event_ModularClick", mapOf(
                        "UM_Key_ButtonName" to "会员信息流免广告"
                ))
                GrowthEventTracker.a().a("member", "close_ad", JSONObject().apply {
                    put("page", this@FeedKSAdView.parentName)
                }.toJSONString())
                val code = if ("feed" == parentName) "" else "follow_no_ad"
                activity.showMemberCenterLight(code, {
                    this@FeedKSAdView.model.parent.clearAllAd()
                }, {

                })
            }

            "", "" -> {
                // Removes only this ad from the parent by unionid, then logs the shield event with
                // the entry title as the reason.
                this.model.parent.pingolinClearById(unionId)
                UmengTracker.track("UM_Event_ShieldContent",
                        mapOf(
                                "UM_Key_ContentID" to unionId,
                                "UM_Key_ContentType" to "",
                                "UM_Key_AuthorID" to "",
                                "UM_Key_ShieldReason" to model.title
                        ))
            }
        }
    }

    private fun bindDislike(unionId: String) {
        val onShieldItem: ((item: FeedCardItemPopupWindow.Item, z: View, y: View) -> Unit) = { item, z, y ->
            this.model.parent.pingolinClearById(unionId)
            UmengTracker.track("UM_Event_ShieldContent",
                    mapOf(
                            "UM_Key_ContentID" to unionId,
                            "UM_Key_ContentType" to "",
                            "UM_Key_AuthorID" to "",
                            "UM_Key_ShieldReason" to item.title
                    ))
        }

        val onItemClick: ((item: FeedCardItemPopupWindow.Item, z: View, y: View) -> Unit) = { item, z, y ->
            UmengTracker.track("UM_Event_BottomExposure", mapOf(
                    "UM_Key_ButtonName" to "会员信息流免广告"
            ))
            GrowthEventTracker.a().a("member", "close_ad", JSONObject().apply {
                put("page", this@FeedKSAdView.parentName)
            }.toJSONString())
            val code = if ("feed" == parentName) "" else "follow_no_ad"
            activity.showMemberCenterLight(code, {
                model.parent.clearAllAd()
            }, {

            })
        }

        // Each bind replaces the listener, so the sheet always acts on the current unionid. The
        // sheet has the same three entries, in the same order, as the one on the new bottom
        // layout.
        vLargeBtnClose.setOnClickListener {
            UmengTracker.track("UM_Event_BottomExposure", mapOf(
                    "UM_Key_ButtonName" to "会员信息流免广告"
            ))
            val actionList: ArrayList<ActionSheetModel> = ArrayList()
            actionList.add(ActionSheetModel("", false, "", R.drawable.home_menu_icon_unlike))
            actionList.add(ActionSheetModel("", false, "", R.drawable.home_menu_icon_report))
            actionList.add(ActionSheetModel("开通会员免广告", false, "", R.drawable.home_menu_icon_remove_ad, true))
            MoreHelperUtil.getInstance().showVideoBottomDialog(activity, actionList){
               doLogicDialog(unionId,it)
            }

        }
    }

    /**
     * The large and small layouts are inflated with attachToRoot false and then added by hand, so
     * both sit inside rootLayout. Every lateinit field except the count texts is assigned here.
     */
    override fun onComponentRender(inflater: LayoutInflater, container: ViewGroup): View {
        rootLayout = inflater.inflate(R.layout.new_home_ui_feed_item_pangolin, container, false)
        vLargeView = inflater.inflate(R.layout.new_home_ui_feed_item_pangolin_large, rootLayout as ViewGroup, false)
        (rootLayout as ViewGroup).addView(vLargeView)
        vSmallView = inflater.inflate(R.layout.new_home_ui_feed_item_pangolin_small, rootLayout as ViewGroup, false)
        (rootLayout as ViewGroup).addView(vSmallView)

        vLargeBtnClose = vLargeView.findViewById<View>(R.id.home_feed_card_item_more)
        vLargeAuthorName = vLargeView.findViewById<View>(R.id.home_feed_card_item_author_name) as AppCompatTextView
        vLargeArticleTitle = vLargeView.findViewById<View>(R.id.home_feed_card_item_content) as AppCompatTextView
        vLargeArticleImg = vLargeView.findViewById<View>(R.id.home_feed_card_item_img) as MPDraweeView
        vLargeArticleImgs = vLargeView.findViewById<View>(R.id.home_feed_card_item_imgs) as ViewGroup
        vLargeArticleVideo = vLargeView.findViewById<View>(R.id.home_feed_card_item_video) as FrameLayout
        vLargeHeadImageView = vLargeView.findViewById<View>(R.id.home_feed_card_item_author_face) as AvatarView
        vLargeHostIv = vLargeView.findViewById<View>(R.id.home_feed_card_item_img_txt) as TextView
        vNewTitleLayout = vLargeView.findViewById(R.id.vcl_ad_title)
        vNewBottomLayout = vLargeView.findViewById(R.id.home_feed_bottom_ad_new)
        vBottomLayout = vLargeView.findViewById(R.id.home_feed_card_item_bottom_default)

        vLargeHostIv.text = ""
        if (showBottom) {
            vBottomLayout.visibility = View.VISIBLE
            // The count texts are looked up only when showBottom is true, which is why
            // onComponentUpdate guards every use of them.
            vLargeTxt1 = vLargeView.findViewById<View>(R.id.home_feed_card_item_bottom_default_txt1) as TextView
            vLargeTxt2 = vLargeView.findViewById<View>(R.id.home_feed_card_item_bottom_default_txt2) as TextView
            vLargeTxt3 = vLargeView.findViewById<View>(R.id.home_feed_card_item_bottom_default_txt3) as TextView
        } else {
            vBottomLayout.visibility = View.GONE
            vNewBottomLayout.visibility = View.GONE
        }
        vLargeFeedAdTv = vLargeView.findViewById(R.id.home_feed_card_item_following)
        return rootLayout
    }

    /**
     * Adapts a plain lambda to the SDK's interaction interface. Only clicks are forwarded,
     * onAdShow is ignored, and handleDownloadDialog returns false without using the listener it is
     * given.
     */
    class KsAdClickListener(private val onClick: () -> Unit) : KsNativeAd.AdInteractionListener {
        override fun onAdClicked(view: View?, ad: KsNativeAd?) {
            onClick.invoke()
        }

        override fun onAdShow(ad: KsNativeAd?) {
        }

        override fun handleDownloadDialog(clickListener: DialogInterface.OnClickListener?): Boolean {
            return false
        }


    }
}
