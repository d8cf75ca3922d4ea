/*
 * Drives a topic detail screen that shows a feed of works cards and turns card events into
 * navigation, tracking and model calls. build creates the MPLayout stored in main. doUpdate routes
 * named property events: it handles the ones it knows and returns, and forwards the rest to main.
 * Actions that need a signed-in user go through LoginAspect.advise, and the companion's static
 * functions call the matching private Body methods. The exposure methods check list positions
 * against model.listModel.items and use two id lists so each item is reported only once.
 */
package com.eltator.ivwen.home.ui

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.facebook.drawee.backends.pipeline.Fresco
import com.eltator.ivwen.foundation.enums.WorksType
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.eltator.ivwen.home.R
import com.eltator.ivwen.home.logic.CollectionVoteState
import com.eltator.ivwen.home.logic.HomeServiceProvider
import com.eltator.ivwen.home.logic.HomeTalkModel
import org.aspectj.lang.JoinPoint
import com.umeng.apm.monitor.HomeService
import com.eltator.ivwen.mvvm2.StatefulViewController
import com.eltator.ivwen.mvvm2.ViewController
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
import com.eltator.mpfoundation.net.ApiResultTransformer
import com.eltator.mpfoundation.net.ErrorToast
import com.eltator.mplogin.service.OneKeyBindHelper
import com.eltator.mpui.CollectionBrowseReporter
import com.eltator.mpui.actionSheetView.ActionSheetModel
import com.eltator.mpui.actionSheetView.MoreHelperUtil
import com.eltator.mpui.meipianDialog.showDeletedTipsialog
import com.eltator.mpui.refreshlayout.MPRefreshLayout
import com.eltator.mpui.video.VideoDownloadDialog
import com.umeng.apm.monitor.AccountSpUtils
import com.umeng.apm.monitor.ConfigSpUtils
import com.umeng.apm.monitor.FeedNavigator
import com.umeng.apm.monitor.GrowThService
import com.umeng.apm.monitor.UserBehaviorUtil
import com.umeng.apm.monitor.ViewUtils
import com.umeng.apm.monitor.getIntValue
import com.umeng.apm.monitor.getJSONObject
import com.umeng.apm.monitor.getJSONObjectArray
import com.umeng.apm.monitor.getString
import com.umeng.apm.monitor.jsonOf

/**
 * Holds the screen's model and the views that the scroll and exposure helpers read. Nothing in
 * this class assigns listLayout or list, so they must be set before any exposure method runs and
 * before the reload or scroll events arrive.
 */
class HomeTalkDetailController(
    activity: FragmentActivity,
    override var model: HomeTalkModel.HomeTalkDetailModel,
) : StatefulViewController<HomeTalkModel.HomeTalkDetailModel>(activity) {

    /**
     * Assigned only in build. doUpdate, onHostCreate, onHostDestroy and the share listener read
     * it, so build must run before any of them, or the lateinit access throws.
     */
    private lateinit var main: ViewController
    /**
     * Read only inside posted runnables for the reload and scroll-to-top events, where its
     * isRefreshReleased flag decides whether the list is moved.
     */
    lateinit var listLayout: MPRefreshLayout
    /**
     * Used by the exposure and browse-count methods, which cast its layout manager to
     * LinearLayoutManager and do nothing when the cast fails.
     */
    lateinit var list: RecyclerView

    /**
     * Mask ids that voteExposureTrace has already reported. It is a list, so each contains check
     * is linear, and this class never clears it, so it grows for the controller's whole life.
     */
    var exposuredCardCommentsMaskIds = mutableListOf<String>()
    /**
     * Mask ids whose hot comment has already been reported by cardCommentsExposureTrace. An id is
     * added only after the visibility check passes.
     */
    var exposuredMaskIds = mutableListOf<String>()

    /**
     * Passed to the share sheet in doShare. After a successful share it records the share against
     * the matching feed item. Cancel and error do nothing.
     */
    private val shareListener = object : MPShareListener {
        override fun onShareSuccess(data: MPShareData?) {
            // A null result skips everything. A 500 ms delayed task is posted on the main view,
            // and only if that view exists. The share record below is sent no matter whether the
            // post happened.
            data?.let { shareData ->
                main.view?.postDelayed(PostPraiseEventTask(shareData), 500)
                //更新分享数据
                model.listModel.items.singleOrNull { (it as JSONObject).getString("mask_id") == shareData.ext.getString("mask_id") }?.also { share ->
                    model.doShare(
                        if (shareData.ext.getIntValue("works_type") != 1) {
                            // Payload for works_type other than 1: type, url, mask id, share
                            // target and the model's source keys. onShareResult builds the same
                            // shape for copied links.
                            JSONObject().apply {
                                put("works_type", shareData.ext.getIntValue("works_type"))
                                put("url", shareData.url)
                                put(
                                    "mask_id", shareData.ext.getString("mask_id")
                                )
                                put(
                                    "share_to",
                                    ShareManager.getInstance()
                                        .getShareTo(shareData)
                                )
                                putAll(model.getSourceKeyMap(shareData.ext))
                            }
                        } else {
                            // Payload for works_type 1. The single share target value is written
                            // to utm_source, share_to and first_share_to, and the current user and
                            // device are added as the first sharer.
                            JSONObject().apply {
                                val shareType =
                                    ShareManager.getInstance()
                                        .getShareTo(shareData)
                                put("utm_source", shareType)
                                put("article_id", shareData.ext.getString("mask_id"))
                                put("share_to", shareType)
                                put("first_share_to", shareType)
                                put("first_share_uid", AccountSpUtils.getInstance().userId)
                                put(
                                    "share_user_mpuuid",
                                    GrowThService.getInstance().deviceInfo.mpUuid()
                                )
                                put("url", shareData.url)
                                putAll(model.getSourceKeyMap(shareData.ext))
                            }
                        }, share as JSONObject
                    )
                }
            }
        }

        override fun onShareCancel() {

        }

        override fun onShareError(errorCode: Int) {

        }

    }

    /**
     * Page label for tracking, chosen from model.listType and, for list type 3, from
     * model.tabName. For example, listType 3 with tabName "rank" gives the rank label, and
     * listType 2 or an unknown tab gives an empty string.
     */
    private val tracePage: String
        get() = when (model.listType) {
            0 -> "最新"
            1 -> "热门"
            3 -> when (model.tabName) {
                "rank" -> "排行榜"
                "mine" -> "我参与的"
                else -> ""
            }
            else -> ""
        }

    /**
     * Reports the hot-comment exposure for items from positions from to to, taken as list
     * positions that match model.listModel.items indices.
     */
    fun cardCommentsExposureTrace(from: Int, to: Int) {
        // Both ends must lie inside items, or nothing is reported at all. With 10 items, a call
        // for 3..12 returns at once and does not report 3..9. When from is greater than to, the
        // range below is empty.
        if (from < 0 || from >= model.listModel.items.size || to < 0 || to >= model.listModel.items.size) {
            return
        }
        for (step in from..to) {
            // Any exception while reading the item is printed and the item is treated as missing.
            // A non-JSONObject item also becomes null through as?.
            val contentData = try {
                model.listModel.items[step] as? JSONObject
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
            // Every JSONObject in comments overwrites both values, so the last one decides.
            // Comments [hot id 5, not hot id 7] leave isHotComment false and hotId 7.
            var isHotComment = false
            var hotId = 0
            contentData?.getJSONArray("comments")?.forEach {
                if (it is JSONObject) {
                    isHotComment = it.getIntValue("is_hot", true) == 1
                    hotId = it.getIntValue("id")
                }
            }
            if (isHotComment) {
                contentData?.also { data ->
                    val maskId = data.getString("mask_id") ?: ""
                    // A missing mask_id becomes an empty string. All items without one then share
                    // a single entry, and after the first report the rest are skipped.
                    if (!exposuredMaskIds.contains(maskId)) {
                        // reported once the hot comment is more than half visible
                        (list.layoutManager as? LinearLayoutManager)?.also {
                            // findViewByPosition returns null for positions that are not laid out,
                            // so off-screen items are skipped here and can be reported on a later
                            // call.
                            val view = it.findViewByPosition(step)
                            view?.let { v ->
                                val visibleRatio =
                                    ViewUtils.getVisibleRatio(v.findViewById<TextView>(R.id.vtv_feed_card_comment_out_show))
                                // A ratio of exactly 0.5 does not count. Because the id is added
                                // only inside this branch, an item below the threshold stays
                                // eligible on later scrolls.
                                if (visibleRatio > 0.5f) {
                                    exposuredMaskIds.add(maskId)
                                    UmengTracker.track(
                                        "UM_Event_HotCommentExposure",
                                        mapOf(
                                            "UM_Key_ContentID" to maskId,
                                            "UM_Key_CommentID" to hotId,
                                            "UM_Key_ContentType" to WorksType.valueOf(data.getIntValue("works_type")).nameInHans(),
                                            "UM_Key_SourceTopic" to model.collectionId,
                                        )
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Reports the vote-button exposure for each item in the range while the model's vote state is
     * Voting. There is no visibility check, so every item in from..to counts as seen.
     */
    fun voteExposureTrace(from: Int, to: Int) {
        if (model.voteState != CollectionVoteState.Voting) {
            return
        }
        // Same bounds rule as cardCommentsExposureTrace: an out-of-range end cancels the whole
        // call.
        if (from < 0 || from >= model.listModel.items.size || to < 0 || to >= model.listModel.items.size) {
            return
        }
        for (x in from..to) {
            val contentData = try {
                model.listModel.items[x] as? JSONObject
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
            contentData?.also { data ->
                exposuredCardCommentsMaskIds.let { set ->
                    val maskId = data.getString("mask_id") ?: ""
                    if (set.contains(maskId)) {
                        // This return skips only this item; the scan goes on with the rest of the
                        // range.
                        return@let
                    }
                    // The id is recorded before the tracking call, so the item is not reported a
                    // second time even if that call fails. content_type uses getInteger and may be
                    // null when works_type is absent.
                    exposuredCardCommentsMaskIds.add(maskId)
                    GrowThService.getInstance().trackViewClickExt1(
                        "talk_content_vote", "talk_content_vote_show", jsonOf(
                            "page" to tracePage,
                            "talk_id" to model.collectionId,
                            "user_id" to AccountSpUtils.getInstance().userId,
                            "mask_id" to data.getString("mask_id"),
                            "content_type" to data.getInteger("works_type"),
                        ).toJSONString()
                    )
                }
            }
        }
    }

    /**
     * Reports which items are fully visible to CollectionBrowseReporter, as strings of the form
     * maskId_worksType.
     */
    fun collectionContentBrowseCount() {
        // The work runs later on the list's message queue, so the positions are read after work
        // already queued there, such as a pending layout.
        list.post {
            val layoutManager = list.layoutManager as? LinearLayoutManager ?: return@post
            val firstCompletelyVisibleItemPosition =
                layoutManager.findFirstCompletelyVisibleItemPosition()
            val lastCompletelyVisibleItemPosition =
                layoutManager.findLastCompletelyVisibleItemPosition()
            // The find methods return RecyclerView.NO_POSITION (-1) when no item is fully visible.
            // The check below needs a positive count and non-negative ends. For example, first 2
            // and last 4 give sum 3 and indices 2, 3 and 4.
            val sum =
                lastCompletelyVisibleItemPosition - firstCompletelyVisibleItemPosition + 1

            if (sum > 0 && firstCompletelyVisibleItemPosition >= 0 && lastCompletelyVisibleItemPosition >= 0) {
                val lists = ArrayList<String>()
                for (index in firstCompletelyVisibleItemPosition..lastCompletelyVisibleItemPosition) {
                    // Positions at or past items.size are skipped, so any extra adapter rows after
                    // the data never reach getItem.
                    val jsonObject = if (index < model.listModel.items.size) {
                        model.listModel.getItem(index)
                    } else continue
                    val maskId = jsonObject.getString("mask_id")
                    val workType = jsonObject.getString("works_type")
                    // An item is listed only when both fields are non-blank, so mask_id "a1" with
                    // works_type "2" gives "a1_2". The report is still sent when every item is
                    // filtered out.
                    if (maskId.isNullOrBlank().not() && workType.isNullOrBlank().not()) {
                        lists.add("${maskId}_${workType}")
                    }
                }
                CollectionBrowseReporter.report(activity, model.collectionId, ArrayList(lists))
            }
        }

    }

    /**
     * Builds the layout through MPLayout with a DisplayLayoutBuilder bound to this controller,
     * stores it in main, and returns its view. view!! throws if main.build returned null.
     */
    override fun build(layoutInflater: LayoutInflater, container: ViewGroup): View {
        main = MPLayout(
            activity = activity,
            layoutId = R.layout.home_ui_collection,
            init = DisplayLayoutBuilder(
                this,
                layoutInflater,
                container
            )
        )
        view = main.build(layoutInflater, container)
        return view!!
    }

    /**
     * The base class runs first. Each recognised event returns after it is handled, so only events
     * not handled here reach main.doUpdate at the end.
     */
    override fun doUpdate(sender: Any, propertyName: String) {
        super.doUpdate(sender, propertyName)
        when (propertyName) {
            "FeedCardController:more" -> {
                (sender as FeedCardControllerNew.FeedCardControllerItem).also {
                    it.jsonViewData.getJSONObject("author")?.also { author ->
                        if (author.getString("id") == AccountSpUtils.getInstance().userId) {
                            doDelete(activity, it.jsonViewData)
                        } else {
                            showMoreOptions(it.view, it.jsonViewData)
                        }
                    }
                }
                return
            }
            "FeedCardController:following" -> {
                doFollow(activity, sender as JSONObject)
                return
            }
            "FeedCardController:main:clicked" -> {
                if (sender is JSONObject) {
                    FeedNavigator.openWorks(
                        sender,
                        when (model.listType) {
                            0 -> "话题（最新）"
                            1 -> "话题（推荐）"
                            else -> "话题（精选）"
                        }
                    )
                }
                return
            }
            "FeedCardController:comment" -> {
                ((sender as JSONObject).let { jsonViewData ->
                    when {
                        jsonViewData.getIntValue("works_type") == WorksType.Article.value() -> {
                            // An article with comments switched off shows a toast, and this return
                            // leaves doUpdate itself, so no navigation happens and main gets no
                            // event.
                            if (jsonViewData.getIntValue("works_type") == WorksType.Article.value() && jsonViewData.getBooleanValue(
                                    "enable_comment"
                                ) == false
                            ) {
                                ErrorToast.showToastMessage("该文章未开启评论功能")
                                return
                            }
                            // An article opens its own detail_uri with scroll_comment set. An
                            // empty or unroutable uri gives a null postcard, and navigation is
                            // then skipped by the safe calls.
                            RouterWrapper.buildPostcard(jsonViewData.getString("detail_uri") ?: "")
                                ?.withString("author_id", jsonViewData.getJSONObject("author")?.getString("id"))
                                ?.withString("praise_count", "${jsonViewData.getIntValue("praise_count")}")
                                ?.withString("comment_count", "${jsonViewData.getIntValue("comment_count")}")
                                ?.withString("channel", "feed_comment")
                                ?.withString("__path__", model.getPath(jsonViewData))
                                ?.withBoolean("scroll_comment", true)
                        }
                        else -> {
                            // For other works types, the comment route's action depends on the
                            // count: comment_count 0 gives action=pop, and 3 gives action=list.
                            // The collection id and login type 19 are passed as extras.
                            val commentCount = jsonViewData.getIntValue("comment_count")
                            RouterWrapper.buildPostcard("meipian://works/comment?action=${if (commentCount == 0) "pop" else "list"}&mask_id=${jsonViewData.getString("mask_id")}&works_type=${jsonViewData.getIntValue("works_type")}")
                                ?.withString("author_id", jsonViewData.getJSONObject("author")?.getString("id"))
                                ?.withString("praise_count", "${jsonViewData.getIntValue("praise_count")}")
                                ?.withString("comment_count", "$commentCount")
                                ?.withInt("top_margin", 130)
                                ?.withString("channel", "feed_comment")
                                ?.withString("__path__", model.getPath(jsonViewData))
                                ?.withInt("login_type", 19)
                                ?.withInt("collection_id", model.collectionId)
                        }
                    }
                })?.navigation(activity)
                return
            }


            "FeedCardController:vote" -> {
                // Vote and picture clicks are consumed here and do nothing, which also keeps them
                // from reaching main.doUpdate.
                return
            }
            "FeedCardController:share" -> {
                doShare(sender as JSONObject)
                return
            }
            "FeedCardController:hotComment:click" -> {
                (sender as? JSONObject)?.also { jsonViewData ->
                    val hotCommentId = jsonViewData.getJSONObjectArray("comments")
                        ?.first { it.getIntValue("is_hot") == 1 }?.getIntValue("id") ?: 0
                    // The comment id comes from the first comment whose is_hot equals 1, and it
                    // defaults to 0 when comments is absent.
                    UmengTracker.track(
                        "UM_Event_HotCommentClick",
                        mapOf(
                            "UM_Key_ContentID" to jsonViewData.getString("mask_id"),
                            "UM_Key_CommentID" to hotCommentId,
                            "UM_Key_ContentType" to WorksType.valueOf(
                                jsonViewData.getIntValue("works_type")
                            ).nameInHans(),
                            "UM_Key_SourceTopic" to model.collectionId,
                        )
                    )
                }
                return
            }
            "FeedCardController:praise:like" -> {
                doPraise(activity, true, sender as JSONObject)
                return
            }
            "FeedCardController:praise:unlike" -> {
                doPraise(activity, false, sender as JSONObject)
                return
            }
            "FeedCardController:content:all" -> {
                val jsonViewData = sender as JSONObject
                GrowThService.getInstance()
                    .trackViewClickExt1(
                        "talk", "talk_unfold_talk", JSONObject().apply {
                            this["path"] = model.getPath(jsonViewData)
                            this["talk_id"] = jsonViewData.getString("id")
                        }.toJSONString()
                    )
                return
            }
            "FeedCardController:content:short" -> {
                val jsonViewData = sender as JSONObject
                GrowThService.getInstance()
                    .trackViewClickExt1(
                        "talk", "talk_fold_talk", JSONObject().apply {
                            this["path"] = model.getPath(jsonViewData)
                            this["talk_id"] = jsonViewData.getString("id")
                        }.toJSONString()
                    )
                return
            }
            "FeedCardController:pic:clicked" -> {
                return
            }
            "HomeTalkDetailModel:event:onScrollStateMove" -> {
                // Image loading is paused while the list is scrolling and resumed by the idle
                // event below. A move event with no idle event after it leaves the pipeline
                // paused.
                Fresco.getImagePipeline().pause()
                return
            }
            "HomeTalkDetailModel:event:onScrollStateIdle" -> {
                Fresco.getImagePipeline().resume()
                return
            }
            "BaseFeedModel:doFav:add:onSuccess" -> {
                ErrorToast.showToastMessage("收藏成功")
                return
            }
            "BaseFeedModel:doFav:remove:onSuccess" -> {
                ErrorToast.showToastMessage("已取消收藏")
                return
            }
            "HomeTalkDetailModel:event:reload" -> {
                // Posted so it runs after pending view work. When isRefreshReleased is false, the
                // list jumps to the top, turns refresh on and starts the refresh indicator.
                listLayout.post {
                    if (listLayout.isRefreshReleased.not()) {
                        list.scrollToPosition(0)
                        listLayout.setRefreshEnabled(true)
                        listLayout.setRefreshing(true)
                    }
                }
                return
            }
            "HomeTalkDetailModel:event:scroll:0" -> {
                // Like reload, but it only scrolls to the top and does not start a refresh.
                listLayout.post {
                    if (listLayout.isRefreshReleased.not()) {
                        list.scrollToPosition(0)
                    }
                }
                return
            }
        }
        // Any event not listed above, including unknown names, is passed to the layout controller.
        main.doUpdate(sender, propertyName)
    }

    /**
     * Entry point for deleting an item. It hands LoginAspect.advise this controller, the method
     * name, a FeedCardShowClosure factory and the arguments. The real work is in doDeleteBody,
     * reached through showDeleteDialog.
     */
    @LoginInterceptor
    private fun doDelete(activity: Activity, jsonViewData: JSONObject) = LoginAspect.advise(this, "doDelete", { FeedCardShowClosure(it) }, activity, jsonViewData)

    /**
     * Shows the deleted-tips dialog only when the activity is a FragmentActivity. The item leaves
     * model.listModel only after the user confirms.
     */
    private fun doDeleteBody(activity: Activity, jsonViewData: JSONObject) {
        (activity as? FragmentActivity)?.showDeletedTipsialog(
            jsonViewData.getString("mask_id"),
            jsonViewData.getIntValue("works_type"),
            false,
            "recycle_bin_article",
            confirmDel = { model.listModel.removeItem(jsonViewData) }
        )
    }

    /**
     * Same pattern as doDelete, with login type 19 and a FeedCardShowFlagClosure, ending in
     * doPraiseBody through sendPraise.
     */
    @LoginInterceptor(loginType = 19)
    private fun doPraise(activity: Activity, isLike: Boolean, jsonViewData: JSONObject) = LoginAspect.advise(this, "doPraise", { FeedCardShowFlagClosure(it) }, activity, isLike, jsonViewData)

    private fun doPraiseBody(activity: Activity, isLike: Boolean, jsonViewData: JSONObject) {
        // The model receives the item, its source keys and a PraiseStatusHandler for that item.
        // The isLike flag is not passed on from this method.
        model.doPraise(jsonViewData, model.getSourceKeyMap(jsonViewData), PraiseStatusHandler(jsonViewData))
    }

    /**
     * Same pattern with login type 33 and a FeedCardHideClosure, ending in doFollowBody through
     * sendFollow. The more-options sheet also calls it.
     */
    @LoginInterceptor(loginType = 33)
    private fun doFollow(activity: Activity, jsonViewData: JSONObject) = LoginAspect.advise(this, "doFollow", { FeedCardHideClosure(it) }, activity, jsonViewData)

    /**
     * Sends the follow-click tracking event first and then asks the model to follow or unfollow.
     */
    private fun doFollowBody(activity: Activity, jsonViewData: JSONObject) {
        GrowThService.getInstance().trackViewClickExt1(
            "delivery_card",
            "follow_icon",
            JSONObject().also {
                // The state is taken from the author's relation_type before the model call: 0 or 3
                // gives "follow" and any other value gives "cancel". For example, relation_type 1
                // is tracked as "cancel".
                val relation_type = jsonViewData.getJSONObject("author", true).getIntValue("relation_type")
                it["mask_id"] = jsonViewData.getString("mask_id")
                it["works_type"] = jsonViewData.getIntValue("works_type")
                it["path"] = model.getPath(jsonViewData)
                it["state"] = if ((relation_type == 0 || relation_type == 3)) "follow" else "cancel"
            }.toJSONString()
        )
        model.doFollow(jsonViewData, model.getSourceKeyMap(jsonViewData))
    }


    /**
     * Builds and shows the share sheet for one card. Nothing is shown unless the item has both an
     * author object and a share object.
     */
    private fun doShare(jsonViewData: JSONObject) {
        jsonViewData.getJSONObject("author")?.also { author ->
            jsonViewData.getJSONObject("share")?.also { share ->
                val worksType = jsonViewData.getIntValue("works_type", true)
                // The whole item is passed as ext, so callbacks can read mask_id and works_type
                // back from MPShareData.ext.
                val shareSheet = MPShareViewNew.newInstance(
                    title = share.getString("title"),
                    description = share.getString("description"),
                    url = share.getString("share_url"),
                    pic = share.getString("cover_image"),
                    type = "link",
                    ext = jsonViewData
                )

                // Share targets in display order. transmit is left out for dynamic content and
                // register-event types, and private_message is added only for articles and short
                // content. The five targets after them are always added.
                val defaultItems = arrayListOf<ShareMenuItem>()
                if (worksType != WorksType.DynamicContent.value() && worksType != WorksType.RegisterEvent.value()) {
                    defaultItems.add(
                        ShareMenuItem(
                            "transmit",
                            "我的动态",
                            "",
                            R.drawable.logo_moment_selector
                        )
                    )
                }
                if (worksType == WorksType.Article.value() || worksType == WorksType.ShortContent.value()) {
                    defaultItems.add(
                        ShareMenuItem(
                            "private_message",
                            "美友",
                            "",
                            R.drawable.logo_chat_msg_selector
                        )
                    )
                }
                defaultItems.add(
                    ShareMenuItem(
                        "timeline",
                        "朋友圈",
                        "",
                        R.drawable.logo_wechatmoments_selector
                    )
                )
                defaultItems.add(
                    ShareMenuItem(
                        "wechat",
                        "微信好友",
                        "",
                        R.drawable.logo_wechat_selector
                    )
                )
                defaultItems.add(
                    ShareMenuItem(
                        "qq",
                        "QQ",
                        "",
                        R.drawable.logo_qq_selector
                    )
                )
                defaultItems.add(
                    ShareMenuItem(
                        "qzone",
                        "QQ空间",
                        "",
                        R.drawable.logo_qzone_selector
                    )
                )
                defaultItems.add(
                    ShareMenuItem(
                        "weibo",
                        "新浪微博",
                        "",
                        R.drawable.logo_sinaweibo_selector
                    )
                )

                // Extra actions. Ownership chooses between two branches, and each branch adds, in
                // the same order, download, copy, favorite and other, with the same conditions. A
                // change must be made in both.
                val otherItems = arrayListOf<ShareMenuItem>()

                // Sets the favorite item's label and icon. For example, is_favorited 1 shows the
                // remove-from-favorites label with the favorited icon.
                val isFav = jsonViewData.getIntValue("is_favorited",true) == 1

                val isMine =
                    author.getString("id") == AccountSpUtils.getInstance().userId

                if (isMine) {
                    // Download is offered only for albums and videos that carry a non-empty url.
                    if ((worksType == WorksType.Album.value() || worksType == WorksType.Video.value()) && jsonViewData.getString(
                            "url",
                            true
                        ).isNullOrEmpty().not()
                    ) {
                        otherItems.add(
                            ShareMenuItem(
                                "download",
                                "存到本地",
                                "",
                                R.drawable.logo_download_selector
                            )
                        )
                    }
                    otherItems.add(
                        ShareMenuItem(
                            "copy",
                            "复制链接",
                            "",
                            R.drawable.logo_copy_selector
                        )
                    )
                    // Favorite is offered only for article, short content, album and video types.
                    if (listOf<Int>(
                            WorksType.Article.value(),
                            WorksType.ShortContent.value(),
                            WorksType.Album.value(),
                            WorksType.Video.value()
                        ).contains(worksType)
                    ) {
                        otherItems.add(
                            ShareMenuItem(
                                "favorite",
                                if (isFav) "取消收藏" else "收藏",
                                "",
                                if (isFav) R.drawable.logo_favorited_selector else R.drawable.logo_favorite_selector
                            )
                        )
                    }
                    otherItems.add(
                        ShareMenuItem(
                            "other",
                            "其他",
                            "",
                            R.drawable.logo_shotmessage_selector
                        )
                    )
                } else {
                    if ((worksType == WorksType.Album.value() || worksType == WorksType.Video.value()) && jsonViewData.getString(
                            "url",
                            true
                        ).isNullOrEmpty().not()
                    ) {
                        otherItems.add(
                            ShareMenuItem(
                                "download",
                                "存到本地",
                                "",
                                R.drawable.logo_download_selector
                            )
                        )
                    }
                    otherItems.add(
                        ShareMenuItem(
                            "copy",
                            "复制链接",
                            "",
                            R.drawable.logo_copy_selector
                        )
                    )
                    if (listOf<Int>(
                            WorksType.Article.value(),
                            WorksType.ShortContent.value(),
                            WorksType.Album.value(),
                            WorksType.Video.value()
                        ).contains(worksType)
                    ) {
                        otherItems.add(
                            ShareMenuItem(
                                "favorite",
                                if (isFav) "取消收藏" else "收藏",
                                "",
                                if (isFav) R.drawable.logo_favorited_selector else R.drawable.logo_favorite_selector
                            )
                        )
                    }
                    otherItems.add(
                        ShareMenuItem(
                            "other",
                            "其他",
                            "",
                            R.drawable.logo_shotmessage_selector
                        )
                    )
                }


                // shareListener receives the success, cancel and error results from the share
                // sheet.
                shareSheet.setShareData(
                    defaultItems,
                    otherItems,
                    shareListener
                )
                shareSheet.setItemClickListener(object :
                    ShareItemClickListener {
                    override fun onShow() {

                    }

                    override fun onDismiss() {

                    }

                    // Every click is tracked first. Download opens the download dialog and returns
                    // true at once. Otherwise the method returns true only for private_message and
                    // transmit, and false for all other keys, including unknown ones.
                    override fun onItemClick(
                        meipianShareItem: ShareMenuItem,
                        shareData: MPShareData
                    ): Boolean {
                        UmengTracker.track(
                            "UM_Event_ContentShare",
                            mapOf(
                                "UM_Key_ContentName" to share.getString("title", true),
                                "UM_Key_ContentID" to jsonViewData.getString("mask_id", true),
                                "UM_Key_ContentType" to WorksType.valueOf(
                                    jsonViewData.getIntValue("works_type")
                                ).nameInHans(),
                                "UM_Key_PublisherID" to author.getString("id", true),
                                "UM_Key_ShareMedia" to ShareManager.getShareMediaName(meipianShareItem.key),
                            )
                        )
                        // Keys for the external share targets and copy fall through here with no
                        // action. Copy is recorded in onShareResult instead.
                        when (meipianShareItem.key) {
                            "mp_author" -> {
                                // Opens the author's uri when one is present, and otherwise opens
                                // the user column route with the author id.
                                if (author.getString("uri").isNullOrEmpty().not()) {
                                    RouterWrapper.buildPostcard(author.getString("uri"))?.navigation()
                                } else {
                                    ARouter.getInstance().build("/user/column")
                                        .withString("author_id", author.getString("id"))
                                        .navigation()
                                }
                            }
                            "mp_report" -> {
                                // The report page address is built from the stored domain, the
                                // item's mask id and its works type, and opened in the inner
                                // browser with controls hidden.
                                val report_url =
                                    "https://${ConfigSpUtils.getInstance().storedDomain}/resources/components/report.php?id=${jsonViewData.getString("mask_id")}&from=appview&works_type=${worksType}"
                                ARouter.getInstance().build("/browser/inner")
                                    .withString("url", report_url)
                                    .withBoolean("show_contorl", false)
                                    .navigation(this@HomeTalkDetailController.activity)
                                GrowThService.getInstance()
                                    .trackViewClick("report", "article_report_click")
                            }
                            "mp_delete" -> {
                                // Goes through the login-guarded delete path, the same one used
                                // for the user's own card from the more button.
                                doDelete(activity, jsonViewData)
                            }
                            "other", "browser", "qq", "weibo", "qzone", "wechat", "timeline", "wechatmina" -> {

                            }
                            "private_message" -> {
                                // Both private-message and moment sharing are login-guarded with
                                // type 20 and end in phone binding before any further step.
                                goToNoticeShare(activity, jsonViewData, author, share)
                            }
                            "download" -> {
                                VideoDownloadDialog().setVideoUrl(
                                    jsonViewData.getString("url", true)
                                ).show(activity.supportFragmentManager, "VideoDownloadDialog")
                                return true
                            }
                            "copy" -> {
                            }
                            "favorite" -> {
                                // The completion callback is empty, so the card is not changed
                                // here after the favorite call.
                                UserBehaviorUtil.doFavorite(jsonViewData) {

                                }
                            }
                            "transmit" -> {
                                goToMoment(activity, jsonViewData, author, share, shareData)
                            }
                        }
                        return TextUtils.equals(meipianShareItem.key, "private_message") || TextUtils.equals(
                            meipianShareItem.key,
                            "transmit"
                        )
                    }

                    override fun onShareResult(
                        meipianShareItem: ShareMenuItem,
                        mpShareWeb: MPShareData
                    ) {
                        // Only copy results are recorded. The payload matches the one in
                        // shareListener, with the same split on works_type 1.
                        if (mpShareWeb.medium == "copy") {
                            // singleOrNull gives null when no item or more than one item has the
                            // mask id, and in either case no share is recorded.
                            model.listModel.items.singleOrNull {
                                (it as JSONObject).getString("mask_id") == mpShareWeb.ext.getString(
                                    "mask_id"
                                )
                            }?.also { share ->
                                model.doShare(
                                    if (mpShareWeb.ext.getIntValue("works_type") != 1) {
                                        JSONObject().apply {
                                            put(
                                                "works_type",
                                                mpShareWeb.ext.getIntValue("works_type")
                                            )
                                            put("url", mpShareWeb.url)
                                            put(
                                                "mask_id",
                                                mpShareWeb.ext.getString("mask_id")
                                            )
                                            put(
                                                "share_to",
                                                ShareManager.getInstance()
                                                    .getShareTo(mpShareWeb)
                                            )
                                            putAll(model.getSourceKeyMap(mpShareWeb.ext))
                                        }
                                    } else {
                                        JSONObject().apply {
                                            val shareType =
                                                ShareManager.getInstance()
                                                    .getShareTo(mpShareWeb)
                                            put("utm_source", shareType)
                                            put("article_id", mpShareWeb.ext.getString("mask_id"))
                                            put("share_to", shareType)
                                            put("first_share_to", shareType)
                                            put(
                                                "first_share_uid",
                                                AccountSpUtils.getInstance().userId
                                            )
                                            put(
                                                "share_user_mpuuid",
                                                GrowThService.getInstance().deviceInfo.mpUuid()
                                            )
                                            put("url", mpShareWeb.url)
                                            putAll(model.getSourceKeyMap(mpShareWeb.ext))
                                        }
                                    }, share as JSONObject
                                )
                            }
                        }
                    }
                })
                // The sheet is shown with the tag "article_mine" through the activity's fragment
                // manager.
                shareSheet.show(activity.supportFragmentManager, "article_mine")
            }
        }

    }

    /**
     * Bottom sheet of feedback options for another user's card. A card without an author shows
     * nothing.
     */
    private fun showMoreOptions(view: View, jsonViewData: JSONObject) {
        val author = jsonViewData.getJSONObject("author") ?: return
        val modelList = arrayListOf<ActionSheetModel>()
        val isMine = author.getString("id") ==
                AccountSpUtils.getInstance().userId
        // The user's own card adds no options, but the sheet below is still shown with an empty
        // list.
        if (isMine.not()) {
            modelList.add(
                ActionSheetModel(
                    "不喜欢这个内容",
                    false,
                    "#191919",
                    R.drawable.home_menu_icon_clear
                )
            )
            modelList.add(
                ActionSheetModel(
                    "不喜欢这个作者",
                    false,
                    "#191919",
                    R.drawable.home_menu_icon_unlike_author
                )
            )
            // Topic-mismatch feedback is offered only for article and short content. The featured
            // complaint also needs is_rcmd or rcmd_meipian to be true.
            if (arrayOf(
                    WorksType.Article.value(),
                    WorksType.ShortContent.value()
                ).contains(jsonViewData.getIntValue("works_type"))
            ) {
                modelList.add(
                    ActionSheetModel(
                        "内容与话题不符",
                        false,
                        "#191919",
                        R.drawable.home_menu_icon_content_not_fit
                    )
                )
                if (jsonViewData.getBooleanValue("is_rcmd") == true || jsonViewData.getBooleanValue("rcmd_meipian") == true) {
                    modelList.add(
                        ActionSheetModel(
                            "内容不应加精",
                            false,
                            "#191919",
                            R.drawable.home_menu_icon_not_rcmd
                        )
                    )
                }
            }
        }

        // Every chosen item is tracked with its title as the reason before the action runs.
        // Actions are matched by exact title text, so renaming a label above also means changing
        // the match below.
        MoreHelperUtil.getInstance().showVideoBottomDialog(
            activity,
            modelList
        ) { item ->
            UmengTracker.track(
                "UM_Event_ShieldContent",
                mapOf(
                    "UM_Key_ContentID" to jsonViewData.getString("id", true),
                    "UM_Key_ContentType" to WorksType.valueOf(
                        jsonViewData.getIntValue("works_type")
                    ).nameInHans(),
                    "UM_Key_AuthorID" to jsonViewData.getJSONObject("author", true).getString("id", true),
                    "UM_Key_ShieldReason" to item.title,
                )
            )
            // The follow and favorite titles are handled here even though this method does not add
            // them, so only the titles it adds can be chosen from this sheet.
            when (item.title) {
                "取消关注" -> {
                    doFollow(activity, jsonViewData)
                }

                "收藏", "取消收藏" -> {
                    model.doFav(jsonViewData, model.getSourceKeyMap(jsonViewData))
                }

                "不喜欢这个内容" -> {
                    // Dislike content sends the item's works_type as type, and dislike author
                    // sends type 2. Both include the item id and path.
                    model.doUnlike(
                        JSONObject().apply {
                            this["__path__"] = model.getPath(jsonViewData)
                            this["item_id"] = jsonViewData.getString("id")
                            this["type"] = jsonViewData.getIntValue("works_type")
                        }, jsonViewData
                    )
                }
                "内容与话题不符" -> {
                    // The collection id comes from the item's own collection object, or 0 when
                    // that is absent, not from model.collectionId. Topic mismatch is sent as type
                    // 1 and the featured complaint as type 2.
                    val collectionId =
                        jsonViewData.getJSONObject("collection")?.getInteger("id") ?: 0
                    model.feedbackToCollection(
                        jsonOf(
                            "collection_id" to collectionId,
                            "content_type" to jsonViewData.getIntValue("works_type"),
                            "mask_id" to (jsonViewData.getString("mask_id") ?: ""),
                            "type" to 1
                        )
                    )
                }
                "不喜欢这个作者" -> {
                    model.doUnlike(
                        JSONObject().apply {
                            this["__path__"] = model.getPath(jsonViewData)
                            this["item_id"] = jsonViewData.getString("id")
                            this["type"] = 2
                        }, jsonViewData
                    )
                }
                "内容不应加精" -> {
                    val collectionId =
                        jsonViewData.getJSONObject("collection")?.getInteger("id") ?: 0
                    model.feedbackToCollection(
                        jsonOf(
                            "collection_id" to collectionId,
                            "content_type" to jsonViewData.getIntValue("works_type"),
                            "mask_id" to (jsonViewData.getString("mask_id") ?: ""),
                            "type" to 2
                        )
                    )
                }
            }
        }
    }

    /**
     * Login-guarded vote entry, handled by LoginAspect with a FeedCardAttachClosure and ending in
     * voteBody through sendVote.
     */
    @LoginInterceptor
    private fun vote(activity: Activity, jsonObject: JSONObject?, view: ViewGroup?) = LoginAspect.advise(this, "vote", { FeedCardAttachClosure(it) }, activity, jsonObject, view)

    /**
     * Needs both the card view and the item, and returns with no request when either is null.
     */
    private fun voteBody(activity: Activity, jsonObject: JSONObject?, view: ViewGroup?) {
        if (view == null || jsonObject == null) {
            return
        }
        // The vote controls are hidden and the progress view shown before the request, so the
        // consumers are left to restore the controls when it finishes.
        view.findViewById<View>(R.id.tvVote)?.visibility = View.GONE
        view.findViewById<View>(R.id.ivVote)?.visibility = View.GONE
        view.findViewById<View>(R.id.voteProgress)?.visibility = View.VISIBLE
        // The request carries the item's works type and mask id. VoteUpdateConsumer and
        // VoteErrorConsumer receive this controller and the item.
        voteApi.vote(
            jsonOf(
                "content_type" to jsonObject.getIntValue("works_type"),
                "mask_id" to jsonObject.getString("mask_id")
            )
        ).compose(
            ApiResultTransformer(false)
        ).subscribe(VoteUpdateConsumer(this, jsonObject), VoteErrorConsumer(this, jsonObject))
    }

    /**
     * The base class is created before the layout controller. onHostDestroy below reverses this,
     * so main is torn down before the base class.
     */
    override fun onHostCreate(activity: Activity, savedInstanceState: Bundle?) {
        super.onHostCreate(activity, savedInstanceState)
        main.onHostCreate(activity, savedInstanceState)
    }

    override fun onHostDestroy(activity: Activity) {
        main.onHostDestroy(activity)
        super.onHostDestroy(activity)
    }

    /**
     * Created on first use, so the service is looked up only when a vote is sent.
     */
    private val voteApi: HomeService by lazy { HomeServiceProvider.getHomeService() }

    @LoginInterceptor(loginType = 20)
    private fun goToNoticeShare(activity: Activity, jsonViewData: JSONObject, jsonAuthor: JSONObject, jsonShare: JSONObject) = LoginAspect.advise(this, "goToNoticeShare", { FeedCardLoadClosure(it) }, activity, jsonViewData, jsonAuthor, jsonShare)

    /**
     * Starts phone binding with a ShareResultCallback. Its arguments are in the order controller,
     * share, item, author, activity.
     */
    private fun goToNoticeShareBody(activity: Activity, jsonViewData: JSONObject, jsonAuthor: JSONObject, jsonShare: JSONObject) {
        OneKeyBindHelper.bindPhone(
            activity, ShareResultCallback(this, jsonShare, jsonViewData, jsonAuthor, activity)
        )
    }

    @LoginInterceptor(loginType = 20)
    private fun goToMoment(activity: Activity, jsonViewData: JSONObject, jsonAuthor: JSONObject, jsonShare: JSONObject, shareData: MPShareData) = LoginAspect.advise(this, "goToMoment", { FeedCardLoadDataClosure(it) }, activity, jsonViewData, jsonAuthor, jsonShare, shareData)

    /**
     * Starts phone binding with a NoticeShareCallback. Its arguments are in a different order from
     * goToNoticeShareBody's: controller, item, share, author, activity.
     */
    private fun goToMomentBody(activity: Activity, jsonViewData: JSONObject, jsonAuthor: JSONObject, jsonShare: JSONObject, shareData: MPShareData) {
        OneKeyBindHelper.bindPhone(
            activity, NoticeShareCallback(this, jsonViewData, jsonShare, jsonAuthor, activity)
        )
    }

    /** The bodies of the sign-in-guarded actions, as the login aspect's closures run them. */
    companion object {
        /**
         * Exposes the private page label for code outside the class.
         */
        @JvmStatic
        fun getTracePageOf(controller: HomeTalkDetailController) = controller.tracePage

        /**
         * The JoinPoint parameter is accepted but not passed on. Each function in this object
         * forwards its other arguments in order to one private Body method.
         */
        @JvmStatic
        fun showDeleteDialog(controller: HomeTalkDetailController, activity: Activity, data: JSONObject, joinPoint: JoinPoint) =
            controller.doDeleteBody(activity, data)

        @JvmStatic
        fun sendPraise(controller: HomeTalkDetailController, activity: Activity, isPraise: Boolean, data: JSONObject, joinPoint: JoinPoint) =
            controller.doPraiseBody(activity, isPraise, data)

        @JvmStatic
        fun sendFollow(controller: HomeTalkDetailController, activity: Activity, data: JSONObject, joinPoint: JoinPoint) =
            controller.doFollowBody(activity, data)

        /**
         * Takes a non-null item and view, while voteBody also accepts nulls.
         */
        @JvmStatic
        fun sendVote(controller: HomeTalkDetailController, activity: Activity, data: JSONObject, view: ViewGroup, joinPoint: JoinPoint) =
            controller.voteBody(activity, data, view)

        @JvmStatic
        fun openNoticeShare(controller: HomeTalkDetailController, activity: Activity, data: JSONObject, author: JSONObject, share: JSONObject, joinPoint: JoinPoint) =
            controller.goToNoticeShareBody(activity, data, author, share)

        @JvmStatic
        fun openMomentShare(controller: HomeTalkDetailController, activity: Activity, data: JSONObject, author: JSONObject, share: JSONObject, shareData: MPShareData, joinPoint: JoinPoint) =
            controller.goToMomentBody(activity, data, author, share, shareData)
    }
}
