/*
 * Renders a feed card for a native ad taken from AdManager, and fills a video layout or an image
 * layout depending on the ad's pattern type. onComponentRender must run first: it inflates the
 * card, adds the large and small sub-layouts and binds the lateinit views that onComponentUpdate
 * later writes into. On the "feeds:item:load" update, the view picks an ad for the item's region,
 * keeps it in qaNativeUnifiedAd, registers listeners, binds it to the native container, sets up
 * the bottom panel and reports the ad as shown. The activity resume and destroy hooks registered
 * in init forward to whichever ad is stored at that moment. The more button opens an action sheet
 * whose entries call the parent's pingolinClearById or open the membership dialog.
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
import com.eltator.ivwen.ad.getFollowFeedPid
import com.eltator.ivwen.ad.getHongluFeedPid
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
import com.zenretra.api.core.nativead.QaNativeAdBaseView
import com.zenretra.api.core.nativead.QaNativeUnifiedAd
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.GrowthEventTracker

/**
 * showBottom decides whether the bottom counter views are bound and filled at all; parentName is
 * sent as the page in the growth event and picks the membership dialog's source string.
 */
class FeedHongluAdView(
    activity: FragmentActivity,
    private val showBottom: Boolean = true,
    private val parentName: String = ""
) : AbstractView<FeedItemModel>(activity) {

    private lateinit var rootLayout: View
    private lateinit var vLargeView: View
    private lateinit var vSmallView: View
    private lateinit var vLargeBtnClose: View
    private lateinit var vLargeAuthorName: AppCompatTextView
    private lateinit var vLargeArticleTitle: AppCompatTextView
    private lateinit var vLargeArticleImg: MPDraweeView
    private lateinit var vLargeArticleImgs: ViewGroup
    private lateinit var vLargeArticleVideo: FrameLayout
    private lateinit var vLargeHeadImageView: AvatarView
    private lateinit var vLargeFeedAdTv: AppCompatTextView
    private lateinit var nativeAdContainer: QaNativeAdBaseView
    /**
     * Holds the ad bound by the latest load; it is nullable so the lifecycle hooks can run before
     * any ad arrives and after destroy has released it.
     */
    private var qaNativeUnifiedAd: QaNativeUnifiedAd? = null

    private lateinit var vBottomLayout: ConstraintLayout
    private lateinit var vNewTitleLayout: ConstraintLayout
    private lateinit var vNewBottomLayout: ConstraintLayout
    /**
     * These three are assigned only when showBottom is true, so every read of them must sit behind
     * a showBottom check or it throws UninitializedPropertyAccessException.
     */
    private lateinit var vLargeTxt1: TextView
    private lateinit var vLargeTxt2: TextView
    private lateinit var vLargeTxt3: TextView
    private lateinit var vLargeHostIv: TextView

    init {
        // The hooks are registered once per view instance but read qaNativeUnifiedAd when they
        // fire, so they act on the ad bound most recently, not the one present at construction.
        activity.onResume {
            qaNativeUnifiedAd?.adResume()
        }
        activity.onDestroy {
            qaNativeUnifiedAd?.adDestroy()
            // Clearing the field after adDestroy keeps a later resume callback from calling into
            // an ad that has already been destroyed.
            qaNativeUnifiedAd = null
        }
    }

    override fun onComponentUpdate(sender: Any, propertyName: String) {
        super.onComponentUpdate(sender, propertyName)
        // Only this property name does any work here; every other update goes only to the
        // superclass.
        if (propertyName == "feeds:item:load") {
            // showPanel is true only when the sender is a FeedItemModel whose split_line equals 1;
            // any other sender gives false.
            val showPanel = if (sender is FeedItemModel)
                SafeJsonGetters.c(sender.data, "split_line", true) == 1
            else false
            // The counters are written before the ad type is checked, so they update even when no
            // QaNativeUnifiedAd comes back.
            if (showBottom) {
                val commentCount = model.adReadCount()
                val likeCount = model.adLikeCount()
                val readCount = model.adCommentCount(likeCount)
                vLargeTxt1.text = commentCount.toString()
                vLargeTxt2.text = readCount.toString()
                vLargeTxt3.text = likeCount.toString()
            }
            // unionId keys the shield menu, the new bottom panel's close action and the show
            // report for this item.
            val unionId = SafeJsonGetters.a(model.data, "unionid", true)
            showShieldMenu(unionId)
            val region = SafeJsonGetters.a(model.data, "location", true)
            val flushNum = model.data.getIntValue("")
            // Only the exact value "feed" uses the feed pool; "follow", an empty location or any
            // other value falls to the user feed pool.
            val adObject = if ("feed" == region) {
                AdManager.INSTANCE_MANAGER.getFeedAdByIndex(flushNum)
            } else {
                AdManager.INSTANCE_MANAGER.getUserFeedAdByIndex(flushNum)
            }
            // The closure is built now but runs only when the SDK calls onADClicked; it reads
            // unionid from model.data at click time and does nothing when that value is empty.
            val adClickFun = {
                val currentUnionId = model.data.getString("unionid")
                if (!TextUtils.isEmpty(currentUnionId)) {
                    val adClick = JSONObject()
                    adClick["type"] = 50000
                    adClick[""] = currentUnionId
                    adClick["__flush_num__"] = model.data.getIntValue("flush_num")
                    adClick["__path__"] = region
                    // Feed maps to the feed location and follow to the user feed location; any
                    // other region records 0 here, while the tracking event below uses -1 for the
                    // same case.
                    adClick["__locationId__"] = if ("feed" == region) {
                        AdManager.INSTANCE_MANAGER.getFeedAdLocation()
                    } else if ("follow" == region) {
                        AdManager.INSTANCE_MANAGER.getUserFeedAdLocation()
                    } else {
                        0
                    }

                    // The single click record is wrapped in a one-element array under click_sta
                    // before being passed to feedActivityClickSta.
                    val click_sta = JSONObject()
                    val arr = JSONArray()
                    arr.add(adClick)
                    click_sta["click_sta"] = arr
                    model.feedActivityClickSta(click_sta)

                    val displayPage = if ("feed" == region) {
                        ""
                    } else if ("follow" == region) {
                        ""
                    } else {
                        ""
                    }
                    UmengTracker.track("UM_Event_ADClick", mapOf(
                            "UM_key_ADID" to if ("feed" == region) {
                                AdManager.INSTANCE_MANAGER.getHongluFeedPid()
                            } else if ("follow" == region) {
                                AdManager.INSTANCE_MANAGER.getFollowFeedPid()
                            } else "",
                            "UM_key_ADLocation" to if ("feed" == region) {
                                AdManager.INSTANCE_MANAGER.getFeedAdLocation()
                            } else if ("follow" == region) {
                                AdManager.INSTANCE_MANAGER.getUserFeedAdLocation()
                            } else {
                                -1
                            },
                            "UM_Key_MediaChannel" to 50000,
                            "UM_key_DisplayPage" to displayPage
                    ))
                }
            }
            // Everything below needs the returned object to be a QaNativeUnifiedAd; for any other
            // result the card's ad views keep whatever the previous bind left in them.
            if (adObject is QaNativeUnifiedAd) {
                // The ad is stored before binding so the resume and destroy hooks reach it even if
                // binding later fails.
                qaNativeUnifiedAd = adObject
                adObject.setVideoSoundEnable(false)
                adObject.setADEventListener(object : QaNativeUnifiedAd.AdInteractionListener {
                    override fun onADExposed() {}

                    override fun onADStatusChanged(visible: Boolean, status: Int, percent: Int) {
                        // Download progress is written into vLargeFeedAdTv, the same view passed
                        // to bindView as the creative view.
                        setDownloadStatusText(vLargeFeedAdTv, visible, status, percent)
                    }

                    override fun onADError(p0: String?) {}

                    override fun onADClicked() {
                        adClickFun()
                    }
                })
                adObject.setADMediaListener(object : QaNativeUnifiedAd.NativeMediaListener {})

                // images starts with the icon URL, or an empty string when the icon is null, and
                // then gets the main image or all image URLs; the whole list goes into the show
                // report.
                val images = arrayListOf<String>(adObject.getIocImg() ?: "")
                // An empty or null title falls back to the ad info, e.g. title "" and info "Sale"
                // puts "Sale" in the author name slot.
                var title = if (adObject.getAdTitle().isNullOrEmpty()) adObject.getAdInfo() else adObject.getAdTitle()
                vLargeAuthorName.text = title
                vLargeArticleTitle.text = adObject.getAdInfo()

                vLargeHeadImageView.visibility = View.VISIBLE
                vLargeHeadImageView.setAvatar(adObject.getIocImg(), "", AvatarView.Diameter.WIDTH_36)

                vLargeFeedAdTv.text = ""

                // title2 and desc are read back from the TextViews, so the report carries exactly
                // what is displayed, with null text turned into "".
                val title2 = vLargeAuthorName.text?.toString() ?: ""
                val desc = vLargeArticleTitle.text?.toString() ?: ""
                // 1视频、2和3图片
                when (adObject.getAdPatternType()) {
                    // Pattern 1 is the video layout; a pattern other than 1, 2 or 3 matches no
                    // branch, so bindView is never called and the ad gets no clickable views.
                    1 -> {
                        vLargeView.visibility = View.VISIBLE
                        vSmallView.visibility = View.GONE
                        vLargeArticleVideo.visibility = View.VISIBLE
                        vLargeArticleImg.visibility = View.GONE
                        vLargeArticleImgs.visibility = View.GONE
                        val layoutParams = vLargeArticleVideo.layoutParams
                        // The video frame takes its height from model.height1Pic.
                        layoutParams.height = model.height1Pic
                        vLargeArticleVideo.layoutParams = layoutParams
                        // Views are reused across items, so the previous ad's video children are
                        // removed before the new ad binds into the frame.
                        vLargeArticleVideo.removeAllViews()
                        val clickableViews = listOf<View>(vLargeView)
                        val creativeViews = listOf<View>(vLargeFeedAdTv)
                        adObject.bindView(nativeAdContainer, vLargeArticleVideo, clickableViews, creativeViews)
                        images.add(adObject.getMainImg())
                    }
                    2, 3 -> {
                        val imgUrls = adObject.getImgs()
                        vLargeArticleVideo.removeAllViews()
                        vLargeArticleVideo.visibility = View.GONE
                        vLargeView.visibility = View.VISIBLE
                        vSmallView.visibility = View.GONE

                        // One or two URLs show only the first in the single image; three or more
                        // fill the multi-image children by index, e.g. four URLs with three
                        // children show the first three; a null or empty list shows the single
                        // image with a null URL.
                        if (imgUrls != null && (imgUrls.size == 1 || imgUrls.size == 2)) {
                            vLargeArticleImg.visibility = View.VISIBLE
                            vLargeArticleImgs.visibility = View.GONE
                            vLargeArticleImg.setRoundsShape()
                            vLargeArticleImg.setImageUrl(imgUrls[0])
                        } else if (imgUrls != null && imgUrls.size > 2) {
                            vLargeArticleImg.visibility = View.GONE
                            vLargeArticleImgs.visibility = View.VISIBLE
                            imgUrls.forEachIndexed { index, url ->
                                if (index < vLargeArticleImgs.childCount) {
                                    val childAt = vLargeArticleImgs.getChildAt(index)
                                    if (childAt is MPDraweeView) {
                                        childAt.setRoundsShape()
                                        childAt.setImageUrl(url)
                                    }
                                }
                            }
                        } else {
                            vLargeArticleImg.visibility = View.VISIBLE
                            vLargeArticleImgs.visibility = View.GONE
                            vLargeArticleImg.setImageUrl(null)
                        }
                        val clickableViews = listOf<View>(vLargeView)
                        val creativeViews = listOf<View>(vLargeFeedAdTv)
                        // The hidden video frame is still passed as the media container, with the
                        // same clickable and creative views as the video branch.
                        adObject.bindView(nativeAdContainer, vLargeArticleVideo, clickableViews, creativeViews)

                        // If addAll throws, for example on a null list, the exception is swallowed
                        // so the show report below still runs with the images gathered so far.
                        try {
                            images.addAll(imgUrls)
                        } catch (e: Exception) {
                        }
                    }
                }

                // The counts are computed again here for the new bottom panel, separately from the
                // values written into the default counters above.
                val likeCount = model.adLikeCount()
                val readCount = model.adCommentCount(likeCount)
                if (showBottom) {
                    // With showPanel the default bottom becomes INVISIBLE rather than GONE, so it
                    // keeps its space while the new panel is drawn; without it the default bottom
                    // and title layouts are shown instead.
                    if (showPanel) {
                        vBottomLayout.visibility = View.INVISIBLE
                        vNewBottomLayout.visibility = View.VISIBLE
                        vNewTitleLayout.visibility = View.GONE
                        // The title is rebuilt with a "" fallback so a null ad info gives the
                        // panel an empty string instead of null.
                        title = if (adObject.getAdTitle().isNullOrEmpty()) {
                            adObject.getAdInfo() ?: ""
                        } else {
                            adObject.getAdTitle()
                        }
                        // The panel's close action calls pingolinClearById with the unionId
                        // captured at this load.
                        AdCardHelper.configAdBottom(activity, vNewBottomLayout, title, readCount, likeCount) {
                            model.parent.pingolinClearById(unionId)
                        }
                    } else {
                        vBottomLayout.visibility = View.VISIBLE
                        vNewBottomLayout.visibility = View.GONE
                        vNewTitleLayout.visibility = View.VISIBLE
                    }
                } else {
                    vBottomLayout.visibility = View.GONE
                    vNewBottomLayout.visibility = View.GONE
                }

                // The show report is sent after binding, using the displayed title and text
                // snapshots and the collected image list.
                AdManager.INSTANCE_MANAGER.reportAdButtonShow(unionId, 2,
                    AdManager.AD_TYPE.HONGLU.vendorNameCH, title2, desc, images)
            }

            // The bottom line is set up for any FeedItemModel sender, even when no native ad was
            // found.
            if (sender is FeedItemModel) {
                rootLayout.findViewById<View>(R.id.home_feed_card_item_bottom_line)?.let {
                    AdCardHelper.configAdBottomLine(activity, it, SafeJsonGetters.c(sender.data, "split_line", true) == 1)
                }
            }
        }
    }

    /**
     * Maps the SDK download status to text: hidden clears it, 4 shows the percent (37 gives
     * "37%"), 16 shows the retry message and every other status clears it.
     */
    private fun setDownloadStatusText(view: TextView, visible: Boolean, status: Int, percent: Int) {
        if (!visible) {
            view.setText("")
            return
        }
        when(status) {
            0 -> {
                view.setText("")
            }
            4 -> {
                view.setText("${percent}%")
            }
            1, 2 -> {
                view.setText("")
            }
            8 -> {
                view.setText("")
            }
            16 -> {
                view.setText("下载失败，重新下载")
            }
            else -> {
                view.setText("")
            }
        }
    }

    /**
     * Must run before onComponentUpdate, since it assigns the lateinit views the update writes
     * into.
     */
    override fun onComponentRender(inflater: LayoutInflater, container: ViewGroup): View {
        //设置layout
        val itemView = inflater.inflate(R.layout.new_home_ui_feed_item_honglu, container, false) as ViewGroup
        // Both sub-layouts are added to itemView; apart from the ad container, every view is
        // looked up inside vLargeView.
        vLargeView = inflater.inflate(R.layout.new_home_ui_feed_item_pangolin_large, itemView, false)
        itemView.addView(vLargeView)
        vSmallView = inflater.inflate(R.layout.new_home_ui_feed_item_pangolin_small, itemView, false)
        itemView.addView(vSmallView)

        rootLayout = itemView
        nativeAdContainer = rootLayout.findViewById(R.id.honglu_ad_container)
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
        // The counter views are bound only here, which is why every later use of them is guarded
        // by showBottom.
        if (showBottom) {
            vBottomLayout.visibility = View.VISIBLE
            vLargeTxt1 = vLargeView.findViewById(R.id.home_feed_card_item_bottom_default_txt1)
            vLargeTxt2 = vLargeView.findViewById(R.id.home_feed_card_item_bottom_default_txt2)
            vLargeTxt3 = vLargeView.findViewById(R.id.home_feed_card_item_bottom_default_txt3)
        } else {
            vBottomLayout.visibility = View.GONE
            vNewBottomLayout.visibility = View.GONE
        }

        vLargeFeedAdTv = vLargeView.findViewById(R.id.home_feed_card_item_following)
        return itemView
    }

    /**
     * Runs on every load and replaces the more button's listener, so the menu closures always hold
     * the current item's unionId.
     */
    private fun showShieldMenu(unionId: String) {
        val shieldClickCallback = { item: FeedCardItemPopupWindow.Item, _: View, _: View ->
            model.parent.pingolinClearById(unionId)
            UmengTracker.track("UM_Event_ShieldContent", mapOf(
                    "UM_Key_ContentID" to unionId,
                    "UM_Key_ContentType" to "",
                    "UM_Key_AuthorID" to "",
                    "UM_Key_ShieldReason" to item.title
            ))
        }
        val shieldCallback = { _: FeedCardItemPopupWindow.Item, _: View, _: View -> }
        // The action is chosen by its title string, and the first matching branch wins.
        val menuItemCallback: (ActionSheetModel) -> Unit = { action ->
            when(action.getTitle()) {
                "" -> {
                    model.parent.pingolinClearById(unionId)
                    UmengTracker.track("UM_Event_ShieldContent", mapOf(
                            "UM_Key_ContentID" to unionId,
                            "UM_Key_ContentType" to "",
                            "UM_Key_AuthorID" to "",
                            "UM_Key_ShieldReason" to action.getTitle()))
                }
                "" -> {
                    model.parent.pingolinClearById(unionId)
                    UmengTracker.track("UM_Event_ShieldContent", mapOf(
                            "UM_Key_ContentID" to unionId,
                            "UM_Key_ContentType" to "",
                            "UM_Key_AuthorID" to "",
                            "UM_Key_ShieldReason" to action.getTitle()))
                }
                "开通会员免广告" -> {
                    // The membership entry tracks the click, sends a growth event with parentName
                    // as the page and opens the member dialog, whose first callback calls
                    // clearAllAd on the parent.
                    UmengTracker.track("UM_Event_ModularClick", mapOf("UM_Key_ButtonName" to "会员信息流免广告"))
                    GrowthEventTracker.a().a("member", "close_ad", JSONObject().apply { put("page", parentName) }.toJSONString())
                    VipDialogs.showMemberCenterLight(activity, if ("feed" == parentName) "" else "follow_no_ad", { model.parent.clearAllAd() }, {})
                }
            }
        }
        // The exposure event is tracked on each tap, before the sheet opens.
        vLargeBtnClose.setOnClickListener {
            UmengTracker.track("UM_Event_BottomExposure", mapOf("UM_Key_ButtonName" to "会员信息流免广告"))

            // The sheet is rebuilt on every tap with three entries in a fixed order; only the
            // membership entry passes the extra true flag.
            val dateList = ArrayList<ActionSheetModel>()
            dateList.add(ActionSheetModel("", false, "", R.drawable.home_menu_icon_unlike))
            dateList.add(ActionSheetModel("", false, "", R.drawable.home_menu_icon_report))
            dateList.add(ActionSheetModel("开通会员免广告", false, "", R.drawable.home_menu_icon_remove_ad, true))

            MoreHelperUtil.getInstance().showVideoBottomDialog(activity, dateList, menuItemCallback)
        }
    }
}
