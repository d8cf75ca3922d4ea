/*
 * Renders one feed card for a Jukan native ad delivered through the STT SDK, and wires up its
 * menus and analytics. onComponentRender must run first. It inflates the outer card, which holds
 * an ad container, plus a separate detached content layout whose child views fill the lateinit
 * fields. On a "feeds:item:load" update, onComponentUpdate picks an ad from AdManager by the
 * item's location, binds it to the content layout, places the SDK's returned view in the
 * container, fills in text and images, and reports the shown ad. The more button and the
 * split-line bottom bar open the same action sheet, whose choices go to doLogicDialog.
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
import com.eltator.ivwen.ad.getKsFeedPid
import com.eltator.ivwen.ad.getUserFeedAdByIndex
import com.eltator.ivwen.ad.getUserFeedAdId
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
import com.eltator.sdk.interfaces.STTAdError
import com.eltator.sdk.interfaces.feedlist.STTNativeAdData
import com.eltator.sdk.interfaces.feedlist.STTNativeAdListenerExt
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.GrowthEventTracker

/**
 * Card view for one ad item; showBottom decides whether the count row and bottom bars are shown,
 * and parentName is sent as the page in the member event and picks the member dialog's fromType.
 */
class FeedJukanAdView(
    activity: FragmentActivity,
    private val showBottom: Boolean = true,
    private val parentName: String = "",
) : AbstractView<FeedItemModel>(activity) {
    /**
     * Outer card returned to the container; only its ad container and bottom line are used after
     * inflation.
     */
    private lateinit var rootLayout: View
    private lateinit var nativeAdContainer: FrameLayout

    //ad
    private lateinit var largeView: View

    /**
     * Opens the three-entry action sheet; its listener is set again by bindDislike on every load.
     */
    private lateinit var closeButton: View
    private lateinit var authorName: AppCompatTextView
    private lateinit var articleTitle: AppCompatTextView
    private lateinit var articleImg: MPDraweeView
    private lateinit var articleImgs: ViewGroup
    private lateinit var articleVideo: FrameLayout
    private lateinit var headImageView: AvatarView
    private lateinit var imgText: TextView

    private lateinit var feedAdTv: AppCompatTextView
    /**
     * These three are assigned only when showBottom is true, so any read must stay behind the same
     * check or it throws UninitializedPropertyAccessException.
     */
    private lateinit var txt1: TextView
    private lateinit var txt2: TextView
    private lateinit var txt3: TextView

    /**
     * Holds the ad bound most recently; it stays unassigned until a load finds an STTNativeAdData,
     * which is why every use outside onComponentUpdate checks isInitialized first.
     */
    private lateinit var sttNativeAdData: STTNativeAdData

    private lateinit var newBottomLayout: ConstraintLayout
    private lateinit var bottomLayout: ConstraintLayout
    private lateinit var newTitleLayout: ConstraintLayout

    /**
     * Registers lifecycle callbacks once per view instance; because sttNativeAdData is reassigned
     * on each load, resume and recycle act only on whichever ad was bound last.
     */
    init {
        activity.onResume {
            if (::sttNativeAdData.isInitialized) {
                sttNativeAdData.resume()
            }
        }

        activity.onDestroy {
            if (::sttNativeAdData.isInitialized) {
                sttNativeAdData.recycle()
            }
        }
    }

    /**
     * Must run before onComponentUpdate, since it assigns every lateinit view the update reads;
     * the root is inflated without attaching it to the container.
     */
    override fun onComponentRender(inflater: LayoutInflater, container: ViewGroup): View {
        rootLayout =
            inflater.inflate(
                R.layout.new_home_ui_feed_item_pangolin,
                container,
                false
            ) as ViewGroup
        // Inflated with no parent, so it is not in any hierarchy yet; it is handed to the SDK in
        // bindView, and the view the SDK returns is what ends up in nativeAdContainer.
        largeView =
            inflater.inflate(R.layout.new_home_ui_feed_item_pangolin_large, null)
        nativeAdContainer = rootLayout.findViewById(R.id.root_layout_ad)
        closeButton = largeView.findViewById(R.id.home_feed_card_item_more)
        authorName = largeView.findViewById(R.id.home_feed_card_item_author_name)
        articleTitle = largeView.findViewById(R.id.home_feed_card_item_content)
        articleImg = largeView.findViewById(R.id.home_feed_card_item_img)
        articleImgs = largeView.findViewById(R.id.home_feed_card_item_imgs)
        articleVideo = largeView.findViewById(R.id.home_feed_card_item_video)
        headImageView = largeView.findViewById(R.id.home_feed_card_item_author_face)
        imgText = largeView.findViewById(R.id.home_feed_card_item_img_txt)
        imgText.text = ""
        newTitleLayout = largeView.findViewById(R.id.vcl_ad_title)
        newBottomLayout =
            largeView.findViewById(R.id.home_feed_bottom_ad_new)
        bottomLayout =
            largeView.findViewById(R.id.home_feed_card_item_bottom_default)
        // Only this branch resolves txt1 to txt3; with showBottom false, both bottom bars are
        // hidden and the count fields stay unassigned.
        if (showBottom) {
            bottomLayout.visibility = View.VISIBLE
            txt1 =
                largeView.findViewById(R.id.home_feed_card_item_bottom_default_txt1)
            txt2 =
                largeView.findViewById(R.id.home_feed_card_item_bottom_default_txt2)
            txt3 =
                largeView.findViewById(R.id.home_feed_card_item_bottom_default_txt3)
        } else {
            bottomLayout.visibility = View.GONE
            newBottomLayout.visibility = View.GONE
        }
        feedAdTv = largeView.findViewById(R.id.home_feed_card_item_following)
        return rootLayout
    }

    /**
     * Reacts only to the "feeds:item:load" property; other property names only reach the
     * superclass.
     */
    override fun onComponentUpdate(sender: Any, propertyName: String) {
        super.onComponentUpdate(sender, propertyName)
        when (propertyName) {
            "feeds:item:load" -> {
                // False whenever the sender is not a FeedItemModel; otherwise set when the
                // split_line lookup on sender.data returns 1, and this picks the bottom-bar style
                // further down.
                val isSplitLine =
                    sender is FeedItemModel && SafeJsonGetters.c(sender.data, "split_line", true) == 1
                if (showBottom) {
                    // txt1 gets adReadCount, txt3 gets adLikeCount, and txt2 gets whatever
                    // adCommentCount returns for that like count.
                    val comment = model.adReadCount()
                    val like = model.adLikeCount()
                    val view = model.adCommentCount(like)
                    txt1.text = "${comment}"
                    txt2.text = "${view}"
                    txt3.text = "${like}"
                }
                // The item's unionid is captured here and reused by the menu handlers, the
                // click-through payload's sibling lookups and the ad-show report.
                val unionid = SafeJsonGetters.a(model.data, "unionid", true)
                bindDislike(unionid)
                val location = SafeJsonGetters.a(model.data, "location", true)
                val flushIndex = model.data.getIntValue("")
                // Only the exact value "feed" uses the feed pool; "follow", any other value or a
                // missing location all go to the user feed pool.
                val oneAd = if ("feed" == location) {
                    AdManager.getFeedAdByIndex(flushIndex)
                } else {
                    AdManager.getUserFeedAdByIndex(flushIndex)
                }
                // Called from the SDK's onADClicked; it reads unionid from model.data again at
                // click time and stops early when that is empty, so no click stats or event are
                // sent.
                val onAdClick = fun() {
                    val itemUnionid = model.data.getString("unionid")
                    if (TextUtils.isEmpty(itemUnionid)) {
                        return
                    }
                    // Builds the click_sta payload, a JSON array with one object describing this
                    // ad, and passes it to model.feedActivityClickSta.
                    val itemObj = JSONObject()
                    itemObj["type"] = AdManager.AD_TYPE.JUKAN.mediaChannel
                    itemObj[""] = itemUnionid
                    itemObj["__flush_num__"] = model.data.getIntValue("flush_num")
                    itemObj["__path__"] = location
                    // Unknown locations get 0 here, while the event map below uses -1 for the same
                    // case.
                    itemObj["__locationId__"] = when (location) {
                        "feed" -> AdManager.getFeedAdLocation()
                        "follow" -> AdManager.getUserFeedAdLocation()
                        else -> 0
                    }
                    val json = JSONObject()
                    val array = JSONArray()
                    array.add(itemObj)
                    json["click_sta"] = array
                    model.feedActivityClickSta(json)

                    val adId = if ("feed" == location) {
                        AdManager.getKsFeedPid()
                    } else if ("follow" == location) {
                        AdManager.getUserFeedAdId()
                    } else {
                        ""
                    }

                    val displayPage = if ("feed" == location) {
                        ""
                    } else if ("follow" == location) {
                        ""
                    } else {
                        ""
                    }
                    // Analytics payload for the click; the location id is chosen the same way as
                    // __locationId__, except for the fallback value.
                    val map = mapOf(
                        "UM_key_ADID" to adId,
                        "UM_key_ADLocation" to when (location) {
                            "feed" -> AdManager.getFeedAdLocation()
                            "follow" -> AdManager.getUserFeedAdLocation()
                            else -> -1
                        },
                        "UM_Key_MediaChannel" to AdManager.AD_TYPE.JUKAN.mediaChannel,
                        "UM_key_DisplayPage" to displayPage
                    )
                    UmengTracker.track("UM_Event_ADClick", map)
                }
                (oneAd as? STTNativeAdData)?.let {
                    sttNativeAdData = it

                    // The activity is bound before bindView so the SDK has it when it builds the
                    // view.
                    sttNativeAdData.bindActivity(activity)
                    // largeView is both the content passed in and the only clickable view; of the
                    // listener callbacks, only onADClicked does anything.
                    val view = sttNativeAdData.bindView(
                        largeView as ViewGroup,
                        null,
                        FrameLayout.LayoutParams(
                            0, 0
                        ),
                        listOf(largeView),
                        object : STTNativeAdListenerExt {
                            override fun onLoadApkProgress(p0: Int) {
                            }

                            override fun onADExposed() {
                            }

                            override fun onADClicked() {
                                onAdClick()
                            }

                            override fun onADStatusChanged(status: Int) {
                            }

                            override fun onAdError(p0: STTAdError?) {
                            }
                        })
                    // This return leaves onComponentUpdate itself, because let is inline, so on a
                    // null view the bottom-line setup at the end is skipped as well.
                    if (view == null) {
                        nativeAdContainer.removeAllViews()
                        return
                    } else {
                        sttNativeAdData.showAdView()
                        // When the SDK view is not already in the container, the container is
                        // cleared, every child of the view's current parent is removed to detach
                        // it, and then it is added.
                        if (view.parent != nativeAdContainer) {
                            nativeAdContainer.removeAllViews()
                            (view.parent as? ViewGroup)?.run {
                                removeAllViews()
                            }
                            nativeAdContainer.addView(view)
                        }
                    }
                    // Collects the image URLs that are passed to reportAdButtonShow at the end.
                    val imgsList = ArrayList<String>()
                    authorName.text = it.title
                    articleTitle.text = it.desc
                    headImageView.visibility = View.VISIBLE
                    headImageView.setAvatar(it.iconUrl, "", AvatarView.Diameter.WIDTH_36)
                    feedAdTv.text = ""
                    // Title and content for the report are read back from the text views; a null
                    // text becomes "".
                    val adTitle = authorName.text?.toString() ?: ""
                    val adContent = articleTitle.text?.toString() ?: ""
                    articleVideo.removeAllViews()
                    articleVideo.visibility = View.GONE
                    largeView.visibility = View.VISIBLE

                    // With more than two images, up to childCount grid cells get filled (for
                    // example, five URLs and three cells show the first three); with one or two
                    // images, only the first is shown in the single image view.
                    if (!it.imageList.isNullOrEmpty()) {
                        if (it.imageList.size > 2) {
                            articleImg.visibility = View.GONE
                            articleImgs.visibility = View.VISIBLE
                            it.imageList.forEachIndexed { i, s ->
                                if (i < articleImgs.childCount) {
                                    (articleImgs.getChildAt(i) as? MPDraweeView)?.run {
                                        setRoundsShape()
                                        setImageUrl(s)
                                    }
                                }
                            }
                        } else {
                            articleImg.visibility = View.VISIBLE
                            articleImgs.visibility = View.GONE
                            articleImg.setRoundsShape()
                            articleImg.setImageUrl(it.imageList[0])
                        }
                        // Copies every URL, including ones with no grid cell, into imgsList; an
                        // exception is swallowed and leaves the list without them.
                        try {
                            val imgList: MutableList<String> = MutableList(it.imageList.size) { i ->
                                it.imageList[i]
                            }
                            imgsList.addAll(imgList)
                        } catch (e: Exception) {
                        }
                    } else {
                        // With no image list, the single imageUrl is shown, and a null URL is
                        // recorded as "" so the report list still has one entry.
                        articleImg.visibility = View.VISIBLE
                        articleImgs.visibility = View.GONE
                        articleImg.setRoundsShape()
                        articleImg.setImageUrl(it.imageUrl)
                        imgsList.add(it.imageUrl ?: "")
                    }

                    // Counts are taken again from the model to feed the split-line bottom bar.
                    val like = model.adLikeCount()
                    val commentCount = model.adCommentCount(like)

                    if (showBottom) {
                        // The default bottom is made INVISIBLE rather than GONE, so it keeps its
                        // space while the new bottom bar shows and the title row is hidden.
                        if (isSplitLine) {
                            bottomLayout.visibility = View.INVISIBLE
                            newBottomLayout.visibility = View.VISIBLE
                            newTitleLayout.visibility = View.GONE
                            // The trailing lambda is the new bar's more action; it mirrors the
                            // closeButton handler in bindDislike.
                            AdCardHelper.configAdBottom(
                                activity,
                                newBottomLayout,
                                it.title ?: "", commentCount, like
                            ) {
                                // more click
                                val map =
                                    mapOf("UM_Key_ButtonName" to "会员信息流免广告")
                                UmengTracker.track("UM_Event_BottomExposure", map)

                                // Same three entries as the closeButton menu; only the third
                                // passes the extra true flag.
                                val items = ArrayList<ActionSheetModel>()
                                items.add(
                                    ActionSheetModel(
                                        "", false, "",
                                        R.drawable.home_menu_icon_unlike
                                    )
                                )
                                items.add(
                                    ActionSheetModel(
                                        "", false, "",
                                        R.drawable.home_menu_icon_report
                                    )
                                )
                                items.add(
                                    ActionSheetModel(
                                        "开通会员免广告", false, "",
                                        R.drawable.home_menu_icon_remove_ad, true
                                    )
                                )
                                // The choice goes to doLogicDialog together with the unionid
                                // captured for this load.
                                MoreHelperUtil.getInstance().showVideoBottomDialog(
                                    activity,
                                    items
                                ) { item ->
                                    doLogicDialog(unionid, item)
                                }
                            }
                        } else {
                            bottomLayout.visibility = View.VISIBLE
                            newBottomLayout.visibility = View.GONE
                            newTitleLayout.visibility = View.VISIBLE
                        }
                    } else {
                        bottomLayout.visibility = View.GONE
                        newBottomLayout.visibility = View.GONE
                    }
                    // Runs on every load that got a non-null SDK view, using the title, content
                    // and URLs gathered above.
                    AdManager.reportAdButtonShow(
                        unionid, 2, AdManager.AD_TYPE.JUKAN.vendorNameCH,
                        adTitle, adContent, imgsList
                    )

                }

                // Configures the divider from split_line when the sender is a FeedItemModel; if
                // the layout has no such view, nothing happens.
                if (sender is FeedItemModel) {
                    val bottomLine =
                        rootLayout.findViewById<View>(R.id.home_feed_card_item_bottom_line)
                    bottomLine?.run {
                        AdCardHelper.configAdBottomLine(
                            activity, this, SafeJsonGetters.c(sender.data, "split_line", true) == 1
                        )
                    }
                }
            }
        }
    }

    /**
     * Of what this builds, only the closeButton listener is ever attached; each call replaces the
     * previous listener, so menu actions apply to the unionid of the latest load.
     */
    private fun bindDislike(unionid: String) {
        val onDislike = { id: FeedCardItemPopupWindow.Item, aView: View, itemView: View ->
            model.parent.pingolinClearById(unionid)
            val vipShield = mapOf(
                "UM_Key_ContentID" to unionid,
                "UM_Key_ContentType" to "",
                "UM_Key_AuthorID" to "",
                "UM_Key_ShieldReason" to id.title
            )
            UmengTracker.track("UM_Event_ShieldContent", vipShield)
        }
        val onRemoveAd = { id: FeedCardItemPopupWindow.Item, aView: View, itemView: View ->
            val map =
                mapOf("UM_Key_ButtonName" to "会员信息流免广告")
            UmengTracker.track("UM_Event_ModularClick", map)
            val evt = GrowthEventTracker.a()
            val extData = JSONObject()
            extData["page"] = parentName
            evt.a(
                "member",
                "close_ad",
                extData.toJSONString()
            )
            val fromType = if ("feed" == parentName) {
                ""
            } else {
                "follow_no_ad"
            }
            VipDialogs.showMemberCenterLight(
                activity,
                fromType,
                {
                    model.parent.clearAllAd()
                },
                {
                }
            )
        }
        closeButton.apply {
            // Routes the chosen entry to doLogicDialog with this load's unionid.
            val itemSelected = { item: ActionSheetModel ->
                doLogicDialog(unionid, item)
            }
            setOnClickListener {
                // more click
                val map = mapOf("UM_Key_ButtonName" to "会员信息流免广告")
                // The exposure event is sent each time the menu is opened, before any choice is
                // made.
                UmengTracker.track("UM_Event_BottomExposure", map)

                val items = ArrayList<ActionSheetModel>()
                items.add(
                    ActionSheetModel(
                        "", false, "",
                        R.drawable.home_menu_icon_unlike
                    )
                )
                items.add(
                    ActionSheetModel(
                        "", false, "",
                        R.drawable.home_menu_icon_report
                    )
                )
                items.add(
                    ActionSheetModel(
                        "开通会员免广告", false, "",
                        R.drawable.home_menu_icon_remove_ad, true
                    )
                )
                // Shows the three entries and passes the selection to itemSelected.
                MoreHelperUtil.getInstance().showVideoBottomDialog(
                    activity,
                    items,
                    itemSelected
                )
            }
        }
    }

    /**
     * Dispatches on the chosen entry's title; the parameter shadows the view's model property, so
     * the feed model is reached as this.model, and titles that match no branch do nothing.
     */
    private fun doLogicDialog(unionid: String, model: ActionSheetModel) {
        when (model.getTitle()) {
            "", "" -> {
                // Removes the ad item with this unionid through the model's parent, then records a
                // shield event that uses the entry title as its reason.
                this.model.parent.pingolinClearById(unionid)
                val vipShield = mapOf(
                    "UM_Key_ContentID" to unionid,
                    "UM_Key_ContentType" to "",
                    "UM_Key_AuthorID" to "",
                    "UM_Key_ShieldReason" to model.getTitle()
                )
                UmengTracker.track("UM_Event_ShieldContent", vipShield)
            }

            "开通会员免广告" -> {
                // Records the tap on the remove-ads entry, then sends a member/close_ad growth
                // event whose extra JSON carries parentName as the page.
                val map =
                    mapOf("UM_Key_ButtonName" to "会员信息流免广告")
                UmengTracker.track("UM_Event_ModularClick", map)
                val evt = GrowthEventTracker.a()
                val extData = JSONObject()
                extData["page"] = parentName
                evt.a(
                    "member",
                    "close_ad",
                    extData.toJSONString()
                )
                // Any parentName other than exactly "feed" uses "follow_no_ad".
                val fromType = if ("feed" == parentName) {
                    ""
                } else {
                    "follow_no_ad"
                }
                // The first callback clears every ad through model.parent.clearAllAd(); the second
                // does nothing.
                VipDialogs.showMemberCenterLight(
                    activity,
                    fromType,
                    {
                        this.model.parent.clearAllAd()
                    },
                    {
                    }
                )
            }
        }
    }
}
