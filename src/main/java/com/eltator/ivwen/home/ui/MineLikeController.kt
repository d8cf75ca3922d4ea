/*
 * Drives the "liked works" feed screen: it builds a single MPLayout and turns card events into
 * share, comment, praise, follow, delete and menu actions against MineLikeModel. doUpdate is the
 * hub: it receives property names from the cards, handles the ones it knows, and forwards every
 * other name to the layout. Actions that need a signed-in user go through a @LoginInterceptor
 * wrapper that hands its arguments to LoginAspect.advise, and the companion functions call the
 * matching *Body method that does the work. Share, favorite and dislike results are reported back
 * to the model, which owns the adapter list these handlers search and edit.
 */
package com.eltator.ivwen.home.ui

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.foundation.enums.WorksType
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.eltator.ivwen.home.R
import com.eltator.ivwen.home.logic.MineLikeModel
import com.eltator.ivwen.mvvm2.ui.MPDataList
import com.eltator.ivwen.mvvm2.ui.MPLayout
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.ivwen.share.Data.MPShareData
import com.eltator.ivwen.share.Data.ShareMenuItem
import com.eltator.ivwen.share.logic.ShareManager
import com.eltator.ivwen.share.ui.MPShareViewNew
import com.eltator.ivwen.share.ui.ShareItemClickListener
import com.eltator.mplogin.service.OneKeyBindHelper
import com.eltator.mpfoundation.aop.LoginInterceptor
import com.eltator.mpfoundation.aop.LoginAspect
import com.eltator.mpfoundation.net.ErrorToast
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
import org.aspectj.lang.JoinPoint

class MineLikeController(activity: FragmentActivity, override var model: MineLikeModel) : StatefulViewController<MineLikeModel>(activity) {
    /**
     * The one child layout; build, both lifecycle callbacks and every unhandled doUpdate name are
     * passed to it, and its init action gets this controller.
     */
    private val main: MPLayout = MPLayout(activity, R.layout.home_ui_collection, init = MineLikeBindLayoutAction(this, activity))

    /**
     * Handed to setShareData in doShare. When its first callback gets share data, it reports the
     * share through model.doShare. The other two callbacks do nothing.
     */
    private val shareListener: MPShareListener = object : MPShareListener {
        override fun a(shareData: MPShareData?) {
            shareData?.also { share ->
                model.adapterModel.items.singleOrNull { (it as JSONObject).getString("mask_id") == share.ext.getString("mask_id") }?.also {
                    model.doShare(JSONObject().apply {
                        // The payload shape depends on works_type. When it is 1, the payload has
                        // utm_source, article_id, share_to and first_share_to, all set from the
                        // one getShareTo result, plus the uid and mpuuid fields. Any other type
                        // sends works_type, mask_id and share_to. Both shapes carry url and the
                        // model's source keys.
                        if (share.ext.getIntValue("works_type") == 1) {
                            val medium = ShareManager.getInstance().getShareTo(share)
                            put("utm_source", medium)
                            put("article_id", share.ext.getString("mask_id"))
                            put("share_to", medium)
                            put("first_share_to", medium)
                            put("first_share_uid", AccountSpUtils.getInstance().i())
                            put("share_user_mpuuid", GrowThService.getInstance().c().g())
                            put("url", share.url)
                            putAll(model.getSourceKeyMap(share.ext))
                        } else {
                            put("works_type", share.ext.getIntValue("works_type"))
                            put("url", share.url)
                            put("mask_id", share.ext.getString("mask_id"))
                            put("share_to", ShareManager.getInstance().getShareTo(share))
                            putAll(model.getSourceKeyMap(share.ext))
                        }

                    }, it as JSONObject)
                }
            }
        }

        override fun a(i: Int) {

        }

        override fun onCancel() {

        }
    }

    /**
     * The login-guarded entry point. It passes its name, a closure factory and its arguments to
     * LoginAspect.advise, and doDeleteBody does the actual work.
     */
    @LoginInterceptor
    private fun doDelete(activity: Activity, jsonViewData: JSONObject) = LoginAspect.advise(this, "doDelete", { WorksShareClosure(it) }, activity, jsonViewData)

    private fun doDeleteBody(activity: Activity, jsonViewData: JSONObject) {
        if (activity is FragmentActivity) {
            // Only a FragmentActivity can host the dialog; for any other activity this does
            // nothing. The callback given to the dialog removes this same JSONObject from the
            // model's adapter items.
            DeleteDialogs.showDeletedTipsialog(activity, jsonViewData.getString("mask_id"), jsonViewData.getIntValue("works_type"), false, "recycle_bin_article", null, {
                // 移除对应的作品
                model.adapterModel.removeItem(jsonViewData)
            }, null)
        }
    }

    /**
     * Guarded like doDelete, but with loginType 19; the same value is sent as login_type on the
     * comment route in doUpdate.
     */
    @LoginInterceptor(loginType = 19)
    private fun doPraise(activity: Activity, isLike: Boolean, jsonViewData: JSONObject) = LoginAspect.advise(this, "doPraise", { WorksShareFlagClosure(it) }, activity, isLike, jsonViewData)

    private fun doPraiseBody(activity: Activity, isLike: Boolean, jsonViewData: JSONObject) {
        // The model gets the item and its source-key map. It does not get the like/unlike flag or
        // the activity.
        model.doPraise(jsonViewData, model.getSourceKeyMap(jsonViewData))
    }

    @LoginInterceptor
    private fun doFollow(activity: Activity, jsonViewData: JSONObject) = LoginAspect.advise(this, "doFollow", { PopShareClosure(it) }, activity, jsonViewData)

    private fun doFollowBody(activity: Activity, jsonViewData: JSONObject) {
        model.doFollow(jsonViewData, model.getSourceKeyMap(jsonViewData))
    }

    /**
     * Runs when the "transmit" share item is clicked, and is guarded with loginType 20.
     */
    @LoginInterceptor(loginType = 20)
    private fun goToMoment(activity: Activity, jsonViewData: JSONObject, jsonAuthor: JSONObject, jsonShare: JSONObject, shareData: MPShareData) = LoginAspect.advise(this, "goToMoment", { MineLikeMomentClosure(it) }, activity, jsonViewData, jsonAuthor, jsonShare, shareData)

    private fun goToMomentBody(activity: Activity, jsonViewData: JSONObject, jsonAuthor: JSONObject, jsonShare: JSONObject, shareData: MPShareData) {
        // The repost continues only through bindPhone, with a continuation that carries the share,
        // item and author objects and the activity.
        OneKeyBindHelper.bindPhone(activity, SharePopContinuation(this, jsonShare, jsonViewData, jsonAuthor, activity))
    }

    @LoginInterceptor(loginType = 20)
    private fun goToNoticeShare(activity: Activity, jsonViewData: JSONObject, jsonAuthor: JSONObject, jsonShare: JSONObject) = LoginAspect.advise(this, "goToNoticeShare", { MineLikeNoticeShareClosure(it) }, activity, jsonViewData, jsonAuthor, jsonShare)

    private fun goToNoticeShareBody(activity: Activity, jsonViewData: JSONObject, jsonAuthor: JSONObject, jsonShare: JSONObject) {
        // Same bind-phone step as goToMomentBody, with a different continuation class for the
        // private-message path.
        OneKeyBindHelper.bindPhone(activity, ShareContinuation(this, jsonShare, jsonViewData, jsonAuthor, activity))
    }

    /**
     * Builds and shows the share sheet for one feed item. If the item has no "author" object or no
     * "share" object, nothing is shown. The sheet has two rows whose entries depend on the work
     * type, the favorite flag and the author.
     */
    private fun doShare(jsonViewData: JSONObject) {
        jsonViewData.getJSONObject("author")?.also { author ->
            jsonViewData.getJSONObject("share")?.also { jsonShare ->
                val works_type = SafeJsonGetters.c(jsonViewData, "works_type", true)
                MPShareViewNew.newInstance(jsonShare.getString("title"), jsonShare.getString("description"), jsonShare.getString("share_url"), jsonShare.getString("cover_image"), "link", jsonViewData).run {
                    // The first row is built in display order: repost, then private message, then
                    // the five fixed social targets.
                    val firstLine = mutableListOf<ShareMenuItem>()
                    //动态和活动不支持转发到我的动态
                    if (works_type != WorksType.DynamicContent.value() && works_type != WorksType.RegisterEvent.value()) {
                        firstLine += ShareMenuItem("transmit", "我的动态", "", R.drawable.logo_moment_selector)
                    }
                    // Private message is offered only for Article and ShortContent.
                    if (works_type == WorksType.Article.value() || works_type == WorksType.ShortContent.value()) {
                        firstLine += ShareMenuItem("private_message", "美友", "", R.drawable.logo_chat_msg_selector)
                    }
                    firstLine += ShareMenuItem("timeline", "朋友圈", "", R.drawable.logo_wechatmoments_selector)
                    firstLine += ShareMenuItem("wechat", "微信好友", "", R.drawable.logo_wechat_selector)
                    firstLine += ShareMenuItem("qq", "QQ", "", R.drawable.logo_qq_selector)
                    firstLine += ShareMenuItem("qzone", "QQ空间", "", R.drawable.logo_qzone_selector)
                    firstLine += ShareMenuItem("weibo", "新浪微博", "", R.drawable.logo_sinaweibo_selector)

                    // The second row is built the same way whether or not the viewer is the
                    // author. Its order is download, copy, favorite, then other.
                    var secondLine = mutableListOf<ShareMenuItem>()
                    // The value is true only when SafeJsonGetters.c reads exactly 1 for
                    // is_favorited; any other number counts as not favorited.
                    val is_favorited = if (SafeJsonGetters.c(jsonViewData, "is_favorited", true) == 1) {
                        true
                    } else {
                        false
                    }
                    // Compares the author's id string with AccountSpUtils.getInstance().i() to
                    // choose between the two branches.
                    val is_me = author.getString("id") == AccountSpUtils.getInstance().i()
                    if (is_me) {
                        //只有相册和视频支持下载
                        if ((works_type == WorksType.Album.value() || works_type == WorksType.Video.value())) {
                            // Download appears only for Album or Video, and only when the item has
                            // a non-empty url. For example, a favorited Video with a url gets
                            // download, copy, favorite (with the favorited label and icon), then
                            // other.
                            if (!TextUtils.isEmpty(SafeJsonGetters.a(jsonViewData, "url", true))) {
                                secondLine += ShareMenuItem("download", "存到本地", "", R.drawable.logo_download_selector)
                            }
                        }
                        secondLine += ShareMenuItem("copy", "复制链接", "", R.drawable.logo_copy_selector)
                        // The favorite toggle is limited to Article, ShortContent, Album and
                        // Video; its label and drawable both follow is_favorited.
                        if (works_type == WorksType.Article.value() || works_type == WorksType.ShortContent.value() || works_type == WorksType.Album.value() || works_type == WorksType.Video.value()) {
                            secondLine += ShareMenuItem("favorite", if (is_favorited) "取消收藏" else "收藏", "", if (is_favorited) R.drawable.logo_favorited_selector else R.drawable.logo_favorite_selector)
                        }
                        secondLine += ShareMenuItem("other", "其他", "", R.drawable.logo_shotmessage_selector)
                    } else {
                        //只有相册和视频支持下载
                        if ((works_type == WorksType.Album.value() || works_type == WorksType.Video.value())) {
                            if (!TextUtils.isEmpty(SafeJsonGetters.a(jsonViewData, "url", true))) {
                                secondLine += ShareMenuItem("download", "存到本地", "", R.drawable.logo_download_selector)
                            }
                        }
                        secondLine += ShareMenuItem("copy", "复制链接", "", R.drawable.logo_copy_selector)
                        if (works_type == WorksType.Article.value() || works_type == WorksType.ShortContent.value() || works_type == WorksType.Album.value() || works_type == WorksType.Video.value()) {
                            secondLine += ShareMenuItem("favorite", if (is_favorited) "取消收藏" else "收藏", "", if (is_favorited) R.drawable.logo_favorited_selector else R.drawable.logo_favorite_selector)
                        }
                        secondLine += ShareMenuItem("other", "其他", "", R.drawable.logo_shotmessage_selector)
                    }
                    // Both rows are set together, with the shared listener that reports completed
                    // shares to the model.
                    this.setShareData(firstLine, secondLine, shareListener)
                    setItemClickListener(object : ShareItemClickListener {
                        override fun onDismiss() {
                        }

                        override fun onShow() {
                        }

                        override fun onItemClick(meipianShareItem: ShareMenuItem, shareData: MPShareData): Boolean {

                            // Every click is tracked before it is dispatched, including items with
                            // no branch below. The content type comes from WorksType.valueOf on
                            // the integer works_type.
                            UmengTracker.track("UM_Event_ContentShare", mapOf(
                                    "UM_Key_ContentName" to SafeJsonGetters.a(jsonShare, "title", true),
                                    "UM_Key_ContentID" to SafeJsonGetters.a(jsonViewData, "mask_id", true),
                                    "UM_Key_ContentType" to WorksType.valueOf(jsonViewData.getIntValue("works_type")).nameInHans(),
                                    "UM_Key_PublisherID" to SafeJsonGetters.a(author, "id", true),
                                    "UM_Key_ShareMedia" to ShareManager.getShareMediaName(meipianShareItem.key)))

                            // Only some keys have a branch here; the social and copy keys fall
                            // through to the return value below.
                            when (meipianShareItem.key) {
                                "private_message" -> {
                                    goToNoticeShare(this@MineLikeController.activity, jsonViewData, author, jsonShare)
                                }
                                "transmit" -> {
                                    goToMoment(this@MineLikeController.activity, jsonViewData, author, jsonShare, shareData)
                                }
                                "mp_delete" -> {
                                    doDelete(this@MineLikeController.activity, jsonViewData)
                                }
                                "mp_report" -> {
                                    // Opens the inner browser on a report page for this mask_id,
                                    // built from ConfigSpUtils, with show_contorl set to false. A
                                    // growth event is logged after navigation.
                                    ARouter.getInstance().build("/browser/inner").withString("url",
                                            "https://${ConfigSpUtils.getInstance().S()}/resources/components/report.php?id=${jsonViewData.getString("mask_id")}&from=appview")
                                            .withBoolean("show_contorl", false).navigation(this@MineLikeController.activity)
                                    GrowThService.getInstance().a("report", "article_report_click")
                                }
                                "mp_author" -> {
                                    // The author's own uri is used when it is non-empty; otherwise
                                    // the author id goes to the /user/column route.
                                    if (!TextUtils.isEmpty(author.getString("uri"))) {
                                        RouterWrapper.buildPostcard(author.getString("uri"))?.navigation()
                                    } else {
                                        ARouter.getInstance().build("/user/column").withString("author_id", author.getString("id")).navigation()
                                    }
                                }
                                "favorite" -> {
                                    // The completion callback is empty, so the sheet's favorite
                                    // label is not updated here.
                                    WorkFavoriteHelper.a(jsonViewData) { }
                                }
                                "download" -> {
                                    // Opens the download dialog on the item url and returns true
                                    // early, without reaching the general return.
                                    VideoDownloadDialog().setVideoUrl(SafeJsonGetters.a(jsonViewData, "url", true))
                                            .show(this@MineLikeController.activity.supportFragmentManager, "VideoDownloadDialog")
                                    return true
                                }
                            }
                            // The handler returns true only for "private_message" and "transmit",
                            // plus the early return for "download"; every other key returns false.
                            return TextUtils.equals(meipianShareItem.key, "private_message") || TextUtils.equals(meipianShareItem.key, "transmit")

                        }

                        override fun onShareResult(meipianShareItem: ShareMenuItem, mpShareWeb: MPShareData) {
                            // Only the "copy" medium is reported from this callback, with the same
                            // item lookup and payload shapes as shareListener.
                            if (mpShareWeb.medium == "copy") {
                                model.adapterModel.items.singleOrNull { (it as JSONObject).getString("mask_id") == mpShareWeb.ext.getString("mask_id") }?.also {
                                    model.doShare(JSONObject().apply {
                                        if (mpShareWeb.ext.getIntValue("works_type") == 1) {
                                            val medium = ShareManager.getInstance().getShareTo(mpShareWeb)
                                            put("utm_source", medium)
                                            put("article_id", mpShareWeb.ext.getString("mask_id"))
                                            put("share_to", medium)
                                            put("first_share_to", medium)
                                            put("first_share_uid", AccountSpUtils.getInstance().i())
                                            put("share_user_mpuuid", GrowThService.getInstance().c().g())
                                            put("url", mpShareWeb.url)
                                            putAll(model.getSourceKeyMap(mpShareWeb.ext))
                                        } else {
                                            put("works_type", mpShareWeb.ext.getIntValue("works_type"))
                                            put("url", mpShareWeb.url)
                                            put("mask_id", mpShareWeb.ext.getString("mask_id"))
                                            put("share_to", ShareManager.getInstance().getShareTo(mpShareWeb))
                                            putAll(model.getSourceKeyMap(mpShareWeb.ext))
                                        }
                                    }, it as JSONObject)
                                }
                            }
                        }
                    })
                    // The sheet is shown on the activity's fragment manager with the tag
                    // "article_mine".
                    show(this@MineLikeController.activity.supportFragmentManager, "article_mine")
                }
            }

        }


    }

    /**
     * Shows the bottom action sheet for another author's item; doUpdate routes the viewer's own
     * items to doDelete instead. The view parameter is not read.
     */
    private fun showMoreOptions(view: View, jsonViewData: JSONObject) {
        jsonViewData.getJSONObject("author")?.also { author ->
            val list = mutableListOf<FeedCardItemPopupWindow.Item>()

            val itemClickListener: (FeedCardItemPopupWindow.Item, View, View) -> Unit = { item, itemView, layout ->
                UmengTracker.track("UM_Event_ShieldContent", mapOf(
                        "UM_Key_ContentID" to SafeJsonGetters.a(jsonViewData, "id", true),
                        "UM_Key_ContentType" to WorksType.valueOf(jsonViewData.getIntValue("works_type")).nameInHans(),
                        "UM_Key_AuthorID" to SafeJsonGetters.a(SafeJsonGetters.a(jsonViewData, "author", true, null as JSONObject?), "id", true),
                        "UM_Key_ShieldReason" to item.title))
                when (item.title) {
                    "取消关注" -> {
                        doFollow(activity, jsonViewData)
                    }
                    "不喜欢这个内容", "不喜欢这个作者" -> {
                        model.doUnlike(null, jsonViewData)
                    }
                    "收藏", "取消收藏" -> {
                        model.doFav(jsonViewData, model.getSourceKeyMap(jsonViewData))
                    }
                }
            }

            if (author.getString("id") != AccountSpUtils.getInstance().i()) {
                val worksType = jsonViewData.getIntValue("works_type")
                when (author.getIntValue("relation_type")) {
                    1, 2 -> {
                        list += FeedCardItemPopupWindow.Item(R.mipmap.icon_feed_more_close,
                                "取消关注", onClick = itemClickListener)
                    }
                    else -> {
                        // 不喜欢这个内容/作者
                        list += FeedCardItemPopupWindow.Item(R.mipmap.icon_feed_more_unlike_content,
                                "不喜欢这个内容", onClick = itemClickListener)
                        list += FeedCardItemPopupWindow.Item(R.mipmap.icon_feed_more_unlike_author,
                                "不喜欢这个作者", onClick = itemClickListener)

                    }
                }
            }

            // The action sheet entries. They are added only when the author id differs from
            // AccountSpUtils.getInstance().i(); otherwise an empty list is passed to the sheet.
            val items: MutableList<ActionSheetModel> = arrayListOf()
            //不是自己的作品时才显示
            if (author.getString("id") != AccountSpUtils.getInstance().i()) {
                //已关注的作者只显示取消关注
                when (author.getIntValue("relation_type")) {
                    // A relation_type of 1 or 2 gives a single red unfollow entry.
                    1, 2 -> {
                        items.add(ActionSheetModel("取消关注", false, "#F04638", R.drawable.home_menu_icon_close))
                    }
                    else -> {
                        // Any other relation_type, including a missing value read as 0, gives the
                        // two dislike entries, for the content and for the author.
                        items.add(ActionSheetModel("不喜欢这个内容", false, "#191919", R.drawable.home_menu_icon_clear))
                        items.add(ActionSheetModel("不喜欢这个作者", false, "#191919", R.drawable.home_menu_icon_unlike_author))
                    }
                }

            }

            // Dispatches on the entry's title string, so the titles here must match the
            // ActionSheetModel titles above exactly. Each choice is tracked first with the item
            // id, type, author id and the title as reason.
            val onItemClickListener: (ActionSheetModel) -> Unit = { item ->
                UmengTracker.track("UM_Event_ShieldContent", mapOf(
                        "UM_Key_ContentID" to SafeJsonGetters.a(jsonViewData, "id", true),
                        "UM_Key_ContentType" to WorksType.valueOf(jsonViewData.getIntValue("works_type")).nameInHans(),
                        "UM_Key_AuthorID" to SafeJsonGetters.a(SafeJsonGetters.a(jsonViewData, "author", true, null as JSONObject?), "id", true),
                        "UM_Key_ShieldReason" to item.title))
                when (item.title) {
                    "取消关注" -> {
                        doFollow(activity, jsonViewData)
                    }
                    "不喜欢这个内容", "不喜欢这个作者" -> {
                        model.doUnlike(null, jsonViewData)
                    }
                    "收藏", "取消收藏" -> {
                        model.doFav(jsonViewData, model.getSourceKeyMap(jsonViewData))
                    }
                }
            }
            // The list is copied into an ArrayList before it is handed to the sheet.
            MoreHelperUtil.getInstance().showVideoBottomDialog(activity, ArrayList(items), onItemClickListener)
        }
    }

    /**
     * The root comes from main.build and goes through e(). The !! on B() throws
     * NullPointerException if it returns null.
     */
    override fun build(layoutInflater: LayoutInflater, container: ViewGroup): View {
        e(main.build(layoutInflater, container))
        return B()!!
    }

    /**
     * The superclass sees every event first. The names matched below are handled here and are not
     * forwarded to main.
     */
    override fun doUpdate(sender: Any, propertyName: String) {
        super.doUpdate(sender, propertyName)
        when (propertyName) {
            "FeedCardController:content:all" -> {
                //展开全文
                val data = sender as JSONObject
                // Expanding full text logs a talk event whose JSON payload has the model's path
                // for the item and its mask_id.
                GrowThService.getInstance().a(
                        "talk",
                        "talk_unfold_talk",
                        JSONObject().apply {
                            put("path", model.getPath(data))
                            put("mask_id", data.getString("mask_id"))
                        }.toJSONString()
                )
            }
            "FeedCardController:content:short" -> {
                //收起全文
                val data = sender as JSONObject
                GrowThService.getInstance().a(
                        "talk",
                        "talk_fold_talk",
                        JSONObject().apply {
                            put("path", model.getPath(data))
                            put("mask_id", data.getString("mask_id"))
                        }.toJSONString()
                )
            }
            "BaseFeedModel:doFav:remove:onSuccess" -> {
                // The model's favorite results only show a toast; the item data is not changed
                // here.
                ErrorToast.showToastMessage("已取消收藏")
            }
            "BaseFeedModel:doFav:add:onSuccess" -> {
                ErrorToast.showToastMessage("收藏成功")
            }
            "FeedCardController:comment" -> {
                //评论
                val data = sender as JSONObject
                //文章
                if (data.getIntValue("works_type") == WorksType.Article.value()) {
                    // Articles with enable_comment false, or missing and so read as false, only
                    // get a toast.
                    if (data.getIntValue("works_type") == WorksType.Article.value() && !data.getBooleanValue("enable_comment")) {
                        ErrorToast.showToastMessage("该文章未开启评论功能")
                    } else {
                        // A missing detail_uri becomes "", and the ?. chain skips navigation when
                        // buildPostcard returns null.
                        RouterWrapper.buildPostcard(data.getString("detail_uri") ?: "")?.apply {
                            withString("author_id", data.getJSONObject("author")?.getString("id"))
                            withString("praise_count", data.getIntValue("praise_count").toString())
                            withString("comment_count", data.getIntValue("comment_count").toString())
                            withString("channel", "feed_comment")
                            withString("__path__", model.getPath(data))
                            withBoolean("scroll_comment", true)
                        }?.navigation(activity)
                    }
                } else {
                    val comment_count = data.getIntValue("comment_count")
                    // Other work types open the comment route. The action is "pop" when
                    // comment_count is 0 and "list" otherwise; for example, 3 comments gives
                    // action=list with the item's mask_id and works_type.
                    RouterWrapper.buildPostcard("meipian://works/comment?action=${if (comment_count == 0) "pop" else "list"}&mask_id=${data.getString("mask_id")}&works_type=${data.getIntValue("works_type")}")?.apply {
                        withString("author_id", data.getJSONObject("author")?.getString("id"))
                        withString("praise_count", data.getIntValue("praise_count").toString())
                        withString("comment_count", comment_count.toString())
                        withInt("top_margin", 130)
                        withString("channel", "feed_comment")
                        withString("__path__", model.getPath(data))
                        withInt("login_type", 19)
                        // An item without a collection object sends 0 as collection_id.
                        withInt("collection_id", data.getJSONObject("collection")?.getIntValue("id") ?: 0)
                    }?.navigation(activity)
                }
            }
            "FeedCardController:share" -> {
                //分享
                val data = sender as JSONObject
                doShare(data)
            }
            "FeedCardController:praise:like", "FeedCardController:praise:unlike" -> {
                //喜欢
                doPraise(activity, propertyName == "FeedCardController:praise:like", sender as JSONObject)
            }
            "FeedCardController:more" -> {
                //弹出菜单
                val data = sender as FeedCardControllerNew.FeedCardControllerItem
                // The sender here is a FeedCardControllerItem, not a JSONObject. An item with no
                // author object opens neither the delete dialog nor the menu.
                val author = data.jsonViewData.getJSONObject("author")
                if (author != null) {
                    if (author.getString("id") == AccountSpUtils.getInstance().i()) {
                        doDelete(activity, data.jsonViewData)
                    } else {
                        showMoreOptions(data.view, data.jsonViewData)
                    }
                }
            }
            "FeedCardController:following" -> {
                //关注
                doFollow(activity, sender as JSONObject)
            }
            "FeedCardController:main:clicked" -> {
                // The click is tracked with one of two labels, chosen by whether
                // AccountSpUtils.getInstance().i() equals model.authorId; a sender that is not a
                // JSONObject is ignored.
                if (sender is JSONObject) {
                    PageContentClickTracker.a(sender, if (AccountSpUtils.getInstance().i() == model.authorId) "赞过（主态）" else "赞过（客态）")
                }
            }
            "FeedCardController:channel:nav" -> {
                //话题详情
                val data = sender as JSONObject
                // Topic clicks log the item's id, plus works_type read as a string rather than an
                // int.
                GrowThService.getInstance().a(
                        "talk",
                        "talk_topic_click",
                        JSONObject().apply {
                            put("path", model.getPath(data))
                            put("id", data.getString("id"))
                            put("type", data.getString("works_type"))
                        }.toJSONString()
                )
            }
            "FeedCardController:pic:clicked" -> {
                //点击图片

            }
            else -> {
                // Every property name not matched above, including ones this controller does not
                // know, goes to the layout.
                main.doUpdate(sender, propertyName)
            }
        }
    }

    /**
     * On create, the superclass runs before the layout.
     */
    override fun onHostCreate(activity: Activity, savedInstanceState: Bundle?) {
        super.onHostCreate(activity, savedInstanceState)
        main.onHostCreate(activity, savedInstanceState)
    }

    /**
     * On destroy the order is reversed: the layout is torn down before the superclass.
     */
    override fun onHostDestroy(activity: Activity) {
        main.onHostDestroy(activity)
        super.onHostDestroy(activity)
    }

    /** The bodies of the sign-in-guarded actions, as the login aspect's closures run them. */
    companion object {
        /**
         * Each function calls one instance's *Body method with the advised arguments; the
         * JoinPoint parameter is not read. The pairs are: follow to doFollowBody, notice share to
         * goToNoticeShareBody, moment to goToMomentBody, recycle dialog to doDeleteBody, and
         * praise to doPraiseBody.
         */
        @JvmStatic
        fun applyFollow_aroundBody_policy(controller: MineLikeController, activity: Activity, data: JSONObject, joinPoint: JoinPoint) =
            controller.doFollowBody(activity, data)

        @JvmStatic
        fun openNoticeShareAfterLogin_aroundBody_policy(controller: MineLikeController, activity: Activity, data: JSONObject, author: JSONObject, share: JSONObject, joinPoint: JoinPoint) =
            controller.goToNoticeShareBody(activity, data, author, share)

        @JvmStatic
        fun openMomentAfterLogin_aroundBody_policy(controller: MineLikeController, activity: Activity, data: JSONObject, author: JSONObject, share: JSONObject, shareData: MPShareData, joinPoint: JoinPoint) =
            controller.goToMomentBody(activity, data, author, share, shareData)

        @JvmStatic
        fun showRecycleDialog_aroundBody_policy(controller: MineLikeController, activity: Activity, data: JSONObject, joinPoint: JoinPoint) =
            controller.doDeleteBody(activity, data)

        @JvmStatic
        fun applyPraise_aroundBody_policy(controller: MineLikeController, activity: Activity, isPraise: Boolean, data: JSONObject, joinPoint: JoinPoint) =
            controller.doPraiseBody(activity, isPraise, data)
    }
}
