/*
 * Drives a screen of feed cards: it builds the view through mainLayout, takes named events from
 * the cards in a(sender, name), and turns each one into navigation, tracking, a share sheet or a
 * call on MineCourseModel. Cards are plain JSONObject values keyed by fields such as mask_id,
 * works_type, author and share. The model's adapterModel holds the card list that share results
 * and deletions look up and change. Follow, delete, praise and two share targets go through an
 * annotated wrapper that hands its arguments to LoginAspect.advise, and a matching companion
 * function calls the private body. Share results come back through shareListener and an item
 * listener, and both build the same payload for the model.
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
import com.eltator.ivwen.mvvm2.ui.MPDataList
import com.eltator.ivwen.mvvm2.ui.MPView
import com.alibaba.fastjson.JSONArray
import com.eltator.mpui.mpimageloader.MPDraweeView
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.foundation.enums.WorksType
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.eltator.ivwen.home.R
import com.eltator.ivwen.home.logic.MineCourseModel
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
import com.umeng.apm.monitor.PageContentClickTracker
import com.umeng.apm.monitor.NotifyingViewModel
import com.umeng.apm.monitor.ModelBoundViewController
import com.umeng.apm.monitor.ShareResultListener
import com.umeng.apm.monitor.bct
import com.umeng.apm.monitor.ConfigStore
import java.text.DecimalFormat
import org.aspectj.lang.JoinPoint

/**
 * The controller serves the given model as its view model through b(). It forwards lifecycle calls
 * and any event name it does not handle to mainLayout.
 */
class MineCourseController(activity: FragmentActivity, model: MineCourseModel) : ModelBoundViewController<NotifyingViewModel>(activity) {

    /**
     * The setter is private, and nothing shown here reassigns the property, so it keeps the
     * constructor's model for the controller's whole life.
     */
    var model: MineCourseModel = model
        private set

    /**
     * The layout is built from home_ui_collection. CourseFragmentLayout gets this controller, so
     * that layout can reach back into it.
     */
    private val mainLayout = MPLayout(activity, R.layout.home_ui_collection, init = CourseFragmentLayout(this, activity))

    /**
     * Only the result callback with share data does any work; the code and no-argument callbacks
     * are left empty.
     */
    private val shareListener = object : ShareResultListener {
        // A null share result is ignored. Otherwise the result is matched back to a card in the
        // adapter by the mask_id stored in its ext map.
        override fun a(first_share_article: MPShareData?) {
            if (first_share_article != null) {
                // only a single matching card is updated
                val origin_data = model.adapterModel.items.singleOrNull { x -> (x as JSONObject).getString("mask_id") == first_share_article.ext.getString("mask_id") }
                // singleOrNull returns null when no card matches and also when several do, so
                // duplicate mask_ids mean no share is reported. Each adapter item is cast to
                // JSONObject, so any other item type would throw here.
                if (origin_data != null) {
                    val json = JSONObject()
                    // works_type 1 takes the article-style payload (utm_source, article_id,
                    // first_share_to and so on); every other type sends works_type, url, mask_id
                    // and share_to. Both branches end by merging in the model's source keys for
                    // the ext map.
                    if (first_share_article.ext.getIntValue("works_type") != 1) {
                        json.put("works_type", first_share_article.ext.getIntValue("works_type"))
                        json.put("url", first_share_article.url)
                        json.put("mask_id", first_share_article.ext.getString("mask_id"))
                        json.put("share_to", ShareManager.getInstance().getShareTo(first_share_article))
                        json.putAll(model.getSourceKeyMap(first_share_article.ext))
                    } else {
                        // share_to is read once and reused for utm_source, share_to and
                        // first_share_to, so all three always carry the same value.
                        val share_to = ShareManager.getInstance().getShareTo(first_share_article)
                        json["utm_source"] = share_to
                        json.put("article_id", first_share_article.ext.getString("mask_id"))
                        json.put("share_to", share_to)
                        json.put("first_share_to", share_to)
                        json.put("first_share_uid", bct.a().i())
                        json.put("share_user_mpuuid", GrowthEventTracker.a().c().g())
                        json.put("url", first_share_article.url)
                        json.putAll(model.getSourceKeyMap(first_share_article.ext))
                    }
                    // The model receives the new payload together with the matched card object,
                    // not a copy of it.
                    model.doShare(json, origin_data as JSONObject)
                }
            }
        }

        // Error codes and the no-argument callback from the share view are deliberately ignored.
        override fun a(code: Int) {
        }

        override fun a() {
        }
    }

    /**
     * The pattern keeps at most two decimals and drops trailing zeros, so 1.5 formats as "1.5" and
     * 2.0 as "2".
     */
    private val decimalFormat = DecimalFormat("0.##")

    /**
     * Hands the MineCourseModel to the base class as its NotifyingViewModel.
     */
    override fun b(): NotifyingViewModel = model

    /**
     * The base class is set up before mainLayout, while e(activity) below tears them down in the
     * reverse order.
     */
    override fun a(activity: Activity, state: Bundle?) {
        super.a(activity, state)
        mainLayout.a(activity, state)
    }

    /**
     * The view inflated by mainLayout is passed to e(...). Then B() is returned with !!, so this
     * throws if B() yields null after that call.
     */
    override fun a(inflater: LayoutInflater, container: ViewGroup): View {
        e(mainLayout.a(inflater, container))
        return B()!!
    }

    /**
     * mainLayout is released first and the base class last, mirroring the creation order in
     * a(activity, state).
     */
    override fun e(activity: Activity) {
        mainLayout.e(activity)
        super.e(activity)
    }

    /**
     * The base class sees every event first. Names matched below are handled here, and only names
     * that match no branch reach mainLayout.
     */
    override fun a(sender: Any, name: String) {
        super.a(sender, name)
        // Branches with empty bodies still consume their event names, which keeps those names away
        // from mainLayout.
        when (name) {
            "FeedCardController:content:short" -> {
            }
            "FeedCardController:following" -> {
                // The sender for this event is assumed to be the card JSONObject; a different type
                // throws ClassCastException.
                doFollow(D(), sender as JSONObject)
            }
            "FeedCardController:channel:nav" -> {
                // Records a topic-icon tap. talk_id is null when the card has no collection
                // object.
                val data = sender as JSONObject
                val json = JSONObject()
                json["mask_id"] = data.getString("mask_id")
                json["works_type"] = data.getIntValue("works_type")
                json["path"] = model.getPath(data)
                json["talk_id"] = data.getJSONObject("collection")?.getString("id")
                GrowthEventTracker.a().a("my_dynamic", "topic_icon", json.toJSONString())
            }
            "FeedCardController:praise:like" -> {
                // like and unlike both route to doPraise with the flag set accordingly; both go
                // through the login guard.
                doPraise(D(), true, sender as JSONObject)
            }
            "FeedCardController:praise:unlike" -> {
                doPraise(D(), false, sender as JSONObject)
            }
            "FeedCardController:comment" -> {
                // Comment taps take one of three routes: the detail page, a toast, or the generic
                // comment route.
                val data = sender as JSONObject
                val type = data.getIntValue("works_type");
                // Article, Video and Album open the card's detail page scrolled to comments. Every
                // other works_type uses the meipian comment route.
                if (type == WorksType.Article.value() || type == WorksType.Video.value() || type == WorksType.Album.value()) {
                    // This passes unless the card is an Article with enable_comment false. For
                    // example, a Video always passes, and an Article with enable_comment true
                    // passes.
                    if (!(type == WorksType.Article.value() && !data.getBooleanValue("enable_comment"))) {
                        // A missing detail_uri becomes an empty string. Each chained ?.let stops
                        // the navigation if buildPostcard or any with* call returns null.
                        RouterWrapper.buildPostcard(data.getString("detail_uri") ?: "")?.let { nav ->
                            nav.withString("author_id", data.getJSONObject("author")?.getString("id"))?.let { nav1 ->
                                nav1.withString("praise_count", data.getIntValue("praise_count").toString())?.let { nav2 ->
                                    nav2.withString("comment_count", data.getIntValue("comment_count").toString())?.let { nav3 ->
                                        nav3.withString("channel", "feed_comment")?.let { nav4 ->
                                            nav4.withString("__path__", model.getPath(data))?.let { nav5 ->
                                                nav5.withBoolean("scroll_comment", true)?.let { nav6 ->
                                                    nav6.navigation(D())
                                                }
                                            }
                                        }
                                    }
                                }

                            }
                        }
                    } else {
                        // Reached only for Article cards whose enable_comment is false.
                        ErrorToast.showToastMessage("该文章未开启评论功能")
                    }
                } else {
                    // The count selects the route action: 0 gives action=pop and any other value
                    // gives action=list. For example, comment_count 3 yields "list".
                    val count = data.getIntValue("comment_count")
                    // collection_id falls back to 0 when the card has no collection object. As
                    // above, a null at any step skips navigation.
                    RouterWrapper.buildPostcard("meipian://works/comment?action=${if (count == 0) "pop" else "list"}&mask_id=${data.getString("mask_id")}&works_type=${data.getIntValue("works_type")}")?.let { nav ->
                        nav.withString("author_id", data.getJSONObject("author")?.getString("id"))?.let { nav1 ->
                            nav1.withString("praise_count", data.getIntValue("praise_count").toString())?.let { nav2 ->
                                nav2.withString("comment_count", count.toString())?.let { nav3 ->
                                    nav3.withInt("top_margin", 130)?.let { nav4 ->
                                        nav4.withString("channel", "feed_comment")?.let { nav5 ->
                                            nav5.withString("__path__", model.getPath(data))?.let { nav6 ->
                                                nav6.withInt("login_type", 19)?.let { nav7 ->
                                                    nav7.withInt("collection_id", data.getJSONObject("collection")?.getIntValue("id") ?: 0)?.let { nav8 ->
                                                        nav8.navigation(D())
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            "FeedCardController:share" -> {
                showShareSheet(sender as JSONObject)
            }
            "FeedCardController:more" -> {
                // For this event the sender is a FeedCardControllerItem, not a bare JSONObject,
                // because the options popup needs the item's view.
                val item = sender as FeedCardControllerNew.FeedCardControllerItem
                val author = item.jsonViewData.getJSONObject("author")
                // A card with no author object ignores the more tap entirely.
                if (null != author) {
                    // When the author id equals bct.a().i(), the more tap opens the delete flow
                    // instead of the options sheet.
                    if (author.getString("id") == bct.a().i()) {
                        doDelete(D(), item.jsonViewData)
                    } else {
                        showMoreOptions(item.view, item.jsonViewData)
                    }
                }
            }
            "BaseFeedModel:doFav:add:onSuccess" -> {
                ErrorToast.showToastMessage("收藏成功")
            }
            "BaseFeedModel:doFav:remove:onSuccess" -> {
                ErrorToast.showToastMessage("已取消收藏")
            }
            "FeedCardController:content:all", "FeedCardController:pic:clicked" -> {
            }
            "FeedCardController:main:clicked" -> {
                // Senders that are not JSONObject are skipped. The tracker label depends on
                // whether bct.a().i() equals model.authorId.
                if (sender is JSONObject) {
                    PageContentClickTracker.a.a(sender, if (bct.a().i() == model.authorId) "动态（主态）" else "动态（客态）")
                }
            }
            else -> {
                // Any event name not matched above is passed on to the layout.
                mainLayout.a(sender, name)
            }
        }
    }

    /**
     * Builds the dislike and unfollow choices for someone else's card and shows them in a bottom
     * action sheet.
     */
    private fun showMoreOptions(view: View, data: JSONObject) {
        // Without an author object no sheet is shown.
        val author = data.getJSONObject("author") ?: return
        val popItems = mutableListOf<FeedCardItemPopupWindow.Item>()
        // Each click first sends UM_Event_ShieldContent with the content id, type name, author id
        // and the clicked label. It then acts on the label: either dislike label calls doUnlike,
        // and the unfollow label calls doFollow.
        val listener = { item: FeedCardItemPopupWindow.Item, _: View, _: View ->
            UmengTracker.track("UM_Event_ShieldContent", mapOf("UM_Key_ContentID" to SafeJsonGetters.a(data, "id", true),
                    "UM_Key_ContentType" to WorksType.valueOf(data.getIntValue("works_type")).nameInHans(),
                    "UM_Key_AuthorID" to SafeJsonGetters.a(SafeJsonGetters.a(data, "author", true, null as JSONObject?), "id", true),
                    "UM_Key_ShieldReason" to item.text))

            when (item.text) {
                "不喜欢这个作者" -> {
                    model.doUnlike(null, data)
                }
                "不喜欢这个内容" -> {
                    model.doUnlike(null, data)
                }
                "收藏", "取消收藏" -> {
                    model.doFav(data, model.getSourceKeyMap(data))
                }
                "取消关注" -> {
                    doFollow(D(), data)
                }
            }
        }

        // Entries are added only when the author id differs from bct.a().i().
        val authorId = author.getString("id")
        if (authorId != bct.a().i()) {
            // relation_type 1 or 2 offers only unfollow; any other value, including a missing
            // field read as 0, offers the two dislike entries.
            when (author.getIntValue("relation_type")) {
                1, 2 -> {
                    popItems += FeedCardItemPopupWindow.Item(R.mipmap.icon_feed_more_close, "取消关注", onClick = listener)
                }
                else -> {
                    popItems += FeedCardItemPopupWindow.Item(R.mipmap.icon_feed_more_unlike_content, "不喜欢这个内容", onClick = listener)
                    popItems += FeedCardItemPopupWindow.Item(R.mipmap.icon_feed_more_unlike_author, "不喜欢这个作者", onClick = listener)
                }
            }
        }
        //底部弹框
        val actionSheetModels = mutableListOf<ActionSheetModel>()
        // Same tracking and label dispatch as the popup listener, keyed on the action sheet's
        // title instead of the item text.
        val listener2 = { item: ActionSheetModel ->
            UmengTracker.track("UM_Event_ShieldContent", mapOf("UM_Key_ContentID" to SafeJsonGetters.a(data, "id", true),
                    "UM_Key_ContentType" to WorksType.valueOf(data.getIntValue("works_type")).nameInHans(),
                    "UM_Key_AuthorID" to SafeJsonGetters.a(SafeJsonGetters.a(data, "author", true, null as JSONObject?), "id", true),
                    "UM_Key_ShieldReason" to item.title))

            when (item.title) {
                "不喜欢这个作者" -> {
                    model.doUnlike(null, data)
                }
                "不喜欢这个内容" -> {
                    model.doUnlike(null, data)
                }
                "收藏", "取消收藏" -> {
                    model.doFav(data, model.getSourceKeyMap(data))
                }
                "取消关注" -> {
                    doFollow(D(), data)
                }
            }
        }

        // The sheet entries follow the same relation_type rule as the popup items: 1 or 2 gives a
        // single red unfollow entry, anything else gives two dislike entries.
        if (!authorId.equals(bct.a().i())) {
            when (author.getIntValue("relation_type")) {
                1, 2 -> {
                    actionSheetModels.add(ActionSheetModel("取消关注", false, "#F04638", R.drawable.home_menu_icon_close))
                }
                else -> {
                    actionSheetModels.add(ActionSheetModel("不喜欢这个内容", false, "#191919", R.drawable.home_menu_icon_clear))
                    actionSheetModels.add(ActionSheetModel("不喜欢这个作者", false, "#191919", R.drawable.home_menu_icon_unlike_author))
                }
            }
        }
        // The list is copied into an ArrayList for showVideoBottomDialog, and the result of D()
        // serves as the host activity.
        MoreHelperUtil.getInstance().showVideoBottomDialog(D(), ArrayList(actionSheetModels), listener2)
    }

    /**
     * Formats a count for display, using the wan (ten-thousand) unit from 10000 up and the qianwan
     * (ten-million) unit from 10000000 up.
     */
    internal fun formatCount(count: Int): String {
        // Zero and negative counts both show "0"; counts up to 9999 are shown as they are, for
        // example 9999 gives "9999".
        if (count <= 0) {
            return "0"
        } else if (count <= 9999) {
            return count.toString()
        } else if (count < 100000) {
            // Float division keeps up to two decimals: 12345 gives 1.2345, which formats as
            // "1.23万", and 15000 gives "1.5万".
            return decimalFormat.format(count / 10000.0F) + "万"
        } else if (count < 10000000) {
            // Integer division truncates here: 150000 gives "15万" and 1234567 gives "123万", with
            // the fraction dropped.
            return (count / 10000).toString() + "万"
        } else {
            // Counts from 10000000 up switch units: 25000000 gives "2千万".
            return (count / 10000000).toString() + "千万"
        }
    }

    /**
     * loginType 20 marks this as a sign-in-guarded action. The wrapper passes its arguments to
     * LoginAspect.advise instead of calling goToNoticeShareBody directly.
     */
    @LoginInterceptor(loginType = 20)
    private fun goToNoticeShare(activity: Activity, data: JSONObject, author: JSONObject, share: JSONObject) = LoginAspect.advise(this, "goToNoticeShare", { ShareRecordClosure(*it) }, activity, data, author, share)

    /**
     * Starts phone binding. MineCourseShareCallback receives the card, author, share data and
     * activity.
     */
    private fun goToNoticeShareBody(activity: Activity, data: JSONObject, author: JSONObject, share: JSONObject) {
        OneKeyBindHelper.bindPhone(activity, MineCourseShareCallback(this, share, data, author, activity))
    }

    /**
     * Guarded the same way with loginType 20. performGoToMoment in the companion is what runs
     * goToMomentBody.
     */
    @LoginInterceptor(loginType = 20)
    private fun goToMoment(activity: Activity, data: JSONObject, author: JSONObject, share: JSONObject, shareData: MPShareData) = LoginAspect.advise(this, "goToMoment", { ShareDataAroundClosure(*it) }, activity, data, author, share, shareData)

    /**
     * Starts phone binding with SharePopCallback, which is given the card, share block, author and
     * activity.
     */
    private fun goToMomentBody(activity: Activity, data: JSONObject, author: JSONObject, share: JSONObject, shareData: MPShareData) {
        OneKeyBindHelper.bindPhone(activity, SharePopCallback(this, data, share, author, activity))
    }


    /**
     * Builds and shows the share dialog for a card. It returns silently when the card lacks an
     * author or share object.
     */
    private fun showShareSheet(data: JSONObject) {
        val author = data.getJSONObject("author") ?: return
        val share = data.getJSONObject("share") ?: return
        // The first row depends on works_type. For example, a Video card gets transmit, timeline,
        // wechat, qq, dingding, wxwork, weibo and qzone, but no private_message.
        val type = SafeJsonGetters.c(data, "works_type", true)
        // Title, description, link and cover come from the card's share object. The whole card is
        // passed as well.
        val shareDialog = MPShareViewNew.newInstance(share.getString("title"),
                share.getString("description"), share.getString("share_url"), share.getString("cover_image"), "link", data)

        val sharePopupItems = mutableListOf<ShareMenuItem>()

        // The transmit entry is left out only for DynamicContent and RegisterEvent cards.
        if (type != WorksType.DynamicContent.value() && type != WorksType.RegisterEvent.value()) {
            sharePopupItems.add(ShareMenuItem("transmit", "我的动态", "", R.drawable.logo_moment_selector))
        }

        // The private message entry appears only for Article and ShortContent cards.
        if (type == WorksType.Article.value() || type == WorksType.ShortContent.value()) {
            sharePopupItems.add(ShareMenuItem("private_message", "美友", "", R.drawable.logo_chat_msg_selector))
        }

        sharePopupItems.add(ShareMenuItem("timeline", "朋友圈", "", R.drawable.logo_wechatmoments_selector))

        sharePopupItems.add(ShareMenuItem("wechat", "微信好友", "", R.drawable.logo_wechat_selector))
        sharePopupItems.add(ShareMenuItem("qq", "QQ", "", R.drawable.logo_qq_selector))

        // The dingding and wxwork entries are limited to Video, Album and Article cards.
        if (type == WorksType.Video.value() || type == WorksType.Album.value() || type == WorksType.Article.value()) {
            sharePopupItems.add(ShareMenuItem("dingding", "钉钉", "", R.drawable.logo_dingding_selector))
            sharePopupItems.add(ShareMenuItem("wxwork", "企业微信", "", R.drawable.logo_wxwork_selector))
        }

        sharePopupItems.add(ShareMenuItem("weibo", "新浪微博", "", R.drawable.logo_sinaweibo_selector))
        sharePopupItems.add(ShareMenuItem("qzone", "QQ空间", "", R.drawable.logo_qzone_selector))

        // The second row always ends with copy and other. download comes first only for Album or
        // Video cards that have a non-empty url.
        val juiceItemList = mutableListOf<ShareMenuItem>()
        if (author.getString("id") == bct.a().i()) {
            if ((type == WorksType.Album.value() || type == WorksType.Video.value())) {
                if (!TextUtils.isEmpty(SafeJsonGetters.a(data, "url", true))) {
                    juiceItemList.add(ShareMenuItem("download", "存到本地", "", R.drawable.logo_download_selector))
                }
            }
            juiceItemList.add(ShareMenuItem("copy", "复制链接", "", R.drawable.logo_copy_selector))
            juiceItemList.add(ShareMenuItem("other", "其他", "", R.drawable.logo_shotmessage_selector))
        } else {
            if ((type == WorksType.Album.value() || type == WorksType.Video.value())) {
                if (!TextUtils.isEmpty(SafeJsonGetters.a(data, "url", true))) {
                    juiceItemList.add(ShareMenuItem("download", "存到本地", "", R.drawable.logo_download_selector))
                }
            }
            juiceItemList.add(ShareMenuItem("copy", "复制链接", "", R.drawable.logo_copy_selector))
            juiceItemList.add(ShareMenuItem("other", "其他", "", R.drawable.logo_shotmessage_selector))
        }

        // shareListener gets the final share results, while the click listener below handles taps
        // and the copy result.
        shareDialog.setShareData(sharePopupItems, juiceItemList, shareListener)
        shareDialog.setItemClickListener(object : ShareItemClickListener {
            // Only copy results are reported here. They use the same mask_id lookup and payload as
            // shareListener, but call doShareHasNotingWithCount instead of doShare.
            override fun onShareResult(shareItem: ShareMenuItem, first_share_article: MPShareData) {
                if (first_share_article.medium == "copy") {
                    // As in shareListener, zero or several cards with the same mask_id mean
                    // nothing is reported.
                    val origin_data = model.adapterModel.items.singleOrNull { x -> (x as JSONObject).getString("mask_id") == first_share_article.ext.getString("mask_id") }
                    if (origin_data != null) {
                        val json = JSONObject()
                        if (first_share_article.ext.getIntValue("works_type") != 1) {
                            json.put("works_type", first_share_article.ext.getIntValue("works_type"))
                            json.put("url", first_share_article.url)
                            json.put("mask_id", first_share_article.ext.getString("mask_id"))
                            json.put("share_to", ShareManager.getInstance().getShareTo(first_share_article))
                            json.putAll(model.getSourceKeyMap(first_share_article.ext))
                        } else {
                            val share_to = ShareManager.getInstance().getShareTo(first_share_article)
                            json["utm_source"] = share_to
                            json.put("article_id", first_share_article.ext.getString("mask_id"))
                            json.put("share_to", share_to)
                            json.put("first_share_to", share_to)
                            json.put("first_share_uid", bct.a().i())
                            json.put("share_user_mpuuid", GrowthEventTracker.a().c().g())
                            json.put("url", first_share_article.url)
                            json.putAll(model.getSourceKeyMap(first_share_article.ext))
                        }
                        model.doShareHasNotingWithCount(json, origin_data as JSONObject)
                    }
                }
            }

            override fun onDismiss() {

            }

            override fun onCancel() {
            }

            //是否离开当前页面
            override fun onItemClick(shareItem: ShareMenuItem, first_share_article: MPShareData): Boolean {
                // Every tap is tracked first, before the key is handled, with the share title,
                // mask_id, type name, publisher id and media name.
                UmengTracker.track("UM_Event_ContentShare", mapOf(
                        "UM_Key_ContentName" to SafeJsonGetters.a(share, "title", true),
                        "UM_Key_ContentID" to SafeJsonGetters.a(data, "mask_id", true),
                        "UM_Key_ContentType" to WorksType.valueOf(data.getIntValue("works_type")).nameInHans(),
                        "UM_Key_PublisherID" to SafeJsonGetters.a(author, "id", true),
                        "UM_Key_ShareMedia" to ShareManager.getShareMediaName(shareItem.key)
                ))

                // Keys with no branch here fall through with only the tracking event sent.
                when (shareItem.key) {
                    "private_message" -> {
                        goToNoticeShare(D(), data, author, share)
                    }
                    "mp_report" -> {
                        // The report page URL carries mask_id, works_type and from=appview, and it
                        // opens with show_contorl set to false.
                        ARouter.getInstance().build("/browser/inner")
                                .withString("url", "https://" + ConfigStore.a().S() + "/resources/components/report.php?mask_id=" + data.getString("mask_id") + "&works_type=" + data.getIntValue("works_type") + "&from=appview")
                                .withBoolean("show_contorl", false).navigation(D())
                        GrowthEventTracker.a().a("report", "article_report_click")
                    }
                    "mp_delete" -> {
                        doDelete(D(), data)
                    }
                    "download" -> {
                        // The download dialog is given the card's url and shown on the
                        // supportFragmentManager of the D() result.
                        VideoDownloadDialog().setVideoUrl(SafeJsonGetters.a(data, "url", true))
                                .show(D().supportFragmentManager, "VideoDownloadDialog")
                        // download returns early with true; the final return does not see it.
                        return true
                    }

                    "mp_author" -> {
                        // A non-empty author uri is opened directly. Otherwise the column page is
                        // opened by author id.
                        if (!TextUtils.isEmpty(author.getString("uri"))) {
                            RouterWrapper.buildPostcard(author.getString("uri"))?.navigation()
                        } else {
                            ARouter.getInstance().build("/user/column")
                                    .withString("author_id", author.getString("id"))
                                    .navigation()
                        }
                    }
                    "transmit" -> {
                        goToMoment(D(), data, author, share, first_share_article)
                    }
                }
                // private_message and transmit return true; every other key not already returned,
                // report and delete included, returns false.
                return shareItem.key == "private_message" || shareItem.key == "transmit"
            }
        })
        // The dialog is shown under the tag "article_mine".
        shareDialog.show(D().supportFragmentManager, "article_mine")
    }

    /**
     * This uses the default LoginInterceptor settings, unlike the share and praise wrappers.
     * performFollow in the companion is what calls doFollowBody.
     */
    @LoginInterceptor
    private fun doFollow(activity: Activity, data: JSONObject) = LoginAspect.advise(this, "doFollow", { ShareCardClosure(*it) }, activity, data)

    /**
     * Records the follow tap with the card's current relation and then asks the model to toggle
     * the follow.
     */
    private fun doFollowBody(activity: Activity, data: JSONObject) {
        val json = JSONObject()
        // A missing author or relation_type counts as 0.
        val isFollow = (SafeJsonGetters.a(data, "author", true, null as JSONObject?)?.getIntValue("relation_type") ?: 0)
        json["mask_id"] = data.getString("mask_id")
        json["works_type"] = data.getIntValue("works_type")
        json["path"] = model.getPath(data)
        json["follow"] = isFollow
        // relation_type 0 or 3 is reported as "follow" and anything else as "cancel". For example,
        // 1 gives "cancel".
        json["state"] = if(isFollow==0 || isFollow==3) "follow" else "cancel"
        GrowthEventTracker.a().a("delivery_card", "follow_icon", json.toJSONString())
        // The tracking event above is sent before the model call, so it records the relation from
        // before the toggle.
        model.doFollow(data, model.getSourceKeyMap(data))
    }

    /**
     * Guarded with default LoginInterceptor settings. performDelete in the companion runs
     * doDeleteBody.
     */
    @LoginInterceptor
    private fun doDelete(activity: Activity, data: JSONObject) = LoginAspect.advise(this, "doDelete", { ShareActionClosure(*it) }, activity, data)

    private fun doDeleteBody(activity: Activity, data: JSONObject) {
        (activity as? FragmentActivity)?.apply {
            // The confirm dialog appears only when the activity is a FragmentActivity. The card
            // leaves the adapter only when confirmDel runs.
            val maskId = data.getString("mask_id")
            showDeletedTipsialog(maskId, data.getIntValue("works_type"), false, "recycle_bin_article", confirmDel = { model.adapterModel.removeItem(data) })
        }

        // This event is sent whether or not the dialog was shown or confirmed.
        val eventTracker = GrowthEventTracker.a()
        val params = JSONObject()
        params.put("path", model.getPath(data))
        params.put("mask_id", data.getString("mask_id"))
        params.put("works_type", data.getIntValue("works_type"))
        eventTracker.a("my_dynamic", "deleted", params.toJSONString())
    }

    /**
     * loginType 19 matches the login_type passed on the comment route. performPraise in the
     * companion runs doPraiseBody.
     */
    @LoginInterceptor(loginType = 19)
    private fun doPraise(activity: Activity, praise: Boolean, data: JSONObject) = LoginAspect.advise(this, "doPraise", { ShareFlagClosure(*it) }, activity, praise, data)

    private fun doPraiseBody(activity: Activity, praise: Boolean, data: JSONObject) {
        // The card and its source keys are handed to model.doPraise.
        model.doPraise(data, model.getSourceKeyMap(data))

    }

    /** The bodies of the sign-in-guarded actions, as the login aspect's closures run them. */
    companion object {
        /**
         * Each perform function just forwards its arguments to the matching private body. The
         * JoinPoint argument is not used.
         */
        @JvmStatic
        fun performFollow(controller: MineCourseController, activity: Activity, data: JSONObject, joinPoint: JoinPoint) =
            controller.doFollowBody(activity, data)

        /**
         * Forwards to goToNoticeShareBody with the card, author and share block.
         */
        @JvmStatic
        fun performNoticeShare(controller: MineCourseController, activity: Activity, data: JSONObject, author: JSONObject, share: JSONObject, joinPoint: JoinPoint) =
            controller.goToNoticeShareBody(activity, data, author, share)

        /**
         * Passes shareData through to goToMomentBody unchanged.
         */
        @JvmStatic
        fun performGoToMoment(controller: MineCourseController, activity: Activity, data: JSONObject, author: JSONObject, share: JSONObject, shareData: MPShareData, joinPoint: JoinPoint) =
            controller.goToMomentBody(activity, data, author, share, shareData)

        /**
         * Forwards to doDeleteBody, which shows the delete confirmation.
         */
        @JvmStatic
        fun performDelete(controller: MineCourseController, activity: Activity, data: JSONObject, joinPoint: JoinPoint) =
            controller.doDeleteBody(activity, data)

        /**
         * isPraise is passed on as the praise argument of doPraiseBody.
         */
        @JvmStatic
        fun performPraise(controller: MineCourseController, activity: Activity, isPraise: Boolean, data: JSONObject, joinPoint: JoinPoint) =
            controller.doPraiseBody(activity, isPraise, data)
    }
}
