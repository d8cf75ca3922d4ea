/*
 * Runs the following tab of the home feed. It builds its view from an MPLayout around the
 * home_feed_following layout. Events from feed cards arrive in the a(sender, propertyName)
 * override and become praise, follow, comment, delete, share and tracking actions; any name it
 * does not match goes on to that layout. Actions marked @LoginInterceptor go through
 * LoginAspect.advise, and their real work sits in the matching *Body methods, which the companion
 * functions forward to. Cards travel as fastjson JSONObject items from model.adapterModel.items,
 * and completed shares are reported back through model.doShare.
 */
package com.eltator.ivwen.home.ui

import android.app.Activity
import org.aspectj.lang.JoinPoint
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.foundation.enums.WorksType
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.eltator.ivwen.home.R
import com.eltator.ivwen.home.logic.HomeDiscoverTabModel
import com.eltator.ivwen.home.widgets.APHeaderView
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
import com.eltator.mpui.meipianDialog.showDeletedTipsialog
import com.eltator.mpui.video.VideoDownloadDialog
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.GrowthEventTracker
import com.umeng.apm.monitor.FeedCardTracker
import com.umeng.apm.monitor.PageContentClickTracker
import com.umeng.apm.monitor.WorkFavoriteHelper
import com.umeng.apm.monitor.StatefulViewController
import com.umeng.apm.monitor.ShareResultListener
import com.umeng.apm.monitor.bct
import com.umeng.apm.monitor.ConfigStore
import io.reactivex.schedulers.Schedulers

/**
 * The model is declared with override, so the base class owns the property. The code below uses
 * its adapter items, its discover tab service and its praise, follow, favourite, dislike and share
 * requests.
 */
class HomeFollowingController(activity: FragmentActivity, override var model: HomeDiscoverTabModel.HomeFollowingModel) : StatefulViewController<HomeDiscoverTabModel.HomeFollowingModel>(activity) {

    /**
     * Two-step switch for dismissTip. The first call only sets it and schedules a second call;
     * that call and every later one slide the tip out. It is never reset.
     */
    private var tipDismissFlag = false

    /** Set once the user drags the follow list. */
    var isTipShown = false
    /**
     * One Runnable instance wraps dismissTip, so each delayed post reuses the same object.
     */
    private val tipDismissAction = Runnable(::dismissTip)
    /**
     * Owns the inflated content. It gets the home_feed_following layout, the id of its body view
     * and a HomeFollowingBodyClosure built from this controller and the activity. Inflation, both
     * lifecycle hooks below and every unmatched event are delegated to it.
     */
    private val main = MPLayout(activity, R.layout.home_feed_following, R.id.home_feed_following_body, HomeFollowingBodyClosure(this, activity))
    /**
     * lateinit: dismissTip reads it, so calling dismissTip before it has been assigned throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var tipView: View
    private lateinit var header: APHeaderView

    /**
     * Lets main inflate into container and passes the resulting view to e(), then returns B(). The
     * !! throws if B() is still null after that call.
     */
    override fun a(layoutInflater: LayoutInflater, container: ViewGroup): View {
        e(main.a(layoutInflater, container))
        return B()!!
    }

    /**
     * On the first call it does not animate: it sets the flag and posts tipDismissAction 30 000 ms
     * later. That delayed call finds the flag set and plays the slide-out.
     */
    private fun dismissTip() {
        if (tipDismissFlag) {
            val v = tipView
            // Uses the slide-out-top animation from the foundation module's resources, with D() as
            // the context argument.
            val anim = AnimationUtils.loadAnimation(D(), com.eltator.mpfoundation.R.anim.abc_slide_out_top)
            anim.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {
                }

                // The view is hidden only when the animation ends. Hiding it when the animation
                // starts would cut the slide short.
                override fun onAnimationEnd(animation: Animation?) {
                    tipView.visibility = View.GONE
                }

                override fun onAnimationRepeat(animation: Animation?) {
                }
            })
            v.startAnimation(anim)
        } else {
            tipDismissFlag = true
            // Re-enters dismissTip after 30 000 ms. Because the flag is now true, that call takes
            // the animated branch.
            tipView.postDelayed(tipDismissAction, 30000)
        }
    }
    /**
     * Passed to the share sheet as its result listener in doShare. For a non-null result it finds
     * the feed item with the same mask_id as shareData.ext and reports the share through
     * model.doShare, along with that item.
     */
    private val shareListener = object : ShareResultListener {
        override fun a(shareData: MPShareData?) {
            shareData ?: return
            // singleOrNull gives null when no item matches and also when two or more do, so a
            // duplicated mask_id in the list means nothing is reported. An item that is not a
            // JSONObject makes the cast throw.
            model.adapterModel.items.singleOrNull {
                (it as JSONObject).getString("mask_id") == shareData.ext.getString("mask_id")
            }?.let {
                model.doShare(JSONObject().apply {
                    // works_type 1 gets the first payload. share_to is looked up once and reused
                    // for utm_source, share_to and first_share_to, with article_id and the two
                    // uploader ids added. Every other type sends works_type, url, mask_id and
                    // share_to instead. Both add the source keys from model.getSourceKeyMap.
                    if (shareData.ext.getIntValue("works_type") == 1) {
                        val share_to = ShareManager.getInstance().getShareTo(shareData)
                        put("utm_source", share_to)
                        put("article_id", shareData.ext.getString("mask_id"))
                        put("share_to", share_to)
                        put("first_share_to", share_to)
                        put("first_share_uid", bct.a().i())
                        put("share_user_mpuuid", GrowthEventTracker.a().c().g())
                        put("url", shareData.url)
                        putAll(model.getSourceKeyMap(shareData.ext))
                    } else {
                        put("works_type", shareData.ext.getIntValue("works_type"))
                        put("url", shareData.url)
                        put("mask_id", shareData.ext.getString("mask_id"))
                        put("share_to", ShareManager.getInstance().getShareTo(shareData))
                        putAll(model.getSourceKeyMap(shareData.ext))
                    }
                }, it as JSONObject)
            }
        }

        override fun a() {
        }

        override fun a(i: Int) {
        }

    }

    /**
     * The base class sees every event first. Each branch casts sender to the type it expects, so a
     * wrongly typed sender throws ClassCastException. Praise, follow and the comments-off case
     * return early; other matched names end after their branch, and unmatched names reach main.a.
     */
    override fun a(sender: Any, propertyName: String) {
        super.a(sender, propertyName)
        when (propertyName) {
            "FeedCardController:praise:like" -> {
                doPraise(D(), true, sender as JSONObject)
                return
            }
            "FeedCardController:praise:unlike" -> {
                doPraise(D(), false, sender as JSONObject)
                return
            }
            "FeedCardController:following" -> {
                // Goes through the login-guarded doFollow. The tracking and the model request
                // happen in doFollowBody once that guard lets it through.
                doFollow(D(), sender as JSONObject)
                return
            }
            "FeedCardController:content:topicClick" -> {
                // Topic taps are only tracked, with "follow" as the source label.
                val jsonData = sender as JSONObject
                FeedCardTracker.a.a(jsonData, "follow")
            }
            "FeedCardController:author:head" -> {
                // Logs a head_icon tap with mask_id, works_type, the model path and author_id. A
                // card without an author object sends a null author_id instead of failing, because
                // of the ?. call.
                val jsonHead = sender as JSONObject
                val tracker = GrowthEventTracker.a()
                val pathParams = JSONObject().apply {
                    put("mask_id", jsonHead.getString("mask_id"))
                    put("works_type", jsonHead.getIntValue("works_type"))
                    put("path", model.getPath(jsonHead))
                    put("author_id", jsonHead.getJSONObject("author")?.getString("id"))
                }
                tracker.a("delivery_card", "head_icon", pathParams.toJSONString())
            }
            // 更多弹窗
            "FeedCardController:more" -> {
                // This sender is a FeedCardControllerItem rather than a bare JSONObject, because
                // the options need the card's view as well as its data. Cards without an author do
                // nothing. An author id equal to bct.a().i() goes to deleteDirectly; any other id
                // opens showMoreOptions.
                val itemGroup = (sender as FeedCardControllerNew.FeedCardControllerItem)
                val author = itemGroup.jsonViewData.getJSONObject("author")
                if (author != null) {
                    if (author.getString("id") == bct.a().i()) {
                        deleteDirectly(itemGroup.jsonViewData)
                    } else {
                        showMoreOptions(itemGroup.view, itemGroup.jsonViewData)
                    }
                }
            }
            // 去评论
            "FeedCardController:comment" -> {
                val jsonData = sender as JSONObject
                // Article cards open their detail_uri scrolled to the comments, but only if
                // enable_comment is on. Every other works type opens the comment route built from
                // mask_id and works_type.
                val worksType = jsonData.getIntValue("works_type")
                if (worksType == WorksType.Article.value()) {
                    if (worksType == WorksType.Article.value()) {
                        // getBooleanValue returns false for a missing key, so an article without
                        // enable_comment gets the toast and never navigates.
                        if (!jsonData.getBooleanValue("enable_comment")) {
                            ErrorToast.showToastMessage("该文章未开启评论功能")
                            return
                        }
                    }
                    // A missing detail_uri becomes an empty string. The ?. chain means a null
                    // postcard silently skips navigation.
                    RouterWrapper.buildPostcard(jsonData.getString("detail_uri") ?: "")
                        ?.withString("author_id", jsonData.getJSONObject("author")?.getString("id"))
                        ?.withString("praise_count", jsonData.getIntValue("praise_count").toString())
                        ?.withString("comment_count", jsonData.getIntValue("comment_count").toString())
                        ?.withString("channel", "feed_comment")
                        ?.withString("__path__", model.getPath(jsonData))
                        ?.withBoolean("scroll_comment", true)
                        ?.navigation(D())
                } else {
                    // getIntValue returns 0 when comment_count is absent, so such cards are
                    // treated like cards with no comments.
                    val comment_count = jsonData.getIntValue("comment_count")
                    RouterWrapper.buildPostcard("meipian://works/comment?action=${if (comment_count == 0) "pop" else "list"}&mask_id=${jsonData.getString("mask_id")}&works_type=${jsonData.getIntValue("works_type")}")
                        ?.withString("author_id", jsonData.getJSONObject("author")?.getString("id"))
                        ?.withString("praise_count", jsonData.getIntValue("praise_count").toString())
                        ?.withString("comment_count", comment_count.toString())
                        ?.withInt("top_margin", 130)
                        ?.withString("channel", "feed_comment")
                        ?.withString("__path__", model.getPath(jsonData))
                        ?.withInt("login_type", 19)
                        ?.withInt("collection_id", jsonData.getJSONObject("collection")?.getIntValue("id") ?: 0)
                        ?.navigation(D())
                }
            }
            // 看全文
            "FeedCardController:content:all" -> {
                // Read-all taps are only tracked. Navigation, if any, is not done in this
                // controller.
                FeedCardTracker.a.b(sender as JSONObject)
            }
            "FeedCardController:pic:clicked" -> Unit
            "FeedCardController:content:short" -> Unit
            "FeedCardController:channel:nav" -> {
                // Logs a topic_icon tap, with talk_id taken from the collection's id. It is null
                // when there is no collection.
                val jsonData = sender as JSONObject
                val tracker = GrowthEventTracker.a()
                val pathParams = JSONObject().apply {
                    put("mask_id", jsonData.getString("mask_id"))
                    put("works_type", jsonData.getIntValue("works_type"))
                    put("path", model.getPath(jsonData))
                    put("talk_id", jsonData.getJSONObject("collection")?.getString("id"))
                }
                tracker.a("delivery_card", "topic_icon", pathParams.toJSONString())
            }
            // 去卡主内容页面
            "FeedCardController:main:clicked" -> {
                // Main-area taps are only tracked, with "关注" as the source label.
                val jsonData = sender as JSONObject
                PageContentClickTracker.a.a(jsonData, "关注")
            }
            "FeedCardController:focusOn:behavior" -> {
                // Sends a click behaviour to homeService.f, then an Umeng content-click event.
                // Senders that are not JSONObject are ignored.
                if (sender is JSONObject) {
                    // Stays 0 unless detail_uri carries a __locationId__ that parses as an Int. It
                    // is set inside the JSON builder, which runs before f() is called, so the
                    // Umeng event below already sees it.
                    var locationId = 0
                    model.discoverTab.homeService.f(JSONObject().apply {
                        put("action", "click")
                        put("ext", JSONArray().apply {
                            // 若有__xxx__开头的参数则统计上去
                            val behaviorObj = JSONObject()
                            // Any exception here is swallowed: entries added before it stay,
                            // locationId keeps 0, and item_type, mask_id and user_id are still
                            // added. If detail_uri fails to parse, item_id is missing too, because
                            // it is set after the parameter loop.
                            try {
                                val uri = Uri.parse(SafeJsonGetters.a(sender, "detail_uri", true))
                                val params = uri.queryParameterNames
                                params.forEach {
                                    // Only parameters wrapped in double underscores are copied.
                                    // For example, ?__locationId__=7&__src__=x&page=2 adds
                                    // __locationId__=7 and __src__=x but not page, and sets
                                    // locationId to 7.
                                    if (it.startsWith("__") && it.endsWith("__")) {
                                        behaviorObj[it] = uri.getQueryParameter(it)
                                    }
                                }
                                behaviorObj["item_id"] = sender.getString("id")
                                locationId = SafeJsonGetters.a(behaviorObj, "__locationId__", true, "0").toInt()
                            } catch (e: Exception) {
                            }
                            behaviorObj["item_type"] = 25
                            behaviorObj["mask_id"] = sender.getString("mask_id")
                            // user_id is null when the card has no author object.
                            behaviorObj["user_id"] = sender.getJSONObject("author")?.let { SafeJsonGetters.b(it, "id", true, 0) }
                            add(behaviorObj)
                        })
                    }).subscribeOn(Schedulers.from(MPApplication.getInstance().executor)).safeSubscribe(FollowObserver())
                    UmengTracker.track(
                        "UM_Event_ContentClick",
                        mapOf(
                            "UM_Key_ContentID" to SafeJsonGetters.a(sender, "mask_id", true, ""),
                            "UM_Key_ContentType" to "用户关注动态",
                            "UM_Key_SourceLocation" to locationId)
                    )
                }
            }
            "BaseFeedModel:doFav:add:onSuccess" -> ErrorToast.showToastMessage("收藏成功")
            "BaseFeedModel:doFav:remove:onSuccess" -> ErrorToast.showToastMessage("已取消收藏")
            "FeedCardController:share" -> {
                doShare(sender as JSONObject)
            }
            else -> {
                // Any other name, including ones from the base class, goes to the layout.
                main.a(sender, propertyName)
            }
        }
    }

    /**
     * The base runs before main here. e() below uses the reverse order, calling main before the
     * base.
     */
    override fun a(activity: Activity, savedInstanceState: Bundle?) {
        super.a(activity, savedInstanceState)
        main.a(activity, savedInstanceState)
    }

    override fun e(activity: Activity) {
        main.e(activity)
        super.e(activity)
    }

    /**
     * Login-guarded entry for deleting a card. The work is in doDeleteBody, which the companion's
     * showDeleteDialog calls.
     */
    @LoginInterceptor
    private fun doDelete(activity: Activity, jsonViewData: JSONObject) = LoginAspect.advise(this, "doDelete", { HomeCardShowClosure(it) }, activity, jsonViewData)

    /**
     * Only a FragmentActivity can show the deletion dialog; any other Activity makes this a silent
     * no-op. The dialog gets the card's mask_id and works_type, plus a RecycleBinDeleteClosure
     * holding this controller and the card.
     */
    private fun doDeleteBody(activity: Activity, jsonViewData: JSONObject) {
        (activity as? FragmentActivity)?.let {
            it.showDeletedTipsialog(jsonViewData.getString("mask_id"), jsonViewData.getIntValue("works_type"), false, "recycle_bin_article", null, RecycleBinDeleteClosure(this, jsonViewData), null)
        }
    }

    /**
     * Login-guarded with loginType 19. The praise request is made in doPraiseBody, which the
     * companion's updatePraiseState calls.
     */
    @LoginInterceptor(loginType = 19)
    private fun doPraise(activity: Activity, isLike: Boolean, jsonViewData: JSONObject) = LoginAspect.advise(this, "doPraise", { HomeCardShowFlagClosure(it) }, activity, isLike, jsonViewData)

    private fun doPraiseBody(activity: Activity, isLike: Boolean, jsonViewData: JSONObject) {
        model.doPraise(jsonViewData, model.getSourceKeyMap(jsonViewData))
    }

    /**
     * Login-guarded with loginType 18. The work is doFollowBody, reached through the companion's
     * trackFollow.
     */
    @LoginInterceptor(loginType = 18)
    private fun doFollow(activity: Activity, jsonViewData: JSONObject) = LoginAspect.advise(this, "doFollow", { HomeCardHideClosure(it) }, activity, jsonViewData)

    private fun doFollowBody(activity: Activity, jsonViewData: JSONObject) {
        // relation_type is read from the author object. getIntValue gives 0 when the key is
        // absent.
        val relationType = SafeJsonGetters.a(jsonViewData, "author", true, JSONObject()).getIntValue("relation_type")
        GrowthEventTracker.a().a(
            "delivery_card", "follow_icon",
            JSONObject().apply {
                put("mask_id", jsonViewData.getString("mask_id"))
                put("works_type", jsonViewData.getIntValue("works_type"))
                put("path", model.getPath(jsonViewData))
                put("follow", relationType)
                // Any relation other than 0 and 3 logs cancel; 0 and 3 log follow. So relation 1
                // logs cancel, and a card with no relation_type logs follow. The event is sent
                // before the model request.
                put("state", if (relationType != 0 && relationType != 3) "cancel" else "follow")
            }.toJSONString())
        model.doFollow(jsonViewData, model.getSourceKeyMap(jsonViewData))
    }

    /**
     * Reached from the more button on a card whose author id equals bct.a().i(). It starts the
     * login-guarded delete and logs is_self 1 with action delete. The log does not wait for the
     * dialog's outcome.
     */
    private fun deleteDirectly(jsonViewData: JSONObject) {
        doDelete(D(), jsonViewData)
        GrowthEventTracker.a().a(
            "delivery_card", "more",
            JSONObject().apply {
                put("is_self", 1)
                put("action", "delete")
                put("path", model.getPath(jsonViewData))
            }.toJSONString())
    }

    /**
     * Shows the bottom action sheet for a card by another author. It offers unfollow for followed
     * authors and the two dislike entries otherwise.
     */
    private fun showMoreOptions(
        view: View,
        jsonViewData: JSONObject
    ) {
        // Cards without an author return before anything is built or shown.
        val jsonAuthor = jsonViewData.getJSONObject("author") ?: return

        val touch: (item: FeedCardItemPopupWindow.Item, view: View, layout: View) -> Unit = { item, view, layout ->
            UmengTracker.track(
                "UM_Event_ShieldContent", mapOf(
                    "UM_Key_ContentID" to SafeJsonGetters.a(jsonViewData, "id", true),
                    "UM_Key_ContentType" to WorksType.valueOf(jsonViewData.getIntValue("works_type")).nameInHans(),
                    "UM_Key_AuthorID" to SafeJsonGetters.a(SafeJsonGetters.a(jsonViewData, "author", true, JSONObject()), "id", true),
                    "UM_Key_ShieldReason" to item.title
                )
            )
            when(item.title) {
                "取消关注" -> {
                    doFollow(D(), jsonViewData)
                    GrowthEventTracker.a().a(
                        "delivery_card", "more",
                        JSONObject().apply {
                            put("is_self", 0)
                            put("action", "unfollow")
                            put("path", model.getPath(jsonViewData))
                        }.toJSONString())
                }
                "不喜欢这个内容" -> {
                    model.doUnlike(JSONObject().apply {
                        put("item_id", jsonViewData.getString("id"))
                        put("type", jsonViewData.getIntValue("works_type"))
                        if (!TextUtils.isEmpty(jsonViewData.getString("detail_uri"))) {
                            val uri = Uri.parse(jsonViewData.getString("detail_uri"))
                            uri.queryParameterNames.forEach {
                                if (it.startsWith("__") && it.endsWith("__")) {
                                    put(it, uri.getQueryParameter(it))
                                }
                            }
                        }
                    }, jsonViewData)
                    GrowthEventTracker.a().a(
                        "delivery_card", "more",
                        JSONObject().apply {
                            put("is_self", 0)
                            put("action", "dis_content")
                            put("path", model.getPath(jsonViewData))
                        }.toJSONString())
                }
                "不喜欢这个作者" -> {
                    model.doUnlike(JSONObject().apply {
                        put("item_id", jsonViewData.getString("id"))
                        put("type", 2)
                        if (!TextUtils.isEmpty(jsonViewData.getString("detail_uri"))) {
                            val uri = Uri.parse(jsonViewData.getString("detail_uri"))
                            uri.queryParameterNames.forEach {
                                if (it.startsWith("__") && it.endsWith("__")) {
                                    put(it, uri.getQueryParameter(it))
                                }
                            }
                        }
                    }, jsonViewData)
                    GrowthEventTracker.a().a(
                        "delivery_card", "more",
                        JSONObject().apply {
                            put("is_self", 0)
                            put("action", "dis_author")
                            put("path", model.getPath(jsonViewData))
                        }.toJSONString())
                }
                "收藏", "取消收藏" -> {
                    model.doFav(jsonViewData, model.getSourceKeyMap(jsonViewData))
                    GrowthEventTracker.a().a(
                        "delivery_card", "more",
                        JSONObject().apply {
                            put("is_self", 0)
                            put("action", "collect")
                            put("path", model.getPath(jsonViewData))
                        }.toJSONString())
                }
            }
        }

        ArrayList<FeedCardItemPopupWindow.Item>().apply {
            if (jsonAuthor.getString("id") != bct.a().i()) {
                val isFollow = when (jsonAuthor.getIntValue("relation_type")) {
                    1, 2 -> true
                    else -> false
                }
                if (isFollow) {
                    add(FeedCardItemPopupWindow.Item(R.mipmap.icon_feed_more_close, "取消关注", 0, false, 0, touch))
                } else {
                    add(FeedCardItemPopupWindow.Item(R.mipmap.icon_feed_more_unlike_content, "不喜欢这个内容", 0, false, 0, touch))
                    add(FeedCardItemPopupWindow.Item(R.mipmap.icon_feed_more_unlike_author, "不喜欢这个作者", 0, false, 0, touch))
                }
            }
        }
        val downItems: ArrayList<ActionSheetModel> = ArrayList()
        if (jsonAuthor.getString("id") != bct.a().i()) {
            // relation_type 1 or 2 counts as followed. 0, 3 or a missing value (getIntValue gives
            // 0) get the two dislike entries instead.
            val isFollow = when (jsonAuthor.getIntValue("relation_type")) {
                1, 2 -> true
                else -> false
            }
            // The unfollow entry is drawn in #F04638; the dislike entries use #191919.
            if (isFollow) {
                downItems.add(
                    ActionSheetModel(
                            "取消关注",
                            false,
                            "#F04638",
                            R.drawable.home_menu_icon_close
                    )
                )
            } else {
                downItems.add(
                        ActionSheetModel(
                                "不喜欢这个内容",
                                false,
                                "#191919",
                                R.drawable.home_menu_icon_clear
                        )
                )
                downItems.add(
                        ActionSheetModel(
                                "不喜欢这个作者",
                                false,
                                "#191919",
                                R.drawable.home_menu_icon_unlike_author
                        )
                )
            }
        }
        // Each picked item is first reported to Umeng with the card id, the works type's name, the
        // author id and the item title as the reason. It is then dispatched by title, so these
        // titles must match the downItems titles exactly.
        MoreHelperUtil.getInstance().showVideoBottomDialog(D(), downItems, { item ->
            // 埋点
            UmengTracker.track(
                "UM_Event_ShieldContent", mapOf(
                    "UM_Key_ContentID" to SafeJsonGetters.a(jsonViewData, "id", true),
                    "UM_Key_ContentType" to WorksType.valueOf(jsonViewData.getIntValue("works_type")).nameInHans(),
                    "UM_Key_AuthorID" to SafeJsonGetters.a(SafeJsonGetters.a(jsonViewData, "author", true, JSONObject()), "id", true),
                    "UM_Key_ShieldReason" to item.title
                )
            )
            when (item.title) {
                "取消关注" -> {
                    // Reuses the login-guarded doFollow. Relation here is 1 or 2, so doFollowBody
                    // logs state cancel, then calls model.doFollow.
                    doFollow(D(), jsonViewData)
                    GrowthEventTracker.a().a(
                        "delivery_card", "more",
                        JSONObject().apply {
                            put("is_self", 0)
                            put("action", "unfollow")
                            put("path", model.getPath(jsonViewData))
                        }.toJSONString())
                }
                "收藏", "取消收藏" -> {
                    // Toggles the favourite through the model and logs action collect.
                    model.doFav(jsonViewData, model.getSourceKeyMap(jsonViewData))
                    GrowthEventTracker.a().a(
                        "delivery_card", "more",
                        JSONObject().apply {
                            put("is_self", 0)
                            put("action", "collect")
                            put("path", model.getPath(jsonViewData))
                        }.toJSONString())
                }
                "不喜欢这个内容" -> {
                    // Dislike content sends the card id as item_id and its works_type as type.
                    // Every __name__ query parameter of detail_uri is copied in, and the card goes
                    // as the second argument. The isEmpty check keeps a null or empty detail_uri
                    // away from Uri.parse.
                    model.doUnlike(JSONObject().apply {
                        put("item_id", jsonViewData.getString("id"))
                        put("type", jsonViewData.getIntValue("works_type"))
                        if (!TextUtils.isEmpty(jsonViewData.getString("detail_uri"))) {
                            val uri = Uri.parse(jsonViewData.getString("detail_uri"))
                            uri.queryParameterNames.forEach {
                                if (it.startsWith("__") && it.endsWith("__")) {
                                    put(it, uri.getQueryParameter(it))
                                }
                            }
                        }
                    }, jsonViewData)
                    GrowthEventTracker.a().a(
                        "delivery_card", "more",
                        JSONObject().apply {
                            put("is_self", 0)
                            put("action", "dis_content")
                            put("path", model.getPath(jsonViewData))
                        }.toJSONString())
                }
                "不喜欢这个作者" -> {
                    // Dislike author builds the same payload with the fixed type 2 and logs
                    // dis_author.
                    model.doUnlike(JSONObject().apply {
                        put("item_id", jsonViewData.getString("id"))
                        put("type", 2)
                        if (!TextUtils.isEmpty(jsonViewData.getString("detail_uri"))) {
                            val uri = Uri.parse(jsonViewData.getString("detail_uri"))
                            uri.queryParameterNames.forEach {
                                if (it.startsWith("__") && it.endsWith("__")) {
                                    put(it, uri.getQueryParameter(it))
                                }
                            }
                        }
                    }, jsonViewData)
                    GrowthEventTracker.a().a(
                        "delivery_card", "more",
                        JSONObject().apply {
                            put("is_self", 0)
                            put("action", "dis_author")
                            put("path", model.getPath(jsonViewData))
                        }.toJSONString())
                }
            }
        })
    }

    /**
     * Login-guarded entry for sharing to the moment feed. The work is goToMomentBody, reached
     * through the companion function of the same name.
     */
    @LoginInterceptor
    private fun goToMoment(activity: Activity, jsonViewData: JSONObject, jsonAuthor: JSONObject, jsonShare: JSONObject, shareData: MPShareData) = LoginAspect.advise(this, "goToMoment", { HomeCardLoadDataClosure(it) }, activity, jsonViewData, jsonAuthor, jsonShare, shareData)

    private fun goToMomentBody(activity: Activity, jsonViewData: JSONObject, jsonAuthor: JSONObject, jsonShare: JSONObject, shareData: MPShareData) {
        // Binding the phone comes first. MomentContinueClosure holds the card, share block, author
        // and activity, in that order.
        OneKeyBindHelper.bindPhone(activity, MomentContinueClosure(this, jsonViewData, jsonShare, jsonAuthor, activity))
    }

    /**
     * Login-guarded entry for sharing by private message. The work is goToNoticeShareBody, reached
     * through the companion.
     */
    @LoginInterceptor
    private fun goToNoticeShare(activity: Activity, jsonViewData: JSONObject, jsonAuthor: JSONObject, jsonShare: JSONObject) = LoginAspect.advise(this, "goToNoticeShare", { HomeCardLoadClosure(it) }, activity, jsonViewData, jsonAuthor, jsonShare)

    private fun goToNoticeShareBody(activity: Activity, jsonViewData: JSONObject, jsonAuthor: JSONObject, jsonShare: JSONObject) {
        // Unlike MomentContinueClosure, this closure takes the share block before the card. Keep
        // that order when editing either call.
        OneKeyBindHelper.bindPhone(activity, NoticeShareContinueClosure(this, jsonShare, jsonViewData, jsonAuthor, activity))
    }

    /**
     * Builds and shows the share sheet for one card. Without both an author and a share object it
     * returns at once. shareDrawJson and shareTitle are captured by the listeners below, so
     * onShareResult sees this card's values.
     */
    private fun doShare(jsonViewData: JSONObject) {
        val jsonAuthor = jsonViewData.getJSONObject("author") ?: return
        val jsonShare = jsonViewData.getJSONObject("share") ?: return
        val worksType = SafeJsonGetters.c(jsonViewData, "works_type", true)
        val withNickname = SafeJsonGetters.c(jsonViewData, "share_with_nickname", true) == 1
        val shareDrawJson = JSONObject()
        // Article and Album set type and share_title depending on whether the author id equals
        // bct.a().i(). Other works types leave both unset.
        if (worksType == WorksType.Article.value()) {
            if (SafeJsonGetters.a(jsonAuthor, "id", true) == bct.a().i()) {
                shareDrawJson.put("type", 2)
                shareDrawJson.put("share_title", "我创作了一篇文章，点击查看")
            } else {
                shareDrawJson.put("type", 1)
                shareDrawJson.put("share_title", "推荐你一篇好看的文章，点击查看")
            }
        } else if (worksType == WorksType.Album.value()) {

            if (SafeJsonGetters.a(jsonAuthor, "id", true) == bct.a().i()) {
                shareDrawJson.put("type", 17)
                shareDrawJson.put("share_title", "我创作了一个影集，点击播放")
            } else {
                shareDrawJson.put("type", 17)
                shareDrawJson.put("share_title", "推荐你一个好看的影集，点击播放")
            }
        }
        shareDrawJson.put("cover_crop", SafeJsonGetters.a(jsonShare, "cover_crop", true))
        // For an author id equal to bct.a().i() with share_with_nickname 1, the value of
        // bct.a().l() is prefixed in 【】. For example, l() = A and title Trip give 【A】Trip.
        // Everyone else's card uses the share title as is.
        shareDrawJson.put("share_draw_title",
            if (SafeJsonGetters.a(jsonAuthor, "id", true) == bct.a().i()) {
                (if (withNickname) {
                        "【${bct.a().l()}】"
                } else {
                    ""
                }) + SafeJsonGetters.a(jsonShare, "title", true)
            } else {
                SafeJsonGetters.a(jsonShare, "title", true)
            }
        )
        shareDrawJson.put("wx_miniprogram_id", "")
        // The mini-program path is added only when wxmp_share_path is non-empty.
        if (!TextUtils.isEmpty(SafeJsonGetters.a(jsonShare, "wxmp_share_path", true))) {
            shareDrawJson.put("wx_miniprogram_path", SafeJsonGetters.a(jsonShare, "wxmp_share_path", true))
        }
        shareDrawJson.put("mask_id", jsonViewData.getString("mask_id"))
        shareDrawJson.put("works_type", worksType)
        shareDrawJson.put("detail_uri", jsonViewData.getString("detail_uri"))
        shareDrawJson.put("author_id", SafeJsonGetters.a(jsonAuthor, "id", true))

        // Same rule as share_draw_title above. Keep the two in step when changing either.
        val shareTitle = if (SafeJsonGetters.a(jsonAuthor, "id", true) == bct.a().i()) {
            (if (withNickname) {
                "【${bct.a().l()}】"
            } else {
                ""
            }) + SafeJsonGetters.a(jsonShare, "title", true)
        } else {
            SafeJsonGetters.a(jsonShare, "title", true)
        }
        // The sheet uses shareTitle plus the share block's description, share_url and cover_image,
        // with kind "link" and shareDrawJson as extra data.
        val mpShareWeb = MPShareViewNew.newInstance(
            shareTitle,
            SafeJsonGetters.a(jsonShare, "description", true),
            SafeJsonGetters.a(jsonShare, "share_url", true),
            SafeJsonGetters.a(jsonShare, "cover_image", true),
            "link", shareDrawJson
        )

        // transmit is dropped for DynamicContent and RegisterEvent. private_message is offered
        // only for Article and ShortContent. The five WeChat, QQ and Weibo targets are always
        // added, so a Video card gets six items.
        val group1 = mutableListOf<ShareMenuItem>().apply {
            if (worksType != WorksType.DynamicContent.value() && worksType != WorksType.RegisterEvent.value()) {
                add(ShareMenuItem("transmit", "我的动态", "", R.drawable.logo_moment_selector))
            }
            if (worksType == WorksType.Article.value() || worksType == WorksType.ShortContent.value()) {
                add(ShareMenuItem("private_message", "美友", "", R.drawable.logo_chat_msg_selector))
            }
            add(ShareMenuItem("timeline", "朋友圈", "", R.drawable.logo_wechatmoments_selector))
            add(ShareMenuItem("wechat", "微信好友", "", R.drawable.logo_wechat_selector))
            add(ShareMenuItem("qq", "QQ", "", R.drawable.logo_qq_selector))
            add(ShareMenuItem("qzone", "QQ空间", "", R.drawable.logo_qzone_selector))
            add(ShareMenuItem("weibo", "新浪微博", "", R.drawable.logo_sinaweibo_selector))
        }
        // download needs Album or Video plus a non-empty url. favorite is offered for Article,
        // ShortContent, Album and Video, with its title and icon flipped by is_favorited == 1.
        // copy and other are always present, so a favourited Album with a url shows download,
        // copy, 取消收藏 and other.
        val group2 = mutableListOf<ShareMenuItem>().apply {
            val isFavorite = SafeJsonGetters.c(jsonViewData, "is_favorited", true) == 1
            if ((worksType == WorksType.Album.value() || worksType == WorksType.Video.value()) && !TextUtils.isEmpty(SafeJsonGetters.a(jsonViewData, "url", true))) {
                add(ShareMenuItem("download", "存到本地", "", R.drawable.logo_download_selector))
            }
            add(ShareMenuItem("copy", "复制链接", "", R.drawable.logo_copy_selector))
            if (listOf(WorksType.Article.value(), WorksType.ShortContent.value(),  WorksType.Album.value(), WorksType.Video.value()).contains(worksType)) {
                add(ShareMenuItem(
                    "favorite",
                    if (isFavorite) "取消收藏" else "收藏",
                    "",
                    if (isFavorite) R.drawable.logo_favorited_selector else R.drawable.logo_favorite_selector
                ))
            }
            add(ShareMenuItem("other", "其他", "", R.drawable.logo_shotmessage_selector))
        }
        // shareListener becomes the sheet's result listener, so completed shares reach
        // model.doShare through it.
        mpShareWeb.setShareData(group1, group2, shareListener)

        mpShareWeb.setItemClickListener(object : ShareItemClickListener {
            override fun onDismiss() {
            }

            override fun onShow() {
            }

            // Every tapped item is tracked before dispatch. The result is true for private_message
            // and transmit through the final expression, and for download through its early
            // return. Every other key returns false.
            override fun onItemClick(meipianShareItem: ShareMenuItem, shareData: MPShareData): Boolean {
                UmengTracker.track(
                    "UM_Event_ContentShare",  mapOf(
                        "UM_Key_ContentName" to shareTitle,
                        "UM_Key_ContentID" to SafeJsonGetters.a(jsonViewData, "mask_id", true),
                        "UM_Key_ContentType" to WorksType.valueOf(worksType).nameInHans(),
                        "UM_Key_PublisherID" to SafeJsonGetters.a(jsonAuthor, "id", true),
                        "UM_Key_ShareMedia" to ShareManager.getShareMediaName(meipianShareItem.key)
                    )
                )

                when (meipianShareItem.key) {
                    "private_message" -> {
                        // Goes through the login-guarded goToNoticeShare, and from there to phone
                        // binding.
                        goToNoticeShare(D(), jsonViewData, jsonAuthor, jsonShare)
                    }
                    "transmit" -> {
                        // Goes through the login-guarded goToMoment; shareData is passed along
                        // with the card.
                        goToMoment(D(), jsonViewData, jsonAuthor, jsonShare, shareData)
                    }
                    "favorite" -> {
                        WorkFavoriteHelper.a.a(jsonViewData, FavoriteCollectClosure)
                    }
                    "mp_author" -> {
                        // Opens the author's own uri when it has one, otherwise the /user/column
                        // route with the author id.
                        if (!TextUtils.isEmpty(jsonAuthor.getString("uri"))) {
                            RouterWrapper.buildPostcard(jsonAuthor.getString("uri"))?.navigation()
                        } else {
                            ARouter.getInstance()
                                .build("/user/column")
                                .withString("author_id", jsonAuthor.getString("id"))
                                .navigation()
                        }
                    }
                    "mp_delete" -> {
                        doDelete(D(), jsonViewData)
                    }
                    "wechat" -> {
                        // The medium becomes "wechatmina" only when wxmp_share_path is non-empty,
                        // the type is Article or Album, and the matching switch from ConfigStore.a().n
                        // equals 1. For any other works type, the medium is left as it was.
                        if (!TextUtils.isEmpty(jsonShare.getString("wxmp_share_path")) && worksType == WorksType.Article.value()) {
                            if (ConfigStore.a().n("ARTICLE_SHARE_WX_MINA") == 1) {
                                shareData.medium = "wechatmina"
                            } else {
                                shareData.medium = "wechat"
                            }
                        } else if (!TextUtils.isEmpty(jsonShare.getString("wxmp_share_path")) && worksType == WorksType.Album.value()) {
                            if (ConfigStore.a().n("ALBUM_SHARE_WX_MINA") == 1) {
                                shareData.medium = "wechatmina"
                            } else {
                                shareData.medium = "wechat"
                            }
                        }
                    }
                    "other" -> {

                    }
                    "download" -> {
                        // Returns true straight away, skipping the final return expression. The
                        // url is the card's url, which group2 offers only when it is non-empty.
                        VideoDownloadDialog().setVideoUrl(SafeJsonGetters.a(jsonViewData, "url", true)).show(D().supportFragmentManager, "VideoDownloadDialog")
                        return true
                    }
                    "mp_report" -> {
                        // The value from ConfigStore.a().S() fills the host part. mask_id and works_type
                        // are passed as query parameters, together with from=appview.
                        ARouter.getInstance().build("/browser/inner")
                            .withString("url", "https://${ConfigStore.a().S()}/resources/components/report.php?mask_id=${jsonViewData.getString("mask_id")}&works_type=${SafeJsonGetters.c(jsonViewData, "works_type", true)}&from=appview")
                            .withBoolean("show_contorl", false)
                            .navigation(D())
                        // Logged after navigation is started, without waiting on the report page.
                        GrowthEventTracker.a().a("report", "article_report_click")
                    }
                }
                return TextUtils.equals(meipianShareItem.key, "private_message") || TextUtils.equals(meipianShareItem.key, "transmit")
            }

            // Only copy results are reported here. They are matched against the feed by
            // shareDrawJson's mask_id, and the payload mirrors shareListener's, keyed on
            // shareDrawJson's works_type. As there, singleOrNull skips the report when zero or
            // several items match.
            override fun onShareResult(meipianShareItem: ShareMenuItem, mpShareWeb: MPShareData) {
                if (mpShareWeb.medium == "copy") {
                    model.adapterModel.items.singleOrNull {
                        (it as JSONObject).getString("mask_id") == shareDrawJson.getString("mask_id")
                    }?.let {
                        model.doShare(JSONObject().apply {
                            if (shareDrawJson.getIntValue("works_type") == 1) {
                                val share_to = ShareManager.getInstance().getShareTo(mpShareWeb)
                                put("utm_source", share_to)
                                put("article_id", shareDrawJson.getString("mask_id"))
                                put("share_to", share_to)
                                put("first_share_to", share_to)
                                put("first_share_uid", bct.a().i())
                                put("share_user_mpuuid", GrowthEventTracker.a().c().g())
                                put("url", mpShareWeb.url)
                                putAll(model.getSourceKeyMap(shareDrawJson))
                            } else {
                                put("works_type", shareDrawJson.getIntValue("works_type"))
                                put("url", mpShareWeb.url)
                                put("mask_id", shareDrawJson.getString("mask_id"))
                                put("share_to", ShareManager.getInstance().getShareTo(mpShareWeb))
                                putAll(model.getSourceKeyMap(shareDrawJson))
                            }
                        }, it as JSONObject)
                    }
                }
            }

        })

        // Shown on D()'s supportFragmentManager with the tag article_mine.
        mpShareWeb.show(D().supportFragmentManager, "article_mine")
    }

    /** The bodies of the sign-in-guarded actions, as the login aspect's closures run them. */
    companion object {
        /**
         * The function names differ from the bodies they reach: trackFollow runs doFollowBody,
         * showDeleteDialog runs doDeleteBody and updatePraiseState runs doPraiseBody. Each takes
         * the controller first and a JoinPoint last.
         */
        @JvmStatic
        fun trackFollow(controller: HomeFollowingController, activity: Activity, data: JSONObject, joinPoint: JoinPoint) =
            controller.doFollowBody(activity, data)

        @JvmStatic
        fun goToNoticeShareBody(controller: HomeFollowingController, activity: Activity, data: JSONObject, author: JSONObject,
                                share: JSONObject, joinPoint: JoinPoint) =
            controller.goToNoticeShareBody(activity, data, author, share)

        @JvmStatic
        fun goToMomentBody(controller: HomeFollowingController, activity: Activity, data: JSONObject, author: JSONObject,
                           share: JSONObject, shareData: MPShareData, joinPoint: JoinPoint) =
            controller.goToMomentBody(activity, data, author, share, shareData)

        @JvmStatic
        fun showDeleteDialog(controller: HomeFollowingController, activity: Activity, data: JSONObject, joinPoint: JoinPoint) =
            controller.doDeleteBody(activity, data)

        @JvmStatic
        fun updatePraiseState(controller: HomeFollowingController, activity: Activity, isPraise: Boolean, data: JSONObject,
                              joinPoint: JoinPoint) =
            controller.doPraiseBody(activity, isPraise, data)
    }
}
