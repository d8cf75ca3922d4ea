/*
 * Shows one native ad as a feed card, using a large and a small layout that both sit under one
 * inflated root. onComponentRender must run first: it inflates the root, adds both child layouts
 * and resolves every lateinit view. onComponentUpdate reacts only to the "feeds:item:load"
 * property. It reads unionid, location and ad_p from the model's JSON, takes the ad from the feed
 * pool or the user-feed pool, binds text, images or video, registers click and status listeners,
 * and reports the shown ad. The close buttons open an action sheet whose picks go to
 * doLogicDialog, which removes the card or opens the member dialog through the model's parent.
 */
package com.eltator.ivwen.home.ui

import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.RelativeSizeSpan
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
import com.eltator.ivwen.ad.AdManager
import com.eltator.ivwen.ad.getFeedAdByIndex
import com.eltator.ivwen.ad.getUserFeedAdByIndex
import com.eltator.ivwen.ad.getFeedAdLocation
import com.eltator.ivwen.ad.getFeedPidValue
import com.eltator.ivwen.ad.getUserFeedAdLocation
import com.eltator.ivwen.ad.getUserFeedPidValue
import com.eltator.ivwen.ad.reportAdButtonShow
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.eltator.ivwen.home.logic.FeedItemModel
import com.eltator.ivwen.home.ui.feedcard.AdCardHelper
import com.eltator.ivwen.home.R
import com.eltator.mpui.actionSheetView.ActionSheetModel
import com.eltator.mpui.actionSheetView.MoreHelperUtil
import com.eltator.mpui.avatar.AvatarView
import com.eltator.mpui.meipianDialog.VipDialogs
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.qq.e.ads.cfg.VideoOption
import com.qq.e.ads.nativ.MediaView
import com.qq.e.ads.nativ.NativeADEventListener
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.qq.e.ads.nativ.widget.NativeAdContainer
import com.qq.e.comm.util.AdError
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.GrowthEventTracker

/**
 * Feed card for ads from the native ad SDK. showBottom decides whether the read, comment and like
 * counters and the bottom bars are used. parentName is sent with the member event and chooses the
 * member-center source key when the user picks the ad-free option.
 */
class FeedGTDAdView(
    activity: FragmentActivity,
    private val showBottom: Boolean = true,
    private val parentName: String = ""
) : AbstractView<FeedItemModel>(activity) {
    /**
     * Small-layout counter views. onComponentRender assigns them in both showBottom branches, so
     * they are always initialized. The large-layout counters are assigned only when showBottom is
     * true, and they are only read under that same condition.
     */
    private lateinit var vSmallTxt1: TextView
    private lateinit var vSmallTxt2: TextView
    private lateinit var vSmallTxt3: TextView
    /**
     * Toggled by split_line in onComponentUpdate: the title layout shows for split_line 0, and the
     * new bottom layout shows for split_line 1.
     */
    private lateinit var vNewTitleLayout: ConstraintLayout
    private lateinit var vNewBottomLayout: ConstraintLayout
    private lateinit var vLargeView: View
    private lateinit var vSmallView: View
    /**
     * Ends up holding the root_layout view found inside the large layout, because
     * onComponentRender assigns it twice. The bottom-line lookup in onComponentUpdate searches
     * from this view.
     */
    private lateinit var rootLayout: View
    /**
     * Container that the SDK binds the ad to through bindAdToView; both layouts are passed to it
     * as click targets.
     */
    private lateinit var vGtdContainer: NativeAdContainer
    private lateinit var vLargeBtnClose: View
    private lateinit var vLargeAuthorName: AppCompatTextView
    private lateinit var vLargeArticleTitle: AppCompatTextView
    private lateinit var vLargeArticleImg: MPDraweeView
    /**
     * Image grid for the multi-image pattern: each MPDraweeView child at position i receives the
     * i-th entry of the ad's image list.
     */
    private lateinit var vLargeArticleImgs: ViewGroup
    private lateinit var vLargeHeadImageView: AvatarView
    private lateinit var vLargeHostIv: TextView
    private lateinit var vLargeFeedAdTv: AppCompatTextView
    /**
     * Registered with the SDK through bindCTAViews, and shown instead of the action label whenever
     * the ad has a non-empty ctaText.
     */
    private lateinit var vLargeGtdCtaView: View
    private lateinit var vLargeTxt1: TextView
    private lateinit var vLargeTxt2: TextView
    private lateinit var vLargeTxt3: TextView
    /**
     * Video surface, used only for pattern type 2; its height comes from the model's height1Pic.
     */
    private lateinit var vLargeGtdMediaView: MediaView
    private lateinit var vSmallBtnClose: View
    private lateinit var vSmallAuthorName: AppCompatTextView
    private lateinit var vSmallArticleTitle: AppCompatTextView
    private lateinit var vSmallArticleImg: MPDraweeView
    private lateinit var vSmallHeadImageView: AvatarView
    private lateinit var vSmallHostIv: TextView
    private lateinit var vSmallFeedAdTv: AppCompatTextView
    private lateinit var vSmallGtdCtaView: View

    /**
     * Built once per card on first use, then reused for every video bind on this card.
     */
    private val defaultGTDVideoOption by lazy { VideoOption.Builder().build() }

    /**
     * Default bottom bar holding the counters; hidden, made invisible or shown depending on
     * showBottom and split_line.
     */
    private lateinit var vBottomLayout: ConstraintLayout

    /**
     * Rebinds the whole card each time the item loads, because the same views may be reused for a
     * different ad.
     */
    override fun onComponentUpdate(sender: Any, propertyName: String) {
        super.onComponentUpdate(sender, propertyName)
        if (propertyName == "feeds:item:load") {
            // split_line is 1 only when the sender is a FeedItemModel whose split_line field reads
            // 1; any other sender gives 0. The other fields are read from this.model, not from the
            // sender.
            val split_line = if (sender is FeedItemModel && SafeJsonGetters.c(sender.data, "split_line", true) == 1) {
                1
            }else {
                0
            }
            when {
                showBottom -> {
                    // The comment count is derived from the like count by adCommentCount. Each
                    // label is the number followed by a suffix, so a read count of 12 shows as
                    // "12" plus the read suffix.
                    val readCount = this.model.adReadCount()
                    val likeCount = this.model.adLikeCount()
                    val commentCount = this.model.adCommentCount(likeCount)

                    vLargeTxt1.text = "${readCount}阅读"
                    vLargeTxt2.text = "${commentCount}评论"
                    vLargeTxt3.text = "${likeCount}点赞"
                    vSmallTxt1.text = "${readCount}阅读"
                    vSmallTxt2.text = "${commentCount}评论"
                    vSmallTxt3.text = "${likeCount}点赞"
                }
            }
            // unionid identifies the card for dislike removal, click reporting and the exposure
            // report below.
            val unionid = SafeJsonGetters.a(this.model.data, "unionid", true)
            bindDislike(unionid)

            // Only "feed" selects the feed pool; "follow", any other value or a missing location
            // uses the user-feed pool. fastjson's getIntValue returns 0 when ad_p is absent, so
            // index 0 is used in that case.
            val location = SafeJsonGetters.a(model.data, "location", true)
            val adp = model.data.getIntValue("ad_p")
            val ad = if (location == "feed") AdManager.getFeedAdByIndex(adp) else AdManager.getUserFeedAdByIndex(adp)
            // When the pooled entry is not a NativeUnifiedADData, for example when it is null, all
            // binding is skipped, but the bottom line below is still configured.
            if (ad is NativeUnifiedADData) {
                var authorName = ""
                var title = ""
                // The reporting image list always starts with the icon URL (an empty string when
                // the icon is null), and each pattern branch then appends its own media URLs.
                var images = arrayListOf(ad.iconUrl ?: "")
                // Both layouts put the ad title in the author-name slot and the ad description in
                // the article-title slot.
                vLargeAuthorName.text = ad.title
                vLargeArticleTitle.text = ad.desc
                vLargeHeadImageView.visibility = View.VISIBLE
                vLargeHeadImageView.setAvatar(ad.iconUrl, "", AvatarView.Diameter.WIDTH_36)
                vLargeFeedAdTv.text = buildAdActionLabel(ad)
                vSmallAuthorName.text = ad.title
                // The small title is trimmed, then bold and 1.1x size spans cover its full length.
                // With SPAN_EXCLUSIVE_EXCLUSIVE, text inserted at either edge does not take the
                // styling.
                val s = SpannableString(ad.desc.trim())
                s.setSpan(FeedCardControllerNew.BoldStyleSpan(), 0, s.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                s.setSpan(RelativeSizeSpan(1.1f), 0, s.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                vSmallArticleTitle.text = s
                vSmallHeadImageView.visibility = View.VISIBLE
                vSmallHeadImageView.setAvatar(ad.iconUrl, "", AvatarView.Diameter.WIDTH_36)
                vSmallFeedAdTv.text = buildAdActionLabel(ad)
                // Pattern types 1 and 4 show a single image, 2 shows the video media view and 3
                // shows the image grid. Every handled type shows the large layout and hides the
                // small one. For any other type the visibility of both layouts stays as it already
                // was.
                when (ad.adPatternType) {
                    1, 4 -> {
                        vLargeView.visibility = View.VISIBLE
                        vSmallView.visibility = View.GONE
                        vLargeGtdMediaView.visibility = View.GONE
                        vLargeArticleImg.visibility = View.VISIBLE
                        vLargeArticleImgs.visibility = View.GONE
                        // The rounded shape is applied before the URL is set, so the loaded image
                        // is drawn with rounded corners.
                        vLargeArticleImg.setRoundsShape()
                        vLargeArticleImg.setImageUrl(ad.imgUrl)
                        // authorName and title are read back from the views just set, which means
                        // they hold ad.title and ad.desc as plain strings for the exposure report.
                        authorName = vLargeAuthorName.text?.toString() ?: ""
                        title = vLargeArticleTitle.text?.toString() ?: ""
                        images.add(ad.imgUrl)
                    }
                    2 -> {
                        vLargeView.visibility = View.VISIBLE
                        vSmallView.visibility = View.GONE
                        vLargeGtdMediaView.visibility = View.VISIBLE
                        vLargeArticleImg.visibility = View.GONE
                        vLargeArticleImgs.visibility = View.GONE
                        vLargeGtdMediaView.layoutParams.height = this.model.height1Pic
                        // Reassigning the same params object goes through setLayoutParams, which
                        // requests a layout; only changing the height field would not resize the
                        // view.
                        vLargeGtdMediaView.layoutParams = vLargeGtdMediaView.layoutParams
                        // Binds the ad's video into the media view with the shared default option
                        // and no media listener.
                        ad.bindMediaView(vLargeGtdMediaView, defaultGTDVideoOption, null)
                        authorName = vLargeAuthorName.text?.toString() ?: ""
                        title = vLargeArticleTitle.text?.toString() ?: ""
                        images.add(ad.imgUrl)
                    }
                    3 -> {
                        vLargeView.visibility = View.VISIBLE
                        vSmallView.visibility = View.GONE
                        vLargeGtdMediaView.visibility = View.GONE
                        vLargeArticleImg.visibility = View.GONE
                        vLargeArticleImgs.visibility = View.VISIBLE
                        // Images are matched to grid children by position. With three children and
                        // four URLs, the fourth URL is skipped. With fewer URLs than children, the
                        // extra children are not touched.
                        ad.imgList.forEachIndexed { imgIndex, imgItem ->
                            if (imgIndex < vLargeArticleImgs.childCount) {
                                val imgs = vLargeArticleImgs.getChildAt(imgIndex)
                                if (imgs is MPDraweeView) {
                                    imgs.setRoundsShape()
                                    imgs.setImageUrl(imgItem)
                                }
                            }
                        }
                        authorName = vLargeAuthorName.text?.toString() ?: ""
                        title = vLargeArticleTitle.text?.toString() ?: ""
                        try {
                            images.addAll((ad as NativeUnifiedADData).imgList)
                        } catch (e: Exception) {

                        }
                    }
                    else -> {}
                }
                // Both layouts are handed to the SDK as click targets, so a tap anywhere on either
                // card counts as an ad click; the container itself gets 0x0 layout params.
                val clickViews = arrayListOf<View>(vLargeView, vSmallView)
                val customViewList: List<View> = clickViews
                ad.bindAdToView(activity, vGtdContainer, FrameLayout.LayoutParams(0, 0), customViewList)
                // A new listener is set on every load. Only clicks and status changes do any work
                // here.
                ad.setNativeAdEventListener(object : NativeADEventListener {
                    override fun onADClicked() {
                        // unionid is read again at click time. If it is empty or missing, the
                        // handler returns before both the click_sta report and the tracking event.
                        val key = model.data.getString("unionid")
                        if (TextUtils.isEmpty(key)) {
                            return
                        }
                        val evt = JSONObject()
                        evt["type"] = 20000
                        evt["id"] = key
                        evt["__flush_num__"] = model.data.getIntValue("flush_num")
                        evt["__path__"] = location
                        // An unknown location falls back to 0 here, while the tracking event below
                        // falls back to -1 for the location and an empty string for the ad ID.
                        evt["__locationId__"] = when (location) {
                            "feed" -> AdManager.getFeedAdLocation()
                            "follow" -> AdManager.getUserFeedAdLocation()
                            else -> 0
                        }
                        // The single event is wrapped in a one-element array under click_sta,
                        // which is the shape passed to feedActivityClickSta.
                        val param = JSONObject()
                        val clicks = JSONArray()
                        clicks.add(evt)
                        param["click_sta"] = clicks
                        model.feedActivityClickSta(param)
                        UmengTracker.track(
                            "UM_Event_ADClick", mapOf(
                                "UM_key_ADID" to when (location) {
                                    "feed" -> AdManager.getFeedPidValue()
                                    "follow" -> AdManager.getUserFeedPidValue()
                                    else -> ""
                                },
                                "UM_key_ADLocation" to when (location) {
                                    "feed" -> AdManager.getFeedAdLocation()
                                    "follow" -> AdManager.getUserFeedAdLocation()
                                    else -> -1
                                },
                                "UM_Key_MediaChannel" to 20000,
                                "UM_key_DisplayPage" to when (location) {
                                    "feed" -> "推荐流"
                                    "follow" -> "关注流"
                                    else -> ""
                                }
                            )
                        )
                    }

                    override fun onADExposed() {
                    }

                    override fun onADError(error: AdError) {
                    }

                    // Refreshes both action labels when the ad's app state changes. For example,
                    // appStatus 4 with progress 37 turns both labels into "37%".
                    override fun onADStatusChanged() {
                        val adFeed = ad
                        vLargeFeedAdTv.text = buildAdActionLabel(adFeed as NativeUnifiedADData)
                        vSmallFeedAdTv.text = buildAdActionLabel(adFeed)
                    }
                })
                // Registers both CTA views with the SDK, so taps on them are handled by the SDK.
                ad.bindCTAViews(arrayListOf(vLargeGtdCtaView, vSmallGtdCtaView))
                val ctatext = ad.ctaText
                // With a non-empty ctaText, the CTA views show that text and the plain labels
                // become INVISIBLE, which keeps their space. Without it, the reverse applies. The
                // text is set only when the CTA view is a TextView.
                if (!TextUtils.isEmpty(ctatext)) {
                    vLargeFeedAdTv.visibility = View.INVISIBLE
                    vLargeGtdCtaView.visibility = View.VISIBLE
                    (vLargeGtdCtaView as? TextView)?.text = ctatext
                    vSmallFeedAdTv.visibility = View.INVISIBLE
                    vSmallGtdCtaView.visibility = View.VISIBLE
                    (vSmallGtdCtaView as? TextView)?.text = ctatext
                } else {
                    vLargeFeedAdTv.visibility = View.VISIBLE
                    vLargeGtdCtaView.visibility = View.INVISIBLE
                    vSmallFeedAdTv.visibility = View.VISIBLE
                    vSmallGtdCtaView.visibility = View.INVISIBLE
                }
                when {
                    showBottom -> {
                        // For split_line 1, AdCardHelper fills the new bottom bar with the ad
                        // title and counts, and its action removes this card from the parent list.
                        // The default bar turns INVISIBLE, so it still takes up space.
                        if(split_line == 1){
                            vNewTitleLayout.visibility = View.GONE
                            vNewBottomLayout.visibility = View.VISIBLE
                            vBottomLayout.visibility = View.INVISIBLE
                            val likeCount = model.adLikeCount()
                            val commentCount = model.adCommentCount(likeCount)
                            val bottomAction: () -> Unit = { model.parent.pingolinClearById(unionid) }
                            AdCardHelper.configAdBottom(activity, vNewBottomLayout,ad.title?:"",commentCount,likeCount,bottomAction)
                        }else{
                            vNewTitleLayout.visibility = View.VISIBLE
                            vNewBottomLayout.visibility = View.GONE
                            vBottomLayout.visibility = View.VISIBLE
                        }
                    }
                    else -> {
                        // Without the bottom section both bars are hidden, and the title layout
                        // keeps its current visibility.
                        vNewBottomLayout.visibility = View.GONE
                        vBottomLayout.visibility = View.GONE
                    }
                }
                // Sent on every load that binds an ad, with adType 2, the SDK vendor name and the
                // names and media URLs collected above.
                AdManager.reportAdButtonShow(
                    unionid = unionid,
                    adType = 2,
                    vendorName = AdManager.AD_TYPE.GTD.vendorNameCH,
                    adName1 = authorName,
                    adName2 = title,
                    mediaUrls = images
                )
            }
            //配置底部的线段
            if(sender is FeedItemModel){
                // The bottom line follows the sender's split_line flag, and this step runs even
                // when no ad was bound.
                val lineView = rootLayout?.findViewById<View>(R.id.home_feed_card_item_bottom_line)
                lineView?.let {
                    AdCardHelper.configAdBottomLine(activity, it, SafeJsonGetters.c(sender.data, "split_line", true) == 1)
                }
            }
        }
    }

    /**
     * Non-app ads and unlisted status codes keep the default label. Status 4 shows the download
     * progress, so progress 60 gives "60%".
     */
    private fun buildAdActionLabel(ad: NativeUnifiedADData): String {
        var adActionLabel = "浏览"
        if (ad.isAppAd) {
            adActionLabel = when (ad.appStatus) {
                0 -> "下载"
                1 -> "启动"
                2 -> "更新"
                4 -> "${ad.progress}%"
                8 -> "安装"
                16 -> "下载失败，重新下载"
                else -> adActionLabel
            }
        }
        return adActionLabel
    }

    /**
     * Both close buttons track a bottom-exposure event and open the same three-entry action sheet.
     * The chosen entry is passed to doLogicDialog along with this card's unionid.
     */
    private fun bindDislike(unionid: String) {
        val shieldContentHandler: (FeedCardItemPopupWindow.Item, View, View) -> Unit = { item, view, layout ->
            model.parent.pingolinClearById(unionid)
            UmengTracker.track(
                "UM_Event_ShieldContent",
                mapOf(
                    "UM_Key_ContentID" to unionid,
                    "UM_Key_ContentType" to "广告",
                    "UM_Key_AuthorID" to "",
                    "UM_Key_ShieldReason" to item.title
                )
            )
        }
        // Captures unionid at bind time, so a later pick acts on the card that was bound when the
        // button was set up.
        val itemClick: (ActionSheetModel) -> Unit = { item -> doLogicDialog(unionid, item) }
        vLargeBtnClose.setOnClickListener {
            UmengTracker.track(
                "UM_Event_BottomExposure", mapOf(
                    "UM_Key_ButtonName" to "会员信息流免广告"
                )
            )
            val modelList = ArrayList<ActionSheetModel>()
            // These titles are matched as exact strings in doLogicDialog; renaming one here
            // requires the same change there.
            modelList.add(ActionSheetModel("不感兴趣", false, "#191919", R.drawable.home_menu_icon_unlike))
            modelList.add(ActionSheetModel("举报垃圾广告", false, "#191919", R.drawable.home_menu_icon_report))
            modelList.add(ActionSheetModel("开通会员免广告", false, "#191919", R.drawable.home_menu_icon_remove_ad,true))
            MoreHelperUtil.getInstance().showVideoBottomDialog(activity, modelList, itemClick)
        }
        vSmallBtnClose.setOnClickListener {
            UmengTracker.track(
                "UM_Event_BottomExposure", mapOf(
                    "UM_Key_ButtonName" to "会员信息流免广告"
                )
            )
            val modelList = ArrayList<ActionSheetModel>()
            modelList.add(ActionSheetModel("不感兴趣", false, "#191919", R.drawable.home_menu_icon_unlike))
            modelList.add(ActionSheetModel("举报垃圾广告", false, "#191919", R.drawable.home_menu_icon_report))
            modelList.add(ActionSheetModel("开通会员免广告", false, "#191919", R.drawable.home_menu_icon_remove_ad,true))
            MoreHelperUtil.getInstance().showVideoBottomDialog(activity, modelList, itemClick)
        }
    }

    /**
     * Dispatches on the picked entry's title. The first two entries remove this card by unionid
     * and track the shield reason. The ad-free entry tracks the click, sends a growth event and
     * opens the member center. Any other title does nothing.
     */
    private fun doLogicDialog(unionid:String,item:ActionSheetModel){
        when(item.title){
            "不感兴趣","举报垃圾广告" -> {
                model.parent.pingolinClearById(unionid)
                //埋点
                UmengTracker.track(
                    "UM_Event_ShieldContent",
                    mapOf(
                        "UM_Key_ContentID" to unionid,
                        "UM_Key_ContentType" to "广告",
                        "UM_Key_AuthorID" to "",
                        "UM_Key_ShieldReason" to item.title
                    )
                )
            }
            "开通会员免广告" -> {
                //埋点
                UmengTracker.track(
                    "UM_Event_ModularClick", mapOf(
                        "UM_Key_ButtonName" to "会员信息流免广告"
                    )
                )
                // The growth event carries parentName as its page so the close-ad action can be
                // attributed to its feed.
                GrowthEventTracker.a().a(
                    "member", "close_ad", JSONObject().also {
                        it["page"] = parentName
                    }.toJSONString()
                )
                // The source key is "rcmd_no_ad" only when parentName is "feed", and
                // "follow_no_ad" otherwise. The first callback clears every ad from the parent
                // list; the second does nothing.
                VipDialogs.showMemberCenterLight(activity, if (parentName == "feed") "rcmd_no_ad" else "follow_no_ad", { model.parent.clearAllAd() }, { })
            }
        }
    }

    /**
     * Inflates the root without attaching it, then adds the large and small layouts as its
     * children. Each layout's views are resolved separately, because both use the same IDs.
     */
    override fun onComponentRender(inflater: LayoutInflater, container: ViewGroup): View {
        val view = inflater.inflate(R.layout.new_home_ui_feed_item_gtd, container, false) as ViewGroup
        vLargeView = inflater.inflate(R.layout.new_home_ui_feed_item_gtd_large, view, false)
        view.addView(vLargeView)
        vSmallView = inflater.inflate(R.layout.new_home_ui_feed_item_gtd_small, view, false)
        view.addView(vSmallView)

        rootLayout = view
        vGtdContainer = view.findViewById(R.id.gtd_ad_container)

        vLargeGtdMediaView = vLargeView.findViewById(R.id.gdt_media_view)
        vLargeBtnClose = vLargeView.findViewById(R.id.home_feed_card_item_more)
        vLargeAuthorName = vLargeView.findViewById(R.id.home_feed_card_item_author_name)
        vLargeArticleTitle = vLargeView.findViewById(R.id.home_feed_card_item_content)
        vLargeArticleImg = vLargeView.findViewById(R.id.home_feed_card_item_img)
        vLargeArticleImgs = vLargeView.findViewById(R.id.home_feed_card_item_imgs)
        // Replaces the root assigned above with the root_layout view inside the large layout.
        rootLayout = vLargeView.findViewById(R.id.root_layout)

        vLargeHeadImageView = vLargeView.findViewById(R.id.home_feed_card_item_author_face)
        vLargeHostIv = vLargeView.findViewById(R.id.home_feed_card_item_img_txt)
        // Both layouts show the same fixed source label, set once here and never changed by
        // updates.
        vLargeHostIv.text = "广点通广告"

        vNewTitleLayout = vLargeView.findViewById(R.id.vcl_ad_title)
        vNewBottomLayout = vLargeView.findViewById(R.id.home_feed_bottom_ad_new)
        vBottomLayout = vLargeView.findViewById(R.id.home_feed_card_item_bottom_default)
        // The large counters are resolved only when showBottom is true. When it is false, both
        // bottom bars start hidden.
        when {
            showBottom -> {
                vBottomLayout.visibility = View.VISIBLE
                vLargeTxt1 = vLargeView.findViewById(R.id.home_feed_card_item_bottom_default_txt1)
                vLargeTxt2 = vLargeView.findViewById(R.id.home_feed_card_item_bottom_default_txt2)
                vLargeTxt3 = vLargeView.findViewById(R.id.home_feed_card_item_bottom_default_txt3)
            }
            else -> {
                vBottomLayout.visibility = View.GONE
                vNewBottomLayout.visibility = View.GONE
            }
        }
        vLargeFeedAdTv = vLargeView.findViewById(R.id.home_feed_card_item_following)
        vLargeGtdCtaView = vLargeView.findViewById<View>(R.id.home_feed_card_item_gtd_cta)


        vSmallBtnClose = vSmallView.findViewById(R.id.home_feed_card_item_more)
        vSmallAuthorName = vSmallView.findViewById(R.id.home_feed_card_item_author_name)
        vSmallArticleTitle = vSmallView.findViewById(R.id.home_feed_card_item_content)
        vSmallArticleImg = vSmallView.findViewById(R.id.home_feed_card_item_content_article_cover)

        vSmallHeadImageView = vSmallView.findViewById(R.id.home_feed_card_item_author_face)
        vSmallHostIv = vSmallView.findViewById(R.id.home_feed_card_item_img_txt)
        vSmallHostIv.text = "广点通广告"
        // The small card's counters are only shown when the bottom bar is enabled
        when {
            showBottom -> {
                vSmallTxt1 = vSmallView.findViewById(R.id.home_feed_card_item_bottom_default_txt1)
                vSmallTxt1.visibility = View.VISIBLE
                vSmallTxt2 = vSmallView.findViewById(R.id.home_feed_card_item_bottom_default_txt2)
                vSmallTxt2.visibility = View.VISIBLE
                vSmallTxt3 = vSmallView.findViewById(R.id.home_feed_card_item_bottom_default_txt3)
                vSmallTxt3.visibility = View.VISIBLE
            }
            else -> {
                vSmallTxt1 = vSmallView.findViewById(R.id.home_feed_card_item_bottom_default_txt1)
                vSmallTxt1.visibility = View.GONE
                vSmallTxt2 = vSmallView.findViewById(R.id.home_feed_card_item_bottom_default_txt2)
                vSmallTxt2.visibility = View.GONE
                vSmallTxt3 = vSmallView.findViewById(R.id.home_feed_card_item_bottom_default_txt3)
                vSmallTxt3.visibility = View.GONE
            }
        }
        // The small layout's action label and CTA view are resolved with the same IDs as the large
        // layout's, since each search runs within its own layout.
        vSmallFeedAdTv = vSmallView.findViewById(R.id.home_feed_card_item_following)
        vSmallGtdCtaView = vSmallView.findViewById<View>(R.id.home_feed_card_item_gtd_cta)

        return view
    }
}
