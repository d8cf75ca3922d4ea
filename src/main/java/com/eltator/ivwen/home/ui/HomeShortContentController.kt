/*
 * Drives the home feed's short-content list: it lays out a wrapper layout holding a data list
 * bound to model.contentList, builds one FeedCardControllerNew per row, and starts loading with
 * model.refresh(). Card events reach doUpdate by property name and branch into analytics events,
 * comment navigation, the share sheet, the "more" action sheet, deletion, praise and follow; any
 * name it does not match goes to main. Shares that finish are matched back to a list item by
 * mask_id, and the stats are reported through model.doShare. Praise, follow, delete and the two
 * in-app share flows are sign-in-guarded: the public-facing method calls LoginAspect.advise, and
 * the real work runs in a *Body method that the companion object forwards to. Host lifecycle calls
 * are passed on to main.
 */
package com.eltator.ivwen.home.ui

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.foundation.enums.WorksType
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.eltator.ivwen.home.R
import com.eltator.ivwen.home.logic.HomeDiscoverTabModel
import com.eltator.ivwen.mvvm2.StatefulViewController
import com.eltator.ivwen.mvvm2.ui.MPDataList
import com.eltator.ivwen.mvvm2.ui.MPLayout
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.ivwen.share.Data.MPShareData
import com.eltator.ivwen.share.Data.ShareMenuItem
import com.eltator.ivwen.share.callback.MPShareListener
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
import com.umeng.apm.monitor.a
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.GrowthEventTracker
import com.umeng.apm.monitor.PageContentClickTracker
import com.umeng.apm.monitor.WorkFavoriteHelper
import com.umeng.apm.monitor.bct
import com.umeng.apm.monitor.ConfigStore
import com.umeng.apm.monitor.c
import org.aspectj.lang.JoinPoint

/**
 * model is the state every helper below reads and changes: rows are removed from
 * model.contentList, and favourite, praise, follow, unlike, feedback and share stats all go
 * through model methods.
 */
class HomeShortContentController(
    activity: FragmentActivity,
    override var model: HomeDiscoverTabModel.HomeShortContentModel
) : StatefulViewController<HomeDiscoverTabModel.HomeShortContentModel>(activity) {

    /**
     * The configuration block sets the content to an MPDataList over model.contentList whose rows
     * all come from the single FeedCardControllerNew factory. Each factory call receives this
     * controller. The block then calls model.refresh() to start loading items into that list.
     */
    private val main: MPLayout = MPLayout(
        activity, R.layout.home_ui_collection_wrapper, R.id.home_feed_collection_body
    ) {
        display { MPDataList(activity, model.contentList, arrayListOf({ FeedCardControllerNew(activity, this@HomeShortContentController) }), DataListConfigurator) }
        model.refresh()
    }

    /**
     * Only onShareSuccess does anything. Cancel and error callbacks are left empty, so those
     * outcomes produce no stats.
     */
    private val shareListener = object : MPShareListener {
        override fun onShareSuccess(shareData: MPShareData?) {
            if (shareData != null) {
                // No stats are sent when no list item has the shared mask_id, or when more than
                // one does. For example, a card removed from contentList while the sheet was open
                // sends nothing.
                val match = findMatchingItem(shareData) ?: return
                model.doShare(buildShareStats(shareData), match)
            }
        }

        override fun onShareCancel() {

        }

        override fun onShareError(code: Int) {

        }
    }

    // 在列表中查找 mask_id 唯一匹配的卡片，没有或有多张时返回 null
    private fun findMatchingItem(mpShare: MPShareData): JSONObject? =
        model.contentList.items.singleOrNull {
            (it as JSONObject).getString("mask_id") == mpShare.ext.getString("mask_id")
        } as JSONObject?

    private fun buildShareStats(mpShare: MPShareData): JSONObject = JSONObject().apply {
        // When works_type is 1, the stats use article-style keys: the share target is written to
        // utm_source, share_to and first_share_to, and mask_id is sent as article_id. Any other
        // type sends works_type, url, mask_id and share_to. Both branches end with putAll of
        // model.getSourceKeyMap, so a key from that map replaces a value set above.
        if (mpShare.ext.getIntValue("works_type") != 1) {
            put("works_type", mpShare.ext.getIntValue("works_type"))
            put("url", mpShare.url)
            put("mask_id", mpShare.ext.getString("mask_id"))
            put("share_to", ShareManager.getInstance().getShareTo(mpShare))
            putAll(model.getSourceKeyMap(mpShare.ext))
        } else {
            // The share target is looked up once and reused for the three keys that carry it.
            val shareTo = ShareManager.getInstance().getShareTo(mpShare)
            put("utm_source", shareTo)
            put("article_id", mpShare.ext.getString("mask_id"))
            put("share_to", shareTo)
            put("first_share_to", shareTo)
            put("first_share_uid", bct.a().i())
            put("share_user_mpuuid", GrowthEventTracker.a().c().g())
            put("url", mpShare.url)
            putAll(model.getSourceKeyMap(mpShare.ext))
        }
    }

    /**
     * Used from the "more" event when the card's author id equals the value from bct.a().i(). It
     * starts the guarded delete flow, then logs a delivery_card/more event with is_self 1 and
     * action delete.
     */
    private fun deleteDirectly(jsonViewData: JSONObject) {
        doDelete(activity, jsonViewData)
        //埋点
        GrowthEventTracker.a().a("delivery_card", "more", JSONObject().apply {
            put("is_self", 1)
            put("action", "delete")

            //path
            var path: String? = ""
            try {
                val uri = Uri.parse(jsonViewData.getString("detail_uri"))
                path = uri.getQueryParameter("__path__")
            } catch (e: Exception) {
            }
            put("path", path)
        }.toJSONString())
    }

    /**
     * Shows nothing when the card lacks either the author or the share object. Title, description,
     * URL and cover come from the share object, and the whole card data is handed to the sheet as
     * well.
     */
    private fun doShare(jsonViewData: JSONObject) {
        val jsonAuthor = jsonViewData.getJSONObject("author") ?: return
        val jsonShare = jsonViewData.getJSONObject("share") ?: return
        val shareWeb = MPShareViewNew.newInstance(
            jsonShare.getString("title"), jsonShare.getString("description"),
            jsonShare.getString("share_url"), jsonShare.getString("cover_image"), "link", jsonViewData
        )
        // The first row lists seven share targets in fixed display order. Their keys are the
        // strings that onItemClick switches on, so renaming a key here requires the same change
        // there.
        val row1 = mutableListOf<ShareMenuItem>().apply {
            add(
                ShareMenuItem(
                    "transmit",
                    "我的动态",
                    "",
                    R.drawable.logo_moment_selector
                )
            )
            add(
                ShareMenuItem(
                    "private_message",
                    "美友",
                    "",
                    R.drawable.logo_chat_msg_selector
                )
            )
            add(
                ShareMenuItem(
                    "timeline",
                    "朋友圈",
                    "",
                    R.drawable.logo_wechatmoments_selector
                )
            )
            add(
                ShareMenuItem(
                    "wechat",
                    "微信好友",
                    "",
                    R.drawable.logo_wechat_selector
                )
            )
            add(
                ShareMenuItem(
                    "qq",
                    "QQ",
                    "",
                    R.drawable.logo_qq_selector
                )
            )
            add(
                ShareMenuItem(
                    "qzone",
                    "QQ空间",
                    "",
                    R.drawable.logo_qzone_selector
                )
            )
            add(
                ShareMenuItem(
                    "weibo",
                    "新浪微博",
                    "",
                    R.drawable.logo_sinaweibo_selector
                )
            )
        }

        // The favorite entry switches its title and icon between the "remove favourite" and
        // "favourite" forms according to isFavorited. It is read from the card when the sheet is
        // built, so it reflects the card data at that moment.
        val row2 = mutableListOf<ShareMenuItem>().apply {
            val isFavorited = jsonViewData.c("is_favorited", true) == 1
            val author_id = jsonAuthor.getString("id")
            val favoriteTitle: String = if (isFavorited) "取消收藏" else "收藏"
            val favoriteIcon: Int =
                if (isFavorited) R.drawable.logo_favorited_selector else R.drawable.logo_favorite_selector
            if (author_id == bct.a().i()) {
                add(
                    ShareMenuItem(
                        "copy",
                        "复制链接",
                        "",
                        R.drawable.logo_copy_selector
                    )
                )
                add(
                    ShareMenuItem(
                        "favorite",
                        favoriteTitle,
                        "",
                        favoriteIcon
                    )
                )
                add(
                    ShareMenuItem(
                        "other",
                        "其他",
                        "",
                        R.drawable.logo_shotmessage_selector
                    )
                )
            } else {
                add(
                    ShareMenuItem(
                        "copy",
                        "复制链接",
                        "",
                        R.drawable.logo_copy_selector
                    )
                )
                add(
                    ShareMenuItem(
                        "favorite",
                        favoriteTitle,
                        "",
                        favoriteIcon
                    )
                )
                add(
                    ShareMenuItem(
                        "other",
                        "其他",
                        "",
                        R.drawable.logo_shotmessage_selector
                    )
                )
            }
        }

        // Attaching shareListener here lets a share that succeeds through this sheet report stats
        // through onShareSuccess.
        shareWeb.setShareData(row1, row2, shareListener)

        shareWeb.setItemClickListener(object : ShareItemClickListener {
            override fun onItemClick(meipianShareItem: ShareMenuItem, shareData: MPShareData): Boolean {
                // Every tap first records UM_Event_ContentShare with the content title, mask_id,
                // type name, publisher id and media name, and only then handles the key.
                UmengTracker.track(
                    "UM_Event_ContentShare", mapOf(
                        "UM_Key_ContentName" to jsonShare.a("title", true),
                        "UM_Key_ContentID" to jsonViewData.a("mask_id", true),
                        "UM_Key_ContentType" to WorksType.valueOf(jsonViewData.getIntValue("works_type")).nameInHans(),
                        "UM_Key_PublisherID" to jsonAuthor.a("id", true),
                        "UM_Key_ShareMedia" to ShareManager.getShareMediaName(meipianShareItem.key)
                    )
                )
                // private_message and transmit start the guarded in-app share flows. The listed
                // external targets, copy and other need no handling here. Author, favourite,
                // delete and report are handled in their own branches, and unknown keys are
                // ignored.
                when (meipianShareItem.key) {
                    "private_message" -> goToNoticeShare(
                        activity,
                        jsonViewData,
                        jsonAuthor,
                        jsonShare
                    )
                    "wechatmina",
                    "wechat",
                    "timeline",
                    "qq",
                    "qzone",
                    "weibo",
                    "other",
                    "copy",
                    "browser" -> {

                    }
                    "transmit" -> goToMoment(activity, jsonViewData, jsonAuthor, jsonShare, shareData)
                    "mp_author" -> {
                        // The author's own uri is preferred when it is non-empty. Otherwise the
                        // /user/column route is opened with author_id.
                        if (!TextUtils.isEmpty(jsonAuthor.getString("uri"))) {
                            RouterWrapper.buildPostcard(jsonAuthor.getString("uri"))?.navigation()
                        } else ARouter.getInstance().build("/user/column")
                            .withString("author_id", jsonAuthor.getString("id"))
                            .navigation()
                    }
                    "favorite" -> WorkFavoriteHelper.a(jsonViewData) { }
                    "mp_delete" -> doDelete(activity, jsonViewData)
                    "mp_report" -> {
                        // Opens the report page in the in-app browser at a host read from
                        // ConfigStore. For example, mask_id m1 and works_type 2 give
                        // .../resources/components/report.php?mask_id=m1&works_type=2&from=appview.
                        // After navigating, a report click event is logged.
                        ARouter.getInstance().build("/browser/inner")
                            .withString(
                                "url",
                                "https://" + ConfigStore.a().S() + "/resources/components/report.php?mask_id=" + jsonViewData.getString("mask_id") + "&works_type=" +
                                        jsonViewData.getIntValue("works_type") + "&from=appview"
                            )
                            .withBoolean("show_contorl", false)
                            .navigation(activity)
                        // 举报按钮埋点
                        GrowthEventTracker.a().a("report", "article_report_click")
                    }
                    else -> {
                    }
                }
                // Returns true only for private_message and transmit, the two keys routed to the
                // guarded share flows. Every other key returns false.
                return meipianShareItem.key == "private_message" || meipianShareItem.key == "transmit"
            }

            // A copy result reports stats here through the same lookup and buildShareStats path as
            // onShareSuccess. Results for other media are ignored by this callback.
            override fun onShareResult(meipianShareItem: ShareMenuItem, mpShareWeb: MPShareData) {
                if (mpShareWeb.medium == "copy") {
                    val match = findMatchingItem(mpShareWeb) ?: return
                    model.doShare(buildShareStats(mpShareWeb), match)
                }
            }

            override fun onDismiss() {

            }

            override fun onShow() {

            }
        })
        // The sheet is shown on the activity's support fragment manager with the tag article_mine.
        shareWeb.show(activity.supportFragmentManager, "article_mine")
    }

    /**
     * Returns without a menu when the card has no author object. Menu entries are added only when
     * the author id differs from the value from bct.a().i(); otherwise an empty list is passed to
     * the bottom dialog.
     */
    private fun showMoreOptions(view: View, jsonViewData: JSONObject) {
        val jsonAuthor = jsonViewData.getJSONObject("author") ?: return
        val sheetModels = ArrayList<ActionSheetModel>()
        if (jsonAuthor.getString("id") != bct.a().i()) {
            sheetModels.add(
                ActionSheetModel("不喜欢这个内容", false, "#191919", R.drawable.home_menu_icon_clear)
            )
            sheetModels.add(
                ActionSheetModel("不喜欢这个作者", false, "#191919", R.drawable.home_menu_icon_unlike_author)
            )
            // "Content doesn't fit the topic" is offered only when the card has a collection key
            // and collection_hidden is false; a missing collection_hidden counts as false.
            if (!jsonViewData.getBooleanValue("collection_hidden") && jsonViewData.containsKey("collection")) {
                sheetModels.add(
                    ActionSheetModel("内容与话题不符", false, "#191919", R.drawable.home_menu_icon_content_not_fit)
                )
            }
            // "Content shouldn't be featured" is offered when either is_rcmd or rcmd_meipian is
            // true.
            if (jsonViewData.getBooleanValue("is_rcmd") || jsonViewData.getBooleanValue("rcmd_meipian")) {
                sheetModels.add(
                    ActionSheetModel("内容不应加精", false, "#191919", R.drawable.home_menu_icon_not_rcmd)
                )
            }
        }
        // Every selection first records UM_Event_ShieldContent with the item title as the reason,
        // then dispatches on that title text. The strings in the branches below must exactly match
        // the titles given to the ActionSheetModel entries above.
        MoreHelperUtil.getInstance().showVideoBottomDialog(activity, sheetModels) { item: ActionSheetModel ->
            UmengTracker.track(
                "UM_Event_ShieldContent", mapOf(
                    "UM_Key_ContentID" to jsonViewData.a("id", true),
                    "UM_Key_ContentType" to WorksType.valueOf(jsonViewData.getIntValue("works_type")).nameInHans(),
                    "UM_Key_AuthorID" to jsonViewData.a("author", true, null as JSONObject?).a("id", true),
                    "UM_Key_ShieldReason" to item.title
                )
            )
            // path is shared by the branches below, and each one fills it from detail_uri the same
            // way deleteDirectly does.
            var path: String? = ""
            when (item.title) {
                "收藏" -> {
                    model.doFav(jsonViewData, model.getSourceKeyMap(jsonViewData))
                    GrowthEventTracker.a().a("delivery_card", "more", JSONObject().apply {
                        put("is_self", 0)
                        put("action", "collect")
                        try {
                            path = Uri.parse(jsonViewData.getString("detail_uri")).getQueryParameter("__path__")
                        } catch (e: Exception) {
                        }
                        put("path", path)
                    }.toJSONString())
                }
                "不喜欢这个作者" -> {
                    // Disliking the author sends type 2 with the card id as item_id and the
                    // model's path for the card.
                    model.doUnlike(JSONObject().apply {
                        put("__path__", model.getPath(jsonViewData))
                        put("item_id", jsonViewData.getString("id"))
                        put("type", 2)
                    }, jsonViewData)
                    GrowthEventTracker.a().a("delivery_card", "more", JSONObject().apply {
                        put("is_self", 0)
                        put("action", "dis_author")
                        try {
                            path = Uri.parse(jsonViewData.getString("detail_uri")).getQueryParameter("__path__")
                        } catch (e: Exception) {
                        }
                        put("path", path)
                    }.toJSONString())
                }
                "不喜欢这个内容" -> {
                    // Disliking the content sends the card's works_type as type, so the model
                    // receives the content kind rather than a fixed value.
                    model.doUnlike(JSONObject().apply {
                        put("__path__", model.getPath(jsonViewData))
                        put("item_id", jsonViewData.getString("id"))
                        put("type", jsonViewData.getIntValue("works_type"))
                    }, jsonViewData)
                    GrowthEventTracker.a().a("delivery_card", "more", JSONObject().apply {
                        put("is_self", 0)
                        put("action", "dis_content")
                        try {
                            path = Uri.parse(jsonViewData.getString("detail_uri")).getQueryParameter("__path__")
                        } catch (e: Exception) {
                        }
                        put("path", path)
                    }.toJSONString())
                }
                "取消关注" -> {
                    doFollow(activity, jsonViewData)
                    GrowthEventTracker.a().a("delivery_card", "more", JSONObject().apply {
                        put("is_self", 0)
                        put("action", "unfollow")
                        try {
                            path = Uri.parse(jsonViewData.getString("detail_uri")).getQueryParameter("__path__")
                        } catch (e: Exception) {
                        }
                        put("path", path)
                    }.toJSONString())
                }
                "内容不应加精" -> {
                    // Feedback type 2 is used for "shouldn't be featured". collection_id falls
                    // back to 0 when the card has no collection, and mask_id falls back to "".
                    model.feedback(
                        SafeJsonGetters.a(
                            "collection_id" to (jsonViewData.getJSONObject("collection")?.getInteger("id") ?: 0),
                            "content_type" to jsonViewData.getIntValue("works_type"),
                            "mask_id" to (jsonViewData.getString("mask_id") ?: ""),
                            "type" to 2
                        )
                    )
                }
                "内容与话题不符" -> {
                    // Feedback type 1 is used for the topic mismatch, with the same fallbacks for
                    // collection_id and mask_id.
                    model.feedback(
                        SafeJsonGetters.a(
                            "collection_id" to (jsonViewData.getJSONObject("collection")?.getInteger("id") ?: 0),
                            "content_type" to jsonViewData.getIntValue("works_type"),
                            "mask_id" to (jsonViewData.getString("mask_id") ?: ""),
                            "type" to 1
                        )
                    )
                }
                else -> {
                }
            }
        }
    }

    /**
     * Calls go through LoginAspect.advise with the method name and arguments instead of running
     * the body directly. This action's body, doDeleteBody, is reached through the companion's
     * showDeleteDialog.
     */
    @LoginInterceptor
    private fun doDelete(activity: Activity, jsonViewData: JSONObject) = LoginAspect.advise(this, "doDelete", { FeedShowClosure(it) }, activity, jsonViewData)

    /**
     * Nothing is shown unless the activity is a FragmentActivity. The lambda given to the dialog
     * removes the first contentList item equal to this card's data.
     */
    private fun doDeleteBody(activity: Activity, jsonViewData: JSONObject) {
        if (activity is FragmentActivity) {
            DeleteDialogs.showDeletedTipsialog(
                activity,
                jsonViewData.getString("mask_id"),
                jsonViewData.getIntValue("works_type"),
                false,
                "recycle_bin_article", null,
                { model.contentList.items.remove(jsonViewData) }, null
            )
        }
    }

    /**
     * Guarded with loginType 19. The body, doPraiseBody, is reached through the companion's
     * invokeDoPraise, which receives isLike as isPraise.
     */
    @LoginInterceptor(loginType = 19)
    private fun doPraise(activity: Activity, isLike: Boolean, jsonViewData: JSONObject) = LoginAspect.advise(this, "doPraise", { FeedShowFlagClosure(it) }, activity, isLike, jsonViewData)

    /**
     * The model receives the card data together with its source keys from getSourceKeyMap.
     */
    private fun doPraiseBody(activity: Activity, isLike: Boolean, jsonViewData: JSONObject) {
        model.doPraise(jsonViewData, model.getSourceKeyMap(jsonViewData))
    }

    /**
     * Guarded with loginType 33. Both the card's follow event and the menu's unfollow branch come
     * through here.
     */
    @LoginInterceptor(loginType = 33)
    private fun doFollow(activity: Activity, jsonViewData: JSONObject) = LoginAspect.advise(this, "doFollow", { FeedHideClosure(it) }, activity, jsonViewData)

    private fun doFollowBody(activity: Activity, jsonViewData: JSONObject) {
        // 埋点：作者关注/取关
        val tracker = GrowthEventTracker.a()
        // relation_type is read before model.doFollow runs, so the logged state describes the
        // action being taken. Values 0 and 3 log follow, and any other value, such as 1, logs
        // cancel.
        val relationType = jsonViewData.a("author", true, null as JSONObject?).getIntValue("relation_type")
        tracker.a("delivery_card", "follow_icon", JSONObject().apply {
            put("mask_id", jsonViewData.getString("mask_id"))
            put("works_type", jsonViewData.getIntValue("works_type"))
            put("path", model.getPath(jsonViewData))
            val subAction: String = if (relationType == 0 || relationType == 3) {
                "follow"
            } else {
                "cancel"
            }
            put("state", subAction)
        }.toJSONString())

        model.doFollow(jsonViewData, model.getSourceKeyMap(jsonViewData))
    }

    /**
     * Guarded with loginType 20, the same type as goToNoticeShare. The body is reached through the
     * companion's goToMomentBody.
     */
    @LoginInterceptor(loginType = 20)
    private fun goToMoment(
        activity: Activity,
        jsonViewData: JSONObject,
        jsonAuthor: JSONObject,
        jsonShare: JSONObject,
        shareData: MPShareData
    ) = LoginAspect.advise(this, "goToMoment", { FeedLoadDataClosure(it) }, activity, jsonViewData, jsonAuthor, jsonShare, shareData)

    private fun goToMomentBody(
        activity: Activity,
        jsonViewData: JSONObject,
        jsonAuthor: JSONObject,
        jsonShare: JSONObject,
        shareData: MPShareData
    ) {
        // The share only starts from ShareDynamicCallback.continues, after phone binding reports success.
        OneKeyBindHelper.bindPhone(activity, ShareDynamicCallback(this, jsonShare, jsonViewData, jsonAuthor, activity))
    }

    @LoginInterceptor(loginType = 20)
    private fun goToNoticeShare(
        activity: Activity,
        jsonViewData: JSONObject,
        jsonAuthor: JSONObject,
        jsonShare: JSONObject
    ) = LoginAspect.advise(this, "goToNoticeShare", { FeedLoadClosure(it) }, activity, jsonViewData, jsonAuthor, jsonShare)

    /**
     * Follows the same phone-binding step as goToMomentBody, but hands the card, author and share
     * objects to a ShareCallback instead of a ShareDynamicCallback.
     */
    private fun goToNoticeShareBody(
        activity: Activity,
        jsonViewData: JSONObject,
        jsonAuthor: JSONObject,
        jsonShare: JSONObject
    ) {
        OneKeyBindHelper.bindPhone(activity, ShareCallback(this, jsonShare, jsonViewData, jsonAuthor, activity))
    }

    /**
     * The built layout is stored in the controller's view property before being returned, so other
     * code reading view after build sees the same instance.
     */
    override fun build(layoutInflater: LayoutInflater, container: ViewGroup): View {
        view = main.build(layoutInflater, container)
        return view!!
    }

    /**
     * Names matched below are handled here and are not forwarded. Every unmatched name goes to
     * main.doUpdate.
     */
    override fun doUpdate(sender: Any, propertyName: String) {
        when (propertyName) {
            "FeedCardController:content:all" -> {
            }
            "BaseFeedModel:doFav:add:onSuccess" -> ErrorToast.showToastMessage("收藏成功")
            "FeedCardController:following" -> doFollow(activity, sender as JSONObject)
            "FeedCardController:channel:nav" -> {
                // Logs a topic_icon click. talk_id is null when the card has no collection.
                val jsonViewData = sender as JSONObject
                GrowthEventTracker.a().a("delivery_card", "topic_icon", JSONObject().apply {
                    put("mask_id", jsonViewData.getString("mask_id"))
                    put("works_type", jsonViewData.getIntValue("works_type"))
                    put("path", model.getPath(jsonViewData))
                    put("talk_id", jsonViewData.getJSONObject("collection")?.getString("id"))
                }.toJSONString())
            }
            "FeedCardController:comment" -> {
                val jsonViewData = sender as JSONObject
                val worksType = jsonViewData.getIntValue("works_type")
                // Articles open their detail_uri scrolled to comments, or show a toast and stop
                // when enable_comment is not true. Other kinds open the works comment route
                // instead.
                if (worksType == WorksType.Article.value()) {
                    if (worksType == WorksType.Article.value() && !jsonViewData.getBooleanValue("enable_comment")) {
                        ErrorToast.showToastMessage("该文章未开启评论功能")
                        return
                    }
                    RouterWrapper.buildPostcard(jsonViewData.getString("detail_uri") ?: "")
                        ?.withString("author_id", jsonViewData.getJSONObject("author")?.getString("id"))
                        ?.withString("praise_count", jsonViewData.getIntValue("praise_count").toString())
                        ?.withString("comment_count", jsonViewData.getIntValue("comment_count").toString())
                        ?.withString("channel", "feed_comment")
                        ?.withString("__path__", model.getPath(jsonViewData))
                        ?.withBoolean("scroll_comment", true)
                        ?.navigation(activity)
                } else {
                    val commentCount = jsonViewData.getIntValue("comment_count")
                    RouterWrapper.buildPostcard(
                        "meipian://works/comment?action=" + (if (commentCount == 0) "pop" else "list") +
                                "&mask_id=" + jsonViewData.getString("mask_id") +
                                "&works_type=" + jsonViewData.getIntValue("works_type")
                    )
                        ?.withString("author_id", jsonViewData.getJSONObject("author")?.getString("id"))
                        ?.withString("praise_count", jsonViewData.getIntValue("praise_count").toString())
                        ?.withString("comment_count", commentCount.toString())
                        ?.withInt("top_margin", 130)
                        ?.withString("channel", "feed_comment")
                        ?.withString("__path__", model.getPath(jsonViewData))
                        ?.withInt("login_type", 19)
                        ?.withInt("collection_id", jsonViewData.getJSONObject("collection")?.getIntValue("id") ?: 0)
                        ?.navigation(activity)
                }
            }
            "FeedCardController:more" -> {
                // This event's sender carries both the card view and its data. A card without an
                // author does nothing. The author's own card goes straight to the delete flow, and
                // any other card opens the action sheet.
                val event = sender as FeedCardControllerNew.FeedCardControllerItem
                val jsonAuthor = event.jsonViewData.getJSONObject("author") ?: return
                if (jsonAuthor.getString("id") == bct.a().i()) {
                    deleteDirectly(event.jsonViewData)
                } else {
                    showMoreOptions(event.view, event.jsonViewData)
                }
            }
            "FeedCardController:author:head" -> {
                val jsonViewData = sender as JSONObject
                GrowthEventTracker.a().a("delivery_card", "head_icon", JSONObject().apply {
                    put("mask_id", jsonViewData.getString("mask_id"))
                    put("works_type", jsonViewData.getIntValue("works_type"))
                    put("path", model.getPath(jsonViewData))
                    put("author_id", jsonViewData.getJSONObject("author")?.getString("id"))
                }.toJSONString())
            }
            "FeedCardController:praise:like" -> doPraise(activity, true, sender as JSONObject)
            "FeedCardController:main:clicked" -> {
                // Clicks are recorded only when the sender is the card's JSONObject; any other
                // sender is ignored.
                if (sender is JSONObject) {
                    PageContentClickTracker.a(sender, "说说")
                }
            }
            "RxViewModel:event:net:error" -> ErrorToast.showErrorCode(activity.applicationContext, 9004)
            "FeedCardController:content:short" -> {
            }
            "FeedCardController:praise:unlike" -> doPraise(activity, false, sender as JSONObject)
            "FeedCardController:pic:clicked" -> {
                val jsonViewData = sender as JSONObject
                // Picture clicks are logged, under talk_square, only for works_type 15.
                if (jsonViewData.getIntValue("works_type") == 15) {
                    GrowthEventTracker.a().a("talk_square", "pic_click", JSONObject().apply {
                        put("mask_id", jsonViewData.getString("mask_id"))
                        put("item_type", 15)
                    }.toJSONString())
                }
            }
            "BaseFeedModel:doFav:remove:onSuccess" -> ErrorToast.showToastMessage("已取消收藏")
            "FeedCardController:share" -> doShare(sender as JSONObject)
            else -> main.doUpdate(sender, propertyName)
        }
    }

    /**
     * main receives onHostCreate after the controller's own handling has run.
     */
    override fun onHostCreate(activity: Activity, savedInstanceState: Bundle?) {
        super.onHostCreate(activity, savedInstanceState)
        main.onHostCreate(activity, savedInstanceState)
    }

    /**
     * Teardown runs in the reverse order of creation: main is destroyed before the controller's
     * own onHostDestroy.
     */
    override fun onHostDestroy(activity: Activity) {
        main.onHostDestroy(activity)
        super.onHostDestroy(activity)
    }

    /** The bodies of the sign-in-guarded actions, as the login aspect's closures run them. */
    companion object {
        /**
         * Each static takes the controller as its first argument and calls that controller's
         * private body, which lets code outside the class reach the bodies.
         */
        @JvmStatic
        fun doFollowBody(controller: HomeShortContentController, activity: Activity, data: JSONObject, joinPoint: JoinPoint) =
            controller.doFollowBody(activity, data)

        @JvmStatic
        fun goToNoticeShareBody(controller: HomeShortContentController, activity: Activity, data: JSONObject, author: JSONObject, share: JSONObject, joinPoint: JoinPoint) =
            controller.goToNoticeShareBody(activity, data, author, share)

        @JvmStatic
        fun goToMomentBody(controller: HomeShortContentController, activity: Activity, data: JSONObject, author: JSONObject, share: JSONObject, shareData: MPShareData, joinPoint: JoinPoint) =
            controller.goToMomentBody(activity, data, author, share, shareData)

        /**
         * The delete body is exposed under the name showDeleteDialog, which matches what
         * doDeleteBody presents.
         */
        @JvmStatic
        fun showDeleteDialog(controller: HomeShortContentController, activity: Activity, data: JSONObject, joinPoint: JoinPoint) =
            controller.doDeleteBody(activity, data)

        /**
         * isPraise is passed on as doPraiseBody's isLike parameter.
         */
        @JvmStatic
        fun invokeDoPraise(controller: HomeShortContentController, activity: Activity, isPraise: Boolean, data: JSONObject, joinPoint: JoinPoint) =
            controller.doPraiseBody(activity, isPraise, data)
    }
}
