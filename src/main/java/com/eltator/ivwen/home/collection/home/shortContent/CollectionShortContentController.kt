/*
 * Drives a pull-to-refresh feed of short-content cards. build inflates the list layout and
 * registers three item binders on a MultiTypeAdapter that shows the model's item list, then wires
 * the refresh layout's refresh and load-more callbacks to ShortContentListModel. The model reports
 * progress back through doUpdate, keyed by property-name strings, and doUpdate turns each event
 * into spinner changes and adapter notifications, using lastDoMoreIndex to redraw only appended
 * rows. Card taps arrive through feedCardListener and lead to share panels, action sheets, router
 * navigation, tracking and model calls. Delete, praise, follow and the two in-app share flows each
 * go through a LoginInterceptor-annotated method that hands its arguments to LoginAspect.advise;
 * the real work sits in a matching *Body method called from the companion's *Advice functions.
 */
package com.eltator.ivwen.home.collection.home.shortContent

import android.app.Activity
import android.net.Uri
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.drakeet.multitype.MultiTypeAdapter
import com.eltator.ivwen.foundation.enums.WorksType
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.eltator.ivwen.home.R
import com.eltator.ivwen.home.collection.home.base.FeedContentItem
import com.eltator.ivwen.home.collection.home.channel.ChannelEmptyItemBinder
import com.eltator.ivwen.home.collection.home.focusOn.ShareCardLoginCallback
import com.eltator.ivwen.home.collection.home.focusOn.ShareLoginCallback
import com.eltator.ivwen.home.collection.home.channel.EndOfListItem
import com.eltator.ivwen.home.collection.home.recommend.binder.EmptyStateItem
import com.eltator.ivwen.home.collection.home.recommend.binder.RecommendBinder
import com.eltator.ivwen.home.collection.home.shortContent.binder.ShortContentItemBinder
import com.eltator.ivwen.home.collection.home.shortContent.view.FeedCardListener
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
import com.eltator.mpfoundation.net.ErrorToast
import com.eltator.mplogin.service.OneKeyBindHelper
import com.eltator.mpui.actionSheetView.ActionSheetModel
import com.eltator.mpui.actionSheetView.MoreHelperUtil
import com.eltator.mpui.meipianDialog.DeleteDialogs
import com.eltator.mpui.refreshlayout.MPRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.umeng.apm.monitor.a
import com.umeng.apm.monitor.getJSONObject
import com.umeng.apm.monitor.GrowthEventTracker
import com.umeng.apm.monitor.ShortContentItem
import com.umeng.apm.monitor.FeedCardTracker
import com.umeng.apm.monitor.PageContentClickTracker
import com.umeng.apm.monitor.WorkFavoriteHelper
import com.umeng.apm.monitor.bct
import com.umeng.apm.monitor.ConfigStore
import com.umeng.apm.monitor.c
import com.umeng.apm.monitor.jsonOf
import com.umeng.apm.monitor.requireJSONObject

/**
 * The model is both the data source and the action sink: the list shown is model.items, and each
 * user action ends in a model call whose outcome comes back as a doUpdate event.
 */
class CollectionShortContentController(
    activity: FragmentActivity,
    private val fragment: Fragment,
    override var model: ShortContentListModel
) : StatefulViewController<ShortContentListModel>(activity), OnLoadMoreListener, OnRefreshListener {

    /**
     * Layout wrapper created in build; its build call produces the root view this controller
     * exposes.
     */
    private lateinit var main: ViewController
    /**
     * lateinit and assigned inside build's MPLayout block, so doUpdate, doPullRefresh and
     * onRefresh throw UninitializedPropertyAccessException if they touch it before that block has
     * run.
     */
    private lateinit var vLayout: MPRefreshLayout
    /**
     * Also lateinit and assigned in the same block; onHostPause and the scroll calls in doUpdate
     * depend on it.
     */
    private lateinit var vList: RecyclerView
    /**
     * Item count at the last full or appended notification. Load-more events redraw only the rows
     * from this index to the current end, then move it to the new size.
     */
    private var lastDoMoreIndex = 0

    /**
     * Given model.items in build; doUpdate issues the notify calls that keep the RecyclerView in
     * step with each change the model announces.
     */
    private val adapter: MultiTypeAdapter = MultiTypeAdapter()

    /**
     * 处理Feed卡片的事件
     */
    private val feedCardListener: FeedCardListener = object : FeedCardListener {
        /**
         * 处理分享事件
         */
        override fun onShareClick(jsonViewData: JSONObject) {
            doShare(jsonViewData)
        }

        /**
         * 处理点赞事件
         */
        override fun onPraiseClick(jsonViewData: JSONObject) {
            doPraise(activity, true, jsonViewData)
        }

        /**
         * 取消赞事件
         */
        override fun onCancelPraiseClick(jsonViewData: JSONObject) {
            doPraise(activity, false, jsonViewData)
        }

        /**
         * 处理评论事件
         */
        override fun onCommentClick(jsonViewData: JSONObject) {
            // Article, Video and Album open the work's own detail page; every other works_type
            // opens the standalone comment route built from mask_id and works_type.
            val worksType = jsonViewData.getIntValue("works_type")
            if (worksType != WorksType.Article.value()
                && worksType != WorksType.Video.value()
                && worksType != WorksType.Album.value()
            ) {
                // An empty thread opens with action=pop, otherwise action=list; e.g. comment_count
                // 0 gives action=pop, and comment_count 5 gives action=list.
                val isShowKeyboard = jsonViewData.getIntValue("comment_count") == 0
                val postCard =
                    RouterWrapper.buildPostcard("meipian://works/comment?action=" + (if (isShowKeyboard) "pop" else "list") +
                            "&mask_id=" + jsonViewData.getString("mask_id") +
                            "&works_type=" + jsonViewData.getIntValue("works_type"))
                // The postcard may be null, and the safe-call chain then skips navigation
                // entirely. A missing author gives a null author_id, and a missing collection
                // gives collection_id 0.
                postCard?.withString("author_id", jsonViewData.getJSONObject("author")?.getString("id"))
                    ?.withString("praise_count", jsonViewData.getIntValue("praise_count").toString())
                    ?.withString("comment_count", jsonViewData.getIntValue("comment_count").toString())
                    ?.withInt("top_margin", 130)
                    ?.withString("channel", "feed_comment")
                    ?.withString("__path__", model.getPath(jsonViewData))
                    ?.withInt("login_type", 19)
                    ?.withInt("collection_id", jsonViewData.getJSONObject("collection")?.getIntValue("id") ?: 0)
                    ?.navigation(activity)
            } else {
                // getBooleanValue reads a missing enable_comment as false, so such articles also
                // stop here with a toast; videos and albums skip this check.
                if (worksType == WorksType.Article.value() && !jsonViewData.getBooleanValue("enable_comment")) {
                    ErrorToast.showToastMessage("该文章未开启评论功能")
                    return
                }
                val path = jsonViewData.getString("detail_uri")
                // A missing detail_uri is passed to buildPostcard as an empty string rather than
                // null.
                val postCard = RouterWrapper.buildPostcard(path ?: "")
                postCard?.withString("author_id", jsonViewData.getJSONObject("author")?.getString("id"))
                    ?.withString("praise_count", jsonViewData.getIntValue("praise_count").toString())
                    ?.withString("comment_count", jsonViewData.getIntValue("comment_count").toString())
                    ?.withString("channel", "feed_comment")
                    ?.withString("__path__", model.getPath(jsonViewData))
                    ?.withBoolean("scroll_comment", true)
                    ?.navigation(activity)

            }
        }


        override fun onLinkClick(jsonViewData: JSONObject) {
        }

        /**
         * 处理关注事件，关注状态等状态的变更
         */
        override fun onFollowClick(jsonViewData: JSONObject) {
            doFollow(activity, jsonViewData)
        }

        /**
         * 处理更多按钮：自己的作品直接删除，否则展示更多选项
         */
        override fun onMoreClick(jsonViewData: JSONObject) {
            // A card without an author object ignores the tap. When the author id equals
            // bct.a().i(), the delete flow starts at once; any other id opens the action sheet.
            val jsonAuthor = jsonViewData.getJSONObject("author")
            if (jsonAuthor != null) {
                val authorId = jsonAuthor.getString("id")
                if (authorId == bct.a().i()) {
                    deleteDirectly(jsonViewData)
                } else {
                    showMoreOptions(jsonViewData)
                }
            }
        }

        override fun onAvatarClick(jsonViewData: JSONObject) {
            // Only records a tracking event through GrowthEventTracker; this handler does not
            // navigate. The author_id is null when the author object is missing.
            val tracker = GrowthEventTracker.a()
            val params = JSONObject()
            params["mask_id"] = jsonViewData.getString("mask_id")
            params["works_type"] = jsonViewData.getIntValue("works_type")
            params["path"] = model.getPath(jsonViewData)
            params["author_id"] = jsonViewData.getJSONObject("author")?.getString("id")
            tracker.a("delivery_card", "head_icon", params.toJSONString())
        }

        override fun onTopicClick(jsonViewData: JSONObject) {
            // Only records a tracking event; talk_id comes from the collection object and is null
            // when the card has none.
            val tracker = GrowthEventTracker.a()
            val params = JSONObject()
            params["mask_id"] = jsonViewData.getString("mask_id")
            params["works_type"] = jsonViewData.getIntValue("works_type")
            params["path"] = model.getPath(jsonViewData)
            params["talk_id"] = jsonViewData.getJSONObject("collection")?.getString("id")
            tracker.a("delivery_card", "topic_icon", params.toJSONString())
        }


        override fun onDetailClick(data: Map<String, Any>) {
        }

        override fun onCardShow(jsonViewData: JSONObject) {
            PageContentClickTracker.a(jsonViewData, "说说")
        }

        override fun onAudioClick(jsonViewData: JSONObject) {
        }

        // 图片点击，只对 works_type 为 15 的内容打点
        override fun onPicClick(jsonViewData: JSONObject) {
            if (jsonViewData.getIntValue("works_type") == 15) {
                val tracker = GrowthEventTracker.a()
                val params = JSONObject()
                params["mask_id"] = jsonViewData.getString("mask_id")
                params["item_type"] = 15
                tracker.a("talk_square", "pic_click", params.toJSONString())
            }
        }

        override fun onCardClick(jsonViewData: JSONObject) {
            FeedCardTracker.a(jsonViewData)
        }

        override fun onVideoClick(jsonViewData: JSONObject) {
        }

        override fun onLiveClick(jsonViewData: JSONObject) {
        }

        override fun onLocationClick(jsonViewData: JSONObject) {
        }

        override fun onReportClick(type: String) {

        }
    }

    /**
     * 执行删除动作
     */
    private fun deleteDirectly(jsonViewData: JSONObject) {
        // Starts the login-guarded delete first; the tracking below does not wait for any result
        // from doDelete.
        doDelete(getActivity(), jsonViewData)
        val tracker = GrowthEventTracker.a()
        val params = JSONObject()
        params["is_self"] = 1
        params["action"] = "delete"
        // path starts as an empty string; getQueryParameter gives null when __path__ is absent,
        // and an exception while parsing leaves the empty string in place.
        var path: String? = ""
        try {
            path = Uri.parse(jsonViewData.getString("detail_uri")).getQueryParameter("__path__")
        } catch (e: Exception) {
        }
        params["path"] = path
        tracker.a("delivery_card", "more", params.toJSONString())
    }

    /**
     * 展示更多选项的Dialog
     */
    private fun showMoreOptions(jsonViewData: JSONObject) {
        // Without an author object no sheet is shown at all.
        val jsonAuthor = jsonViewData.getJSONObject("author")
        if (jsonAuthor != null) {
            val list: ArrayList<ActionSheetModel> = ArrayList()
            val authorId = jsonAuthor.getString("id")
            val isSelf = authorId == bct.a().i()

            if (!isSelf) {
                list.add(
                    ActionSheetModel(
                        "不喜欢这个内容",
                        false,
                        "#191919",
                        R.drawable.home_menu_icon_clear
                    )
                )
                list.add(
                    ActionSheetModel(
                        "不喜欢这个作者",
                        false,
                        "#191919",
                        R.drawable.home_menu_icon_unlike_author
                    )
                )
                // Topic mismatch is offered only when a collection key exists and
                // collection_hidden is not true; a missing collection_hidden reads as false.
                if (!jsonViewData.getBooleanValue("collection_hidden") && jsonViewData.containsKey("collection")) {
                    list.add(
                        ActionSheetModel(
                            "内容与话题不符",
                            false,
                            "#191919",
                            R.drawable.home_menu_icon_content_not_fit
                        )
                    )
                }
                // Offered when either is_rcmd or rcmd_meipian is true; both missing reads as false
                // and hides the entry.
                if (jsonViewData.getBooleanValue("is_rcmd") || jsonViewData.getBooleanValue("rcmd_meipian")) {
                    list.add(
                        ActionSheetModel(
                            "内容不应加精",
                            false,
                            "#191919",
                            R.drawable.home_menu_icon_not_rcmd
                        )
                    )
                }
            }

            // The callback matches on the chosen title, so the strings in the when below must
            // equal the ActionSheetModel titles exactly. The Umeng shield event is recorded for
            // every selection before that dispatch.
            MoreHelperUtil.getInstance().showVideoBottomDialog(getActivity(), list) { data: ActionSheetModel ->
                UmengTracker.track(
                    "UM_Event_ShieldContent",
                    mapOf(
                        "UM_Key_ContentID" to jsonViewData.a("id", true),
                        "UM_Key_ContentType" to WorksType.valueOf(jsonViewData.getIntValue("works_type")).nameInHans(),
                        "UM_Key_AuthorID" to jsonViewData.getJSONObject("author", true).a("id", true),
                        "UM_Key_ShieldReason" to data.title
                    )
                )
                when (data.title) {
                    "不喜欢这个内容" -> {
                        // Content dislike passes the card's own works_type as type, while the
                        // author branch below passes the fixed value 2.
                        val params = JSONObject()
                        params["__path__"] = model.getPath(jsonViewData)
                        params["item_id"] = jsonViewData.getString("id")
                        params["type"] = jsonViewData.getIntValue("works_type")
                        // model.doUnlike receives the request params together with the card JSON.
                        model.doUnlike(params, jsonViewData)

                        val tracker = GrowthEventTracker.a()
                        val params2 = JSONObject()
                        params2["is_self"] = 0
                        params2["action"] = "dis_content"
                        var path: String? = ""
                        try {
                            path = Uri.parse(jsonViewData.getString("detail_uri")).getQueryParameter("__path__")
                        } catch (e: Exception) {
                        }
                        params2["path"] = path
                        tracker.a("delivery_card", "more", params2.toJSONString())
                    }
                    "不喜欢这个作者" -> {
                        val params = JSONObject()
                        params["__path__"] = model.getPath(jsonViewData)
                        params["item_id"] = jsonViewData.getString("id")
                        params["type"] = 2
                        model.doUnlike(params, jsonViewData)

                        val tracker = GrowthEventTracker.a()
                        val params2 = JSONObject()
                        params2["is_self"] = 0
                        params2["action"] = "dis_author"
                        var path: String? = ""
                        try {
                            path = Uri.parse(jsonViewData.getString("detail_uri")).getQueryParameter("__path__")
                        } catch (e: Exception) {
                        }
                        params2["path"] = path
                        tracker.a("delivery_card", "more", params2.toJSONString())
                    }
                    "内容与话题不符" -> {
                        // A missing collection gives collection_id 0 and a missing mask_id gives
                        // an empty string. The only difference from the request in the
                        // not-worth-featuring branch is type 1 here versus 2 there.
                        val jsonCollection = jsonViewData.getJSONObject("collection")
                        val collectionId = jsonCollection?.getInteger("id") ?: 0
                        val maskId = jsonViewData.getString("mask_id") ?: ""
                        val contentType = jsonViewData.getIntValue("works_type")
                        val jsonParams = jsonOf(
                            "collection_id" to collectionId,
                            "content_type" to contentType,
                            "mask_id" to maskId,
                            "type" to 1
                        )
                        model.reportContent(jsonParams)
                    }
                    "取消关注" -> {
                        doFollow(getActivity(), jsonViewData)
                        val tracker = GrowthEventTracker.a()
                        val params2 = JSONObject()
                        params2["is_self"] = 0
                        params2["action"] = "unfollow"
                        var path: String? = ""
                        try {
                            path = Uri.parse(jsonViewData.getString("detail_uri")).getQueryParameter("__path__")
                        } catch (e: Exception) {
                        }
                        params2["path"] = path
                        tracker.a("delivery_card", "more", params2.toJSONString())
                    }
                    "收藏" -> {
                        model.doFav(jsonViewData, model.getSourceKeyMap(jsonViewData))
                        val tracker = GrowthEventTracker.a()
                        val params2 = JSONObject()
                        params2["is_self"] = 0
                        params2["action"] = "collect"
                        var path: String? = ""
                        try {
                            path = Uri.parse(jsonViewData.getString("detail_uri")).getQueryParameter("__path__")
                        } catch (e: Exception) {
                        }
                        params2["path"] = path
                        tracker.a("delivery_card", "more", params2.toJSONString())

                    }
                    "内容不应加精" -> {
                        val jsonCollection = jsonViewData.getJSONObject("collection")
                        val collectionId = jsonCollection?.getInteger("id") ?: 0
                        val maskId = jsonViewData.getString("mask_id") ?: ""
                        val contentType = jsonViewData.getIntValue("works_type")
                        val jsonParams = jsonOf(
                            "collection_id" to collectionId,
                            "content_type" to contentType,
                            "mask_id" to maskId,
                            "type" to 2
                        )
                        model.reportContent(jsonParams)
                    }
                }
            }
        }
    }


    //分享面板相关的回调
    private val shareListener = object : MPShareListener {
        override fun onCancel() {
        }

        override fun onError(code: Int) {
        }

        override fun onSuccess(shareData: MPShareData?) {

            // Null share data reports nothing.
            if (shareData != null) {
                // 只有唯一匹配的条目才会上报
                val itemData: Any? = model.items.singleOrNull {
                    it is FeedContentItem
                            && it.jsonObject
                        .getString("mask_id") == shareData.ext.getString("mask_id")
                }

                // e.g. if two loaded cards share the mask_id in shareData.ext, singleOrNull
                // returns null and nothing is sent, just as when no card matches.
                if (itemData is FeedContentItem) {
                    val params = JSONObject()
                    params["works_type"] = shareData.ext.getIntValue("works_type")
                    params["url"] = shareData.url
                    params["mask_id"] = shareData.ext.getString("mask_id")
                    params["share_to"] = ShareManager.getInstance().getShareTo(shareData)
                    // The source keys are merged last, so any key named works_type, url, mask_id
                    // or share_to overwrites the value set above.
                    params.putAll(model.getSourceKeyMap(shareData.ext))
                    // model.doShare gets the report params together with the matched card's own
                    // JSON.
                    model.doShare(params, itemData.jsonObject)
                }
            }
        }
    }

    //分享面板相关的回调 end
    private fun doShare(jsonViewData: JSONObject) {
        // The share panel opens only when both an author object and a share object are present.
        val jsonAuthor = jsonViewData.getJSONObject("author")
        if (jsonAuthor != null) {
            val jsonShare = jsonViewData.getJSONObject("share")
            if (jsonShare != null) {
                val sp_works_type = jsonViewData.c("works_type", true)
                val shareNew = MPShareViewNew.newInstance(
                    jsonShare.getString("title"),
                    jsonShare.getString("description"),
                    jsonShare.getString("share_url"),
                    jsonShare.getString("cover_image"),
                    "link",
                    jsonViewData
                )

                // Top row of seven share channels; each key is what onItemClick and onShareResult
                // switch on later.
                val shareTypeArray = ArrayList<ShareMenuItem>().apply {
                    add(ShareMenuItem("transmit", "我的动态", "", R.drawable.logo_moment_selector))
                    add(ShareMenuItem("private_message", "美友", "", R.drawable.logo_chat_msg_selector))
                    add(ShareMenuItem("timeline", "朋友圈", "", R.drawable.logo_wechatmoments_selector))
                    add(ShareMenuItem("wechat", "微信好友", "", R.drawable.logo_wechat_selector))
                    add(ShareMenuItem("qq", "QQ", "", R.drawable.logo_qq_selector))
                    add(ShareMenuItem("qzone", "QQ空间", "", R.drawable.logo_qzone_selector))
                    add(ShareMenuItem("weibo", "新浪微博", "", R.drawable.logo_sinaweibo_selector))
                }

                // Second row: copy link, then a favorite toggle, then other. The toggle's label
                // and icon follow is_favorited compared against 1.
                val operationTypeArray = ArrayList<ShareMenuItem>()
                val collected: Boolean =
                    jsonViewData.c("is_favorited", true) == 1
                val bIsSelf: Boolean =
                    jsonAuthor.getString("id") == bct.a().i()
                // Limits the favorite toggle to these four works types; a card whose works_type
                // matches none of them gets only copy and other.
                val allowedTypes = listOf<Int>(
                    WorksType.Article.value(),
                    WorksType.ShortContent.value(),
                    WorksType.Album.value(),
                    WorksType.Video.value(),
                )
                if (bIsSelf) {//自己的作品
                    operationTypeArray.add(
                        ShareMenuItem(
                            "copy",
                            "复制链接",
                            "",
                            R.drawable.logo_copy_selector
                        )
                    )
                    if (allowedTypes.contains(sp_works_type)) {
                        if (collected) {
                            operationTypeArray.add(
                                ShareMenuItem(
                                    "favorite",
                                    "取消收藏",
                                    "",
                                    R.drawable.logo_favorited_selector
                                )
                            )
                        } else {
                            operationTypeArray.add(
                                ShareMenuItem(
                                    "favorite",
                                    "收藏",
                                    "",
                                    R.drawable.logo_favorite_selector
                                )
                            )
                        }
                    }
                    operationTypeArray.add(
                        ShareMenuItem(
                            "other",
                            "其他",
                            "",
                            R.drawable.logo_shotmessage_selector
                        )
                    )
                } else {//不是自己的作品
                    operationTypeArray.add(
                        ShareMenuItem(
                            "copy",
                            "复制链接",
                            "",
                            R.drawable.logo_copy_selector
                        )
                    )
                    if (allowedTypes.contains(sp_works_type)) {
                        if (collected) {
                            operationTypeArray.add(
                                ShareMenuItem(
                                    "favorite",
                                    "取消收藏",
                                    "",
                                    R.drawable.logo_favorited_selector
                                )
                            )
                        } else {
                            operationTypeArray.add(
                                ShareMenuItem(
                                    "favorite",
                                    "收藏",
                                    "",
                                    R.drawable.logo_favorite_selector
                                )
                            )
                        }
                    }
                    operationTypeArray.add(
                        ShareMenuItem(
                            "other",
                            "其他",
                            "",
                            R.drawable.logo_shotmessage_selector
                        )
                    )
                }
                shareNew.setShareData(
                    shareTypeArray,
                    operationTypeArray,
                    shareListener
                )
                shareNew.setItemClickListener(object : ShareItemClickListener {
                    override fun onItemClick(meipianShareItem: ShareMenuItem, shareData: MPShareData): Boolean {
                        // Each item tap records the Umeng share event first, whatever key was
                        // chosen.
                        val props = mapOf(
                            "UM_Key_ContentName" to jsonShare.a("title", true),
                            "UM_Key_ContentID" to jsonViewData.a("mask_id", true),
                            "UM_Key_ContentType" to
                                    WorksType.valueOf(jsonViewData.getIntValue("works_type")).nameInHans(),
                            "UM_Key_PublisherID" to jsonAuthor.a("id", true),
                            "UM_Key_ShareMedia" to ShareManager.getShareMediaName(meipianShareItem.key)
                        )
                        UmengTracker.track("UM_Event_ContentShare", props)
                        // Plain external channels need no work here; only the in-app keys below
                        // trigger navigation, deletion or login-guarded flows.
                        when (meipianShareItem.key) {
                            "timeline", "wechat", "qq", "copy", "other", "qzone", "weibo", "browser", "wechatmina" -> {
                            }
                            "mp_author" -> {
                                // The author's uri is used when it is non-empty; an empty or
                                // missing uri falls back to the user column route keyed by author
                                // id.
                                if (!TextUtils.isEmpty(jsonAuthor.getString("uri"))) {
                                    RouterWrapper.buildPostcard(jsonAuthor.getString("uri"))?.navigation()
                                } else {
                                    ARouter.getInstance().build("/user/column")
                                        .withString("author_id", jsonAuthor.getString("id"))
                                        .navigation()
                                }
                            }
                            "mp_report" -> {
                                // The report page address is built from the ConfigStore value plus
                                // mask_id, works_type and a from parameter; a report click is then
                                // recorded.
                                ARouter.getInstance().build("/browser/inner")
                                    .withString(
                                        "url",
                                        "https://" + ConfigStore.a()
                                            .S() + "/resources/components/report.php?" + "mask_id=" +
                                                jsonViewData.getString("mask_id") + "&works_type=" + jsonViewData.getIntValue(
                                            "works_type"
                                        ) + "&from=appview"
                                    )
                                    .withBoolean("show_contorl", false)
                                    .navigation(getActivity())
                                GrowthEventTracker.a()
                                    .a("report", "article_report_click")
                            }
                            "favorite" -> WorkFavoriteHelper.a(jsonViewData) { }
                            "private_message" -> {
                                goToNoticeShare(getActivity(), jsonViewData, jsonAuthor, jsonShare)
                            }
                            "mp_delete" -> {
                                doDelete(getActivity(), jsonViewData)
                            }
                            "transmit" -> {
                                goToMoment(
                                    getActivity(),
                                    jsonViewData,
                                    jsonAuthor,
                                    jsonShare,
                                    shareData
                                )
                            }
                        }
                        // Returns true only for private_message and transmit, the two keys that
                        // start login-guarded flows; the panel gets false for every other key.
                        return TextUtils.equals(
                            meipianShareItem.key,
                            "private_message"
                        ) || TextUtils.equals(meipianShareItem.key, "transmit")
                    }

                    override fun onShareResult(shareItem: ShareMenuItem, shareData: MPShareData) {
                        // Only copy results are reported here. They go through
                        // model.doShareHasNotingWithCount rather than model.doShare, under the
                        // same unique-match rule as shareListener.
                        when (shareData.medium) {
                            "copy" -> {
                                // 只有唯一匹配的条目才会上报
                                val itemData: Any? = model.items.singleOrNull {
                                    it is FeedContentItem
                                            && it.jsonObject
                                        .getString("mask_id") == shareData.ext.getString("mask_id")
                                }

                                if (itemData is FeedContentItem) {
                                    val params = JSONObject()
                                    params["works_type"] = shareData.ext.getIntValue("works_type")
                                    params["url"] = shareData.url
                                    params["mask_id"] = shareData.ext.getString("mask_id")
                                    params["share_to"] = ShareManager.getInstance().getShareTo(shareData)
                                    params.putAll(model.getSourceKeyMap(shareData.ext))
                                    model.doShareHasNotingWithCount(params, itemData.jsonObject)
                                }
                            }
                        }
                    }

                    override fun onShow() {
                    }

                    override fun onDismiss() {
                    }

                })
                // The panel is shown on the activity's fragment manager under the tag
                // article_mine.
                shareNew.show(getActivity().supportFragmentManager, "article_mine")
            }
        }

    }

    @LoginInterceptor
    private fun doDelete(activity: Activity, jsonViewData: JSONObject) = LoginAspect.advise(this, "doDelete", { ActivityJsonAroundClosure(it) }, activity, jsonViewData)

    private fun doDeleteBody(activity: Activity, jsonViewData: JSONObject) {
        // Only a FragmentActivity can host the delete dialog; any other Activity makes this a
        // no-op.
        val mActivity = activity as? FragmentActivity

        if (mActivity != null) {
            val maskId: String = jsonViewData.getString("mask_id")
            // The success callback reloads the whole list through model.doPullRefresh, whose
            // result returns as the doPullRefresh event in doUpdate.
            DeleteDialogs.showDeletedTipsialog(
                mActivity,
                maskId,
                jsonViewData.getIntValue("works_type"),
                false,
                "recycle_bin_article",
                null,
                {
                    // 删除后刷新列表
                    model.doPullRefresh()
                },
                null
            )
        }
    }

    @LoginInterceptor(loginType = 19)
    private fun doPraise(
        activity: Activity,
        isLike: Boolean,
        jsonViewData: JSONObject
    ) = LoginAspect.advise(this, "doPraise", { ActivityBooleanJsonAroundClosure(it) }, activity, isLike, jsonViewData)

    private fun doPraiseBody(
        activity: Activity,
        isLike: Boolean,
        jsonViewData: JSONObject
    ) {
        model.doPraise(
            jsonViewData,
            model.getSourceKeyMap(jsonViewData)
        )
    }

    @LoginInterceptor(loginType = 33)
    private fun doFollow(activity: Activity, jsonViewData: JSONObject) = LoginAspect.advise(this, "doFollow", { ActivityJsonVoidAroundClosure(it) }, activity, jsonViewData)

    private fun doFollowBody(activity: Activity, jsonViewData: JSONObject) {
        val tracker = GrowthEventTracker.a()
        val params = JSONObject()
        // The relation is read before model.doFollow runs, so the tracked state reflects the
        // relation at tap time: relation_type 0 or 3 gives follow, and any other value, e.g. 1,
        // gives cancel.
        val status = jsonViewData.requireJSONObject("author", true)
            .getIntValue("relation_type")
        params["mask_id"] = jsonViewData.getString("mask_id")
        params["works_type"] = jsonViewData.getIntValue("works_type")
        params["path"] = model.getPath(jsonViewData)
        params["state"] = if (status == 0 || status == 3) "follow" else "cancel"
        tracker.a("delivery_card", "follow_icon", params.toJSONString())

        model.doFollow(jsonViewData, model.getSourceKeyMap(jsonViewData))
    }

    @LoginInterceptor(loginType = 20)
    private fun goToMoment(
        activity: Activity,
        jsonViewData: JSONObject,
        jsonAuthor: JSONObject,
        jsonShare: JSONObject,
        shareData: MPShareData
    ) = LoginAspect.advise(this, "goToMoment", { ActivityFiveJsonShareAroundClosure(it) }, activity, jsonViewData, jsonAuthor, jsonShare, shareData)

    private fun goToMomentBody(
        activity: Activity,
        jsonViewData: JSONObject,
        jsonAuthor: JSONObject,
        jsonShare: JSONObject,
        shareData: MPShareData
    ) {
        // Sharing to moments goes through OneKeyBindHelper.bindPhone, with ShareCardLoginCallback
        // holding the model, share data, card and author for the next step.
        OneKeyBindHelper.bindPhone(
            activity,
            ShareCardLoginCallback(model, jsonShare, jsonViewData, jsonAuthor, activity)
        )
    }

    @LoginInterceptor(loginType = 20)
    private fun goToNoticeShare(
        activity: Activity,
        jsonViewData: JSONObject,
        jsonAuthor: JSONObject,
        jsonShare: JSONObject
    ) = LoginAspect.advise(this, "goToNoticeShare", { ShortContentAroundClosure(it) }, activity, jsonViewData, jsonAuthor, jsonShare)

    private fun goToNoticeShareBody(
        activity: Activity,
        jsonViewData: JSONObject,
        jsonAuthor: JSONObject,
        jsonShare: JSONObject
    ) {
        // Same flow as goToMomentBody, but with ShareLoginCallback for the private-message share.
        OneKeyBindHelper.bindPhone(
            activity,
            ShareLoginCallback(model, jsonShare, jsonViewData, jsonAuthor, activity)
        )
    }

    override fun build(
        layoutInflater: LayoutInflater,
        container: ViewGroup
    ): View {
        main = MPLayout(
            getActivity(),
            R.layout.ui_mvvm_mp_datalist
        ) {
            // The !! turns a missing swipe_layout in the layout into a NullPointerException during
            // build.
            vLayout = findViewById<MPRefreshLayout>(R.id.swipe_layout)!!
            // This controller is both the load-more and the refresh listener, so pulls end in
            // onLoadMore and onRefresh.
            vLayout.setOnLoadMoreListener(this@CollectionShortContentController)
            vLayout.setOnRefreshListener(this@CollectionShortContentController)
            vLayout.setBackgroundResource(R.color.color_F1F2F6)
            vLayout.setRefreshEnabled(true)
            vLayout.setLoadMoreEnabled(true)
            vList = findViewById<RecyclerView>(R.id.swipe_target)!!

            vList.layoutManager = LinearLayoutManager(getActivity())

            // Each item class gets one binder. ShortContentItem cards get this controller,
            // feedCardListener and an extra JSON carrying member_source content_card.
            adapter.register(
                ShortContentItem::class.java,
                ShortContentItemBinder(
                    getActivity(),
                    this@CollectionShortContentController,
                    feedCardListener,
                    JSONObject().apply {
                        put("member_source", "content_card")
                    }
                )
            )
            adapter.register(EndOfListItem::class.java, ChannelEmptyItemBinder())
            adapter.register(EmptyStateItem::class.java, RecommendBinder())

            vList.setAdapter(adapter)
            vList.clearOnScrollListeners()
            vList.addOnScrollListener(object : RecyclerView.OnScrollListener() {})
            // The adapter shows model.items directly, and bindList then hands the RecyclerView to
            // the model.
            adapter.items = this@CollectionShortContentController.model.items
            adapter.notifyDataSetChanged()
            this@CollectionShortContentController.model.bindList(vList)
        }
        // main.build produces the root view; setView stores it, and getView!! returns that same
        // stored view.
        val view = main.build(layoutInflater, container)
        setView(view)
        return getView()!!
    }

    override fun onHostResume(activity: Activity) {
        super.onHostResume(activity)
        // Lets the model react to the host resuming after the superclass has handled it.
        model.onResume()
    }

    override fun onHostPause(activity: Activity) {
        super.onHostPause(activity)
        // On pause the model rebinds the list from position 0 with the current items.
        model.bindList(vList, 0, model.items)
    }

    override fun doUpdate(sender: Any, propertyName: String) {
        super.doUpdate(sender, propertyName)

        // Each branch matches a property name the model raises; any other name gets only the
        // superclass handling.
        when (propertyName) {

            /**
             * 刷新的状态变更
             */
            "MPDataList:event:no:data" -> {
                // Empty loads stop both spinners and disable load more until onRefresh enables it
                // again.
                vLayout.setRefreshing(false)
                vLayout.setLoading(false)
                vLayout.setLoadMoreEnabled(false)
                adapter.notifyDataSetChanged()
            }
            "MPDataList:event:net:error" -> {
                // Network errors are handled exactly like an empty load.
                vLayout.setRefreshing(false)
                vLayout.setLoading(false)
                vLayout.setLoadMoreEnabled(false)
                adapter.notifyDataSetChanged()
            }

            /**
             * 从新加载的过程
             */
            "MPDataList:event:goPullRefresh" -> {
                // Redraws first; doPullRefresh then shows the spinner only when the list is empty
                // or starts with an EmptyStateItem.
                adapter.notifyDataSetChanged();
                doPullRefresh()
            }

            /**
             * list contents 处理
             */
            "MPDataList:event:doPullRefresh" -> {
                vLayout.setRefreshing(false)
                vLayout.setLoading(false)
                // A refresh replaces the list, so the whole range is redrawn and the marker
                // resets; e.g. 20 items gives notifyItemRangeChanged(0, 20) and lastDoMoreIndex
                // 20.
                lastDoMoreIndex = model.items.size
                adapter.notifyItemRangeChanged(0, lastDoMoreIndex)
                model.bindList(vList, 0, model.items)
            }

            "MPDataList:event:doLoadMore" -> {
                vLayout.setRefreshing(false)
                vLayout.setLoading(false)
                // Only appended rows are redrawn: with 20 rows before and 30 now, this notifies
                // (20, 10), and the marker then moves to 30.
                adapter.notifyItemRangeChanged(
                    lastDoMoreIndex,
                    model.items.size - lastDoMoreIndex
                )
                lastDoMoreIndex = model.items.size
                model.bindList(vList, 0, model.items)
            }

            "MPDataList:event:noMore" -> {
                // Same appended-range update as doLoadMore, plus load more is switched off.
                vLayout.setRefreshing(false);
                vLayout.setLoading(false);
                vLayout.setLoadMoreEnabled(false)
                adapter.notifyItemRangeChanged(lastDoMoreIndex, model.items.size - lastDoMoreIndex)
                lastDoMoreIndex = model.items.size
            }

            /**
             * 对于Feed中数据添加删除等操作的消费
             */
            "feed:list:addItem" -> {
                // sender is the affected position; a non-Int sender or one outside 0 until
                // items.size is ignored.
                if (sender is Int && sender >= 0 && sender < model.items.size) {
                    adapter.notifyItemInserted(sender)
                }
            }
            "feed:list:removeItem" -> {
                if (sender is Int && sender >= 0 && sender <= model.items.size) {
                    adapter.notifyItemRemoved(sender)

                }
            }
            "feed:list:resetItem" -> {
                // Changed rows get the refresh:part payload so the binder can update only part of
                // the card.
                if (sender is Int && sender >= 0 && sender < model.items.size) {
                    adapter.notifyItemChanged(sender, "refresh:part")
                }
            }
            "feed:list:resetItems" -> {
                // sender is a list of positions; non-Int entries are skipped, and each Int gets a
                // partial refresh with the refresh:part payload.
                if (sender is ArrayList<*>) {
                    for (temp in sender) {
                        if (temp is Int) {
                            adapter.notifyItemChanged(temp, "refresh:part");
                        }
                    }
                }
            }
            /**
             * 对于一些拉动的touch事件的消费
             */
            "MPDataList:event:doPullRefresh:start" -> if (vLayout.isRefreshReleased()) {
                // Top refreshes are counted only when vLayout reports the refresh as released.
                val tracker = GrowthEventTracker.a()
                val params = JSONObject()
                params["channel"] = "说说"
                params["type"] = "顶部刷新"
                tracker.a("refresh", "rec", params.toJSONString())
            }

            "MPDataList:event:doLoadMore:start" -> {
                // Load-more starts are counted without any such check.
                val tracker = GrowthEventTracker.a()
                val params = JSONObject()
                params["channel"] = "说说"
                params["type"] = "底部刷新"
                tracker.a("refresh", "rec", params.toJSONString())
            }

            /**
             * 通知收藏的转态变更
             */
            "BaseFeedModel:doFav:add:onSuccess" -> {
                // Favorite results from the model only produce a toast; the card redraw arrives
                // through the resetItem events.
                ErrorToast.showToastMessage("收藏成功")
            }
            "BaseFeedModel:doFav:remove:onSuccess" -> {
                ErrorToast.showToastMessage("已取消收藏")
            }

            "topic:shortContent:reload" -> {
                // A topic reload jumps to the top and puts the layout into its refreshing state.
                vList.scrollToPosition(0)
                vLayout.setRefreshing(true)
            }

        }
    }

    fun doPullRefresh() {
        // With a non-empty list whose first row is real content, this does nothing. e.g. after an
        // empty load the first row is an EmptyStateItem, so it scrolls to the top and shows
        // refreshing.
        if (model.items.isEmpty()) {
            vList.scrollToPosition(0);
            vLayout.setRefreshing(true);
        } else {
            if (model.items.get(0) is EmptyStateItem) {
                vList.scrollToPosition(0);
                vLayout.setRefreshing(true);
            }
        }
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Results come back as doLoadMore or noMore events in doUpdate.
        model.doLoadMore()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Enables load more again, since the no-data, net-error and noMore events turn it off,
        // before asking the model to reload.
        vLayout.setLoadMoreEnabled(true)
        vLayout.setLoadMoreEnabled(true)
        model.doPullRefresh()
    }

    companion object {
        @JvmStatic
        fun doPraiseAdvice(controller: CollectionShortContentController, activity: Activity, isLike: Boolean,
                           jsonViewData: JSONObject, joinPoint: org.aspectj.lang.JoinPoint) =
            controller.doPraiseBody(activity, isLike, jsonViewData)

        @JvmStatic
        fun doDeleteAdvice(controller: CollectionShortContentController, activity: Activity, jsonViewData: JSONObject,
                           joinPoint: org.aspectj.lang.JoinPoint) = controller.doDeleteBody(activity, jsonViewData)

        @JvmStatic
        fun doFollowAdvice(controller: CollectionShortContentController, activity: Activity, jsonViewData: JSONObject,
                           joinPoint: org.aspectj.lang.JoinPoint) = controller.doFollowBody(activity, jsonViewData)

        @JvmStatic
        fun goToNoticeShareAdvice(controller: CollectionShortContentController, activity: Activity, jsonViewData: JSONObject,
                                  jsonAuthor: JSONObject, jsonShare: JSONObject, joinPoint: org.aspectj.lang.JoinPoint) =
            controller.goToNoticeShareBody(activity, jsonViewData, jsonAuthor, jsonShare)

        @JvmStatic
        fun goToMomentAdvice(controller: CollectionShortContentController, activity: Activity, jsonViewData: JSONObject,
                             jsonAuthor: JSONObject, jsonShare: JSONObject, shareData: MPShareData,
                             joinPoint: org.aspectj.lang.JoinPoint) =
            controller.goToMomentBody(activity, jsonViewData, jsonAuthor, jsonShare, shareData)
    }
}
