/*
 * Renders a single ad card in a home feed from a native ad object fetched from the ad manager, and
 * wires the card's click reporting and its close menu. onComponentRender inflates an outer root
 * that holds the ad container, plus a separate large card view, and caches the card's children in
 * lateinit fields. When the "feeds:item:load" property arrives, onComponentUpdate looks the ad up
 * by the item's location and index, lets the ad object bind the card, and places the returned view
 * in the container. It then fills the text, avatar, media and bottom counts. The most recently
 * bound ad is kept in pxNativeInfo so that activity resume and destroy callbacks registered in
 * init can forward to it. onComponentRender must run before any update, because every lateinit
 * view field is assigned there.
 */
package com.eltator.ivwen.home.ui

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
import com.eltator.gallery.onDestroy
import com.eltator.gallery.onResume
import com.eltator.ivwen.ad.AdManager
import com.eltator.ivwen.ad.getFeedAdByIndex
import com.eltator.ivwen.ad.getFeedAdLocation
import com.eltator.ivwen.ad.getFollowFeedPid
import com.eltator.ivwen.ad.getJukanFeedPid
import com.eltator.ivwen.ad.getUserFeedAdByIndex
import com.eltator.ivwen.ad.getUserFeedAdLocation
import com.eltator.ivwen.ad.reportAdButtonShow
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.eltator.ivwen.home.R
import com.eltator.ivwen.home.logic.FeedItemModel
import com.eltator.ivwen.home.ui.feedcard.AdCardHelper
import com.eltator.mpui.actionSheetView.ActionSheetModel
import com.eltator.mpui.actionSheetView.MoreHelperUtil
import com.eltator.mpui.avatar.AvatarView
import com.eltator.mpui.meipianDialog.VipDialogs
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.zenroto.sdk.client.MtNativeInfo
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.GrowthEventTracker

/**
 * showBottom decides whether the count rows are shown and whether vLargeTxt1 to vLargeTxt3 are
 * looked up at all. parentName is sent with the member close-ad event and also picks the page
 * passed to the member dialog.
 */
class FeedPaiAdView(
    activity: FragmentActivity,
    private val showBottom: Boolean = true,
    private val parentName: String= ""
) : AbstractView<FeedItemModel>(activity) {

    /**
     * Inflated with a null parent, so it is attached to nothing; bindAdView receives it and
     * returns the view that actually goes into nativeAdContainer.
     */
    private lateinit var vLargeView: View
    private lateinit var rootLayout: View

    /**
     * Holds the view returned by bindAdView, and is emptied when binding returns null.
     */
    private lateinit var nativeAdContainer: FrameLayout

    private lateinit var vLargeBtnClose: View

    /** 卡片用户名 */
    private lateinit var vLargeAuthorName: AppCompatTextView
    /** 卡片文章内容 */
    private lateinit var vLargeArticleTitle: AppCompatTextView

    private lateinit var vLargeArticleImg: MPDraweeView

    /**
     * Its MPDraweeView children receive covers in list order; covers past childCount are dropped.
     */
    private lateinit var vLargeArticleImgs: ViewGroup

    private lateinit var vLargeArticleVideo: FrameLayout
    private lateinit var vLargeHeadImageView: AvatarView
    private lateinit var vLargeHostIv: TextView;

    private lateinit var vLargeFeedAdTv: AppCompatTextView

    /**
     * Assigned only when showBottom is true. Reading them with showBottom false would throw
     * UninitializedPropertyAccessException, so every use in onComponentUpdate sits behind a
     * showBottom check.
     */
    private lateinit var vLargeTxt1: TextView
    private lateinit var vLargeTxt2: TextView
    private lateinit var vLargeTxt3: TextView

    /**
     * Stays null until an MtNativeInfo arrives, so the lifecycle callbacks in init do nothing
     * before the first bind; each later bind replaces it.
     */
    private var pxNativeInfo: MtNativeInfo? = null;
    private lateinit var vNewBottomLayout: ConstraintLayout
    private lateinit var vBottomLayout: ConstraintLayout
    private lateinit var vNewTitleLayout: ConstraintLayout

    override fun onComponentRender(inflater: LayoutInflater, container: ViewGroup): View {
        // attachToRoot is false, so this method does not add the root to container; the cast
        // requires the layout's root element to be a ViewGroup.
        rootLayout = inflater.inflate(R.layout.new_home_ui_feed_item_pangolin, container, false) as ViewGroup
        vLargeView = inflater.inflate(R.layout.new_home_ui_feed_item_pangolin_large, null)

        nativeAdContainer = rootLayout.findViewById(R.id.root_layout_ad)

        vLargeBtnClose = vLargeView.findViewById(R.id.home_feed_card_item_more)
        vLargeAuthorName = vLargeView.findViewById(R.id.home_feed_card_item_author_name)
        vLargeArticleTitle = vLargeView.findViewById(R.id.home_feed_card_item_content)
        vLargeArticleImg = vLargeView.findViewById(R.id.home_feed_card_item_img)
        vLargeArticleImgs = vLargeView.findViewById(R.id.home_feed_card_item_imgs)
        vLargeArticleVideo = vLargeView.findViewById(R.id.home_feed_card_item_video)
        vLargeHeadImageView = vLargeView.findViewById(R.id.home_feed_card_item_author_face)
        vLargeHostIv = vLargeView.findViewById(R.id.home_feed_card_item_img_txt)
        vLargeHostIv.text = ""
        vNewTitleLayout = vLargeView.findViewById(R.id.vcl_ad_title)

        vNewBottomLayout = vLargeView.findViewById(R.id.home_feed_bottom_ad_new)
        vBottomLayout = vLargeView.findViewById(R.id.home_feed_card_item_bottom_default)
        // With showBottom false, both bottom rows are hidden here and stay hidden in every update,
        // because the update also hides them in that case.
        if(showBottom) {
            vBottomLayout.visibility = View.VISIBLE

            vLargeTxt1 = vLargeView.findViewById(R.id.home_feed_card_item_bottom_default_txt1)
            vLargeTxt2 = vLargeView.findViewById(R.id.home_feed_card_item_bottom_default_txt2)
            vLargeTxt3 = vLargeView.findViewById(R.id.home_feed_card_item_bottom_default_txt3)
        }else{
            vBottomLayout.visibility = View.GONE
            vNewBottomLayout.visibility = View.GONE
        }

        vLargeFeedAdTv = vLargeView.findViewById(R.id.home_feed_card_item_following)

        return rootLayout
    }


    /**
     * Acts only on "feeds:item:load"; any other property name does nothing after the super call.
     */
    override fun onComponentUpdate(sender: Any, propertyName: String) {
        super.onComponentUpdate(sender, propertyName)

        when (propertyName) {
            "feeds:item:load" -> {
                // splitLine is 1 only when sender is a FeedItemModel whose data has split_line
                // equal to 1, and 0 otherwise. Later, 0 selects the default bottom row and 1
                // selects the new one.
                val splitLine = if(sender is FeedItemModel && SafeJsonGetters.c(sender.data, "split_line", true)==1) 1 else 0

                if(showBottom) {
                    // adCommentCount takes the like count as input. The value from adReadCount
                    // goes to vLargeTxt1, adCommentCount to vLargeTxt2 and adLikeCount to
                    // vLargeTxt3, using the variable names as they stand.
                    val adComment = model.adReadCount()
                    val adLike = model.adLikeCount()
                    val adRead = model.adCommentCount(adLike)

                    vLargeTxt1.text = "${adComment}"
                    vLargeTxt2.text = "${adRead}"
                    vLargeTxt3.text = "${adLike}"
                }

                // The close menu is wired before the ad lookup, so it is bound even when no
                // MtNativeInfo is found for this item.
                val unionId = SafeJsonGetters.a(model.data, "unionid", true)
                bindDislike(unionId)

                val location = SafeJsonGetters.a(model.data, "location", true)
                // getIntValue returns 0 when the key is absent, so a missing index looks up the ad
                // at position 0.
                val index = model.data.getIntValue("")

                // Any location other than "feed", including "follow" and a missing value, uses the
                // user-feed ad list.
                val feedAd = if ("feed" == location) {
                    AdManager.getFeedAdByIndex(index)
                } else {
                    AdManager.getUserFeedAdByIndex(index)
                }
                // Passed to NativeActionListener below. It rereads unionid from model.data at call
                // time instead of using the captured unionId, and it reports nothing when that
                // value is empty or missing. It sends one click_sta entry through
                // feedActivityClickSta and then one click event to the analytics tracker.
                val handler:()->Unit = {
                    val adUnionId = model.data.getString("unionid")
                    if (!TextUtils.isEmpty(adUnionId)) {
                        val itemSta = JSONObject()
                        itemSta["type"] = AdManager.AD_TYPE.PAI.mediaChannel
                        itemSta[""] =
                            adUnionId

                        // 添加是第几屏数据的统计
                        itemSta["__flush_num__"] =
                            model.data.getIntValue("flush_num")
                        itemSta["__path__"] = location

                        // feed gives getFeedAdLocation and follow gives getUserFeedAdLocation; any
                        // other location gets 0 here, while the analytics event below uses -1 for
                        // the same case. For example, with location "search", __locationId__ is 0
                        // and UM_key_ADLocation is -1.
                        itemSta["__locationId__"] =
                            if ("feed" == location) {
                                AdManager.getFeedAdLocation()
                            } else if ("follow" == location) {
                                AdManager.getUserFeedAdLocation()
                            }else{
                                0
                            }

                        // Resulting shape: {"click_sta":[itemSta]}, a one-element array.
                        val jsonClickObj = JSONObject()
                        val clickSta = JSONArray()
                        clickSta.add(itemSta)
                        jsonClickObj["click_sta"] = clickSta
                        model.feedActivityClickSta(jsonClickObj)

                        UmengTracker.track(
                            "UM_Event_ADClick", mapOf(
                            "UM_key_ADID" to (if ("feed" == location) AdManager
                                .getJukanFeedPid()
                            else if ("follow" == location) AdManager
                                .getFollowFeedPid() else ""),
                            "UM_key_ADLocation" to (if ("feed" == location) AdManager
                                .getFeedAdLocation()
                            else if ("follow" == location) AdManager
                                .getUserFeedAdLocation() else -1),
                            "UM_Key_MediaChannel" to AdManager.AD_TYPE.PAI.mediaChannel,
                            "UM_key_DisplayPage" to (if ("feed" == location) ""
                            else if ("follow" == location) "" else "")
                        )
                        )
                    }
                }

                // Only MtNativeInfo results are rendered. For any other result, including null,
                // the card views keep whatever the previous bind left in them, and only the bottom
                // line at the end is configured.
                if (feedAd is MtNativeInfo) {
                    val pangolinAd = feedAd
                    // Stored before bindAdView so the lifecycle callbacks reach this ad even if
                    // binding then returns null.
                    pxNativeInfo = pangolinAd
                    pangolinAd.setNativeActionListener(NativeActionListener(handler))
                    pangolinAd.setMediaListener(MediaListener())

                    val view = pangolinAd.bindAdView(vLargeView as ViewGroup,
                        listOf(vLargeView),
                        FrameLayout.LayoutParams(0, 0))

                    // A null bind result empties the container and returns from onComponentUpdate,
                    // which also skips the bottom-line setup at the end.
                    if (view == null) {
                        nativeAdContainer.removeAllViews()
                        return
                    }

                    // A View can have only one parent, and addView throws IllegalStateException
                    // otherwise. So when the view is not already in the container, the container
                    // is cleared, the view's current parent is emptied of all its children, and
                    // only then is the view added. If it is already the container's child, nothing
                    // changes.
                    if (view.parent != nativeAdContainer) {
                        nativeAdContainer.removeAllViews()
                        view.parent?.let { (it as? ViewGroup)?.removeAllViews() }
                        nativeAdContainer.addView(view)
                    }

                    // Collects cover URLs that are sent with the show report below.
                    val pic = ArrayList<String>()

                    val title = pangolinAd.title
                    val desc = pangolinAd.desc

                    vLargeAuthorName.text = title
                    vLargeArticleTitle.text = desc

                    vLargeHeadImageView.visibility = View.VISIBLE
                    vLargeHeadImageView.setAvatar(pangolinAd.icon, "", AvatarView.Diameter.WIDTH_36)

                    vLargeFeedAdTv.text = ""



                    // Read back from the TextViews after they are set, so a null title or desc
                    // becomes an empty string for the report.
                    val sugTitle = vLargeAuthorName.text?.toString() ?: ""
                    val sugContent = vLargeArticleTitle.text?.toString() ?: ""

                    // posterType 7 or 8 takes the branch that fills the video container; every
                    // other value takes the image branch.
                    when (pangolinAd.posterType) {
                        7, 8 -> {
                            vLargeView.visibility = View.VISIBLE
                            vLargeArticleVideo.visibility = View.VISIBLE
                            vLargeArticleImg.visibility = View.GONE
                            vLargeArticleImgs.visibility = View.GONE

                            val params = vLargeArticleVideo.layoutParams
                            // The video container's height is taken from model.height1Pic.
                            params.height = model.height1Pic
                            vLargeArticleVideo.layoutParams = params
                            vLargeArticleVideo.removeAllViews()

                            // The media view is detached from any earlier parent before being
                            // added, for the same single-parent rule as the container above.
                            pangolinAd.getMediaView(activity)?.let { video ->
                                (video.parent as? ViewGroup)?.removeAllViews()
                                vLargeArticleVideo.addView(video)
                            }
                            pic.add(pangolinAd.mainCover ?: "")
                        }
                        else -> {
                            val imageList: List<String>? = pangolinAd.covers
                            vLargeArticleVideo.removeAllViews()
                            vLargeArticleVideo.visibility = View.GONE
                            vLargeView.visibility = View.VISIBLE

                            // With 1 or 2 covers, only the first is shown in the single image.
                            // With more than 2, they go to the grid children: with 5 covers and 3
                            // children, the last two are dropped. A null or empty list falls back
                            // to mainCover in the single image.
                            if (imageList != null && (imageList.size == 1 || imageList.size == 2)) {
                                vLargeArticleImg.visibility = View.VISIBLE
                                vLargeArticleImgs.visibility = View.GONE

                                vLargeArticleImg.setRoundsShape()
                                vLargeArticleImg.setImageUrl(imageList[0])
                            } else if (imageList != null && imageList.size > 2) {
                                vLargeArticleImg.visibility = View.GONE
                                vLargeArticleImgs.visibility = View.VISIBLE
                                // The lambda's index parameter shadows the outer ad index inside
                                // this loop.
                                imageList?.onEachIndexed { index, img ->
                                    if (index < vLargeArticleImgs.childCount) {
                                        (vLargeArticleImgs.getChildAt(index) as? MPDraweeView)?.let {
                                            it.setRoundsShape()
                                            it.setImageUrl(img)
                                        }
                                    }
                                }
                            } else {
                                vLargeArticleImg.visibility = View.VISIBLE
                                vLargeArticleImgs.visibility = View.GONE
                                vLargeArticleImg.setImageUrl(pangolinAd.mainCover)
                            }
                            // pic gets mainCover first and then all covers. When covers is null,
                            // the !! throws NullPointerException, which is caught, leaving pic
                            // holding only the main cover.
                            try{
                                pic.add(feedAd.mainCover?:"")
                                pic.addAll(imageList!!)
                            }catch (e:Exception){

                            }
                        }
                    }


                    // 底部数据

                    val adLike = model.adLikeCount()
                    // Counts are recomputed here for the bottom row, from the same model methods
                    // used earlier.
                    val adRead = model.adCommentCount(adLike)
                    if (showBottom) {


                        // With split_line 1, the default row becomes INVISIBLE, so it keeps its
                        // space, while the new row is shown and the title row is removed.
                        // AdCardHelper then fills the new row with the title and counts, and its
                        // AdBottomCallback carries this view and unionId.
                        if (splitLine != 0) {

                            vBottomLayout.visibility = View.INVISIBLE
                            vNewBottomLayout.visibility = View.VISIBLE
                            vNewTitleLayout.visibility = View.GONE
                            AdCardHelper.configAdBottom(activity, vNewBottomLayout,
                                pangolinAd.title?:"", adRead, adLike, AdBottomCallback(this,unionId)
                            )

                        } else {
                            vBottomLayout.visibility = View.VISIBLE
                            vNewBottomLayout.visibility = View.GONE
                            vNewTitleLayout.visibility = View.VISIBLE

                        }
                    } else {
                        vBottomLayout.visibility = View.GONE
                        vNewBottomLayout.visibility = View.GONE
                    }

                    //拉取成功数据上报
                    AdManager.reportAdButtonShow(
                        unionId,
                        2,
                        AdManager.AD_TYPE.PAI.vendorNameCH,
                        sugTitle,
                        sugContent,
                        pic
                    )

                }

                // Runs for every FeedItemModel sender that did not hit the early return above,
                // whatever the ad type, so the bottom line follows split_line even when no ad was
                // bound.
                if (sender is FeedItemModel) {
                    rootLayout.findViewById<View>(R.id.home_feed_card_item_bottom_line)
                        ?.let {
                            AdCardHelper.configAdBottomLine(
                                activity,
                                it, SafeJsonGetters.c(sender.data, "split_line", true) == 1
                            )
                        }
                }

            }
        }
    }

    /**
     * The lambdas read pxNativeInfo when they fire, so resume and destroy reach whichever ad was
     * bound most recently, not the one present at construction.
     */
    init {
        activity.onResume(callback = { pxNativeInfo?.onResume() })
        activity.onDestroy (callback = { pxNativeInfo?.destroy() })

    }

    /**
     * Dispatches on the chosen sheet item's title; a title that matches no branch does nothing.
     * The removal branches call pingolinClearById and track the item's title as the shield reason.
     */
    private fun doLogicDialog(unionId:String,item: ActionSheetModel) {
        when (item.title) {
            "" -> {
                model.parent.pingolinClearById(unionId)
                UmengTracker.track(
                    "UM_Event_ShieldContent",
                    mapOf(
                        "UM_Key_ContentID" to unionId,
                        "UM_Key_ContentType" to "", // 内容类型
                        "UM_Key_AuthorID" to "",
                        "UM_Key_ShieldReason" to item.title // 屏蔽原因
                    )
                )
            }
            "" -> {
                model.parent.pingolinClearById(unionId)
                UmengTracker.track(
                    "UM_Event_ShieldContent",
                    mapOf(
                        "UM_Key_ContentID" to unionId,
                        "UM_Key_ContentType" to "", // 内容类型
                        "UM_Key_AuthorID" to "",
                        "UM_Key_ShieldReason" to item.title // 屏蔽原因
                    )
                )
            }
            "开通会员免广告" -> {
                // 开通会员免广告
                UmengTracker.track(
                    "UM_Event_ModularClick", mapOf("UM_Key_ButtonName" to "会员信息流免广告")
                )
                // The member close-ad growth event carries parentName as the page.
                val json = JSONObject()
                json.put("page", parentName)
                GrowthEventTracker.a().a(
                    "member",
                    "close_ad",
                    json.toJSONString()
                )

                // Any parentName other than "feed" sends "follow_no_ad".
                val page = if("feed" == parentName) "" else "follow_no_ad"
                // The first callback clears every ad from the parent model; NoOpAction is passed
                // as the second action.
                VipDialogs.showMemberCenterLight(activity, page,{model.parent.clearAllAd()},
                    NoOpAction)
            }
        }
    }

    /**
     * Called on each load. setOnClickListener replaces the previous listener, so a tap uses the
     * unionId of the latest load.
     */
    private fun bindDislike(unionId:String){

        val acListener: (FeedCardItemPopupWindow.Item, View, View) -> Unit = { item, view, layout ->
            model.parent.pingolinClearById(unionId)
            UmengTracker.track(
                "UM_Event_ShieldContent",
                mapOf(
                    "UM_Key_ContentID" to unionId,
                    "UM_Key_ContentType" to "", // 内容类型
                    "UM_Key_AuthorID" to "",
                    "UM_Key_ShieldReason" to item.title // 屏蔽原因
                )
            )
        }
        // Forwards each chosen sheet item to doLogicDialog with this load's unionId.
        val dislikeItem:(ActionSheetModel)->Unit = {
            doLogicDialog(unionId, it)
        }

        // The exposure event is tracked on every tap, before the sheet opens.
        vLargeBtnClose.setOnClickListener {
            UmengTracker.track(
                "UM_Event_BottomExposure", mapOf("UM_Key_ButtonName" to "会员信息流免广告")
            )

            // The three entries appear in this order: unlike, report, then the member remove-ad
            // entry, which doLogicDialog matches by its title.
            var arr = arrayListOf<ActionSheetModel>()
            arr.add(
                ActionSheetModel(
                    "",
                    false,
                    "",
                    R.drawable.home_menu_icon_unlike
                )
            )
            arr.add(
                ActionSheetModel(
                    "",
                    false,
                    "",
                    R.drawable.home_menu_icon_report
                )
            )
            arr.add(
                ActionSheetModel(
                    "开通会员免广告",
                    false,
                    "",
                    R.drawable.home_menu_icon_remove_ad,
                    true
                )
            )
            MoreHelperUtil.getInstance().showVideoBottomDialog(activity, arr,dislikeItem)
        }
    }

    companion object {
        /** The more sheet's choice for the ad [unionId] of [owner] (for the sheet its ad bottom opens). */
        @JvmStatic
        fun doLogicDialogOf(owner: FeedPaiAdView, unionId: String, item: ActionSheetModel) = owner.doLogicDialog(unionId, item)
    }
}
