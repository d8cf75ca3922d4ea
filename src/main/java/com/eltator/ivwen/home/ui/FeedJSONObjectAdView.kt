/*
 * Renders one feed ad card from an ad JSON object that AdManager returns for the item's index.
 * onComponentRender must run first: it inflates a root holding a large and a small layout and
 * caches the child views in lateinit fields. onComponentUpdate then reacts to "feeds:item:load":
 * it picks the ad list from the item's location, fills the large layout with text and images, and
 * binds the click, dislike and bottom-bar handlers. Clicks send statistics, Umeng events and the
 * ad's click tracking URLs before acting on the interact type, and the companion function sends
 * the show tracking URLs.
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
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.ad.AdManager
import com.eltator.ivwen.ad.getDianzhongFeedPid
import com.eltator.ivwen.ad.getFeedAdByIndex
import com.eltator.ivwen.ad.getFeedAdLocation
import com.eltator.ivwen.ad.getFollowDianzhongFeedPid
import com.eltator.ivwen.ad.getFollowSelfFeedPid
import com.eltator.ivwen.ad.getPaiFeedPid
import com.eltator.ivwen.ad.getUserFeedAdByIndex
import com.eltator.ivwen.ad.getUserFeedAdLocation
import com.eltator.ivwen.ad.reportAdButtonShow
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.eltator.ivwen.home.R
import com.eltator.ivwen.home.logic.FeedItemModel
import com.eltator.ivwen.home.ui.feedcard.AdCardHelper
import com.eltator.ivwen.mptools.ApkUtils
import com.eltator.ivwen.mptools.FileUtils
import com.eltator.ivwen.service.AudioDownloader
import com.eltator.mpfoundation.net.ErrorToast
import com.eltator.mpui.actionSheetView.ActionSheetModel
import com.eltator.mpui.actionSheetView.MoreHelperUtil
import com.eltator.mpui.avatar.AvatarView
import com.eltator.mpui.meipianDialog.VipDialogs
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.umeng.apm.monitor.a
import com.umeng.apm.monitor.GrowthEventTracker
import com.umeng.apm.monitor.AdTrackingUrlApi
import com.umeng.apm.monitor.c
import java.io.File
import java.util.UUID

/**
 * showBottom decides whether the read/comment/like bottom bar exists at all. parentName is only
 * used when the member no-ad option is picked: "feed" selects one upgrade source, and any other
 * value selects the other.
 */
class FeedJSONObjectAdView(activity: androidx.fragment.app.FragmentActivity, private val showBottom: Boolean = true, private val parentName: String = "") :
        AbstractView<FeedItemModel>(activity) {

    private lateinit var vLargeView: View
    private lateinit var vSmallView: View
    private lateinit var rootLayout: View
    private lateinit var vLargeBtnClose: View
    private lateinit var vLargeAuthorName: AppCompatTextView
    private lateinit var vLargeArticleTitle: AppCompatTextView
    private lateinit var vLargeArticleImg: MPDraweeView
    private lateinit var vLargeArticleImgs: ViewGroup
    private lateinit var vLargeArticleVideo: FrameLayout
    private lateinit var vLargeHeadImageView: AvatarView
    private lateinit var vLargeHostIv : TextView
    private lateinit var vLargeFeedAdTv: AppCompatTextView
    private lateinit var vLargeTxt1: TextView
    private lateinit var vLargeTxt2: TextView
    private lateinit var vLargeTxt3: TextView

    private lateinit var vNewBottomLayout: ConstraintLayout
    private lateinit var vBottomLayout: ConstraintLayout
    private lateinit var vNewTitleLayout: ConstraintLayout

    /**
     * Both ad layouts are added to the same root. Only the large one gets its children cached,
     * because the update path always shows the large layout and hides the small one.
     */
    override fun onComponentRender(inflater: LayoutInflater, container: ViewGroup): View {
        val root = inflater.inflate(
            R.layout.new_home_ui_feed_item_pangolin, container, false
        ) as ViewGroup

        vLargeView = inflater.inflate(
            R.layout.new_home_ui_feed_item_pangolin_large, root, false
        )
        root.addView(vLargeView)

        vSmallView = inflater.inflate(
            R.layout.new_home_ui_feed_item_pangolin_small, root, false
        )
        root.addView(vSmallView)

        rootLayout = root
        vLargeBtnClose = vLargeView.findViewById(R.id.home_feed_card_item_more)
        vLargeAuthorName = vLargeView.findViewById(R.id.home_feed_card_item_author_name)
        vLargeArticleTitle = vLargeView.findViewById(R.id.home_feed_card_item_content)
        vLargeArticleImg = vLargeView.findViewById(R.id.home_feed_card_item_img)
        vLargeArticleImgs = vLargeView.findViewById(R.id.home_feed_card_item_imgs)
        vLargeArticleVideo = vLargeView.findViewById(R.id.home_feed_card_item_video)
        vLargeHeadImageView = vLargeView.findViewById(R.id.home_feed_card_item_author_face)
        vLargeHostIv = vLargeView.findViewById(R.id.home_feed_card_item_img_txt)
        // A placeholder label. onComponentUpdate replaces it once the ad's vendor id is known.
        vLargeHostIv.text = "广告"

        vNewTitleLayout = vLargeView.findViewById(R.id.vcl_ad_title)
        vNewBottomLayout = vLargeView.findViewById(R.id.home_feed_bottom_ad_new)
        vBottomLayout = vLargeView.findViewById(R.id.home_feed_card_item_bottom_default)
        // When showBottom is false the three counter TextViews are never assigned, so every later
        // access to them is guarded by showBottom. Reading them otherwise would throw an
        // uninitialized-lateinit exception.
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

        return root
    }

    override fun onComponentUpdate(sender: Any, propertyName: String) {
        super.onComponentUpdate(sender, propertyName)
        // Only the "feeds:item:load" property is handled. Any other property name just goes to the
        // base implementation.
        when (propertyName) {
            "feeds:item:load" -> {
                // The split-line flag comes from the sender's own data. A sender that is not a
                // FeedItemModel leaves it false, which selects the default bottom bar further
                // down.
                var isSplitLine = false
                if (sender is FeedItemModel) {
                    //底部是否附带分割线
                    isSplitLine = sender.data.c("split_line", true) == 1
                }
                // The like count is read first because the comment count is derived from it. These
                // three values only set the counter labels; the split-line bottom bar reads the
                // counts again itself.
                if (showBottom) {
                    val adCommentCount = model.adReadCount()
                    val adLikeCount = model.adLikeCount()
                    val adReadCount = model.adCommentCount(adLikeCount)
                    vLargeTxt1.text = "${adCommentCount}阅读"
                    vLargeTxt2.text = "${adReadCount}评论"
                    vLargeTxt3.text = "${adLikeCount}点赞"
                }
                // The dislike menu is bound before the ad lookup, so it is wired even when no ad
                // object is found for this index.
                val unionid = model.data.a("unionid", true)
                bindDislike(unionid)
                val location = model.data.a("location", true)
                // fastjson getIntValue yields 0 when "ad_p" is missing, so such an item shows the
                // ad at index 0.
                val adP = model.data.getIntValue("ad_p")
                // Only the exact value "feed" uses the recommend-feed ad list. "follow", an empty
                // string or any other value falls through to the user-feed list.
                val contentObj = when (location == "feed") {
                    true -> {
                        AdManager.getFeedAdByIndex(adP)
                    }
                    false -> {
                        AdManager.getUserFeedAdByIndex(adP)
                    }
                }
                // If the lookup gives anything other than a JSONObject (for example null), none of
                // the card is rebound. The views keep whatever the previous item left, and only
                // the bottom line further down is still configured.
                if (contentObj is JSONObject) {
                    val vendorId = contentObj.c("ad_vendor_id", true)
                    vLargeHostIv.text = parseLabelText(vendorId)

                    // A local function so it can capture vendorId, location and contentObj for
                    // this item. Its early return only ends the reporting, so the caller still
                    // goes on to the interact handling.
                    fun adClick() {
                        val unionid = model.data.getString("unionid")
                        if (TextUtils.isEmpty(unionid)) {
                            return
                        }
                        //点击数据上报
                        val clickStaItem = JSONObject()
                        clickStaItem["type"] = parseMediaChannel(vendorId)
                        clickStaItem["id"] = unionid
                        clickStaItem["__flush_num__"] = model.data.getIntValue("flush_num")
                        clickStaItem["__path__"] = location
                        // Location ids differ by list: "feed" and "follow" ask AdManager, and
                        // anything else reports 0 here. The Umeng map below uses -1 for the same
                        // case.
                        when (location) {
                            "feed" -> {
                                clickStaItem["__locationId__"] = AdManager.getFeedAdLocation()
                            }
                            "follow" -> {
                                clickStaItem["__locationId__"] = AdManager.getUserFeedAdLocation()
                            }
                            else -> {
                                clickStaItem["__locationId__"] = 0
                            }
                        }
                        val clickSta = JSONObject()
                        clickSta["click_sta"] = JSONArray().apply {
                            add(clickStaItem)
                        }
                        // Statistics are wrapped as {"click_sta": [item]}, so the model receives
                        // an array even for one click.
                        model.feedActivityClickSta(clickSta)
                        //友盟上报
                        val umData = mapOf(
                                "UM_key_ADID" to parsePid(location, vendorId),
                                "UM_key_ADLocation" to when (location) {
                                    "feed" -> {
                                        AdManager.getFeedAdLocation()
                                    }
                                    "follow" -> {
                                        AdManager.getUserFeedAdLocation()
                                    }
                                    else -> {
                                        -1
                                    }
                                },
                                "UM_Key_MediaChannel" to parseMediaChannel(vendorId),
                                "UM_key_DisplayPage" to when (location) {
                                    "feed" -> {
                                        "推荐流"
                                    }
                                    "follow" -> {
                                        "关注流"
                                    }
                                    else -> {
                                        ""
                                    }
                                }
                        )
                        UmengTracker.track("UM_Event_ADClick", umData)
                        // Every non-empty string in click_url_list is sent through
                        // AdTrackingUrlApi and subscribed with empty handlers, so both responses
                        // and errors are dropped. If the key is absent or not an array, the
                        // exception is swallowed and the click goes ahead unchanged.
                        try {
                            val click_url_list = (contentObj as JSONObject).getJSONArray("click_url_list")
                            for (url in click_url_list) {
                                if (url is String) {
                                    if (!TextUtils.isEmpty(url)) {
                                        MPApplication.getInstance().appComponent().api().a(AdTrackingUrlApi::class.java).a(url).subscribe({
                                        }, {

                                        })
                                    }
                                }
                            }
                        } catch (e: Exception) {
                        }

                    }

                    // The icon URL comes first, and the material URLs are appended later. This
                    // list is only used in the button-show report at the end.
                    val images = arrayListOf(contentObj.a("icon", true))
                    vLargeAuthorName.text = contentObj.a("title", true)
                    vLargeArticleTitle.text = contentObj.a("desc", true)
                    vLargeHeadImageView.visibility = View.VISIBLE
                    vLargeHeadImageView.setAvatar(contentObj.a("icon", true), "", AvatarView.Diameter.WIDTH_36)
                    vLargeFeedAdTv.text = "查看详情"
                    // Title and description are read back from the views after being set, which
                    // turns them into non-null Strings for the report.
                    val content2 = vLargeArticleTitle.text?.toString() ?: ""
                    val title = vLargeAuthorName.text?.toString() ?: ""

                    // A missing, malformed or wrongly typed material_list becomes an empty list,
                    // which falls into the no-image branch below.
                    var arr = try {
                        contentObj.getObject("material_list", List::class.java) as? List<String> ?: arrayListOf()
                    } catch (e: Exception) {
                        arrayListOf<String>()
                    }

                    // The video container is always emptied and hidden because this card only
                    // shows images. The large layout is forced visible and the small one hidden on
                    // every load.
                    vLargeArticleVideo.removeAllViews()
                    vLargeArticleVideo.visibility = View.GONE
                    vLargeView.visibility = View.VISIBLE
                    vSmallView.visibility = View.GONE

                    // The material count picks the layout. With one or two URLs, only the first is
                    // shown as a single image. With more than two, the grid's image children are
                    // filled in order and extra URLs are ignored: five URLs over three child views
                    // fill those three. With none, the single image is cleared with null.
                    when {
                        arr.size == 1 || arr.size == 2 -> {
                            vLargeArticleImg.visibility = View.VISIBLE
                            vLargeArticleImgs.visibility = View.GONE
                            vLargeArticleImg.setRoundsShape()
                            vLargeArticleImg.setImageUrl(arr[0] as? String)
                        }
                        arr.size > 2 -> {
                            vLargeArticleImg.visibility = View.GONE
                            vLargeArticleImgs.visibility = View.VISIBLE
                            arr.forEachIndexed { index, url ->
                                if (index < vLargeArticleImgs.childCount) {
                                    val child = vLargeArticleImgs.getChildAt(index)
                                    if (child is MPDraweeView) {
                                        child.setRoundsShape()
                                        child.setImageUrl(url as? String)
                                    }
                                }
                            }
                        }
                        else -> {
                            vLargeArticleImg.visibility = View.VISIBLE
                            vLargeArticleImgs.visibility = View.GONE
                            vLargeArticleImg.setImageUrl(null)
                        }
                    }
                    try{
                        images.addAll(arr)
                    }catch (e : Exception){
                    }

                    // The counts are read again here for the split-line bottom bar, which gets the
                    // comment count derived from the like count.
                    val likeCount = model.adLikeCount()
                    val commentCount = model.adCommentCount(likeCount)

                    // Three outcomes. With showBottom and a split line, the old bar is made
                    // INVISIBLE (it keeps its space), the new bar is shown and the title row is
                    // hidden. With showBottom and no split line, the old bar and title row are
                    // shown. Without showBottom, both bars are hidden.
                    if (showBottom) {
                        if (isSplitLine) {
                            vBottomLayout.visibility = View.INVISIBLE
                            vNewBottomLayout.visibility = View.VISIBLE
                            vNewTitleLayout.visibility = View.GONE
                            // The trailing lambda removes this ad from the parent list by the
                            // unionid read at bind time.
                            AdCardHelper.configAdBottom(activity, vNewBottomLayout, title, commentCount, likeCount) {
                                model.parent.pingolinClearById(unionid)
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
                    // The listener is replaced on every load, so it always acts on the current
                    // contentObj. adClick reports first, and the interact type then decides what
                    // happens.
                    rootLayout.setOnClickListener {
                        adClick()
                        val intereactType = contentObj.c("interact_type", true)
                        val interactLink = contentObj.a("interact_link", true)
                        // A non-positive type or an empty link stops after reporting. Types other
                        // than 1, 2 and 3 also do nothing, because the when below has no else
                        // branch.
                        if (intereactType <= 0 || TextUtils.isEmpty(interactLink)) {
                            return@setOnClickListener
                        }
                        when (intereactType) {
                            // Type 1 only opens web links, in the in-app ad browser route. Other
                            // schemes are ignored.
                            1 -> {
                                if (interactLink.startsWith("http") || interactLink.startsWith("https")) {
                                    ARouter.getInstance().build("/browser/advertise")
                                            .withString("url", interactLink)
                                            .withBoolean("show_contorl", false)
                                            .withBoolean("dplink", true)
                                            .navigation(activity)
                                }
                            }
                            // Type 2 downloads http links ending in ".apk" and opens any other
                            // http link in the ad browser. While a download from this view is
                            // running, both branches are skipped, so a second tap does nothing.
                            2 -> {
                                try {
                                    if (isDownloadingApk == false &&
                                            (interactLink.startsWith("http") || interactLink.startsWith("https"))
                                            && interactLink.endsWith(".apk")
                                    ) {
                                        // The flag is set before the download starts and cleared
                                        // in both onSuccess and onFailed. If download throws
                                        // synchronously, the catch shows a failure toast without
                                        // clearing it.
                                        isDownloadingApk = true
                                        ErrorToast.showToastMessage("开始下载...")
                                        // Each download gets a random UUID file name in the disk
                                        // cache dir, so repeated downloads never overwrite each
                                        // other.
                                        AudioDownloader.download(interactLink, FileUtils.getDiskCacheDir(MPApplication.current), UUID.randomUUID().toString() + ".apk", object : AudioDownloader.DownloadListener2 {
                                            override fun onSuccess(file: File) {
                                                isDownloadingApk = false
                                                ErrorToast.showToastMessage("下载成功!")
                                                // Installation goes through the given file provider
                                                // authority, which must match the one the app
                                                // declares.
                                                ApkUtils.installApk(activity, file, "com.eltator.ivwen.fileprovider")
                                            }

                                            override fun onProgress(percent: Int) {

                                            }

                                            override fun onFailed() {
                                                isDownloadingApk = false
                                                ErrorToast.showToastMessage("下载失败!")
                                            }
                                        })
                                    } else if (isDownloadingApk == false &&
                                            (interactLink.startsWith("http") || interactLink.startsWith("https"))
                                            && !interactLink.endsWith(".apk")
                                    ) {
                                        ARouter.getInstance().build("/browser/advertise")
                                                .withString("url", interactLink)
                                                .withBoolean("show_contorl", false)
                                                .withBoolean("dplink", true)
                                                .navigation(activity)
                                    }
                                } catch (e: Exception) {
                                    ErrorToast.showToastMessage("下载失败!")
                                }
                            }
                            // Type 3 opens web links in the ad browser. Any other link is handed
                            // to the system as an ACTION_VIEW intent in a new task, and when
                            // nothing can handle it the thrown exception becomes a toast.
                            3 -> {
                                if (interactLink.startsWith("http") || interactLink.startsWith("https")) {
                                    ARouter.getInstance().build("/browser/advertise")
                                            .withString("url", interactLink)
                                            .withBoolean("show_contorl", false)
                                            .withBoolean("dplink", true)
                                            .navigation(activity)
                                } else {
                                    try {
                                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(interactLink))
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                        activity.startActivity(intent)
                                    } catch (e: Exception) {
                                        ErrorToast.showToastMessage("无相关应用打开!")
                                    }
                                }
                            }
                        }
                    }
                    // Sent once per load, right after binding, with the fixed type 2, the vendor
                    // name (empty for unknown vendors), title, description and the
                    // icon-plus-materials list.
                    AdManager.reportAdButtonShow(unionid, 2, parseVendorName(vendorId), title, content2, images)
                }
                // This runs whether or not an ad object was found, so the bottom divider always
                // follows the sender's split_line flag.
                if (sender is FeedItemModel) {
                    val itemBottomView = rootLayout.findViewById<View>(R.id.home_feed_card_item_bottom_line)
                    itemBottomView?.let {
                        AdCardHelper.configAdBottomLine(activity, it, sender.data.c("split_line", true) == 1)
                    }
                }
            }
        }
    }

    /**
     * A lookup table of location by vendor. Only SELF and DIANZHONG in "feed" or "follow" map to a
     * pid; every other pairing returns "".
     */
    private fun parsePid(location: String, vendorId: Int): String {
        return when (location) {
            "feed" -> {
                if (vendorId == AdManager.AD_TYPE.SELF.vendorId) {
                    AdManager.getPaiFeedPid()
                } else if (vendorId == AdManager.AD_TYPE.DIANZHONG.vendorId) {
                    AdManager.getDianzhongFeedPid()
                } else {
                    ""
                }
            }
            "follow" -> {
                if (vendorId == AdManager.AD_TYPE.SELF.vendorId) {
                    AdManager.getFollowSelfFeedPid()
                } else if (vendorId == AdManager.AD_TYPE.DIANZHONG.vendorId) {
                    AdManager.getFollowDianzhongFeedPid()
                } else {
                    ""
                }
            }
            else -> {
                ""
            }
        }
    }

    /**
     * Returns the vendor's media channel, or 0 for an unknown vendor. The click statistics and the
     * Umeng event both use this value.
     */
    private fun parseMediaChannel(vendorId: Int): Int {
        return if (vendorId == AdManager.AD_TYPE.SELF.vendorId) {
            AdManager.AD_TYPE.SELF.mediaChannel
        } else if (vendorId == AdManager.AD_TYPE.DIANZHONG.vendorId) {
            AdManager.AD_TYPE.DIANZHONG.mediaChannel
        } else {
            0
        }
    }

    /**
     * Returns the vendor's name for the button-show report, or "" for an unknown vendor.
     */
    private fun parseVendorName(vendorId: Int): String {
        return if (vendorId == AdManager.AD_TYPE.SELF.vendorId) {
            AdManager.AD_TYPE.SELF.vendorNameCH
        } else if (vendorId == AdManager.AD_TYPE.DIANZHONG.vendorId) {
            AdManager.AD_TYPE.DIANZHONG.vendorNameCH
        } else {
            ""
        }
    }

    /**
     * Only DIANZHONG gets a distinct label. SELF and unknown vendors share the generic one.
     */
    private fun parseLabelText(vendorId: Int): String {
        return when (vendorId) {
            AdManager.AD_TYPE.SELF.vendorId -> "广告"
            AdManager.AD_TYPE.DIANZHONG.vendorId -> "点众广告"
            else -> "广告"
        }
    }

    /**
     * Held per view instance and shared by the download callbacks. It allows one APK download per
     * card view at a time, but separate views can each download.
     */
    private var isDownloadingApk = false

    private fun bindDislike(unionId: String) {
        val dislikeAction = { item: FeedCardItemPopupWindow.Item, _: View, _: View ->
            model.parent.pingolinClearById(unionId)
            val eventParam = mapOf<String, Any>(
                    "UM_Key_ContentID" to unionId,
                    "UM_Key_ContentType" to "广告",
                    "UM_Key_AuthorID" to "",
                    "UM_Key_ShieldReason" to item.title
            )
            UmengTracker.track("UM_Event_ShieldContent", eventParam)
        }
        // The action sheet calls this with the picked entry, and doLogicDialog dispatches on its
        // title.
        val onClickDialog =
            fun(item: ActionSheetModel) {
                doLogicDialog(unionId, item)
            }
        // Each tap logs an exposure of the member no-ad button and builds a new three-entry sheet.
        // The titles here must match the strings doLogicDialog switches on exactly.
        vLargeBtnClose.setOnClickListener {
            val itemPopupEventParam = mapOf("UM_Key_ButtonName" to "会员信息流免广告")
            UmengTracker.track("UM_Event_BottomExposure", itemPopupEventParam)
            val list = ArrayList<ActionSheetModel>()
            list.add(ActionSheetModel("不感兴趣", false, "#191919", R.drawable.home_menu_icon_unlike))
            list.add(ActionSheetModel("举报垃圾广告", false, "#191919", R.drawable.home_menu_icon_report))
            list.add(ActionSheetModel("开通会员免广告", false, "#191919", R.drawable.home_menu_icon_remove_ad, true))
            MoreHelperUtil.getInstance().showVideoBottomDialog(activity, list, onClickDialog)
        }
    }

    /**
     * Dispatches on the entry's display title. The two removal options behave the same apart from
     * the reason logged, and a title that matches nothing is ignored.
     */
    private fun doLogicDialog(unionId: String, item2: ActionSheetModel) {
        when (item2.title) {
            "举报垃圾广告", "不感兴趣" -> {
                // Removes the ad from the parent list by unionId, then records the shield event
                // with the chosen title as the reason.
                model.parent.pingolinClearById(unionId)
                UmengTracker.track("UM_Event_ShieldContent",
                        mapOf("UM_Key_ContentID" to unionId,
                                "UM_Key_ContentType" to "广告",
                                "UM_Key_AuthorID" to "",
                                "UM_Key_ShieldReason" to item2.title))
            }
            "开通会员免广告" -> {
                UmengTracker.track("UM_Event_ModularClick", mapOf("UM_Key_ButtonName" to "会员信息流免广告"))
                val eventTracker = GrowthEventTracker.a()
                val ext1 = JSONObject()
                ext1.put("page", parentName)
                eventTracker.a(
                        "member", "close_ad", ext1.toJSONString()
                )
                // Only parentName "feed" gives the recommend source. Every other value, including
                // the default "", gives the follow source.
                val source = when (parentName == "feed") {
                    true -> {
                        "rcmd_no_ad"
                    }
                    false -> {
                        "follow_no_ad"
                    }
                }
                // The first callback refreshes the parent feed; the second is empty.
                VipDialogs.showMemberCenterLight(activity, source, {
                    model.parent.refresh()
                }, {})
            }
        }
    }

    companion object {
        /**
         * Sends the show tracking URLs for the ad at adP in the list chosen by location, using the
         * same "feed" versus any-other-value rule as the card.
         */
        fun thirdPartAdExposure(adP: Int, location: String) {
            // A negative index means there is no ad to report, so it returns before any lookup.
            if (adP < 0) {
                return
            }
            // Any failure, including a missing show_url_list, lands in the empty catch, so
            // exposure reporting never reaches the caller.
            try {
                val contentObj = when (location == "feed") {
                    true -> {
                        AdManager.getFeedAdByIndex(adP)
                    }
                    false -> {
                        AdManager.getUserFeedAdByIndex(adP)
                    }
                }
                if (contentObj is JSONObject) {
                    //设置曝光第三方数据上报
                    val show_url_list = contentObj.getJSONArray("show_url_list")
                    for (url in show_url_list) {
                        if (url is String) {
                            if (!TextUtils.isEmpty(url)) {
                                // Each URL goes through AdTrackingUrlApi with empty result and
                                // error handlers. The call returns at once and outcomes are
                                // ignored.
                                MPApplication.getInstance().appComponent().api().a(AdTrackingUrlApi::class.java).a(url).subscribe({
                                }, {

                                })
                            }
                        }
                    }
                }
            } catch (e: Exception) {
            }
        }
    }

}
