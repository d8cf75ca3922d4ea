/*
 * Binds one ad object from the ad manager into a feed card that has two layouts: a large one for
 * single images, image groups and video, and a small one for a single small image.
 * onComponentRender inflates a parent container, adds both layouts to it and caches their views in
 * lateinit fields, so it must run before any update. On the "feeds:item:load" event,
 * onComponentUpdate picks the ad by the model's location and index. It fills one layout and hides
 * the other, reports the shown ad with its media URLs, and registers the root and button views for
 * the ad's click callbacks. Clicks go through reportAdClick, which posts a click-stat entry to the
 * model and logs an analytics event, while the close buttons open an action sheet whose choices
 * are handled by handleMoreAction.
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
import com.bykv.vk.openvk.TTNtObject
import com.bykv.vk.openvk.TTVfObject
import com.eltator.ivwen.ad.AdManager
import com.eltator.ivwen.ad.getFeedAdByIndex
import com.eltator.ivwen.ad.getFeedAdLocation
import com.eltator.ivwen.ad.getPangolinFeedPid
import com.eltator.ivwen.ad.getSelfFeedPid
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
import com.umeng.apm.monitor.AppLog
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.GrowthEventTracker
import java.util.ArrayList

/**
 * Card view for one ad item; showBottom decides whether the counter texts and bottom bars are
 * bound at all, and parentName is sent with the membership event and also chooses the source
 * argument of the membership dialog.
 */
class FeedPangolinLargeOrGroup(activity: FragmentActivity, private val showBottom:Boolean = true, private val parentName: String = "")
    : AbstractView<FeedItemModel>(activity), View.OnClickListener {

    /**
     * The inflated parent container; it is the click view registered with the ad and is searched
     * for the bottom line.
     */
    private lateinit var rootLayout: View
    /**
     * Large and small layouts are siblings in rootLayout, and each bind makes exactly one of them
     * VISIBLE.
     */
    private lateinit var largeView: View
    private lateinit var smallView: View

    //大图or组图
    private lateinit var largeCloseButton: View
    private lateinit var largeAuthorName: AppCompatTextView
    private lateinit var largeTitle: AppCompatTextView
    private lateinit var largeImage: MPDraweeView
    /**
     * Group-image container whose children are cast to MPDraweeView and filled in order when an ad
     * has three or more images.
     */
    private lateinit var largeImages: ViewGroup
    /**
     * Holds the ad's own view in video mode, and is emptied before each add.
     */
    private lateinit var largeVideo: FrameLayout
    private lateinit var largeImageLayout: FrameLayout
    private lateinit var largeHeadImage: AvatarView
    private lateinit var largeHostIv: TextView
    private lateinit var largeFeedAdTv : AppCompatTextView
    /**
     * The three large counter texts are only looked up when showBottom is true, so they stay
     * unassigned otherwise; update writes to them only under the same showBottom check.
     */
    private lateinit var largeTxt1: TextView
    private lateinit var largeTxt2: TextView
    private lateinit var largeTxt3: TextView
    /**
     * newBottomLayout is the split-line bottom bar, bottomLayout the default counter bar and
     * newTitleLayout the title bar shown when there is no split line.
     */
    private lateinit var newBottomLayout: ConstraintLayout
    private lateinit var bottomLayout: ConstraintLayout
    private lateinit var newTitleLayout: ConstraintLayout

    //小图
    private lateinit var smallCloseButton: View
    private lateinit var smallAuthorName: AppCompatTextView
    private lateinit var smallTitle: AppCompatTextView
    private lateinit var smallImage: MPDraweeView
    private lateinit var smallHeadImage: AvatarView
    private lateinit var smallHostIv: TextView
    /**
     * In the small layout the same view is held by both newBottomSmallLayout and
     * bottomSmallLayout.
     */
    private lateinit var newBottomSmallLayout :ConstraintLayout
    private lateinit var bottomSmallLayout: ConstraintLayout
    private lateinit var newTitleSmallLayout: ConstraintLayout
    private lateinit var smallFeedAdTv : AppCompatTextView
    /**
     * Small counter texts; their visibility follows showBottom at render time and the split-line
     * choice at bind time.
     */
    private lateinit var smallTxt1: TextView
    private lateinit var smallTxt2: TextView
    private lateinit var smallTxt3: TextView


    /**
     * Does work only for the "feeds:item:load" property; other properties only reach the base
     * class.
     */
    override fun onComponentUpdate(sender: Any, propertyName: String) {
        super.onComponentUpdate(sender, propertyName)
        if (propertyName == "feeds:item:load") {

            // The split line is on only when the sender is a FeedItemModel whose "split_line"
            // lookup gives 1; any other sender gives false.
            val splitLine = if (sender is FeedItemModel) {
                SafeJsonGetters.c(sender.data, "split_line", true) == 1
            } else {
                false
            }
            // The close buttons are bound before the ad lookup, so they act on this unionid even
            // when the looked-up ad is not of the type rendered below.
            val unionid = SafeJsonGetters.a(model.data, "unionid", true)
            bindDislike(unionid)
            val location = SafeJsonGetters.a(model.data, "location", true)
            val position:Int = model.data.getIntValue("")
            // "feed" selects the home feed ad list, and every other location selects the user feed
            // list, both indexed by position.
            val adUnionBean = if ("feed" == location) {
                AdManager.getFeedAdByIndex(position)
            } else {
                AdManager.getUserFeedAdByIndex(position)
            }

            // Only this ad type is rendered; for any other result the card keeps whatever an
            // earlier bind put in it, and only the bottom line below is updated.
            if (adUnionBean is TTVfObject) {

                // Counters stay 0 when showBottom is false, but they are only passed on inside
                // showBottom branches.
                var down = 0
                var timer = 0
                // 手动组装穿山甲广告返回的miniextra
                if(showBottom){
                    // The counters are built once and stored in the ad's mediaExtraInfo, so
                    // rebinding the same ad object shows the same numbers; the third value is
                    // derived from the like count s.
                    if (!adUnionBean.mediaExtraInfo.containsKey("")) {
                        adUnionBean.mediaExtraInfo[""] = JSONObject().apply {
                            this["1"] = model.adReadCount()
                            val s = model.adLikeCount()
                            this["2"] = s
                            this["3"] = model.adCommentCount(s)
                        }
                    }
                    val jsonObject = adUnionBean.mediaExtraInfo[""] as JSONObject
                    // Key "3" (comment count) goes to down and key "2" (like count) goes to timer,
                    // so for {1:120, 2:8, 3:3} the texts read 120, 3 and 8.
                    down = jsonObject.getIntValue("3")
                    timer = jsonObject.getIntValue("2")
                    largeTxt1?.text = jsonObject.getIntValue("1").toString() + ""
                    largeTxt2?.text = down.toString() + ""
                    largeTxt3?.text  = timer.toString() + ""

                    smallTxt1?.text = jsonObject.getIntValue("1").toString() + ""
                    smallTxt2?.text = down.toString() + ""
                    smallTxt3?.text = timer.toString() + ""
                }

                // Modes 2 and 5 get their own branches and every other mode uses the large image
                // layout.
                val imageMode = adUnionBean.imageMode
                val adTitle = adUnionBean.source
                val id = adUnionBean.title
                val adBody = adUnionBean.description
                val list = ArrayList<String>()
                val adIcon = adUnionBean.icon
                var adName1 = ""
                var adName2 = ""
                when {
                    //大图or组图
                    imageMode != 2 && imageMode != 5 -> {
                        largeView?.visibility = View.VISIBLE
                        smallView?.visibility = View.GONE
                        if(showBottom){
                            // With a split line the default bar is made INVISIBLE rather than
                            // GONE, so it keeps its space while the new bottom bar is shown over
                            // the card.
                            if(splitLine){
                                newTitleLayout?.visibility = View.GONE
                                newBottomLayout?.visibility = View.VISIBLE
                                bottomLayout?.visibility = View.INVISIBLE
                                // The name shown falls back from source to title to an empty
                                // string; the lambda rebinds the close-button handlers for the
                                // same unionid.
                                AdCardHelper.configAdBottom(activity,newBottomLayout,
                                        if(!TextUtils.isEmpty(adTitle)) adTitle else if(!TextUtils.isEmpty(id)) id else "",
                                        down,timer){
                                    bindDislike(unionid)
                                }
                            }else{
                                newTitleLayout?.visibility = View.VISIBLE
                                newBottomLayout?.visibility = View.GONE
                                bottomLayout?.visibility = View.VISIBLE
                            }
                        }else{
                            newBottomLayout?.visibility = View.GONE
                            bottomLayout?.visibility = View.GONE
                        }



                        largeVideo?.visibility = View.GONE
                        largeFeedAdTv?.text = adUnionBean.buttonText
                        // The title falls back from description to the ad title to an empty
                        // string, and the author name falls back from source to the ad title.
                        largeTitle?.text = if(TextUtils.isEmpty(adBody)) if(TextUtils.isEmpty(id)) "" else id else adBody
                        largeAuthorName?.text = if (TextUtils.isEmpty(adTitle)) if(TextUtils.isEmpty(id)) "" else id else adTitle
                        largeImages?.visibility = View.VISIBLE
                        val list1 = ArrayList<String>()
                        // Null images or URLs become empty strings; list1 keeps them for the
                        // report while images drops them for display.
                        for (image in adUnionBean.imageList) {
                            list1.add(image?.imageUrl ?: "")
                        }
                        val images = list1.filter { it != "" }
                        // One or two usable URLs show only the first in the single image view;
                        // three or more fill the grid children in order, and URLs past the last
                        // child are skipped.
                        if (images.size == 1 || images.size == 2) {
                            largeImages?.visibility = View.GONE
                            largeImage?.visibility = View.VISIBLE
                            largeImage?.setRoundsShape()
                            largeImage?.setImageUrl(images[0])
                        } else if (images.size >= 3) {
                            largeImages?.visibility = View.VISIBLE
                            largeImage?.visibility = View.GONE
                            for ((i, image) in images.withIndex()) {
                                if (i < largeImages.childCount) {
                                    val imageView = largeImages.getChildAt(i) as MPDraweeView
                                    imageView.setRoundsShape()
                                    imageView.setImageUrl(image)
                                }
                            }
                        }
                        // Names are read back from the views, so the report carries the same
                        // fallback text the user sees.
                        adName1 = largeAuthorName?.text?.toString() ?: ""
                        adName2 = largeTitle?.text?.toString() ?: ""
                        //下发服务端上报
                        try {
                            // The unfiltered list1 is reported, so empty entries for null images
                            // are kept in the same positions.
                            list.addAll(list1)
                        } catch (e: Exception) {
                        }
                    }
                    //视频
                    imageMode == 5 -> {
                        largeView?.visibility = View.VISIBLE
                        smallView?.visibility = View.GONE
                        if(showBottom){
                            if(splitLine){
                                newTitleLayout?.visibility = View.GONE
                                newBottomLayout?.visibility = View.VISIBLE
                                bottomLayout?.visibility = View.INVISIBLE
                                // In video mode the bottom bar name is the ad title alone, or an
                                // empty string when it is null.
                                AdCardHelper.configAdBottom(activity,newBottomLayout,
                                        adUnionBean.title?:""
                                        ,down,timer){
                                    bindDislike(unionid)
                                }
                            }else{
                                newTitleLayout?.visibility = View.VISIBLE
                                newBottomLayout?.visibility = View.GONE
                                bottomLayout?.visibility = View.VISIBLE
                            }
                        }else{
                            newBottomLayout?.visibility = View.GONE
                            bottomLayout?.visibility = View.GONE
                        }

                        largeFeedAdTv?.text = adUnionBean.buttonText
                        // Video fallbacks are shorter than the image ones: the body or an empty
                        // string for the title, and the ad title or an empty string for the name.
                        largeTitle?.text = if(TextUtils.isEmpty(adBody)) "" else adBody
                        largeAuthorName?.text = if (TextUtils.isEmpty(id)) "" else id
                        largeImages?.visibility = View.GONE
                        largeImage?.visibility = View.GONE
                        largeVideo?.visibility = View.VISIBLE
                        val adView = adUnionBean.adView
                        // The container height is set from the model's height1Pic before the ad
                        // view is added; removeAllViews keeps a reused card from stacking views
                        // from earlier binds.
                        val layoutParams = largeVideo.layoutParams
                        layoutParams.height = model.height1Pic
                        largeVideo.layoutParams = layoutParams
                        largeVideo?.removeAllViews()
                        largeVideo?.addView(adView)
                        adName1 = largeAuthorName?.text?.toString() ?: ""
                        adName2 = largeTitle?.text?.toString() ?: ""
                        // Video reports only its cover URL, or an empty string when there is no
                        // cover.
                        list.add(adUnionBean.videoCoverImage?.imageUrl ?: "")
                    }
                    else -> {
                        //小图
                        largeView?.visibility = View.GONE
                        smallView?.visibility = View.VISIBLE
                        if(showBottom){
                            if(splitLine){
                                newTitleSmallLayout?.visibility = View.GONE
                                bottomSmallLayout?.visibility = View.VISIBLE

                                // With a split line the small counter texts are hidden and the
                                // shared bottom bar is configured instead.
                                smallTxt1?.visibility = View.GONE
                                smallTxt2?.visibility = View.GONE
                                smallTxt3?.visibility = View.GONE
                                AdCardHelper.configAdBottom(activity,bottomSmallLayout
                                        ,if(!TextUtils.isEmpty(adTitle)) adTitle else if(!TextUtils.isEmpty(id)) id else "",
                                        down,timer){
                                    bindDislike(unionid)
                                }
                            }else{
                                newTitleSmallLayout?.visibility = View.VISIBLE
                                bottomSmallLayout?.visibility = View.GONE

                                smallTxt1?.visibility = View.VISIBLE
                                smallTxt2?.visibility = View.VISIBLE
                                smallTxt3?.visibility = View.VISIBLE
                            }
                        }else{
                            bottomSmallLayout?.visibility = View.GONE

                            smallTxt1?.visibility = View.GONE
                            smallTxt2?.visibility = View.GONE
                            smallTxt3?.visibility = View.GONE
                        }

                        smallFeedAdTv?.text = adUnionBean.buttonText
                        // Bold and a 1.1x size cover the whole title; with an empty string both
                        // spans run from 0 to 0.
                        val features = SpannableString(if(TextUtils.isEmpty(adBody)) if(TextUtils.isEmpty(id)) "" else id else adBody)
                        features.setSpan(
                                FeedCardControllerNew.BoldStyleSpan(),
                                0, features.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        features.setSpan(RelativeSizeSpan(1.1f), 0, features.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        smallTitle?.text = features
                        smallAuthorName?.text = if (TextUtils.isEmpty(adTitle)) if(TextUtils.isEmpty(id)) "" else id else adTitle
                        val list1 = ArrayList<String>()
                        for (image in adUnionBean.imageList) {
                            list1.add(image?.imageUrl?:"")
                        }
                        val images = list1.filter { it != "" }
                        // With no usable URL the image and its host label are hidden, so the small
                        // card shows text only.
                        if (images.size > 0) {
                            smallHostIv?.visibility = View.VISIBLE
                            smallImage?.visibility = View.VISIBLE
                            smallImage?.setRoundsShape()
                            smallImage?.setImageUrl(images[0])
                        } else {
                            smallHostIv?.visibility = View.GONE
                            smallImage?.visibility = View.GONE
                        }
                        adName1 = smallAuthorName?.text?.toString() ?: ""
                        adName2 = smallTitle?.text?.toString() ?: ""
                        //上报
                        try {
                            list.addAll(list1)
                        } catch (e: Exception) {
                        }
                    }
                }
                // The icon URL drives the avatar on both layouts, even though only one layout is
                // visible.
                if (!TextUtils.isEmpty(adIcon?.imageUrl)) {
                    largeHeadImage?.visibility = View.VISIBLE
                    largeHeadImage?.setAvatar(adIcon?.imageUrl, "", AvatarView.Diameter.WIDTH_36)
                    smallHeadImage?.visibility = View.VISIBLE
                    smallHeadImage?.setAvatar(adIcon?.imageUrl, "", AvatarView.Diameter.WIDTH_36)
                }else{
                    largeHeadImage?.visibility = View.GONE
                    smallHeadImage?.visibility = View.GONE
                }


                // The icon URL is put first, so mediaUrls reads [icon, images...] or [icon,
                // cover]; with no icon and two images it is ["", a, b].
                list.add(0,  adIcon?.imageUrl ?: "")
                AdManager.reportAdButtonShow(
                        unionid,
                        adType = 2,
                        vendorName = AdManager.AD_TYPE.PANGOLIN.vendorNameCH,
                        adName1 = adName1,
                        adName2 = adName2,
                        mediaUrls =  list
                )

                // The whole root is the normal click area, and the two button texts are the
                // creative click views.
                val pangolinClickViews = ArrayList<View>()
                rootLayout?.let {
                    pangolinClickViews.add(it)
                }

                val creativeViews = ArrayList<AppCompatTextView>()
                largeFeedAdTv?.let {
                    creativeViews.add(it)
                }
                smallFeedAdTv?.let {
                    creativeViews.add(it)
                }
                // Both click callbacks report with the location captured at bind time; onShow only
                // logs.
                adUnionBean.registerViewForInteraction(rootLayout as ViewGroup, pangolinClickViews, creativeViews as List<View>, object : TTNtObject.AdInteractionListener {
                    override fun onClicked(view: View, ad: TTNtObject?) {
                        if (ad != null) {
                            AppLog.d("tag", "")
                        }
                        reportAdClick(location)
                    }

                    override fun onCreativeClick(view: View, ad: TTNtObject?) {
                        AppLog.d("tag", "")
                        reportAdClick(location)
                    }

                    override fun onShow(ad: TTNtObject?) {
                        AppLog.d("tag", "")

                    }
                })
            }
            // The bottom line is configured for any FeedItemModel sender, whatever ad type was
            // found.
            if(sender is FeedItemModel){
                val bottomLine = rootLayout?.findViewById<View>(R.id.home_feed_card_item_bottom_line)
                if (bottomLine != null) {
                    AdCardHelper.configAdBottomLine(activity = activity,view = bottomLine,needBottomLine = splitLine)
                }
            }

        }
    }

    /**
     * Sends one click-stat entry through the model and then logs an analytics click event;
     * location picks both the location id and the ad id.
     */
    private fun reportAdClick(location: String) {
        val unionid = model.data.getString("unionid")
        val currentClickEvent = JSONObject()
        currentClickEvent["type"] = 10000
        currentClickEvent[""] = unionid
        currentClickEvent["__flush_num__"] = model.data.getIntValue("flush_num")
        currentClickEvent["__path__"] = location
        // Only "feed" and "follow" map to a location id and every other value gives 0, so for
        // "follow" the id comes from getUserFeedAdLocation.
        val locationId = if ("feed" == location) {
            AdManager.getFeedAdLocation()
        } else if ("follow" == location) {
            AdManager.getUserFeedAdLocation()
        } else {
            0
        }
        currentClickEvent["__locationId__"] = locationId
        val clickStaList = JSONArray()
        clickStaList.add(currentClickEvent)
        val param = JSONObject()
        param["click_sta"] = clickStaList
        model.feedActivityClickSta(param)

        // In this event an unknown location gives an empty ad id and a location of -1, unlike the
        // 0 used in the click stat above.
        UmengTracker.track("UM_Event_ADClick", mapOf(
                "UM_key_ADID" to (when {
                    "feed" == location -> {
                        AdManager.getPangolinFeedPid()
                    }
                    "follow" == location -> {
                        AdManager.getSelfFeedPid()
                    }
                    else -> {
                        ""
                    }
                }),
                "UM_key_ADLocation" to (when {
                    "feed" == location -> {
                        AdManager.getFeedAdLocation()
                    }
                    "follow" == location -> {
                        AdManager.getUserFeedAdLocation()
                    }
                    else -> {
                        -1
                    }
                }),
                "UM_Key_MediaChannel" to 10000,
                "UM_key_DisplayPage" to (when {
                    "feed" == location -> {
                        ""
                    }
                    "follow" == location -> {
                        ""
                    }
                    else -> {
                        ""
                    }
                })
        ))
    }

    /**
     * Acts on the chosen sheet item by its title; the removal branches clear this unionid from the
     * parent list and log the title as the shield reason.
     */
    private fun handleMoreAction(unionid: String, model: ActionSheetModel){
        when (model.title) {
            "" -> {
                this.model.parent.pingolinClearById(unionid)
                UmengTracker.track("UM_Event_ShieldContent", mapOf(
                        "UM_Key_ContentID" to unionid,
                        "UM_Key_ContentType" to "",
                        "UM_Key_AuthorID" to "",
                        "UM_Key_ShieldReason" to model.title
                ))
            }
            "" -> {
                this.model.parent.pingolinClearById(unionid)
                UmengTracker.track("UM_Event_ShieldContent", mapOf(
                        "UM_Key_ContentID" to unionid,
                        "UM_Key_ContentType" to "",
                        "UM_Key_AuthorID" to "",
                        "UM_Key_ShieldReason" to model.title
                ))
            }
            "开通会员免广告" -> {

                // The membership choice logs a click and a growth event with parentName as the
                // page, then opens the member dialog.
                UmengTracker.track("UM_Event_ModularClick", mapOf(
                    "UM_Key_ButtonName" to "会员信息流免广告"
                ))
                GrowthEventTracker.a().a("member", "close_ad", JSONObject().apply {
                    this["page"] = parentName
                }.toJSONString())
                // Any parentName other than "feed" sends "follow_no_ad"; the third argument is a
                // lambda that clears all ads from the parent list.
                VipDialogs.showMemberCenterLight(activity, if("feed" == parentName) {""} else {"follow_no_ad"}, {
                    this.model.parent.clearAllAd()
                }, confirmAction = {})
            }

        }
    }

    /**
     * Replaces both close-button listeners on every bind, so the sheet always acts on the unionid
     * of the ad now shown.
     */
    private fun bindDislike(unionid: String) {
        val handleDislike = { item: FeedCardItemPopupWindow.Item, view: View, layout: View ->
            model.parent.pingolinClearById(unionid)

            UmengTracker.track("UM_Event_ShieldContent", mapOf(
                    "UM_Key_ContentID" to unionid,
                    "UM_Key_ContentType" to "",
                    "UM_Key_AuthorID" to "",
                    "UM_Key_ShieldReason" to item.title
            ))
        }

        // Adapts the sheet callback to handleMoreAction with this bind's unionid.
        val handleMoreAction:(model: ActionSheetModel) -> Unit = {model ->
            handleMoreAction(unionid, model)
        }
        // Each tap logs an exposure event and builds a fresh three-item sheet; only the last item
        // carries the extra true flag.
        largeCloseButton?.setOnClickListener {
            UmengTracker.track("UM_Event_BottomExposure", mapOf(
                    "UM_Key_ButtonName" to "会员信息流免广告"
            ))
            val actionList = arrayListOf<ActionSheetModel>()
            actionList.add(ActionSheetModel("",false,"",R.drawable.home_menu_icon_unlike))
            actionList.add(ActionSheetModel("",false,"",R.drawable.home_menu_icon_report))
            actionList.add(ActionSheetModel("开通会员免广告", false, "", R.drawable.home_menu_icon_remove_ad, true))

            MoreHelperUtil.getInstance().showVideoBottomDialog(activity, actionList, handleMoreAction)
        }

        smallCloseButton?.setOnClickListener {
            UmengTracker.track("UM_Event_BottomExposure", mapOf(
                    "UM_Key_ButtonName" to "会员信息流免广告"
            ))
            val actionList = arrayListOf<ActionSheetModel>()
            actionList.add(ActionSheetModel("",false,"",R.drawable.home_menu_icon_unlike))
            actionList.add(ActionSheetModel("",false,"",R.drawable.home_menu_icon_report))
            actionList.add(ActionSheetModel("开通会员免广告", false, "", R.drawable.home_menu_icon_remove_ad, true))

            MoreHelperUtil.getInstance().showVideoBottomDialog(activity, actionList, handleMoreAction)
        }
    }

    /**
     * Inflates the container and both layouts into it, and caches every view used by update; the
     * large counter texts are skipped when showBottom is false.
     */
    override fun onComponentRender(inflater: LayoutInflater, container: ViewGroup): View {
        val parent = inflater.inflate(R.layout.new_home_ui_feed_item_pangolin, container, false) as ViewGroup
        this.largeView = inflater.inflate(R.layout.new_home_ui_feed_item_pangolin_large, parent, false)

        parent.addView(largeView)
        this.smallView = inflater.inflate(R.layout.new_home_ui_feed_item_pangolin_small, parent, false)

        parent.addView(smallView)
        rootLayout = parent

        largeCloseButton = largeView.findViewById(R.id.home_feed_card_item_more)
        largeAuthorName = largeView.findViewById(R.id.home_feed_card_item_author_name)
        largeTitle = largeView.findViewById(R.id.home_feed_card_item_content)
        largeImage = largeView.findViewById(R.id.home_feed_card_item_img)
        largeImages = largeView.findViewById(R.id.home_feed_card_item_imgs)
        largeVideo = largeView.findViewById(R.id.home_feed_card_item_video)
        largeImageLayout = largeView.findViewById(R.id.home_feed_card_item_img_layout)
        largeHeadImage = largeView.findViewById(R.id.home_feed_card_item_author_face)
        largeHostIv = largeView.findViewById(R.id.home_feed_card_item_img_txt)
        // The host labels on both layouts start with empty text.
        largeHostIv?.text = ""
        newTitleLayout = largeView.findViewById(R.id.vcl_ad_title)
        newBottomLayout = largeView.findViewById(R.id.home_feed_bottom_ad_new)
        bottomLayout = largeView.findViewById(R.id.home_feed_card_item_bottom_default)
        if(showBottom){
            bottomLayout?.visibility = View.VISIBLE
            largeTxt1 = largeView.findViewById(R.id.home_feed_card_item_bottom_default_txt1)
            largeTxt2 = largeView.findViewById(R.id.home_feed_card_item_bottom_default_txt2)
            largeTxt3 = largeView.findViewById(R.id.home_feed_card_item_bottom_default_txt3)
        }else{
            bottomLayout?.visibility = View.GONE
            newBottomLayout?.visibility = View.GONE
        }
        largeFeedAdTv = largeView.findViewById(R.id.home_feed_card_item_following)

        smallCloseButton = smallView.findViewById(R.id.home_feed_card_item_more)
        smallAuthorName = smallView.findViewById(R.id.home_feed_card_item_author_name)
        smallTitle = smallView.findViewById(R.id.home_feed_card_item_content)
        smallImage = smallView.findViewById(R.id.home_feed_card_item_content_article_cover)
        smallHeadImage = smallView.findViewById(R.id.home_feed_card_item_author_face)
        smallHostIv = smallView.findViewById(R.id.home_feed_card_item_img_txt)
        newBottomSmallLayout = smallView.findViewById(R.id.home_feed_bottom_ad_new)
        // The small layout has a single bottom bar, so both names point at one view.
        bottomSmallLayout = newBottomSmallLayout
        newTitleSmallLayout = smallView.findViewById(R.id.vcl_ad_title)
        smallHostIv?.text = ""
        smallTxt1 = smallView.findViewById(R.id.home_feed_card_item_bottom_default_txt1)
        smallTxt2 = smallView.findViewById(R.id.home_feed_card_item_bottom_default_txt2)
        smallTxt3 = smallView.findViewById(R.id.home_feed_card_item_bottom_default_txt3)
        // The small counters start visible only when showBottom is true; update later hides them
        // again when there is a split line.
        if(showBottom){
            smallTxt1?.visibility = View.VISIBLE
            smallTxt2?.visibility = View.VISIBLE
            smallTxt3?.visibility = View.VISIBLE
        }else{
            smallTxt1?.visibility = View.GONE
            smallTxt2?.visibility = View.GONE
            smallTxt3?.visibility = View.GONE
            newBottomSmallLayout?.visibility = View.GONE
        }
        smallFeedAdTv = smallView.findViewById(R.id.home_feed_card_item_following)
        return parent
    }

    override fun onClick(view: View) {
    }

    /**
     * Gives other code access to the private sheet handler and to parentName.
     */
    companion object {
        /** The more sheet's choice for the card [parent] of the ad [unionid] (for the sheets its ad bottom opens). */
        @JvmStatic
        fun handleMoreActionOf(parent: FeedPangolinLargeOrGroup, unionid: String, model: ActionSheetModel) =
                parent.handleMoreAction(unionid, model)

        /**
         * Returns the parentName the card was built with.
         */
        @JvmStatic
        fun getParentName(parent: FeedPangolinLargeOrGroup): String = parent.parentName
    }
}
