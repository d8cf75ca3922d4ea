/*
 * Renders one feed card for a MobNativeAd taken from AdManager, using a root layout that holds
 * both a large and a small variant and switching their visibility. onComponentRender inflates the
 * layouts once and caches their child views into the lateinit fields. onComponentUpdate must run
 * after that, because it writes into those fields when the model announces "feeds:item:load". On
 * that event it fills the counters, wires the more buttons through bindDislike, and looks up the
 * ad by location and index. It then binds images or a video into the large variant and registers a
 * click callback that posts click statistics and an Umeng event. doLogicDialog handles the
 * action-sheet choices from both more buttons and from the split-line bottom bar, either removing
 * this ad from the parent or opening the member center.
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
import com.eltator.ivwen.ad.AdManager
import com.eltator.ivwen.ad.getFeedAdPid
import com.eltator.ivwen.ad.getFollowAdPid
import com.eltator.ivwen.ad.getUserFeedAdLocation
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.eltator.ivwen.home.R
import com.eltator.ivwen.home.logic.FeedItemModel
import com.eltator.ivwen.home.ui.feedcard.AdCardHelper
import com.eltator.mpui.actionSheetView.ActionSheetModel
import com.eltator.mpui.actionSheetView.MoreHelperUtil
import com.eltator.mpui.avatar.AvatarView
import com.eltator.mpui.meipianDialog.showMemberCenterLight
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.mob.adsdk.nativ.feeds.MobNativeAd
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.GrowthEventTracker

/**
 * 优葵广告，组件使用AbstractView实现
 */
class FeedYoukunAdView(
    activity: FragmentActivity, private val showBottom : Boolean = true,
    private val parentName : String =""
) : AbstractView<FeedItemModel>(activity) {

    // 横图广告View
    private lateinit var largeView : View
    //竖图广告ItemView
    private lateinit var smallView : View

    // 横竖图广告ItemView都会使用此根布局
    private lateinit var rootLayout : View

    // 横图更多按钮
    private lateinit var largeMoreButton : View
    // 横图作者名称
    private lateinit var largeAuthorName: AppCompatTextView
    //竖图广告作者
    private lateinit var smallAuthorName: AppCompatTextView

    // 横图标题
    private lateinit var largeArticleTitle: AppCompatTextView
    // 竖图标题
    private lateinit var smallArticleTitle: AppCompatTextView

    //横图文章图片
    private lateinit var largeArticleImg: MPDraweeView
    // 横图多行图片显示
    private lateinit var largeArticleImgs: ViewGroup
    // 横图视频广告
    private lateinit var largeArticleVideo: FrameLayout
    // 竖图文章图片
    private lateinit var smallArticleImg:MPDraweeView

    // 横图作者头像
    private lateinit var largeHeadImageView: AvatarView
    // 横图宿主
    private lateinit var largeHostIv: TextView
    // 竖图作者头像
    private lateinit var smallHeadImageView: AvatarView
    // 竖图宿主
    private lateinit var smallHostIv: TextView

    // 横图“广告” TextView
    private lateinit var largeFeedAdTv: AppCompatTextView
    // 竖图“广告” TextView
    private lateinit var smallFeedAdTv: AppCompatTextView

    // 横图底部区域评论数量
    private lateinit var largeTxt1: TextView
    // 横图底部区域阅读数量
    private lateinit var largeTxt2: TextView
    // 横图底部区域赞数量
    private lateinit var largeTxt3: TextView

    // 横图标题布局
    private lateinit var newTitleLayout : ConstraintLayout
    // 横图新底部布局
    private lateinit var newBottomLayout : ConstraintLayout
    // 横图原底部布局
    private lateinit var bottomLayout: ConstraintLayout

    // 竖图更多按钮
    private lateinit var smallMoreButton : View

    // 竖图底部区域评论数量
    private lateinit var smallTxt1: TextView
    // 竖图底部区域阅读顺数量
    private lateinit var smallTxt2: TextView
    // 竖图底部区域赞数量
    private lateinit var smallTxt3: TextView

    /**
     * Inflates the container and both variants, then caches every view that later code reads.
     * largeTxt1 to largeTxt3 are assigned only when showBottom is true, and onComponentUpdate
     * reads them only under the same flag. These two checks must stay paired, or reading a field
     * that was never assigned throws UninitializedPropertyAccessException.
     */
    override fun onComponentRender(inflater: LayoutInflater, container: ViewGroup): View {
        val root = inflater.inflate(R.layout.new_home_ui_feed_item_pangolin, container, false)
        root as ViewGroup
        rootLayout = root

        // Each variant is inflated with attachToRoot false and then added by hand, so both are
        // always children of root and visibility alone decides which one shows.
        largeView = inflater.inflate(R.layout.new_home_ui_feed_item_pangolin_large, root, false)
        root.addView(largeView)

        smallView = inflater.inflate(R.layout.new_home_ui_feed_item_pangolin_small, root, false)
        root.addView(smallView)

        // -- Large UI Components --//
        // 横图更多按钮
        largeMoreButton = largeView.findViewById(R.id.home_feed_card_item_more)
        // 横图作者名称
        largeAuthorName = largeView.findViewById(R.id.home_feed_card_item_author_name)
        // 横图标题
        largeArticleTitle = largeView.findViewById(R.id.home_feed_card_item_content)
        // 横图文章图片
        largeArticleImg = largeView.findViewById(R.id.home_feed_card_item_img)
        // 横图多行图片显示
        largeArticleImgs = largeView.findViewById(R.id.home_feed_card_item_imgs)
        // 横图视频广告
        largeArticleVideo = largeView.findViewById(R.id.home_feed_card_item_video)
        // 横图作者头像
        largeHeadImageView = largeView.findViewById(R.id.home_feed_card_item_author_face)
        //横图 ‘广告’ 文案
        largeHostIv = largeView.findViewById(R.id.home_feed_card_item_img_txt)
        // The host label starts empty here, and nothing in the update path writes to it again.
        largeHostIv.text = ""
        // 横图标题布局
        newTitleLayout = largeView.findViewById(R.id.vcl_ad_title)
        // 新底部区域
        newBottomLayout = largeView.findViewById(R.id.home_feed_bottom_ad_new)
        // 底部布局
        bottomLayout = largeView.findViewById(R.id.home_feed_card_item_bottom_default)
        // With showBottom false, both the default and the new bottom layouts are hidden once at
        // render time, and the large counter fields are left unassigned.
        if(showBottom){
            bottomLayout.visibility = View.VISIBLE
            // 底部区域评论数量
            largeTxt1 = largeView.findViewById(R.id.home_feed_card_item_bottom_default_txt1)
            // 底部区域阅读顺数量
            largeTxt2 = largeView.findViewById(R.id.home_feed_card_item_bottom_default_txt2)
            // 底部区域赞数量
            largeTxt3 = largeView.findViewById(R.id.home_feed_card_item_bottom_default_txt3)
        } else {
            bottomLayout.visibility = View.GONE
            newBottomLayout.visibility = View.GONE
        }
        // “广告” 按钮
        largeFeedAdTv = largeView.findViewById(R.id.home_feed_card_item_following)


        // -- Small UI Components --//
        // 竖图更多按钮
        smallMoreButton = smallView.findViewById(R.id.home_feed_card_item_more)
        // 竖图作者
        smallAuthorName = smallView.findViewById(R.id.home_feed_card_item_author_name)
        // 竖图标题
        smallArticleTitle = smallView.findViewById(R.id.home_feed_card_item_content)
        // 竖图文章图片
        smallArticleImg = smallView.findViewById(R.id.home_feed_card_item_content_article_cover)
        // 竖图作者头像
        smallHeadImageView = smallView.findViewById(R.id.home_feed_card_item_author_face)
        // 竖图 ‘广告’ 文案
        smallHostIv = smallView.findViewById(R.id.home_feed_card_item_img_txt)
        smallHostIv.text = ""

        // Unlike the large counters, the small counters are looked up in both branches, so only
        // their visibility depends on showBottom.
        if(showBottom){
            // 底部区域评论数量
            smallTxt1 = smallView.findViewById(R.id.home_feed_card_item_bottom_default_txt1)
            smallTxt1.visibility = View.VISIBLE
            // 底部区域阅读顺数量
            smallTxt2 = smallView.findViewById(R.id.home_feed_card_item_bottom_default_txt2)
            smallTxt2.visibility = View.VISIBLE
            // 底部区域赞数量
            smallTxt3 = smallView.findViewById(R.id.home_feed_card_item_bottom_default_txt3)
            smallTxt3.visibility = View.VISIBLE
        } else {
            smallTxt1 = smallView.findViewById(R.id.home_feed_card_item_bottom_default_txt1)
            smallTxt1.visibility = View.GONE
            smallTxt2 = smallView.findViewById(R.id.home_feed_card_item_bottom_default_txt2)
            smallTxt2.visibility = View.GONE
            smallTxt3 = smallView.findViewById(R.id.home_feed_card_item_bottom_default_txt3)
            smallTxt3.visibility = View.GONE
        }

        // “广告” 按钮
        smallFeedAdTv = smallView.findViewById(R.id.home_feed_card_item_following)

        return root
    }

    /**
     * Only the "feeds:item:load" property triggers binding; every other property name just goes to
     * the super implementation.
     */
    override fun onComponentUpdate(sender: Any, propertyName: String) {
        super.onComponentUpdate(sender, propertyName)
        if ("feeds:item:load" == propertyName) {
            var isSplitLine = false
            if(sender is FeedItemModel){
                // A split_line value of 1 later switches to the new bottom bar and bottom line
                // style; any other value keeps the default layout.
                isSplitLine = SafeJsonGetters.c(sender.data, "split_line", true) == 1
            }
            // 广告UI 流量广告底部布局样式处理
            if(showBottom){
                // The third counter is derived from the like count, so adLikeCount must be
                // computed before it. Both variants show the same three numbers.
                val adCommentCount = model.adReadCount()
                val adLikeCount = model.adLikeCount()
                val adReadCount = model.adCommentCount(adLikeCount)

                largeTxt1.text = "$adCommentCount" // 评论
                largeTxt2.text = "$adReadCount" // 阅读
                largeTxt3.text = "$adLikeCount" // 赞

                smallTxt1.text = "$adCommentCount" // 评论
                smallTxt2.text = "$adReadCount" // 阅读
                smallTxt3.text = "$adLikeCount" // 赞
            }

            // 绑定dislike事件
            val unionid = SafeJsonGetters.a(model.data, "unionid", true)
            // Runs on every load. setOnClickListener replaces the previous listener, so a recycled
            // card's more buttons always capture the current unionid.
            bindDislike(unionid)

            val location = SafeJsonGetters.a(model.data, "location", true)

            val adInfoIndex = model.data.getIntValue("")

            // A location of "feed" reads from the feed ad pool; any other value, including a
            // missing one, reads from the user-feed pool. Only a MobNativeAd result is rendered
            // below, so any other result leaves the views as they were last bound.
            var adModel : Any? = null
            if("feed" == location) {
                adModel = AdManager.INSTANCE_MANAGER.getFeedAdByIndex(adInfoIndex)
            } else {
                adModel = AdManager.INSTANCE_MANAGER.getUserFeedAdByIndex(adInfoIndex)
            }

            // Local function that captures model and location for the click callbacks registered
            // below. It does nothing when the unionid in the data is empty or missing, because
            // TextUtils.isEmpty treats null as empty.
            fun onAdClick() {
                val unionid = model.data.getString("unionid")
                if (TextUtils.isEmpty(unionid).not()) {
                    val monitorsJsonArray = JSONArray()
                    val monitorsJsonObject = JSONObject().apply {
                        this["type"] = 60000
                        this[""] = unionid
                        this["__flush_num__"] = model.data.getIntValue("flush_num")
                        this["__path__"] = location
                        // The location id falls back to 0 for locations other than "feed" and
                        // "follow", while the adLocation tracked below falls back to -1 in the
                        // same case.
                        this["__locationId__"] = if ("feed" == location) AdManager.INSTANCE_MANAGER.getFeedAdLocation()
                        else if ("follow" == location) {
                            AdManager.INSTANCE_MANAGER.getUserFeedAdLocation()
                        } else 0
                    }
                    monitorsJsonArray.add(monitorsJsonObject)

                    val body = JSONObject()
                    body["click_sta"] = monitorsJsonArray
                    // The model receives a body whose click_sta array holds this single monitor
                    // object.
                    model.feedActivityClickSta(body)


                    //广告点击
                    val adPid = if("feed" == location) AdManager.INSTANCE_MANAGER.getFeedAdPid()
                    else if("follow" == location){
                        AdManager.INSTANCE_MANAGER.getFollowAdPid()
                    }else ""
                    //广告位
                    val adLocation = if("feed" == location) AdManager.INSTANCE_MANAGER.getFeedAdLocation()
                    else if("follow" == location){
                        AdManager.INSTANCE_MANAGER.getUserFeedAdLocation()
                    }else -1
                    //展示坑位
                    val displayHole = if("feed" == location) ""
                    else if("follow" == location){
                        ""
                    }else ""
                    // For a location other than "feed" or "follow", this event carries an empty ad
                    // pid and a location of -1; the media channel is always 60000.
                    val paramsClick = mapOf(
                        "UM_key_ADID" to adPid,
                        "UM_key_ADLocation" to adLocation,
                        "UM_Key_MediaChannel" to 60000,
                        "UM_key_DisplayPage" to displayHole)
                    UmengTracker.track("UM_Event_ADClick", paramsClick)
                }
            }
            // The bottom line uses the same split_line flag as the bottom bar. findViewById
            // returns null when the layout has no such view, which the let call guards against.
            if(sender is FeedItemModel){
                val bottomLine = rootLayout.findViewById<View>(R.id.home_feed_card_item_bottom_line)
                bottomLine?.let { line ->
                    AdCardHelper.configAdBottomLine(activity,line, SafeJsonGetters.c(sender.data, "split_line", true) == 1)
                }
            }
            //优葵广告
            if (adModel is MobNativeAd){
                val youKunAd = adModel as MobNativeAd
                val title = youKunAd.title
                // Both variants put the ad's title in the author-name slot and its description in
                // the headline slot.
                val content = youKunAd.desc

                // 横图标题
                largeArticleTitle.text = content
                // 横图作者
                largeAuthorName.text = title

                largeHeadImageView.visibility = View.VISIBLE
                // Both variants load the ad icon as a 36-width avatar and make it visible, since a
                // recycled card may have hidden it.
                largeHeadImageView.loadAvatar(youKunAd.iconUrl, "", AvatarView.Diameter.WIDTH_36)

                // 横图 '广告'标签文字
                largeFeedAdTv.text = ""
                // 竖图作者
                smallAuthorName.text = title
                // 竖图标题
                smallArticleTitle.text = content
                // 竖图作者头像
                smallHeadImageView.visibility = View.VISIBLE
                smallHeadImageView.loadAvatar(youKunAd.iconUrl, "", AvatarView.Diameter.WIDTH_36)
                // 竖图 '广告'标签文字
                smallFeedAdTv.text = ""
                // Only pattern types 1 (images) and 2 (video) are handled. Any other value leaves
                // the visibility and media of both variants as an earlier bind set them. Both
                // handled cases show only the large variant.
                val adPatternType = youKunAd.adPatternType
                when(adPatternType) {
                    1 -> { // 1: 大图; 2: 视频
                        // images
                        val adImgList: ArrayList<String>? = youKunAd.imgUrls
                        // Removes any video left in the container when a recycled card switches
                        // from a video ad to an image ad.
                        largeArticleVideo.removeAllViews()
                        largeArticleVideo.visibility = View.GONE
                        largeView.visibility = View.VISIBLE
                        smallView.visibility = View.GONE
                        // One or two URLs show only the first URL in the single image view; for
                        // example, a list of size 2 displays index 0 and ignores index 1.
                        if(null != adImgList && (adImgList!!.size == 1 || adImgList!!.size == 2)){
                            largeArticleImg.visibility = View.VISIBLE
                            largeArticleImgs.visibility = View.GONE
                            largeArticleImg.setRoundsShape()
                            largeArticleImg.setImageUrl(adImgList!![0])
                        }else if(null != adImgList && adImgList!!.size > 2){
                            largeArticleImg.visibility = View.GONE
                            largeArticleImgs.visibility = View.VISIBLE

                            // URLs are matched to the multi-image container's children by
                            // position. URLs past childCount are skipped, and non-MPDraweeView
                            // children are ignored. For example, 5 URLs and 3 children bind only
                            // URLs 0 to 2.
                            var idx = 0
                            adImgList!!.forEach {
                                if(idx < largeArticleImgs.childCount){
                                    val child = largeArticleImgs.getChildAt(idx)
                                    if(child is MPDraweeView){
                                        child.setRoundsShape()
                                        child.setImageUrl(it)
                                    }
                                }
                                idx++
                            }
                        }else {
                            // A null or empty list keeps the single image view visible but clears
                            // it by setting a null URL.
                            largeArticleImg.visibility = View.VISIBLE
                            largeArticleImgs.visibility = View.GONE
                            largeArticleImg.setImageUrl(null)
                        }
                        // 集合，所有你可能想要触发点击事件的View的集合
                        val clickViewList = listOf<View>(largeView)

                        // largeView is both the container and the only view in the click list. The
                        // SDK's click callback routes to onAdClick for statistics and tracking.
                        youKunAd.bindAdToView(activity, largeView as ViewGroup, clickViewList, AdClickForwarder {
                            onAdClick()
                        })
                    }

                    // Video ads hide both image views and show the video container, which is
                    // resized before the media view is bound.
                    2-> {
                        largeView.visibility = View.VISIBLE
                        smallView.visibility = View.GONE

                        largeArticleVideo.visibility = View.VISIBLE
                        largeArticleImg.visibility = View.GONE
                        largeArticleImgs.visibility = View.GONE

                        // The container takes its height from model.height1Pic. The layoutParams
                        // must be reassigned for the new height to be applied.
                        val lp = largeArticleVideo.layoutParams
                        lp.height = model.height1Pic
                        largeArticleVideo.layoutParams = lp
                        // Video sound is left on, because setVideoMute receives false.
                        youKunAd.setVideoMute(false)

                        // The SDK renders its media view into largeArticleVideo; the second
                        // argument is null.
                        youKunAd.bindMediaView(largeArticleVideo, null)
                        // 集合，所有你可能想要触发点击事件的View的集合
                        val clickViewList = listOf<View>(largeView)

                        youKunAd.bindAdToView(activity, largeView as ViewGroup, clickViewList, AdClickForwarder {
                            onAdClick()
                        })
                    }
                }

                // The bottom section is set on every bind because cards are reused, and each
                // branch must restore the visibility the other branch may have changed.
                if (showBottom) {
                    // 底部区域处理
                    if(isSplitLine){
                        // In split-line mode the title layout is hidden and the new bottom bar is
                        // shown. The old bottom layout is set INVISIBLE, which keeps its space,
                        // rather than GONE.
                        newTitleLayout.visibility = View.GONE
                        newBottomLayout.visibility = View.VISIBLE
                        bottomLayout.visibility = View.INVISIBLE

                        val adLikeCount = model.adLikeCount()
                        val adReadCount = model.adCommentCount(adLikeCount)
                        // The bar shows the ad title with the derived counts. Its delete click
                        // logs the same exposure event and opens the same three-item sheet as the
                        // more buttons. The chosen item goes to doLogicDialog with the unionid
                        // read again from the data.
                        AdCardHelper.configAdBottom(activity, newBottomLayout, youKunAd.title, adReadCount, adLikeCount, deleteClick = {
                            val params = mapOf(
                                "UM_Key_ButtonName" to "会员信息流免广告")
                            UmengTracker.track("UM_Event_BottomExposure", params)

                            val items = ArrayList<ActionSheetModel>()
                            items.add(ActionSheetModel("", false, "", R.drawable.home_menu_icon_unlike))
                            items.add(ActionSheetModel("", false, "", R.drawable.home_menu_icon_report))
                            items.add(ActionSheetModel("开通会员免广告", false, "", R.drawable.home_menu_icon_remove_ad, true))
                            MoreHelperUtil.getInstance().showVideoBottomDialog(activity,items) {
                                doLogicDialog(SafeJsonGetters.a(model.data, "unionid", true), it)
                            }
                        })
                    } else {
                        // Without a split line, the title layout and default bottom layout come
                        // back and the new bar is hidden.
                        newTitleLayout.visibility = View.VISIBLE
                        newBottomLayout.visibility = View.GONE
                        bottomLayout.visibility = View.VISIBLE
                    }
                } else {
                    // Hides both bottom layouts again here, because the flags can change after
                    // render on a reused card.
                    newBottomLayout.visibility = View.GONE
                    bottomLayout.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Dispatches an action-sheet choice by its title. The first branch removes this ad from the
     * parent by unionid and logs a shield event with the chosen title as the reason. The
     * membership title logs a click and a growth event, then opens the member center with a
     * callback that clears every ad from the parent.
     */
    private fun doLogicDialog(unionid : String, model : ActionSheetModel){
        when (model.title) {
            "", "" -> {
                // Uses this.model because the parameter named model shadows the component's own
                // model here.
                this.model.parent.pingolinClearById(unionid)
                val eventProperty = mapOf("UM_Key_ContentID" to unionid,
                    "UM_Key_ContentType" to "",
                    "UM_Key_AuthorID" to "",
                    "UM_Key_ShieldReason" to model.title)
                UmengTracker.track("UM_Event_ShieldContent", eventProperty)
            }
            "开通会员免广告" -> {
                val params = mapOf(
                    "UM_Key_ButtonName" to "会员信息流免广告")
                UmengTracker.track("UM_Event_ModularClick", params)

                val properties = JSONObject().apply {
                    // The page property carries parentName, so the growth event records which feed
                    // the request came from.
                    this["page"] = parentName
                }
                GrowthEventTracker.a().a("member", "close_ad", properties.toJSONString())

                // The entry argument is "follow_no_ad" for every parentName except "feed".
                activity.showMemberCenterLight(if("feed" == parentName) "" else "follow_no_ad", {
                    this.model.parent.clearAllAd()
                }, {})
            }
        }
    }

    /**
     * Gives both more buttons the same three-item action sheet. actionDialog forwards the chosen
     * item, together with the captured unionid, to doLogicDialog.
     */
    private fun bindDislike(unionid : String){
        val dislikeLambda = { item : FeedCardItemPopupWindow.Item , view : View, layout : View ->
            model.parent.pingolinClearById(unionid)
            val eventProperty = mapOf("UM_Key_ContentID" to unionid,
                "UM_Key_ContentType" to "",
                "UM_Key_AuthorID" to "",
                "UM_Key_ShieldReason" to item.title)
            UmengTracker.track("UM_Event_ShieldContent", eventProperty)
        }

        val memberAdLambda = { item : FeedCardItemPopupWindow.Item , view : View, layout : View ->
            val params = mapOf(
                "UM_Key_ButtonName" to "会员信息流免广告")
            UmengTracker.track("UM_Event_ModularClick", params)

            val properties = JSONObject().apply {
                this["page"] = parentName
            }
            GrowthEventTracker.a().a("member", "close_ad", properties.toJSONString())

            activity.showMemberCenterLight(if("feed" == parentName) "" else "follow_no_ad", {
                model.parent.clearAllAd()
            }, {})
        }

        val actionDialog = { item : ActionSheetModel ->
            doLogicDialog(unionid, item)
        }

        // Each tap logs a bottom-exposure event and then builds a fresh item list. Only the
        // membership item receives the fifth constructor argument set to true.
        largeMoreButton.setOnClickListener{
            val params = mapOf(
                "UM_Key_ButtonName" to "会员信息流免广告")
            UmengTracker.track("UM_Event_BottomExposure", params)

            val items = ArrayList<ActionSheetModel>()
            items.add(ActionSheetModel("", false, "", R.drawable.home_menu_icon_unlike))
            items.add(ActionSheetModel("", false, "", R.drawable.home_menu_icon_report))
            items.add(ActionSheetModel("开通会员免广告", false, "", R.drawable.home_menu_icon_remove_ad, true))
            MoreHelperUtil.getInstance().showVideoBottomDialog(activity,items, actionDialog)
        }

        // Same behavior as the large variant's button, so a change to one sheet must be made in
        // both listeners and in the split-line bar above.
        smallMoreButton.setOnClickListener{
            val params = mapOf(
                "UM_Key_ButtonName" to "会员信息流免广告")
            UmengTracker.track("UM_Event_BottomExposure", params)

            val items = ArrayList<ActionSheetModel>()
            items.add(ActionSheetModel("", false, "", R.drawable.home_menu_icon_unlike))
            items.add(ActionSheetModel("", false, "", R.drawable.home_menu_icon_report))
            items.add(ActionSheetModel("开通会员免广告", false, "", R.drawable.home_menu_icon_remove_ad, true))
            MoreHelperUtil.getInstance().showVideoBottomDialog(activity,items, actionDialog)
        }
    }
}
