/*
 * Runs the second-level short-content feed screen. It owns one MPLayout built from
 * home_ui_collection, passes view creation and lifecycle calls to it, and receives card events in
 * a(sender, propertyName), where a string key selects the handler. Handled events log growth or
 * exposure records, update detail-page flags on the model, navigate through ARouter postcards, or
 * open the share sheet and the feedback bottom sheet. Actions marked @LoginInterceptor go through
 * LoginAspect.advise, and their work lives in private *Body methods that the companion's static
 * functions forward to. Copy results and shareListener results are matched back to one adapter
 * item by mask_id before model.doShare logs them.
 */
package com.eltator.ivwen.home.shortcontent

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.foundation.enums.WorksType
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.eltator.ivwen.home.R
import com.eltator.ivwen.home.ui.FeedCardControllerNew
import com.eltator.ivwen.home.ui.FeedCardItemPopupWindow
import com.eltator.ivwen.mvvm2.ui.MPLayout
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.ivwen.share.Data.MPShareData
import com.eltator.ivwen.share.Data.ShareMenuItem
import com.eltator.ivwen.share.logic.ShareManager
import com.eltator.ivwen.share.ui.MPShareViewNew
import com.eltator.ivwen.share.ui.OnShareItemClickListener
import com.eltator.mpfoundation.aop.LoginInterceptor
import com.eltator.mpfoundation.aop.LoginAspect
import com.eltator.mpfoundation.net.ErrorToast
import com.eltator.mplogin.service.OneKeyBindHelper
import com.eltator.mpui.actionSheetView.ActionSheetModel
import com.eltator.mpui.actionSheetView.MoreHelperUtil
import com.eltator.mpui.meipianDialog.DeleteDialogs
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.GrowthEventTracker
import com.umeng.apm.monitor.ContentClickTracker
import com.umeng.apm.monitor.PageContentClickTracker
import com.umeng.apm.monitor.WorkFavoriteHelper
import com.umeng.apm.monitor.StatefulViewController
import com.umeng.apm.monitor.ModelBoundViewController
import com.umeng.apm.monitor.ShareResultListener
import com.umeng.apm.monitor.bct
import com.umeng.apm.monitor.ConfigStore
import io.reactivex.schedulers.Schedulers
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.util.concurrent.Executor
import org.aspectj.lang.JoinPoint

/**
 * model is the constructor property that every model.* call below goes through. The activity goes
 * both to the base controller and to the closure that builds the layout.
 */
class ShortContentSecondController(activity: FragmentActivity, override var model: ShortContentSecondModel) : StatefulViewController<ShortContentSecondModel>(activity) {

    val shortContentSecondModel: ShortContentSecondModel = model
    /**
     * main is the screen's only layout. View inflation, the lifecycle callbacks and every event
     * not matched below are delegated to it, so replacing it affects all three.
     */
    val main: MPLayout = MPLayout(activity, R.layout.home_ui_collection, 0, MainLayoutClosure(this, activity))
    val onExposureTraceListener = OnExposureTraceListener(this)

    /**
     * main.a inflates the layout before its result is passed to e(...), and B() is read only after
     * that. The !! throws if B() is null at that point.
     */
    override fun a(layoutInflater: LayoutInflater, container: ViewGroup): View {
        e(main.a(layoutInflater, container))
        return B()!!
    }

    var isLoad: Boolean = false

    /**
     * The propertyName string selects the branch, and sender's type depends on the event. Most
     * card events send a JSONObject, more sends a FeedCardControllerNew.FeedCardControllerItem,
     * and the onAppState events send a String. A sender of another type in a casting branch throws
     * ClassCastException, so a change to any emitter's payload needs the matching branch changed
     * too.
     */
    override fun a(sender: Any, propertyName: String) {
        when (propertyName) {
            "FeedCardController:main:clicked" -> {
                // The same card JSON goes to both click trackers. The page tracker also gets a
                // fixed page-name string for this screen.
                val jsonData = sender as JSONObject
                PageContentClickTracker.a.a(jsonData, "说说二级列表页")
                ContentClickTracker.a_5.a(jsonData)
            }
            "FeedCardController:praise:like" -> {
                // Like and unlike take the same login-guarded path and differ only in the Boolean
                // passed down.
                doPraise(D(), true, sender as JSONObject)
            }
            "FeedCardController:praise:unlike" -> {
                doPraise(D(), false, sender as JSONObject)
            }
            "FeedCardController:following" -> {
                // Follow goes through the login-guarded doFollow. doFollowBody decides whether to
                // log follow or cancel from the author's relation_type.
                doFollow(D(), sender as JSONObject)
            }
            "FeedCardController:share" -> {
                // doShare opens nothing unless the item carries both an author object and a share
                // object.
                doShare(sender as JSONObject)
            }
            "FeedCardController:channel:nav" -> {
                val jsonData = sender as JSONObject
                val et = GrowthEventTracker.a()
                val properties1 = JSONObject()
                // These three properties match the author-head event below. Only the last key
                // differs: talk_id here, author_id there.
                properties1["mask_id"] = jsonData.getString("mask_id")
                properties1["works_type"] = jsonData.getIntValue("works_type")
                properties1["path"] = model.getPath(jsonData)
                // With no collection object the ?. chain yields null, and fastjson's toJSONString
                // leaves null values out by default, so talk_id is then absent from the event.
                properties1["talk_id"] = jsonData.getJSONObject("collection")?.getString("id")
                et.a("delivery_card", "topic_icon", properties1.toJSONString())
            }
            "FeedCardController:comment" -> {
                val jsonData = sender as JSONObject
                val works_type = jsonData.getIntValue("works_type")
                // Articles open their own detail page scrolled to the comments, and every other
                // works_type opens the shared comment route below.
                if (works_type == WorksType.Article.value()) {
                    if (works_type == WorksType.Article.value() && !jsonData.getBooleanValue("enable_comment")) {
                        // An article whose enable_comment is false, or missing (getBooleanValue
                        // reads that as false), only shows a toast and navigates nowhere.
                        ErrorToast.showToastMessage("该文章未开启评论功能")
                    } else {
                        // A missing detail_uri becomes an empty string. The whole chain is
                        // null-safe, so if buildPostcard returns null nothing is opened and
                        // nothing is reported.
                        RouterWrapper.buildPostcard(jsonData.getString("detail_uri") ?: "")?.withString("author_id", jsonData.getJSONObject("author")?.getString("id"))
                                ?.withString("praise_count", jsonData.getIntValue("praise_count").toString())
                                ?.withString("comment_count", jsonData.getIntValue("comment_count").toString())
                                ?.withString("channel", "feed_comment")
                                ?.withString("__path__", model.getPath(jsonData))
                                ?.withBoolean("scroll_comment", true)
                                ?.navigation(D())
                    }
                } else {
                    // action is pop when comment_count is 0 and list otherwise. For example,
                    // comment_count 0, mask_id m1 and works_type 2 give
                    // action=pop&mask_id=m1&works_type=2, while comment_count 5 gives action=list.
                    val commentRouter = RouterWrapper.buildPostcard("meipian://works/comment?action=${if (jsonData.getIntValue("comment_count") == 0) "pop" else "list"}&mask_id=${jsonData.getString("mask_id")}&works_type=${jsonData.getIntValue("works_type")}")
                    // The counts are sent as strings, while top_margin, login_type and
                    // collection_id are ints, so the receiving page must read each with the
                    // matching type. collection_id falls back to 0 when the item has no
                    // collection.
                    commentRouter?.withString("author_id", jsonData.getJSONObject("author")?.getString("id"))
                            ?.withString("praise_count", jsonData.getIntValue("praise_count").toString())
                            ?.withString("comment_count", jsonData.getIntValue("comment_count").toString())
                            ?.withInt("top_margin", 130)
                            ?.withString("channel", "feed_comment")
                            ?.withString("__path__", model.getPath(jsonData))
                            ?.withInt("login_type", 19)
                            ?.withInt("collection_id", jsonData.getJSONObject("collection")?.getIntValue("id")
                                    ?: 0)
                            ?.navigation(D())
                }
            }
            "FeedCardController:more" -> {
                // Only jsonViewData and view are read from the wrapper item this event sends.
                val jsonData = sender as FeedCardControllerNew.FeedCardControllerItem
                val author = jsonData.jsonViewData.getJSONObject("author")
                // Without an author object nothing happens. When the author id equals bct.a().i(),
                // the item goes straight to deleteDirectly with no menu; any other id opens the
                // feedback sheet.
                if (author != null) {
                    if (author.getString("id") != bct.a().i()) {
                        showMoreOptions(jsonData.view, jsonData.jsonViewData)
                    }else{
                        deleteDirectly(jsonData.jsonViewData)
                    }
                }
            }
            "FeedCardController:author:head" -> {
                val jsonData = sender as JSONObject
                // Same event shape as the topic-icon branch, with author_id in place of talk_id
                // and head_icon as the element name.
                val et = GrowthEventTracker.a()
                val properties1 = JSONObject()
                properties1["mask_id"] = jsonData.getString("mask_id")
                properties1["works_type"] = jsonData.getIntValue("works_type")
                properties1["path"] = model.getPath(jsonData)
                properties1["author_id"] = jsonData.getJSONObject("author")?.getString("id")
                et.a("delivery_card", "head_icon", properties1.toJSONString())
            }
            "FeedCardController:content:short" -> {

            }
            "FeedCardController:content:all" -> {
                // content:all, topicClick and pic:clicked each send one exposure record built the
                // same way: an action name plus an ext array holding a single object.
                val jsonData = sender as JSONObject

                val exposureTracker = model.getApiService()

                val jsonExposure = JSONObject()
                jsonExposure["action"] = "all_content"
                val ext = JSONArray()
                val extData = JSONObject()

                // Only query parameters wrapped in double underscores are copied. From
                // ?__path__=feed&page=2&__src__=x, extData gets __path__ and __src__ but not page.
                // Any exception while reading detail_uri is swallowed, leaving only the fixed
                // fields below.
                try {
                    val detailUri = Uri.parse(SafeJsonGetters.a(jsonData, "detail_uri", true))
                    val keys = detailUri.queryParameterNames
                    for (key in keys) {
                        if (key.startsWith("__") && key.endsWith("__")) {
                            extData[key] = detailUri.getQueryParameter(key)
                        }
                    }
                } catch (e: Exception) {
                }
                // These fields are written after the copy loop, so they replace any copied key of
                // the same name. __path__ therefore always ends up as feed-note, even when
                // detail_uri carried its own.
                extData["mask_id"] = jsonData.getString("mask_id")
                extData["id"] = jsonData.getString("id")
                extData["type"] = jsonData.getString("works_type")
                extData["__path__"] = "feed-note"
                ext.add(extData)
                jsonExposure["ext"] = ext
                // The request is subscribed on an RxJava scheduler built from the application's
                // executor. All four observer callbacks are empty, so neither the response nor an
                // error reaches this screen.
                exposureTracker.f(jsonExposure)
                        .subscribeOn(Schedulers.from(MPApplication.getInstance().executor as Executor))
                        .safeSubscribe(object : Observer<JSONObject> {
                            override fun onSubscribe(d: Disposable) {
                            }

                            override fun onNext(t: JSONObject) {
                            }

                            override fun onError(e: Throwable) {
                            }

                            override fun onComplete() {
                            }

                        })
            }
            "FeedCardController:content:topicClick" -> {
                val jsonData = sender as JSONObject

                // Built like the content:all record, but the action is click and the ext object
                // carries item fields.
                val exposureTracker = model.getApiService()

                val jsonExposure = JSONObject()
                jsonExposure["action"] = "click"
                val ext = JSONArray()
                val extData = JSONObject()

                try {
                    val detailUri = Uri.parse(SafeJsonGetters.a(jsonData, "detail_uri", true))
                    val keys = detailUri.queryParameterNames
                    for (key in keys) {
                        if (key.startsWith("__") && key.endsWith("__")) {
                            extData[key] = detailUri.getQueryParameter(key)
                        }
                    }
                    // item_id is set inside the try, after the query copy. So an exception while
                    // reading detail_uri also leaves item_id unset, and a card without a
                    // collection gives null.
                    val collectionJson = jsonData.getJSONObject("collection")
                    extData["item_id"] = collectionJson?.getString("id")
                } catch (e: Exception) {
                }
                // item_type is the fixed 17 for topic clicks. The work type goes under works_type
                // here but under type in the content:all and pic:clicked records.
                extData["item_type"] = 17
                extData["mask_id"] = jsonData.getString("mask_id")
                extData["works_type"] = jsonData.getString("works_type")
                extData["__path__"] = "feed-note"
                ext.add(extData)
                jsonExposure["ext"] = ext
                exposureTracker.f(jsonExposure)
                        .subscribeOn(Schedulers.from(MPApplication.getInstance().executor as Executor))
                        .safeSubscribe(object : Observer<JSONObject> {
                            override fun onSubscribe(d: Disposable) {
                            }

                            override fun onNext(t: JSONObject) {
                            }

                            override fun onError(e: Throwable) {
                            }

                            override fun onComplete() {
                            }

                        })
            }
            "FeedCardController:pic:clicked" -> {
                // Opening a picture first marks the detail as not closed. The onAppState events
                // then record leaving and resuming, and pic:clicked:onDestory sets the flag back
                // to true.
                model.setDetailClosed(false)

                val jsonData = sender as JSONObject

                val exposureTracker = model.getApiService()

                val jsonExposure = JSONObject()
                jsonExposure["action"] = "pic_click"
                val ext = JSONArray()
                val extData = JSONObject()

                try {
                    val detailUri = Uri.parse(SafeJsonGetters.a(jsonData, "detail_uri", true))
                    val keys = detailUri.queryParameterNames
                    for (key in keys) {
                        if (key.startsWith("__") && key.endsWith("__")) {
                            extData[key] = detailUri.getQueryParameter(key)
                        }
                    }
                } catch (e: Exception) {
                }
                extData["id"] = jsonData.getString("id")
                extData["mask_id"] = jsonData.getString("mask_id")
                extData["type"] = jsonData.getString("works_type")
                extData["__path__"] = "feed-note"
                // __locationId__ is also written after the loop, so the card's own value replaces
                // any copied from detail_uri, and fastjson gives null when the card has none.
                extData["__locationId__"] = jsonData.getString("__locationId__")
                ext.add(extData)
                jsonExposure["ext"] = ext
                exposureTracker.f(jsonExposure)
                        .subscribeOn(Schedulers.from(MPApplication.getInstance().executor as Executor))
                        .safeSubscribe(object : Observer<JSONObject> {
                            override fun onSubscribe(d: Disposable) {
                            }

                            override fun onNext(t: JSONObject) {
                            }

                            override fun onError(e: Throwable) {
                            }

                            override fun onComplete() {
                            }

                        })
            }
            "FeedCardController:pic:clicked:onAppState" -> {
                // The String sender is the state. 1 stores the current time through setLeaveTime,
                // 0 calls setAppResumed(true), and any other value or a non-String sender is
                // ignored.
                if (sender is String) {
                    if (sender == "1") {
                        model.setLeaveTime(System.currentTimeMillis())
                    } else if (sender == "0") {
                        model.setAppResumed(true)
                    }
                }
            }
            "FeedCardController:pic:clicked:onDestory" -> {
                // Closing the picture detail sets the same model flag that opening it cleared.
                model.setDetailClosed(true)
            }
            "FeedCardController:video:clicked" -> {
                // Video clicks only clear the detail flag; unlike picture clicks, they send no
                // exposure request.
                model.setDetailClosed(false)
            }
            "FeedCardController:video:clicked:onAppState" -> {
                // Handled exactly like the picture state events, so pictures and videos share one
                // set of model flags.
                if (sender is String) {
                    if (sender == "1") {
                        model.setLeaveTime(System.currentTimeMillis())
                    } else if (sender == "0") {
                        model.setAppResumed(true)
                    }
                }
            }
            "FeedCardController:video:clicked:onDestory" -> {
                model.setDetailClosed(true)
            }
            "BaseFeedModel:doFav:add:onSuccess" -> {
                ErrorToast.showToastMessage("收藏成功")
            }
            "BaseFeedModel:doFav:remove:onSuccess" -> {
                ErrorToast.showToastMessage("已取消收藏")
            }
            "RxViewModel:event:net:error" -> {
                // A network error from the view model shows the error toast for code 9004, using
                // the application context taken from D().
                ErrorToast.showErrorCode(D().applicationContext, 9004)
            }
            // events not handled here are passed on to the layout
            else -> main.a(sender, propertyName)
        }
    }

    /**
     * The base controller runs first here, then the layout. e(activity) below runs in the reverse
     * order, so the layout is handled after the base on the way in and before it on the way out.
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
     * Reached only for items whose author id equals bct.a().i(). It starts the login-guarded
     * delete flow with no menu, then logs the more event with is_self 1 and action delete.
     */
    private fun deleteDirectly(data: JSONObject) {
        doDelete(D(), data)

        val et = GrowthEventTracker.a()
        val jsonData = JSONObject()
        jsonData["is_self"] = 1
        jsonData["action"] = "delete"
        var path = ""
        // Uri.parse throws on a null detail_uri, and a missing __path__ fails the assignment to
        // the non-null path. Both land in the empty catch, so path stays an empty string.
        try {
            val detailUri = Uri.parse(data.getString("detail_uri"))
            path = detailUri.getQueryParameter("__path__")
        } catch (e: Exception) {
        }
        jsonData["path"] = path
        et.a("delivery_card", "more", jsonData.toJSONString())

        // The shield event records the fixed delete label as its reason. An empty JSONObject is
        // passed as the fallback for author before its id is read.
        UmengTracker.track("UM_Event_ShieldContent", mapOf("UM_Key_ContentID" to SafeJsonGetters.a(data, "id", true),
                "UM_Key_ContentType" to WorksType.valueOf(data.getIntValue("works_type")).nameInHans(),
                "UM_Key_AuthorID" to SafeJsonGetters.a(SafeJsonGetters.a(data, "author", true, JSONObject()), "id", true),
                "UM_Key_ShieldReason" to "删除"
        ))
    }

    /**
     * Builds and shows the share sheet for one card. It returns without showing anything if the
     * card lacks author or share.
     */
    private fun doShare(jsonData: JSONObject) {
        val author = jsonData.getJSONObject("author")
        if (author != null) {
            val share = jsonData.getJSONObject("share")
            if (share != null) {
                val works_type = SafeJsonGetters.c(jsonData, "works_type", true)

                // The sheet gets the share title, description, url and cover image, the kind
                // string link, and the whole card JSON.
                val mpsvn = MPShareViewNew.newInstance(share.getString("title"), share.getString("description"), share.getString("share_url"), share.getString("cover_image"), "link", jsonData)
                // The left row always holds these seven entries in this order: transmit,
                // private_message, then the timeline, wechat, qq, qzone and weibo keys.
                val items = ArrayList<ShareMenuItem>()
                items.add(ShareMenuItem("transmit", "我的动态", "", R.drawable.logo_moment_selector))
                items.add(ShareMenuItem("private_message", "美友", "", R.drawable.logo_chat_msg_selector))

                items.add(ShareMenuItem("timeline", "朋友圈", "", R.drawable.logo_wechatmoments_selector))
                items.add(ShareMenuItem("wechat", "微信好友", "", R.drawable.logo_wechat_selector))
                items.add(ShareMenuItem("qq", "QQ", "", R.drawable.logo_qq_selector))
                items.add(ShareMenuItem("qzone", "QQ空间", "", R.drawable.logo_qzone_selector))
                items.add(ShareMenuItem("weibo", "新浪微博", "", R.drawable.logo_sinaweibo_selector))

                val rightItems = ArrayList<ShareMenuItem>()
                // is_favorited chooses both the label and the icon of the favorite entry. A value
                // of 1 shows the cancel label with the favorited icon; any other value shows the
                // plain favorite label and icon.
                val is_favorited = SafeJsonGetters.c(jsonData, "is_favorited", true) == 1

                val is_author = author.getString("id") == bct.a().i()

                // copy is always first in the right row, and favorite is added only for the
                // Article, ShortContent, Album and Video works types. For a Video card the row is
                // copy, favorite, other; for any other works type it is copy, other.
                rightItems.add(ShareMenuItem("copy", "复制链接", "", R.drawable.logo_copy_selector))
                if (works_type in arrayOf(WorksType.Article.value(), WorksType.ShortContent.value(), WorksType.Album.value(), WorksType.Video.value())) {
                    rightItems.add(ShareMenuItem("favorite", if (is_favorited) "取消收藏" else "收藏", "", if (is_favorited) R.drawable.logo_favorited_selector else R.drawable.logo_favorite_selector))
                }
                if (is_author) {
                    rightItems.add(ShareMenuItem("other", "其他", "", R.drawable.logo_shotmessage_selector))
                }else{
                    rightItems.add(ShareMenuItem("other", "其他", "", R.drawable.logo_shotmessage_selector))
                }
                mpsvn.setShareData(items, rightItems, shareListener)
                mpsvn.setItemClickListener(object : OnShareItemClickListener {
                    override fun onCancel() {

                    }

                    override fun onDismiss() {

                    }

                    // Every tap is tracked first, whatever its key, with the media name
                    // ShareManager gives for that key. Only then does the key pick an action.
                    override fun onItemClick(em: ShareMenuItem, data: MPShareData): Boolean {
                        val key: String = em.key
                        UmengTracker.track("UM_Event_ContentShare", mapOf("UM_Key_ContentName" to SafeJsonGetters.a(share, "title", true),
                                "UM_Key_ContentID" to SafeJsonGetters.a(jsonData, "mask_id", true),
                                "UM_Key_ContentType" to WorksType.valueOf(jsonData.getIntValue("works_type")).nameInHans(),
                                "UM_Key_PublisherID" to SafeJsonGetters.a(author, "id", true),
                                "UM_Key_ShareMedia" to ShareManager.getShareMediaName(key)
                        ))

                        when (em.key) {
                            "mp_delete" -> {
                                // Delete from the sheet uses the same login-guarded doDelete as
                                // deleteDirectly, without its growth and shield events.
                                doDelete(D(), jsonData)
                            }
                            "private_message" -> {
                                goToNoticeShare(D(), jsonData, author, share)
                            }
                            "favorite" -> {
                                // The favorite toggle goes to WorkFavoriteHelper with an empty
                                // callback, so this controller does nothing once it finishes.
                                WorkFavoriteHelper.a.a(jsonData) { }
                            }
                            "transmit" -> {
                                // transmit goes through the login-guarded goToMoment, whose body
                                // binds a phone before opening the forwarding page with the card
                                // and share fields.
                                goToMoment(D(), jsonData, author, share, data)
                            }
                            "mp_report" -> {
                                // The report page opens in the in-app browser. The query carries
                                // mask_id, works_type and from=appview, and the show_contorl flag
                                // is false. The report click event is logged after navigation is
                                // requested.
                                ARouter.getInstance()
                                        .build("/browser/inner")
                                        .withString("url", "https://" + ConfigStore.a().S() + "/resources/components/report.php?mask_id=" + jsonData.getString("mask_id") + "&works_type=" + jsonData.getIntValue("works_type") + "&from=appview")
                                        .withBoolean("show_contorl", false)
                                        .navigation(D())

                                GrowthEventTracker.a().a("report", "article_report_click")
                            }
                            "mp_author" -> {
                                // An author with a non-empty uri is opened through that uri;
                                // otherwise the /user/column route opens with the author id.
                                if (!TextUtils.isEmpty(author.getString("uri"))) {
                                    val uri: String = author.getString("uri")
                                    RouterWrapper.buildPostcard(uri)?.navigation()
                                } else {
                                    ARouter.getInstance()
                                            .build("/user/column")
                                            .withString("author_id", author.getString("id"))
                                            .navigation()
                                }
                            }
                        }
                        // Returns true only for private_message and transmit, the two keys routed
                        // to login-guarded navigation. Every other key, copy and favorite
                        // included, returns false.
                        return TextUtils.equals(em.key, "private_message") || TextUtils.equals(em.key, "transmit")
                    }

                    override fun onShareResult(em: ShareMenuItem, data: MPShareData) {
                        // Only results whose medium is copy are logged from this callback.
                        if (data.medium == "copy") {
                            // the feed item must match the shared mask_id exactly once
                            val shortContentData = model.adapterModel.items.singleOrNull { (it as JSONObject).getString("mask_id") == data.ext.getString("mask_id") } as JSONObject?
                            if (shortContentData != null) {
                                // works_type 1 takes the second shape: utm_source, share_to and
                                // first_share_to all hold the one channel from getShareTo, plus
                                // article_id, first_share_uid and share_user_mpuuid. Any other
                                // works_type sends works_type, url, mask_id and share_to.
                                // getSourceKeyMap is merged last in both shapes, so its keys
                                // override same-named ones.
                                val shareLogData = if (data.ext.getIntValue("works_type") != 1) {
                                    JSONObject().also {
                                        it["works_type"] = data.ext.getIntValue("works_type")
                                        it["url"] = data.url
                                        it["mask_id"] = data.ext.getString("mask_id")
                                        it["share_to"] = ShareManager.getInstance().getShareTo(data)
                                        it.putAll(model.getSourceKeyMap(data.ext))
                                    }
                                } else {
                                    JSONObject().also {
                                        val channel = ShareManager.getInstance().getShareTo(data)
                                        it["utm_source"] = channel
                                        it["article_id"] = data.ext.getString("mask_id")
                                        it["share_to"] = channel
                                        it["first_share_to"] = channel
                                        it["first_share_uid"] = bct.a().i()
                                        it["share_user_mpuuid"] = GrowthEventTracker.a().c().g()
                                        it["url"] = data.url
                                        it.putAll(model.getSourceKeyMap(data.ext))
                                    }
                                }
                                // The log body and the matched feed item both go to model.doShare.
                                model.doShare(shareLogData, shortContentData)
                            }
                        }
                    }
                })
                // The sheet is shown on D().supportFragmentManager under the tag article_mine.
                mpsvn.show(D().supportFragmentManager, "article_mine")
            }
        }
    }

    /**
     * The caller in the more branch calls this only when the author id differs from bct.a().i(),
     * so from there the sheet below always gets at least the two dislike entries. A missing author
     * object shows nothing.
     */
    private fun showMoreOptions(view: View, jsonViewData: JSONObject) {
        val author = jsonViewData.getJSONObject("author")
        if (author != null) {
            val items = ArrayList<FeedCardItemPopupWindow.Item>()
            val onPopupItemClick: (FeedCardItemPopupWindow.Item, View, View) -> Unit = { item, _, _ ->
                UmengTracker.track("UM_Event_ShieldContent", mapOf("UM_Key_ContentID" to SafeJsonGetters.a(jsonViewData, "id", true),
                        "UM_Key_ContentType" to WorksType.valueOf(jsonViewData.getIntValue("works_type")).nameInHans(),
                        "UM_Key_AuthorID" to SafeJsonGetters.a(SafeJsonGetters.a(jsonViewData, "author", true, JSONObject()), "id", true),
                        "UM_Key_ShieldReason" to item.title
                ))
                when (item.title) {
                    "收藏" -> {
                        model.doFav(jsonViewData, model.getSourceKeyMap(jsonViewData))
                        val et = GrowthEventTracker.a()
                        val properties = JSONObject()
                        properties["is_self"] = 0
                        properties["action"] = "collect"
                        var path = ""
                        try {
                            path = Uri.parse(jsonViewData.getString("detail_uri")).getQueryParameter("__path__")
                        } catch (e: Exception) {
                        }
                        properties["path"] = path
                        et.a("delivery_card", "more", properties.toJSONString())
                    }
                    "不喜欢这个作者" -> {
                        val params = JSONObject()
                        params["__path__"] = model.getPath(jsonViewData)
                        params["item_id"] = jsonViewData.getString("id")
                        params["type"] = 2
                        model.doUnlike(params, jsonViewData)
                        val et = GrowthEventTracker.a()
                        val properties = JSONObject()
                        properties["is_self"] = 0
                        properties["action"] = "dis_author"
                        var path = ""
                        try {
                            path = Uri.parse(jsonViewData.getString("detail_uri")).getQueryParameter("__path__")
                        } catch (e: Exception) {
                        }
                        properties["path"] = path
                        et.a("delivery_card", "more", properties.toJSONString())
                    }
                    "不喜欢这个内容" -> {
                        val params = JSONObject()
                        params["__path__"] = model.getPath(jsonViewData)
                        params["item_id"] = jsonViewData.getString("id")
                        params["type"] = jsonViewData.getIntValue("works_type")
                        model.doUnlike(params, jsonViewData)
                        val et = GrowthEventTracker.a()
                        val properties = JSONObject()
                        properties["is_self"] = 0
                        properties["action"] = "dis_content"
                        var path = ""
                        try {
                            path = Uri.parse(jsonViewData.getString("detail_uri")).getQueryParameter("__path__")
                        } catch (e: Exception) {
                        }
                        properties["path"] = path
                        et.a("delivery_card", "more", properties.toJSONString())
                    }
                    "取消关注" -> {
                        doFollow(D(), jsonViewData)
                        val et = GrowthEventTracker.a()
                        val properties = JSONObject()
                        properties["is_self"] = 0
                        properties["action"] = "unfollow"
                        var path = ""
                        try {
                            path = Uri.parse(jsonViewData.getString("detail_uri")).getQueryParameter("__path__")
                        } catch (e: Exception) {
                        }
                        properties["path"] = path
                        et.a("delivery_card", "more", properties.toJSONString())
                    }
                }
            }
            if (author.getString("id") != bct.a().i()) {
                val relationType = author.getIntValue("relation_type")
                if (relationType != 1 && relationType != 2) {
                    items.add(FeedCardItemPopupWindow.Item(R.mipmap.icon_feed_more_unlike_content, "不喜欢这个内容", 0, false, 0, onPopupItemClick))
                    items.add(FeedCardItemPopupWindow.Item(R.mipmap.icon_feed_more_unlike_author, "不喜欢这个作者", 0, false, 0, onPopupItemClick))
                } else {
                    items.add(FeedCardItemPopupWindow.Item(R.mipmap.icon_feed_more_close, "取消关注", 0, false, 0, onPopupItemClick))
                }
            }

            // The two dislike entries are always added. Topic mismatch is added only when
            // collection exists and collection_hidden is false, and not-recommended only when
            // is_rcmd or rcmd_meipian is true. A card with a visible collection and is_rcmd true
            // shows all four.
            val sheetItems = ArrayList<ActionSheetModel>()
            if (author.getString("id") != bct.a().i()) {
                sheetItems.add(ActionSheetModel("不喜欢这个内容", false, "#191919", R.drawable.home_menu_icon_clear))
                sheetItems.add(ActionSheetModel("不喜欢这个作者", false, "#191919", R.drawable.home_menu_icon_unlike_author))
                if (!jsonViewData.getBooleanValue("collection_hidden") && jsonViewData.containsKey("collection")) {
                    sheetItems.add(ActionSheetModel("内容与话题不符", false, "#191919", R.drawable.home_menu_icon_content_not_fit))
                }
                if (jsonViewData.getBooleanValue("is_rcmd") || jsonViewData.getBooleanValue("rcmd_meipian")) {
                    sheetItems.add(ActionSheetModel("内容不应加精", false, "#191919", R.drawable.home_menu_icon_not_rcmd))
                }
            }
            // Each tap logs the shield event with the entry's title as the reason before acting.
            // An entry with a null title is logged but does nothing else.
            val onSheetItemClick: (ActionSheetModel) -> Unit = { item ->
                UmengTracker.track("UM_Event_ShieldContent", mapOf("UM_Key_ContentID" to SafeJsonGetters.a(jsonViewData, "id", true),
                        "UM_Key_ContentType" to WorksType.valueOf(jsonViewData.getIntValue("works_type")).nameInHans(),
                        "UM_Key_AuthorID" to SafeJsonGetters.a(SafeJsonGetters.a(jsonViewData, "author", true, JSONObject()), "id", true),
                        "UM_Key_ShieldReason" to item.title
                ))
                val title = item.title
                if (title != null) {
                    var path = ""
                    when (title) {
                        "收藏" -> {
                            model.doFav(jsonViewData, model.getSourceKeyMap(jsonViewData))
                            val et = GrowthEventTracker.a()
                            val properties = JSONObject()
                            properties["is_self"] = 0
                            properties["action"] = "collect"
                            try {
                                path = Uri.parse(jsonViewData.getString("detail_uri")).getQueryParameter("__path__")
                            } catch (e: Exception) {
                            }
                            properties["path"] = path
                            et.a("delivery_card", "more", properties.toJSONString())
                        }
                        "不喜欢这个作者" -> {
                            // Disliking the author sends type 2 with the item id and model path.
                            // Disliking the content, below, sends the item's works_type as type
                            // instead.
                            val params = JSONObject()
                            params["__path__"] = model.getPath(jsonViewData)
                            params["item_id"] = jsonViewData.getString("id")
                            params["type"] = 2
                            model.doUnlike(params, jsonViewData)
                            val et = GrowthEventTracker.a()
                            val properties = JSONObject()
                            properties["is_self"] = 0
                            properties["action"] = "dis_author"
                            // The growth event's path comes from detail_uri's __path__, while the
                            // unlike request used model.getPath. If detail_uri is missing or lacks
                            // __path__, path stays empty.
                            try {
                                path = Uri.parse(jsonViewData.getString("detail_uri")).getQueryParameter("__path__")
                            } catch (e: Exception) {
                            }
                            properties["path"] = path
                            et.a("delivery_card", "more", properties.toJSONString())
                        }
                        "不喜欢这个内容" -> {
                            val params = JSONObject()
                            // Same request as the author branch, but type is the card's
                            // works_type, so the content itself is targeted rather than its
                            // author.
                            params["__path__"] = model.getPath(jsonViewData)
                            params["item_id"] = jsonViewData.getString("id")
                            params["type"] = jsonViewData.getIntValue("works_type")
                            model.doUnlike(params, jsonViewData)
                            val et = GrowthEventTracker.a()
                            val properties = JSONObject()
                            properties["is_self"] = 0
                            properties["action"] = "dis_content"
                            try {
                                path = Uri.parse(jsonViewData.getString("detail_uri")).getQueryParameter("__path__")
                            } catch (e: Exception) {
                            }
                            properties["path"] = path
                            et.a("delivery_card", "more", properties.toJSONString())
                        }
                        "取消关注" -> {
                            doFollow(D(), jsonViewData)
                            val et = GrowthEventTracker.a()
                            val properties = JSONObject()
                            properties["is_self"] = 0
                            properties["action"] = "unfollow"
                            try {
                                path = Uri.parse(jsonViewData.getString("detail_uri")).getQueryParameter("__path__")
                            } catch (e: Exception) {
                            }
                            properties["path"] = path
                            et.a("delivery_card", "more", properties.toJSONString())
                        }
                        "内容不应加精" -> {
                            // The two feedback entries send the same four keys and differ only in
                            // type: 2 for not-recommended, 1 for topic mismatch. A missing
                            // collection sends collection_id 0, and a missing mask_id sends an
                            // empty string.
                            val params = SafeJsonGetters.a(
                                    "collection_id" to (jsonViewData.getJSONObject("collection")?.getInteger("id") ?: 0),
                                    "content_type" to jsonViewData.getIntValue("works_type"),
                                    "mask_id" to (jsonViewData.getString("mask_id") ?: ""),
                                    "type" to 2
                            )
                            model.doFeedback(params)
                        }
                        "内容与话题不符" -> {
                            val params = SafeJsonGetters.a(
                                    "collection_id" to (jsonViewData.getJSONObject("collection")?.getInteger("id") ?: 0),
                                    "content_type" to jsonViewData.getIntValue("works_type"),
                                    "mask_id" to (jsonViewData.getString("mask_id") ?: ""),
                                    "type" to 1
                            )
                            model.doFeedback(params)
                        }
                    }
                }
            }
            // A copy of sheetItems goes to the bottom dialog, with onSheetItemClick as the tap
            // handler.
            MoreHelperUtil.getInstance().showVideoBottomDialog(D(), ArrayList(sheetItems), onSheetItemClick)
        }
    }

    /**
     * The call is handed to LoginAspect.advise with a closure factory and the arguments. The
     * dialog itself is built in doDeleteBody, which the companion's showDeleteDialog forwards to.
     */
    @LoginInterceptor
    private fun doDelete(activity: Activity, jsonViewData: JSONObject) = LoginAspect.advise(this, "doDelete", { ShowShortContentClosure(it) }, activity, jsonViewData)

    private fun doDeleteBody(activity: Activity, jsonViewData: JSONObject) {
        // The delete dialog needs a FragmentActivity; any other Activity returns without feedback.
        if (activity !is FragmentActivity) {
            return
        }

        val id: String = jsonViewData.getString("mask_id")
        val works_type = jsonViewData.getIntValue("works_type")
        // The dialog gets the mask_id as its id, the works type and recycle_bin_article. The
        // lambda argument is empty, so this controller changes nothing after the dialog.
        DeleteDialogs.showDeletedTipsialog(
            activity,
            id,
            works_type,
            false,
            "recycle_bin_article",
            null,
            {
            },
            null
        )
    }

    /**
     * Praise uses login type 19, the same number the comment route sends as login_type.
     */
    @LoginInterceptor(loginType = 19)
    private fun doPraise(activity: Activity, isLike: Boolean, jsonViewData: JSONObject) = LoginAspect.advise(this, "doPraise", { ShowShortContentFlagClosure(it) }, activity, isLike, jsonViewData)

    private fun doPraiseBody(activity: Activity, isLike: Boolean, jsonViewData: JSONObject) {
        // Like and unlike both call model.doPraise with the card and its source-key map.
        model.doPraise(jsonViewData, model.getSourceKeyMap(jsonViewData))
    }

    /**
     * Follow uses login type 33; its body is doFollowBody, reached through the companion's
     * applyFollow.
     */
    @LoginInterceptor(loginType = 33)
    private fun doFollow(activity: Activity, jsonViewData: JSONObject) = LoginAspect.advise(this, "doFollow", { ShortContentBackClosure(it) }, activity, jsonViewData)

    private fun doFollowBody(activity: Activity, jsonViewData: JSONObject) {
        val et = GrowthEventTracker.a()
        val properties = JSONObject()
        // relation_type is read from author, with an empty JSONObject as the fallback. 0 or 3 logs
        // the state follow and any other value logs cancel, so a missing value, read as 0, logs
        // follow.
        val relationType = SafeJsonGetters.a(jsonViewData, "author", true, JSONObject()).getIntValue("relation_type")
        properties["mask_id"] = jsonViewData.getString("mask_id")
        properties["works_type"] = jsonViewData.getIntValue("works_type")
        properties["path"] = model.getPath(jsonViewData)
        properties["state"] = if (relationType == 0 || relationType == 3) "follow" else "cancel"
        et.a("delivery_card", "follow_icon", properties.toJSONString())

        // The flag is written into the shared card JSON itself before model.doFollow runs. The
        // model therefore sees it on this call, and the adapter item keeps it afterward.
        jsonViewData["isShortContent"] = true

        model.doFollow(jsonViewData, model.getSourceKeyMap(jsonViewData))
    }

    /**
     * Forwarding to moments uses login type 20, the same as private-message sharing below.
     */
    @LoginInterceptor(loginType = 20)
    private fun goToMoment(activity: Activity, jsonViewData: JSONObject,
                           jsonAuthor: JSONObject, jsonShare: JSONObject, shareData: MPShareData) = LoginAspect.advise(this, "goToMoment", { ShortContentShareClosure(it) }, activity, jsonViewData, jsonAuthor, jsonShare, shareData)

    private fun goToMomentBody(activity: Activity, jsonViewData: JSONObject,
                           jsonAuthor: JSONObject, jsonShare: JSONObject, shareData: MPShareData) {
        // Navigation happens once the phone binding has gone through.
        OneKeyBindHelper.bindPhone(activity) {
            // Forwarding takes mask_id and works_type from the card; url, title and cover from
            // share; and the author id from author.
            ARouter.getInstance()
                    .build("/moment/transmit")
                    .withString("mask_id", jsonViewData.getString("mask_id"))
                    .withInt("works_type", jsonViewData.getIntValue("works_type"))
                    .withString("share_url", jsonShare.getString("share_url"))
                    .withString("share_title", jsonShare.getString("title"))
                    .withString("share_cover_image", jsonShare.getString("cover_image"))
                    .withString("author_id", jsonAuthor.getString("id"))
                    .navigation(activity)
        }
    }

    /**
     * Same login type 20 as goToMoment. The companion's goToNoticeShareAdvice forwards to the
     * body.
     */
    @LoginInterceptor(loginType = 20)
    private fun goToNoticeShare(activity: Activity, jsonViewData: JSONObject,
                                jsonAuthor: JSONObject, jsonShare: JSONObject) = LoginAspect.advise(this, "goToNoticeShare", { FollowActionClosure(it) }, activity, jsonViewData, jsonAuthor, jsonShare)

    private fun goToNoticeShareBody(activity: Activity, jsonViewData: JSONObject,
                                jsonAuthor: JSONObject, jsonShare: JSONObject) {
        // Like forwarding, navigation runs inside the bindPhone callback. It also passes the
        // author's name, state_desc, icon and vip flags.
        OneKeyBindHelper.bindPhone(activity) {
            // __path__ is the model path prefixed with v., so a path of feed-note is sent as
            // v.feed-note. navigation() is called here without the activity.
            ARouter.getInstance()
                    .build("/notice/share")
                    .withString("share_url", jsonShare.getString("share_url"))
                    .withString("share_title", jsonShare.getString("title"))
                    .withString("share_description", jsonShare.getString("description"))
                    .withString("share_cover_image", jsonShare.getString("cover_image"))
                    .withString("author_name", jsonAuthor.getString("name"))
                    .withString("author_intro", jsonAuthor.getString("state_desc"))
                    .withString("author_icon", jsonAuthor.getString("icon"))
                    .withInt("author_hide_vip", jsonAuthor.getIntValue("hide_vip"))
                    .withInt("author_vip", jsonAuthor.getIntValue("vip"))
                    .withString("author_id", jsonAuthor.getString("id"))
                    .withString("__path__", "v.${model.getPath(jsonViewData)}")
                    .navigation()

        }
    }

    /**
     * Registered with the share sheet's data. Only the data overload acts; the no-argument and
     * reason overloads are empty.
     */
    private val shareListener: ShareResultListener = object : ShareResultListener {
        override fun a(data: MPShareData?) {
            // A null result is ignored. Otherwise the item is matched and logged as in
            // onShareResult, but with no check on the medium.
            data?.let {
                // the feed item must match the shared mask_id exactly once
                val shortContentData = model.adapterModel.items.singleOrNull { (it as JSONObject).getString("mask_id") == data.ext.getString("mask_id") } as JSONObject?
                if (shortContentData != null) {
                    // The same two shapes as in onShareResult: works_type 1 gets the channel-based
                    // fields, and any other value gets works_type, url, mask_id and share_to, with
                    // the source keys merged last.
                    val shareLogData = if (data.ext.getIntValue("works_type") != 1) {
                        JSONObject().also {
                            it["works_type"] = data.ext.getIntValue("works_type")
                            it["url"] = data.url
                            it["mask_id"] = data.ext.getString("mask_id")
                            it["share_to"] = ShareManager.getInstance().getShareTo(data)
                            it.putAll(model.getSourceKeyMap(data.ext))
                        }
                    } else {
                        JSONObject().also {
                            val channel = ShareManager.getInstance().getShareTo(data)
                            it["utm_source"] = channel
                            it["article_id"] = data.ext.getString("mask_id")
                            it["share_to"] = channel
                            it["first_share_to"] = channel
                            it["first_share_uid"] = bct.a().i()
                            it["share_user_mpuuid"] = GrowthEventTracker.a().c().g()
                            it["url"] = data.url
                            it.putAll(model.getSourceKeyMap(data.ext))
                        }
                    }
                    model.doShare(shareLogData, shortContentData)
                }
            }
        }

        override fun a() {

        }

        override fun a(reason: Int) {

        }

    }

    /** The bodies of the taps that need a signed-in user, as their login aspect runs them (this package's closures). */
    companion object {
        /**
         * Forwards to doFollowBody. Since that body is private, this is the way to run it from
         * outside the instance.
         */
        @JvmStatic
        fun applyFollow(that: ShortContentSecondController, activity: Activity, jsonViewData: JSONObject, joinPoint: JoinPoint) =
            that.doFollowBody(activity, jsonViewData)

        /**
         * Forwards to doDeleteBody, which builds the delete dialog.
         */
        @JvmStatic
        fun showDeleteDialog(that: ShortContentSecondController, activity: Activity, jsonViewData: JSONObject, joinPoint: JoinPoint) =
            that.doDeleteBody(activity, jsonViewData)

        /**
         * Forwards to doPraiseBody, passing isLike through unchanged.
         */
        @JvmStatic
        fun applyPraise(that: ShortContentSecondController, activity: Activity, isLike: Boolean, jsonViewData: JSONObject, joinPoint: JoinPoint) =
            that.doPraiseBody(activity, isLike, jsonViewData)

        /**
         * Forwards to goToNoticeShareBody with the card, author and share objects.
         */
        @JvmStatic
        fun goToNoticeShareAdvice(that: ShortContentSecondController, activity: Activity, jsonViewData: JSONObject,
                                  jsonAuthor: JSONObject, jsonShare: JSONObject, joinPoint: JoinPoint) =
            that.goToNoticeShareBody(activity, jsonViewData, jsonAuthor, jsonShare)

        /**
         * Forwards to goToMomentBody with the card, author, share objects and share data.
         */
        @JvmStatic
        fun goToMomentAdvice(that: ShortContentSecondController, activity: Activity, jsonViewData: JSONObject,
                             jsonAuthor: JSONObject, jsonShare: JSONObject, shareData: MPShareData, joinPoint: JoinPoint) =
            that.goToMomentBody(activity, jsonViewData, jsonAuthor, jsonShare, shareData)
    }
}
