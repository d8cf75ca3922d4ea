/*
 * Turns events from the feed cards of a user's dynamic list into model calls, route navigations,
 * analytics events or dialogs. Each event is identified by a property-name string. doUpdate is the
 * single entry point: it sends the names it handles to doFollow, doPraise, doDelete, doShare or
 * showMoreOptions, and passes every other name down to the main layout. doShare builds two menus
 * from the work type and from whether the card's author id equals the account value from
 * AccountSpUtils. Its listeners then report a finished share through model.doShare, after finding
 * the matching card again in the adapter items by mask_id. Actions annotated with LoginInterceptor
 * only hand their arguments to LoginAspect.advise; their work is done in the matching Body method,
 * which the companion's advice functions call.
 */
package com.eltator.ivwen.home.ui

import android.app.Activity
import android.text.TextUtils
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.eltator.ivwen.mvvm2.ui.MPDataList
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.foundation.enums.WorksType
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.eltator.ivwen.home.R
import com.eltator.ivwen.home.logic.MineFollowingModel
import com.eltator.ivwen.mvvm2.ui.MPLayout
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.ivwen.share.Data.MPShareData
import com.eltator.ivwen.share.Data.ShareMenuItem
import com.eltator.ivwen.share.logic.ShareManager
import com.eltator.ivwen.share.ui.MPShareViewNew
import com.eltator.ivwen.share.ui.ShareItemClickListener
import com.eltator.mpfoundation.aop.LoginInterceptor
import com.eltator.mpfoundation.aop.LoginAspect
import com.eltator.mpfoundation.net.ErrorToast
import com.eltator.mplogin.service.OneKeyBindHelper
import com.eltator.mpui.actionSheetView.ActionSheetModel
import com.eltator.mpui.actionSheetView.MoreHelperUtil
import com.eltator.mpui.meipianDialog.DeleteDialogs
import com.eltator.mpui.video.VideoDownloadDialog
import com.umeng.apm.monitor.AccountSpUtils
import com.umeng.apm.monitor.ConfigSpUtils
import com.umeng.apm.monitor.GrowThService
import com.umeng.apm.monitor.MPShareListener
import com.umeng.apm.monitor.StatefulViewController
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.PageContentClickTracker
import com.umeng.apm.monitor.WorkFavoriteHelper
import java.util.ArrayList
import org.aspectj.lang.JoinPoint

/**
 * Holds the model passed in and forwards the host's create and destroy callbacks to the main
 * layout, so main's lifecycle follows the host's.
 */
class MineFollowingController(activity: FragmentActivity, override var model: MineFollowingModel) : StatefulViewController<MineFollowingModel>(activity) {

    // the author's works under the empty-state overlay, laid out by LayoutConfigurer
    private val main: MPLayout = MPLayout(activity, R.layout.home_ui_collection, 0, LayoutConfigurer(this, activity))

    override fun build(layoutInflater: LayoutInflater, container: ViewGroup): View {
        // main's view is built first and handed to e. The result of B() is then asserted with !!,
        // so build throws NullPointerException if B() returns null.
        e(main.build(layoutInflater, container))
        return B()!!
    }

    override fun doUpdate(sender: Any, propertyName: String) {
        // The superclass sees every event before the dispatch below. After that, exactly one
        // branch runs per name. Names that have an empty branch here are consumed and never reach
        // main.
        super.doUpdate(sender, propertyName)
        when (propertyName) {
            "FeedCardController:main:clicked" -> {
                if (sender is JSONObject) {
                    // The click is tagged with one of two page labels. If model.authorId equals
                    // the value from AccountSpUtils.getInstance().i(), the label is the 主态 one;
                    // any other value gives the 客态 one.
                    PageContentClickTracker.a(sender, if (AccountSpUtils.getInstance().i() == model.authorId) "动态（主态）" else "动态（客态）")
                }
            }
            "FeedCardController:content:all" -> {

            }
            "FeedCardController:following" -> {
                // These branches cast sender without checking it, so a sender that is not a
                // JSONObject throws ClassCastException here.
                doFollow(activity, sender as JSONObject)
            }
            "FeedCardController:praise:like" -> {
                doPraise(activity, true, sender as JSONObject)
            }
            "FeedCardController:praise:unlike" -> {
                doPraise(activity, false, sender as JSONObject)
            }
            "FeedCardController:comment" -> {
                // This bare cast smart-casts sender to JSONObject for the rest of the branch. A
                // sender of any other type throws ClassCastException.
                sender as JSONObject
                val workType = sender.getIntValue("works_type")
                if (workType == WorksType.Article.value()) {
                    // An article whose enable_comment is false stops here with a toast and does
                    // not navigate. fastjson's getBooleanValue also returns false when the key is
                    // missing, so an article without the flag stops too.
                    if (workType == WorksType.Article.value() && !sender.getBooleanValue("enable_comment")) {
                        ErrorToast.showToastMessage("该文章未开启评论功能")
                        return
                    }
                    // An article opens its own detail_uri with scroll_comment set. A missing
                    // detail_uri becomes an empty path, and the safe calls skip navigation
                    // whenever buildPostcard returns null.
                    RouterWrapper.buildPostcard(path = sender.getString("detail_uri") ?: "")
                        ?.withString("author_id", sender.getJSONObject("author")?.getString("id"))
                        ?.withString("praise_count", sender.getIntValue("praise_count").toString())
                        ?.withString("comment_count", sender.getIntValue("comment_count").toString())
                        ?.withString("channel", "feed_comment")
                        ?.withString("__path__", model.getPath(sender))
                        ?.withBoolean("scroll_comment", true)
                        ?.navigation(activity)
                    // This return keeps articles from also falling through to the generic comment
                    // route below.
                    return
                }
                // Every work type other than Article opens the shared comment route. The action is
                // pop when comment_count is 0 and list otherwise; for example, comment_count 5
                // gives action=list. When the card has no collection, collection_id falls back to
                // 0.
                val commentCount = sender.getIntValue("comment_count")
                RouterWrapper.buildPostcard(path = "meipian://works/comment?action=${if (commentCount == 0) "pop" else "list"}&mask_id=${sender.getString("mask_id")}&works_type=${sender.getIntValue("works_type")}")
                        ?.withString("author_id", sender.getJSONObject("author")?.getString("id"))
                        ?.withString("praise_count", sender.getIntValue("praise_count").toString())
                        ?.withString("comment_count", commentCount.toString())
                        ?.withInt("top_margin", 130)
                        ?.withString("channel", "feed_comment")
                        ?.withString("__path__", model.getPath(sender))
                        ?.withInt("login_type", 19)
                        ?.withInt("collection_id", sender.getJSONObject("collection")?.getIntValue("id") ?: 0)
                        ?.navigation(activity)
            }
            "FeedCardController:more" -> {
                // Unlike the other events, more sends a
                // FeedCardControllerNew.FeedCardControllerItem, which carries the anchor view as
                // well as the card JSON.
                sender as FeedCardControllerNew.FeedCardControllerItem
                val jsonAuthor = sender.jsonViewData.getJSONObject("author")
                if (jsonAuthor != null) {
                    // A card by the account owner goes straight to the sign-in-guarded delete. A
                    // card by any other author opens the options sheet. A card with no author
                    // object does nothing.
                    if (jsonAuthor.getString("id") == AccountSpUtils.getInstance().i()) {
                        doDelete(activity, sender.jsonViewData)
                    } else {
                        showMoreOptions(sender.view, sender.jsonViewData)
                    }
                }
            }
            "FeedCardController:share" -> {
                doShare(sender as JSONObject)
            }
            "FeedCardController:channel:nav" -> {
                sender as JSONObject
                // Builds the topic-icon analytics payload from the card's mask_id, works_type,
                // model path and collection id. talk_id is null when the card has no collection.
                val params = JSONObject()
                params.put("mask_id", sender.getString("mask_id"))
                params.put("works_type", sender.getIntValue("works_type"))
                params.put("path", model.getPath(sender))
                params.put("talk_id", sender.getJSONObject("collection")?.getString("id"))
                GrowThService.getInstance().a("my_dynamic", "topic_icon", params.toJSONString())
            }
            "BaseFeedModel:doFav:add:onSuccess" -> {
                // These two result names only show a toast; this controller changes no list state
                // for them.
                ErrorToast.showToastMessage("收藏成功")
            }
            "BaseFeedModel:doFav:remove:onSuccess" -> {
                ErrorToast.showToastMessage("已取消收藏")
            }
            "FeedCardController:content:short" -> {

            }
            "FeedCardController:pic:clicked" -> {

            }
            else -> {
                // Unmatched names go on to main, so the layout beneath the controller still gets
                // its events.
                this.main.doUpdate(sender, propertyName)
            }
        }
    }

    override fun onHostCreate(activity: Activity, savedInstanceState: Bundle?) {
        // Creation runs the superclass first and main second. Destruction below runs main first
        // and the superclass last, so the two calls nest.
        super.onHostCreate(activity, savedInstanceState)
        this.main.onHostCreate(activity, savedInstanceState)
    }

    override fun onHostDestroy(activity: Activity) {
        this.main.onHostDestroy(activity)
        super.onHostDestroy(activity)
    }

    /**
     * A single listener object serves every share sheet this controller opens. Because it captures
     * no card, it finds the card again through the adapter items each time.
     */
    private val shareListener = object : MPShareListener {

        override fun a(shareData: MPShareData?) {
            if (shareData != null) {
                // singleOrNull returns null both when no item matches the mask_id in shareData.ext
                // and when two or more items match, so in either case no share is reported. Each
                // item is cast to JSONObject, and an item of any other type throws.
                val obj = model.adapterModel.items.singleOrNull {
                    val json = it as JSONObject
                    json.getString("mask_id") == shareData.ext.getString("mask_id")
                }
                if (obj != null) {

                    model.doShare(
                            shareData = if (shareData.ext.getIntValue("works_type") != 1) {
                                JSONObject().apply {
                                    put("works_type", shareData.ext.getIntValue("works_type"))
                                    put("url", shareData.url)
                                    put("mask_id", shareData.ext.getString("mask_id"))
                                    put("share_to", ShareManager.getInstance().getShareTo(shareData))
                                }.apply { putAll(model.getSourceKeyMap(shareData.ext)) }
                            } else {
                                JSONObject().apply {
                                    // The medium is computed once and reused, so utm_source,
                                    // share_to and first_share_to always carry the same value.
                                    val shareMedium = ShareManager.getInstance().getShareTo(shareData)
                                    put("utm_source", shareMedium)
                                    put("article_id", shareData.ext.getString("mask_id"))
                                    put("share_to", shareMedium)
                                    put("first_share_to", shareMedium)
                                    put("first_share_uid", AccountSpUtils.getInstance().i())
                                    put("share_user_mpuuid", GrowThService.getInstance().c().g())
                                    put("url", shareData.url)
                                }.apply { putAll(model.getSourceKeyMap(shareData.ext)) }
                            },
                            jsonViewData = obj as JSONObject
                    )

                }
            }
        }

        // Cancelling the sheet and the Int callback cause no work here.
        override fun onCancel() {

        }

        override fun a(type: Int) {

        }
    }

    /**
     * 分享
     */
    private fun doShare(jsonViewData: JSONObject) {
        // A card without an author object or a share object cannot be shared; the method returns
        // before any sheet is built.
        val jsonAuthor = jsonViewData.getJSONObject("author") ?: return
        val jsonShare = jsonViewData.getJSONObject("share") ?: return
        val workType = SafeJsonGetters.c(jsonViewData, "works_type", true)
        // The share view is created with the share block's title, description, url and cover, plus
        // the whole card JSON as its last argument.
        val shareData = MPShareViewNew.newInstance(
                jsonShare.getString("title"),
                jsonShare.getString("description"),
                jsonShare.getString("share_url"),
                jsonShare.getString("cover_image"),
                "link",
                jsonViewData
        )

        // The top row depends on the work type. 我的动态 is left out for DynamicContent and
        // RegisterEvent. 美友 is added only for Article and ShortContent, and 钉钉 and 企业微信 only for
        // Video, Album and Article. The timeline, wechat, qq, weibo and qzone entries are added
        // for every type.
        val items: MutableList<ShareMenuItem> = ArrayList()
        if (workType != WorksType.DynamicContent.value()
                && workType != WorksType.RegisterEvent.value()) {
            items.add(ShareMenuItem("transmit", "我的动态", "", R.drawable.logo_moment_selector))
        }
        if (workType == WorksType.Article.value()
                || workType == WorksType.ShortContent.value()) {
            items.add(ShareMenuItem("private_message", "美友", "", R.drawable.logo_chat_msg_selector))
        }
        items.add(ShareMenuItem("timeline", "朋友圈", "", R.drawable.logo_wechatmoments_selector))
        items.add(ShareMenuItem("wechat", "微信好友", "", R.drawable.logo_wechat_selector))
        items.add(ShareMenuItem("qq", "QQ", "", R.drawable.logo_qq_selector))
        if (workType == WorksType.Video.value()
                || workType == WorksType.Album.value()
                || workType == WorksType.Article.value()) {
            items.add(ShareMenuItem("dingding", "钉钉", "", R.drawable.logo_dingding_selector))
            items.add(ShareMenuItem("wxwork", "企业微信", "", R.drawable.logo_wxwork_selector))
        }
        items.add(ShareMenuItem("weibo", "新浪微博", "", R.drawable.logo_sinaweibo_selector))
        items.add(ShareMenuItem("qzone", "QQ空间", "", R.drawable.logo_qzone_selector))
        val sheetItems: MutableList<ShareMenuItem> = ArrayList()
        // An is_favorited value of 1 marks the card as favorited; it flips the favorite entry's
        // title to 取消收藏 and swaps in the favorited icon. Any other value gives the plain 收藏 entry.
        val isFavorite = SafeJsonGetters.c(jsonViewData, "is_favorited", true) == 1
        // Both ownership branches add the same sheet entries in the same order. Download comes
        // first, only for Album or Video with a non-empty url. Copy follows, then favorite for
        // Article, ShortContent, Album or Video, and last other.
        if (jsonAuthor.getString("id") == AccountSpUtils.getInstance().i()) {
            if (workType == WorksType.Album.value() || workType == WorksType.Video.value()) {
                val url = SafeJsonGetters.a(jsonViewData, "url", true)
                // TextUtils.isEmpty treats null and an empty string alike, so the download entry
                // appears only when the card has a real url.
                if (!TextUtils.isEmpty(url)) {
                    sheetItems.add(ShareMenuItem("download", "存到本地", "", R.drawable.logo_download_selector))
                }
            }
            sheetItems.add(ShareMenuItem("copy", "复制链接", "", R.drawable.logo_copy_selector))

            if (listOf(WorksType.Article.value(), WorksType.ShortContent.value(), WorksType.Album.value(), WorksType.Video.value()).contains(workType)) {
                sheetItems.add(ShareMenuItem("favorite", if (isFavorite) "取消收藏" else  "收藏", "", if (isFavorite) R.drawable.logo_favorited_selector else  R.drawable.logo_favorite_selector))
            }

            sheetItems.add(ShareMenuItem("other", "其他", "", R.drawable.logo_shotmessage_selector))

        } else {
            if (workType == WorksType.Album.value() || workType == WorksType.Video.value()) {
                val url = SafeJsonGetters.a(jsonViewData, "url", true)
                if (!TextUtils.isEmpty(url)) {
                    sheetItems.add(ShareMenuItem("download", "存到本地", "", R.drawable.logo_download_selector))
                }
            }
            sheetItems.add(ShareMenuItem("copy", "复制链接", "", R.drawable.logo_copy_selector))

            if (listOf(WorksType.Article.value(), WorksType.ShortContent.value(), WorksType.Album.value(), WorksType.Video.value()).contains(workType)) {
                sheetItems.add(ShareMenuItem("favorite", if (isFavorite) "取消收藏" else  "收藏", "", if (isFavorite) R.drawable.logo_favorited_selector else  R.drawable.logo_favorite_selector))
            }
            sheetItems.add(ShareMenuItem("other", "其他", "", R.drawable.logo_shotmessage_selector))
        }

        // The menus, the shared listener and the click handler are all attached before show, which
        // is the method's final step.
        shareData.setShareData(items, sheetItems, shareListener)

        shareData.setItemClickListener(object : ShareItemClickListener {
            // Every tap is first tracked with the content title, mask_id, type, publisher id and
            // media name, and then dispatched by key. The method returns true for download,
            // private_message and transmit, and false for every other key.
            override fun onItemClick(meipianShareItem: ShareMenuItem, shareData: MPShareData): Boolean {
                UmengTracker.track("UM_Event_ContentShare", mapOf(
                        "UM_Key_ContentName" to SafeJsonGetters.a(jsonShare, "title", true),
                        "UM_Key_ContentID" to SafeJsonGetters.a(jsonViewData, "mask_id", true),
                        "UM_Key_ContentType" to WorksType.valueOf(jsonViewData.getIntValue("works_type")).nameInHans(),
                        "UM_Key_PublisherID" to SafeJsonGetters.a(jsonAuthor, "id", true),
                        "UM_Key_ShareMedia" to ShareManager.getShareMediaName(meipianShareItem.key)))
                when (meipianShareItem.key) {
                    "transmit" -> {
                        // transmit and private_message both go through sign-in-guarded methods.
                        // Each ends in OneKeyBindHelper.bindPhone with a callback that holds the
                        // card, share and author JSON.
                        goToMoment(activity, jsonViewData, jsonAuthor, jsonShare, shareData)
                    }
                    "private_message" -> {
                        goToNoticeShare(activity, jsonViewData, jsonAuthor, jsonShare)
                    }
                    "mp_delete" -> {
                        // mp_delete reuses the same delete path as the more event on an owned
                        // card.
                        doDelete(activity, jsonViewData)
                    }
                    "mp_report" -> {
                        // The report page URL is built from the host returned by
                        // ConfigSpUtils.getInstance().S(), plus the card's mask_id and works_type.
                        // It opens in the inner browser with show_contorl false, and a report
                        // analytics event follows.
                        ARouter.getInstance()
                                .build("/browser/inner")
                                .withString("url",
                                        "https://" + ConfigSpUtils.getInstance().S() + "/resources/components/report.php?mask_id=" + jsonViewData.getString("mask_id") + "&works_type=" + jsonViewData.getIntValue("works_type") + "&from=appview"
                                )
                                .withBoolean("show_contorl", false)
                                .navigation(activity)
                        GrowThService.getInstance()
                                .a("report", "article_report_click")
                    }
                    "favorite" -> {
                        WorkFavoriteHelper.a(jsonViewData) {

                        }
                    }
                    "copy" -> {

                    }
                    "other" -> {

                    }
                    "download" -> {
                        // Download opens VideoDownloadDialog with the card's url on the activity's
                        // fragment manager and returns true at once, skipping the final key check.
                        VideoDownloadDialog().setVideoUrl(
                                SafeJsonGetters.a(jsonViewData, "url", true)
                        ).show(activity.supportFragmentManager, "VideoDownloadDialog")
                        return true
                    }
                    "mp_author" -> {
                        // An author uri takes priority. Only a null or empty uri falls back to the
                        // /user/column route with the author id. Neither route is given the
                        // activity as a navigation context.
                        if (!TextUtils.isEmpty(jsonAuthor.getString("uri"))) {
                            RouterWrapper.buildPostcard(path = jsonAuthor.getString("uri"))
                                    ?.navigation()
                        } else {
                            ARouter.getInstance()
                                    .build("/user/column")
                                    .withString("author_id", jsonAuthor.getString("id"))
                                    .navigation()
                        }
                    }
                }
                return TextUtils.equals(meipianShareItem.key, "private_message") || TextUtils.equals(meipianShareItem.key, "transmit")
            }

            override fun onShareResult(meipianShareItem: ShareMenuItem, mpShareWeb: MPShareData) {
                // Only results whose medium is copy are reported from here. The payload has the
                // same shape as in the shared listener: works_type 1 gets the article fields and
                // other types get the generic ones. A missing or duplicated mask_id match skips
                // the report.
                if (mpShareWeb.medium == "copy") {
                    val obj = model.adapterModel.items.singleOrNull {
                        val json = it as JSONObject
                        json.getString("mask_id") == mpShareWeb.ext.getString("mask_id")
                    }
                    if (obj != null) {

                        model.doShare(
                                shareData = if (mpShareWeb.ext.getIntValue("works_type") != 1) {
                                    JSONObject().apply {
                                        put("works_type", mpShareWeb.ext.getIntValue("works_type"))
                                        put("url", mpShareWeb.url)
                                        put("mask_id", mpShareWeb.ext.getString("mask_id"))
                                        put("share_to", ShareManager.getInstance().getShareTo(mpShareWeb))
                                    }.apply { putAll(model.getSourceKeyMap(mpShareWeb.ext)) }
                                } else {
                                    JSONObject().apply {
                                        val shareMedium = ShareManager.getInstance().getShareTo(mpShareWeb)
                                        put("utm_source", shareMedium)
                                        put("article_id", mpShareWeb.ext.getString("mask_id"))
                                        put("share_to", shareMedium)
                                        put("first_share_to", shareMedium)
                                        put("first_share_uid", AccountSpUtils.getInstance().i())
                                        put("share_user_mpuuid", GrowThService.getInstance().c().g())
                                        put("url", mpShareWeb.url)
                                    }.apply { putAll(model.getSourceKeyMap(mpShareWeb.ext)) }
                                },
                                jsonViewData = obj as JSONObject
                        )
                    }

                }

            }

            override fun onShow() {

            }

            override fun onDismiss() {
            }

        })
        // The sheet is shown on the activity's supportFragmentManager under the tag article_mine.
        shareData.show(activity.supportFragmentManager, "article_mine")

    }

    /**
     * 更多相关 弹框
     */
    private fun showMoreOptions(view: View, jsonViewData: JSONObject) {
        //actionItems item
        val jsonAuthor = jsonViewData.getJSONObject("author") ?: return

        val items: ArrayList<FeedCardItemPopupWindow.Item> = ArrayList()
        val itemClick = ShieldItemHandler(jsonViewData )
        // Entries are offered only for other authors. relation_type 1 or 2 yields a single 取消关注
        // entry. Any other value, including the 0 that getIntValue returns when the key is absent,
        // yields the two dislike entries. For example, relation_type 2 gives only 取消关注, while an
        // owned card gives an empty list.
        if (jsonAuthor.getString("id") != AccountSpUtils.getInstance().i()) {
            val relation = jsonAuthor.getIntValue("relation_type")
            if (relation != 1 && relation != 2) {
                items.add(FeedCardItemPopupWindow.Item(R.mipmap.icon_feed_more_unlike_content, "不喜欢这个内容", onClick = itemClick))
                items.add(FeedCardItemPopupWindow.Item(R.mipmap.icon_feed_more_unlike_author, "不喜欢这个作者", onClick = itemClick))
            } else {
                items.add(FeedCardItemPopupWindow.Item(R.mipmap.icon_feed_more_close, "取消关注", onClick = itemClick))
            }
        }


        //sheet items
        val sheetItems = ArrayList<ActionSheetModel>()
        // The sheet list is built by the same relation rules as above; the unfollow entry uses the
        // red color and the dislike entries the dark one.
        if (jsonAuthor.getString("id") != AccountSpUtils.getInstance().i()) {
            val relation = jsonAuthor.getIntValue("relation_type")
            if (relation != 1 && relation != 2) {
                sheetItems.add(ActionSheetModel("不喜欢这个内容", false, "#191919", R.drawable.home_menu_icon_clear))
                sheetItems.add(ActionSheetModel("不喜欢这个作者", false, "#191919", R.drawable.home_menu_icon_unlike_author))
            } else {
                sheetItems.add(ActionSheetModel("取消关注", false, "#F04638", R.drawable.home_menu_icon_close))
            }
        }

        // Taps on the bottom sheet go to a ShieldSheetHandler bound to this card.
        MoreHelperUtil.getInstance().showVideoBottomDialog(activity, sheetItems, ShieldSheetHandler(jsonViewData))

    }

    /**
     * Dispatches on the tapped entry's title, so each title here has to match the string used when
     * the sheet was built, character for character.
     */
    private inner class ShieldSheetHandler(private val jsonViewData: JSONObject ) : (ActionSheetModel) -> Unit {
        override fun invoke(item: ActionSheetModel) {
            // Every tap is tracked with the title as the shield reason before dispatch, including
            // a title that matches no branch.
            UmengTracker.track("UM_Event_ShieldContent", mapOf(
                    "UM_Key_ContentID" to SafeJsonGetters.a(jsonViewData, "id", true),
                    "UM_Key_ContentType" to WorksType.valueOf(jsonViewData.getIntValue("works_type")).nameInHans(),
                    "UM_Key_AuthorID" to SafeJsonGetters.a(SafeJsonGetters.a(jsonViewData, "author", true, null as JSONObject?), "id", true),
                    "UM_Key_ShieldReason" to item.title))
            when (item.title) {
                "收藏", "取消收藏" -> {
                    model.doFav(jsonViewData, model.getSourceKeyMap(jsonViewData))
                }
                "不喜欢这个作者" -> {
                    // Both dislike titles make the same model.doUnlike call, with null as the
                    // first argument and the card as the second.
                    model.doUnlike(null, jsonViewData)
                }
                "不喜欢这个内容" -> {
                    model.doUnlike(null, jsonViewData)
                }
                "取消关注" -> {
                    // Unfollow reuses the sign-in-guarded follow path. For relation_type 1 or 2,
                    // the only values that show this entry, doFollowBody logs the state cancel.
                    doFollow(activity, jsonViewData)
                }
            }

        }
    }

    /**
     * Does the same tracking and title dispatch as ShieldSheetHandler, for the popup-item
     * signature that also receives the clicked view and its layout.
     */
    private inner class ShieldItemHandler(private val jsonViewData: JSONObject ) : (FeedCardItemPopupWindow.Item, View, View) -> Unit {
        override fun invoke(item: FeedCardItemPopupWindow.Item, view: View, layout: View) {
            UmengTracker.track("UM_Event_ShieldContent", mapOf(
                    "UM_Key_ContentID" to SafeJsonGetters.a(jsonViewData, "id", true),
                    "UM_Key_ContentType" to WorksType.valueOf(jsonViewData.getIntValue("works_type")).nameInHans(),
                    "UM_Key_AuthorID" to SafeJsonGetters.a(SafeJsonGetters.a(jsonViewData, "author", true, null as JSONObject?), "id", true),
                    "UM_Key_ShieldReason" to item.title))
            when (item.title) {
                "收藏", "取消收藏" -> {
                    model.doFav(jsonViewData, model.getSourceKeyMap(jsonViewData))
                }
                "不喜欢这个作者" -> {

                    model.doUnlike(null, jsonViewData)
                }
                "不喜欢这个内容" -> {
                    model.doUnlike(null, jsonViewData)
                }
                "取消关注" -> {
                    doFollow(activity, jsonViewData)
                }
            }
        }
    }

    /**
     * Only hands the arguments and a FollowingDeleteClosure factory to LoginAspect.advise. The
     * dialog and the tracking live in doDeleteBody, which deleteAdvice calls.
     */
    @LoginInterceptor
    private fun doDelete(activity: Activity, jsonViewData: JSONObject) = LoginAspect.advise(this, "doDelete", { FollowingDeleteClosure(it) }, activity, jsonViewData)

    private fun doDeleteBody(activity: Activity, jsonViewData: JSONObject) {
        (activity as? FragmentActivity)?.let {
            val maskId = jsonViewData.getString("mask_id")
            DeleteDialogs.showDeletedTipsialog(it, maskId,
                    jsonViewData.getIntValue("works_type"), false,
                    "recycle_bin_article", null, { model.adapterModel.removeItem(jsonViewData) }, null
            )
        }
        // The deleted event is sent as soon as the dialog is requested, whether or not the removal
        // callback later runs, and even when the cast above yields null.
        val params = JSONObject().apply {
            put("path", model.getPath(jsonViewData))
            put("mask_id", jsonViewData.getString("mask_id"))
            put("works_type", jsonViewData.getIntValue("works_type"))
        }
        GrowThService.getInstance()
                .a("my_dynamic", "deleted", params.toJSONString())
    }

    /**
     * loginType 19 equals the login_type value passed on the generic comment route above.
     */
    @LoginInterceptor(loginType = 19)
    private fun doPraise(activity: Activity, isLike: Boolean, jsonViewData: JSONObject) = LoginAspect.advise(this, "doPraise", { ShareBooleanClosure(it) }, activity, isLike, jsonViewData)

    private fun doPraiseBody(activity: Activity, isLike: Boolean, jsonViewData: JSONObject) {
        // Delegates to model.doPraise with the card and its source key map.
        model.doPraise(jsonViewData, model.getSourceKeyMap(jsonViewData))
    }

    /**
     * The follow toggle, sent both from the card event and from 取消关注, passes through
     * LoginAspect.advise with a ShareDetailClosure factory.
     */
    @LoginInterceptor
    private fun doFollow(activity: Activity, jsonViewData: JSONObject) = LoginAspect.advise(this, "doFollow", { ShareDetailClosure(it) }, activity, jsonViewData)

    private fun doFollowBody(activity: Activity, jsonViewData: JSONObject) {
        // relation_type defaults to 0 when the card has no author. A relation of 0 or 3 logs the
        // state follow and anything else logs cancel; for example, 2 logs cancel, with follow
        // holding the raw number. Because tracking runs before model.doFollow, it records the
        // relation as it was before the change.
        val relation = (SafeJsonGetters.a(jsonViewData, "author", true, null as JSONObject?)?.getIntValue("relation_type") ?: 0)
        val params = JSONObject().apply {
            put("mask_id", jsonViewData.getString("mask_id"))
            put("works_type", jsonViewData.getIntValue("works_type"))
            put("path", model.getPath(jsonViewData))
            put("follow", relation)
            put("state", if (relation == 0 || relation == 3) "follow" else "cancel")
        }
        GrowThService.getInstance()
                .a("delivery_card", "follow_icon", params.toJSONString())
        model.doFollow(jsonViewData, model.getSourceKeyMap(jsonViewData))
    }

    /**
     * loginType 20 is shared by the share-to-moment and private-message entries.
     */
    @LoginInterceptor(loginType = 20)
    private fun goToMoment(activity: Activity, jsonViewData: JSONObject, jsonAuthor: JSONObject, jsonShare: JSONObject, shareData: MPShareData) = LoginAspect.advise(this, "goToMoment", { ShareDataClosure(it) }, activity, jsonViewData, jsonAuthor, jsonShare, shareData)

    private fun goToMomentBody(activity: Activity, jsonViewData: JSONObject, jsonAuthor: JSONObject, jsonShare: JSONObject, shareData: MPShareData) {
        // Phone binding comes next. MineFollowingSharePopCallback receives the controller, the
        // card, share and author JSON, and the activity.
        OneKeyBindHelper.bindPhone(activity, MineFollowingSharePopCallback(this, jsonViewData, jsonShare, jsonAuthor, activity))
    }

    @LoginInterceptor(loginType = 20)
    private fun goToNoticeShare(activity: Activity, jsonViewData: JSONObject, jsonAuthor: JSONObject, jsonShare: JSONObject) = LoginAspect.advise(this, "goToNoticeShare", { ShareCommentClosure(it) }, activity, jsonViewData, jsonAuthor, jsonShare)

    private fun goToNoticeShareBody(activity: Activity, jsonViewData: JSONObject, jsonAuthor: JSONObject, jsonShare: JSONObject) {
        // The notice-share path mirrors goToMomentBody but uses MineFollowingShareCallback.
        OneKeyBindHelper.bindPhone(activity, MineFollowingShareCallback(this, jsonShare, jsonViewData, jsonAuthor, activity))
    }

    /** The bodies of the sign-in-guarded actions, as the login aspect's closures run them. */
    companion object {
        @JvmStatic
        fun followAdvice(controller: MineFollowingController, activity: Activity, data: JSONObject, joinPoint: JoinPoint) =
            controller.doFollowBody(activity, data)

        /**
         * The parameter order data, author, share matches goToNoticeShareBody(activity, data,
         * author, share).
         */
        @JvmStatic
        fun noticeShareAdvice(controller: MineFollowingController, activity: Activity, data: JSONObject, author: JSONObject, share: JSONObject, joinPoint: JoinPoint) =
            controller.goToNoticeShareBody(activity, data, author, share)

        @JvmStatic
        fun momentAdvice(controller: MineFollowingController, activity: Activity, data: JSONObject, author: JSONObject, share: JSONObject, shareData: MPShareData, joinPoint: JoinPoint) =
            controller.goToMomentBody(activity, data, author, share, shareData)

        @JvmStatic
        fun deleteAdvice(controller: MineFollowingController, activity: Activity, data: JSONObject, joinPoint: JoinPoint) =
            controller.doDeleteBody(activity, data)

        @JvmStatic
        fun praiseAdvice(controller: MineFollowingController, activity: Activity, isPraise: Boolean, data: JSONObject, joinPoint: JoinPoint) =
            controller.doPraiseBody(activity, isPraise, data)
    }
}
