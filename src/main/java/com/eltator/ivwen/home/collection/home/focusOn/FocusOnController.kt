/*
 * Drives a pull-to-refresh feed of followed topics and works. build registers one binder per item
 * class on a MultiTypeAdapter that shares model.items, so FocusOnModel owns the data and this
 * controller only sends notify calls. Pull-down and load-more call into the model, and doUpdate
 * reacts to property names by stopping the spinners, switching load-more and refreshing rows. Card
 * taps reach feedCardListener and lead to tracking, routing, the share sheet from doShare and the
 * action sheet from showMoreOptions. Praise, follow, delete and two share paths pass through
 * LoginAspect.advise. build must run before anything touches vList.
 */
package com.eltator.ivwen.home.collection.home.focusOn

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
import com.eltator.ivwen.home.collection.home.recommend.binder.EmptyStateItem
import com.eltator.ivwen.home.collection.home.recommend.binder.RecentUpdateHeaderItem
import com.eltator.ivwen.home.collection.home.recommend.binder.RecommendBinder
import com.eltator.ivwen.home.collection.home.recommend.binder.TopicAdapterDataSetChange
import com.eltator.ivwen.home.collection.home.recommend.binder.TopicFocusItem
import com.eltator.ivwen.home.collection.home.recommend.binder.TopicFocusOnItemHolder
import com.eltator.ivwen.home.collection.home.channel.EndOfListItem
import com.eltator.ivwen.home.collection.home.recommend.binder.TopicItemBinder
import com.eltator.ivwen.home.collection.home.shortContent.binder.ArticleBigImageItemHolder
import com.eltator.ivwen.home.collection.home.shortContent.binder.ArticleRightImageItemHolder
import com.eltator.ivwen.home.collection.home.shortContent.binder.ArticleThreeImageItemHolder
import com.eltator.ivwen.home.collection.home.shortContent.binder.ShortContentItemBinder
import com.eltator.ivwen.home.collection.home.shortContent.view.FeedCardListener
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
import com.eltator.mpui.refreshlayout.MPRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.umeng.apm.monitor.AccountSpUtils
import com.umeng.apm.monitor.ArticleBigImageItem
import com.umeng.apm.monitor.ArticleRightImageItem
import com.umeng.apm.monitor.ArticleThreeImageItem
import com.umeng.apm.monitor.ConfigSpUtils
import com.umeng.apm.monitor.EventTracker
import com.umeng.apm.monitor.MPShareListener
import com.umeng.apm.monitor.RefreshEvent
import com.umeng.apm.monitor.ShareCollectDelivery
import com.umeng.apm.monitor.ShareLinkDelivery
import com.umeng.apm.monitor.ShortContentItem
import com.umeng.apm.monitor.StatefulViewController
import com.umeng.apm.monitor.UserBehaviorUtil
import com.umeng.apm.monitor.ViewController
import com.umeng.apm.monitor.jsonOf
import com.umeng.apm.monitor.requireInt
import com.umeng.apm.monitor.requireJSONObject
import com.umeng.apm.monitor.requireString
import org.greenrobot.eventbus.EventBus

/**
 * Implements both refresh-layout listener interfaces itself, so build can hand this controller
 * straight to the refresh layout for pull-down and load-more.
 */
class FocusOnController(
    activity: FragmentActivity,
    private val fragment: Fragment,
    override var model: FocusOnModel
) : StatefulViewController<FocusOnModel>(activity), OnLoadMoreListener, OnRefreshListener {

    /**
     * Holds the MPLayout created in build; its build result becomes view, which is what build
     * returns.
     */
    private lateinit var main: ViewController

    /**
     * Nullable and set inside build; every use is a safe call, so a doUpdate event that arrives
     * before build skips the spinner and load-more changes.
     */
    private var vLayout: MPRefreshLayout? = null

    /**
     * Assigned in build; the reload and pull-refresh branches of doUpdate and onHostPause read it
     * directly, so reaching them before build throws UninitializedPropertyAccessException.
     */
    private lateinit var vList: RecyclerView
    /**
     * Created once per controller; build registers every binder on it before attaching it to the
     * list, and doUpdate only sends it change notifications.
     */
    private val adapter = MultiTypeAdapter()

    private val exposureConfigList = ArrayList<String>()

    /**
     * 数据改变时的回调
     */
    var topicAdapterDataSetChanges = ArrayList<TopicAdapterDataSetChange>()

    /**
     * Passed to the share sheet in doShare; only a successful share does anything, while cancel
     * and error are ignored.
     */
    private val shareListener = object : MPShareListener {
        override fun onCancel() {

        }

        override fun onError(which: Int) {

        }

        override fun onSuccess(shareData: MPShareData?) {
            if (shareData != null) {
                // singleOrNull gives null both when no feed item has the shared mask_id and when
                // two or more do, so if the same work appears twice in the list the share is not
                // reported to the model.
                val data = model.items.singleOrNull {
                    it is FeedContentItem && it.jsonObject.getString("mask_id") == shareData.ext.getString("mask_id")
                }
                if (null != data && data is FeedContentItem) {
                    val shareJson = JSONObject().apply {
                        put("works_type", shareData.ext.getIntValue("works_type"))
                        put("url", shareData.url)
                        put("mask_id", shareData.ext.getString("mask_id"))
                        put("share_to", ShareManager.getInstance().getShareTo(shareData))
                        // Merged after the four fixed fields, so any key from getSourceKeyMap with
                        // the same name, such as mask_id, replaces the value put above.
                        putAll(
                            model.getSourceKeyMap(shareData.ext)
                        )
                    }
                    model.doShare(
                        shareJson,
                        data.jsonObject
                    )
                }
            }
        }
    }

    /**
     * Shared by the short-content binder and the three article holders registered in build, so
     * every card type raises the same callbacks; the ones with empty bodies have no effect on this
     * screen.
     */
    private val feedCardListener = object : FeedCardListener {

        override fun onImageClick(jsonItem: JSONObject) {
            // Only works_type 15 is tracked; for any other type an image tap records nothing and
            // this controller performs no navigation.
            if (jsonItem.getIntValue("works_type") == 15) {
                EventTracker.getInstance().trackViewClickExt1(
                    "talk_square", "pic_click", JSONObject().apply {
                        put("mask_id", jsonItem.getString("mask_id"))
                        put("item_type", 15)
                    }.toJSONString()
                )
            }
        }

        override fun onAuthorClick(jsonItem: JSONObject) {
            EventTracker.getInstance()
                .trackViewClickExt1(
                    "delivery_card",
                    "head_icon",
                    JSONObject().apply {
                        put("mask_id", jsonItem.getString("mask_id"))
                        put("works_type", jsonItem.getIntValue("works_type"))
                        put("path", model.getPath(jsonItem))
                        // author_id is null when the item has no author object, because of the
                        // safe call.
                        put("author_id", jsonItem.getJSONObject("author")?.getString("id"))
                    }.toJSONString()
                )
        }

        /**
         * 点击评论
         */
        override fun onCommentClick(jsonItem: JSONObject) {
            // Chooses between two routes: article, video and album open their detail_uri scrolled
            // to the comments, and every other type opens a comment page built from mask_id and
            // works_type.
            val works_type = jsonItem.getIntValue("works_type")
            if (works_type == WorksType.Article.value() ||
                works_type == WorksType.Video.value() ||
                works_type == WorksType.Album.value()
            ) {
                if (works_type == WorksType.Article.value()) {
                    // getBooleanValue yields false when enable_comment is missing, so an article
                    // without that key is also stopped here with the toast.
                    if (!jsonItem.getBooleanValue("enable_comment")) {
                        ErrorToast.showToastMessage("该文章未开启评论功能")
                        return
                    }
                }
                // A missing detail_uri becomes an empty string; buildPostcard returns a nullable
                // postcard and every chained call is a safe call, so nothing is navigated when it
                // gives null.
                val uri = jsonItem.getString("detail_uri") ?: ""
                RouterWrapper.buildPostcard(uri)
                    ?.withString("author_id", jsonItem.getJSONObject("author")?.getString("id"))
                    ?.withString(
                        "praise_count",
                        jsonItem.getIntValue("praise_count").toString()
                    )
                    ?.withString(
                        "comment_count",
                        jsonItem.getIntValue("comment_count").toString()
                    )
                    ?.withString(
                        "channel",
                        "feed_comment"
                    )
                    ?.withString(
                        "__path__", model.getPath(jsonItem)
                    )
                    ?.withBoolean(
                        "scroll_comment", true
                    )
                    ?.navigation(activity)
            } else {
                // Selects the action query value: comment_count 0 gives action=pop, and any other
                // count, say 12, gives action=list.
                val commentCount = jsonItem.getIntValue("comment_count")
                // The uri carries mask_id and works_type as query values, and the extras repeat
                // the counts and path; collection_id falls back to 0 when the item has no
                // collection object.
                RouterWrapper.buildPostcard("meipian://works/comment?action=${if (commentCount == 0) "pop" else "list"}&mask_id=${jsonItem.getString("mask_id")}&works_type=${jsonItem.getIntValue("works_type")}")
                    ?.withString("author_id", jsonItem.getJSONObject("author")?.getString("id"))
                    ?.withString(
                        "praise_count",
                        jsonItem.getIntValue("praise_count").toString()
                    )
                    ?.withString(
                        "comment_count",
                        commentCount.toString()
                    )
                    ?.withInt(
                        "top_margin",
                        130
                    )
                    ?.withString(
                        "channel",
                        "feed_comment"
                    )
                    ?.withString(
                        "__path__",
                        model.getPath(jsonItem)
                    )
                    ?.withInt(
                        "login_type",
                        19
                    )
                    ?.withInt(
                        "collection_id",
                        jsonItem.getJSONObject("collection")?.getIntValue("id") ?: 0
                    )
                    ?.navigation(activity)
            }
        }

        /**
         * 点击话题
         */
        override fun onTopicClick(jsonItem: JSONObject) {
            EventTracker.getInstance().trackViewClickExt1(
                "delivery_card",
                "topic_icon",
                JSONObject().apply {
                    put("mask_id", jsonItem.getString("mask_id"))
                    put("works_type", jsonItem.getIntValue("works_type"))
                    put("path", model.getPath(jsonItem))
                    // talk_id is read from the collection object's id and is null when that object
                    // is absent.
                    put("talk_id", jsonItem.getJSONObject("collection")?.getString("id"))
                }.toJSONString()
            )
        }

        override fun onShareLinkClick(jsonItem: JSONObject) {
            // Link sharing and collect sharing hand the raw item JSON to their own helpers and do
            // not go through doShare.
            ShareLinkDelivery.share(jsonItem)
        }

        override fun onShareCollectClick(jsonItem: JSONObject) {
            ShareCollectDelivery.share(jsonItem)
        }

        override fun onMoreClick(jsonItem: JSONObject) {
            // Compares the author id with the signed-in user id: a match goes straight to
            // deleteDirectly, otherwise to showMoreOptions, and an item without an author object
            // does nothing.
            jsonItem.getJSONObject("author")?.takeIf { null != it }?.run {
                if (getString("id") == AccountSpUtils.getInstance().userIdOrDefault) {
                    //如果是自己显示的是删除
                    deleteDirectly(jsonItem)
                } else {
                    showMoreOptions(jsonItem)
                }
            }
        }

        override fun onPraiseClick(jsonItem: JSONObject) {
            // Praise and cancel-praise both go through doPraise and differ only in the isLike
            // flag.
            doPraise(activity, true, jsonItem)
        }

        override fun onCancelPraiseClick(jsonItem: JSONObject) {
            doPraise(activity, false, jsonItem)
        }

        override fun onShareClick(jsonItem: JSONObject) {
            doShare(jsonItem)
        }

        override fun onVideoClick(jsonItem: JSONObject) {

        }

        override fun onPraiseListClick(jsonPraise: JSONObject) {
        }

        override fun onCollectListClick(jsonCollect: JSONObject) {
        }

        override fun onTypeClick(type: String) {
        }

        override fun onReport(data: Map<String, Any>) {
        }

        override fun onFollowClick(jsonItem: JSONObject) {
            // Goes through the annotated doFollow, so doFollowBody runs through LoginAspect.advise
            // and not by a direct call.
            doFollow(activity, jsonItem)
        }

        override fun onContentClick(jsonItem: JSONObject) {
        }

        override fun onContentLongClick(jsonItem: JSONObject) {
        }
    }

    /**
     * Builds the view tree once. The refresh layout and list are looked up inside the MPLayout
     * block, the adapter is configured there, and the resulting view is stored in view and
     * returned.
     */
    override fun build(layoutInflater: LayoutInflater, container: ViewGroup): View {
        main = MPLayout(activity, R.layout.ui_mvvm_mp_datalist) {

            vLayout = findViewById<MPRefreshLayout>(R.id.swipe_layout)
            // This controller handles both gestures: load-more goes to
            // loadMoreUserFollowedWorkList and refresh goes to loadFocusOnTopicInfo.
            vLayout?.setOnLoadMoreListener(this@FocusOnController)
            vLayout?.setOnRefreshListener(this@FocusOnController)
            vLayout?.setBackgroundResource(R.color.color_F1F2F6)
            vLayout?.setRefreshEnabled(true)
            vLayout?.setLoadMoreEnabled(true)

            // The !! makes build fail with a NullPointerException if the layout lacks
            // swipe_target; unlike the refresh layout, the list is required.
            vList = findViewById<RecyclerView>(R.id.swipe_target)!!
            vList.layoutManager = LinearLayoutManager(activity)
            // Every item class placed in model.items needs a binder registered here before the
            // adapter binds it.
            adapter.register(RecentUpdateHeaderItem::class.java, TopicItemBinder())
            adapter.register(EndOfListItem::class.java, ChannelEmptyItemBinder())
            adapter.register(EmptyStateItem::class.java, RecommendBinder())
            // This holder and the short-content binder receive the controller itself, while the
            // article holders get only the activity and the card listener.
            adapter.register(
                TopicFocusItem::class.java,
                TopicFocusOnItemHolder(
                    activity,
                    this@FocusOnController
                )
            )
            adapter.register(
                ShortContentItem::class.java, ShortContentItemBinder(
                    activity,
                    this@FocusOnController, feedCardListener, JSONObject().apply {
                        put("member_source", "content_card")
                        put("fragment_type", "topic_focus_on")
                    })
            )
            adapter.register(
                ArticleBigImageItem::class.java, ArticleBigImageItemHolder(
                    activity,
                    feedCardListener
                )
            )
            adapter.register(
                ArticleRightImageItem::class.java, ArticleRightImageItemHolder(
                    activity,
                    feedCardListener
                )
            )
            adapter.register(
                ArticleThreeImageItem::class.java, ArticleThreeImageItemHolder(
                    activity,
                    feedCardListener
                )
            )
            vList.adapter = adapter
            // Removes any scroll listeners already attached before the list is handed to
            // model.bindList.
            vList.clearOnScrollListeners()
            // The adapter holds the same list object as the model. The notify calls in doUpdate
            // assume model.items was already changed in place.
            adapter.items = model.items
            // Rebinds whatever model.items already holds when build runs, which may be non-empty.
            adapter.notifyDataSetChanged()
            model.bindList(vList)

        }
        // view is set from main.build and then returned with !!, so the base class and the caller
        // see the same instance.
        view = main.build(layoutInflater, container)
        return view!!
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Requests the next page; the spinner stops when doUpdate receives the doLoadMore, end,
        // no-more or error update.
        model.loadMoreUserFollowedWorkList()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Posts a RefreshEvent with two zeros on the default EventBus and re-enables load-more
        // before reloading, because the no-more and error updates switch it off and a fresh pull
        // must be able to page again.
        EventBus.getDefault().post(RefreshEvent(0, 0))
        vLayout?.setLoadMoreEnabled(true)
        model.loadFocusOnTopicInfo()
    }

    override fun onHostResume(activity: Activity) {
        super.onHostResume(activity)
        model.onResume()
    }

    override fun onHostPause(activity: Activity) {
        super.onHostPause(activity)
        // On pause the list is rebound to the model from position 0 with the current items, the
        // same call made after a visible pull refresh.
        model.bindList(vList, 0, model.items)
    }

    /**
     * Annotated wrapper: the call is handed to LoginAspect.advise with its name, an
     * ActivityJsonAspectClosure factory and the arguments instead of running doDeleteBody itself;
     * the companion's showRecycleBinDialog forwards to doDeleteBody.
     */
    @LoginInterceptor
    private fun doDelete(activity: Activity, jsonItem: JSONObject) = LoginAspect.advise(this, "doDelete", { ActivityJsonAspectClosure(it) }, activity, jsonItem)

    /**
     * Runs only when the activity is a FragmentActivity, which the dialog takes. The item is
     * removed from the model only in the dialog's confirmDel callback, so cancelling leaves the
     * list untouched.
     */
    private fun doDeleteBody(activity: Activity, jsonItem: JSONObject) {
        (activity as? FragmentActivity)?.let {
            val maskId =
                jsonItem.getString("mask_id")
            DeleteDialogs.showDeletedTipsialog(
                it
                , maskId
                , jsonItem.getIntValue("works_type")
                , false
                , "recycle_bin_article", confirmDel = {
                    model.removeItem(jsonItem)
                })
        }
    }

    /**
     * Same wrapper pattern as doDelete, with loginType 19; the companion's updatePraiseState
     * forwards to doPraiseBody.
     */
    @LoginInterceptor(loginType = 19)
    private fun doPraise(activity: Activity, isLike: Boolean, jsonItem: JSONObject) = LoginAspect.advise(this, "doPraise", { ActivityBoolJsonAspectClosure(it) }, activity, isLike, jsonItem)

    private fun doPraiseBody(activity: Activity, isLike: Boolean, jsonItem: JSONObject) {
        model.doPraise(jsonItem, model.getSourceKeyMap(jsonItem))
    }

    /**
     * Same wrapper pattern, with loginType 33; the companion's updateFollowState forwards to
     * doFollowBody.
     */
    @LoginInterceptor(loginType = 33)
    private fun doFollow(activity: Activity, jsonItem: JSONObject) = LoginAspect.advise(this, "doFollow", { ActivityJsonOpAspectClosure(it) }, activity, jsonItem)

    private fun doFollowBody(activity: Activity, jsonItem: JSONObject) {
        // relation_type is read before the model call, so the tracked state reflects the relation
        // at the moment of the tap.
        val relationType = jsonItem.requireJSONObject("author", true).getIntValue("relation_type")
        EventTracker.getInstance().trackViewClickExt1(
            "delivery_card",
            "follow_icon",
            JSONObject().apply {
                put("mask_id", jsonItem.getString("mask_id"))
                put("works_type", jsonItem.getIntValue("works_type"))
                put("path", model.getPath(jsonItem))
                // relation_type 0 or 3 is logged as follow, and any other value, for example 1, is
                // logged as cancel.
                put(
                    "state",
                    if (relationType == 0 || relationType == 3) "follow" else "cancel"
                )
            }.toJSONString()
        )
        model.doFollow(jsonItem, model.getSourceKeyMap(jsonItem))
    }

    /**
     * Same wrapper pattern, with loginType 20; the companion's launchMomentPage forwards all five
     * arguments to goToMomentBody.
     */
    @LoginInterceptor(loginType = 20)
    private fun goToMoment(
        activity: Activity,
        jsonItem: JSONObject,
        author: JSONObject,
        shareJson: JSONObject,
        shareData: MPShareData
    ) = LoginAspect.advise(this, "goToMoment", { ShareDataAspectClosure(it) }, activity, jsonItem, author, shareJson, shareData)

    private fun goToMomentBody(
        activity: Activity,
        jsonItem: JSONObject,
        author: JSONObject,
        shareJson: JSONObject,
        shareData: MPShareData
    ) {
        // The moment share is carried by a ShareCardLoginCallback passed to
        // OneKeyBindHelper.bindPhone, built from the model, share JSON, item, author and activity.
        OneKeyBindHelper.bindPhone(
            activity, ShareCardLoginCallback(
                model,
                shareJson,
                jsonItem,
                author,
                activity
            )
        )
    }

    /**
     * Same wrapper pattern, with loginType 20; the companion's launchNoticeShare forwards to
     * goToNoticeShareBody.
     */
    @LoginInterceptor(loginType = 20)
    private fun goToNoticeShare(
        activity: Activity,
        jsonItem: JSONObject,
        author: JSONObject,
        shareJson: JSONObject
    ) = LoginAspect.advise(this, "goToNoticeShare", { ActivityThreeJsonAspectClosure(it) }, activity, jsonItem, author, shareJson)

    private fun goToNoticeShareBody(
        activity: Activity,
        jsonItem: JSONObject,
        author: JSONObject,
        shareJson: JSONObject
    ) {
        // Like goToMomentBody, but builds a ShareLoginCallback for the private-message share.
        OneKeyBindHelper.bindPhone(
            activity, ShareLoginCallback(
                model,
                shareJson,
                jsonItem,
                author,
                activity
            )
        )
    }

    /**
     * 点击分享的监听
     */
    private fun doShare(jsonViewData: JSONObject) {
        // Both the author and the share objects are required: if either is missing, no sheet is
        // shown and nothing is tracked.
        val jsonAuthor = jsonViewData.getJSONObject("author")
        val jsonShare = jsonViewData.getJSONObject("share")
        if (null == jsonAuthor || null == jsonShare) return
        // worksType is read up front and only decides whether the favorite entry is offered below.
        val worksType = jsonViewData.requireInt("works_type", true)
        // The sheet gets the share title, description, url and cover, the link type, and the whole
        // item JSON.
        val localMPShareFragment =
            MPShareViewNew.newInstance(
                jsonShare.getString("title"),
                jsonShare.getString("description"),
                jsonShare.getString("share_url"),
                jsonShare.getString("cover_image"),
                "link",
                jsonViewData
            )

        // Share targets are added in a fixed order and passed to the sheet in that order. Each key
        // must appear in a branch of onItemClick or in its first key group, where it does nothing.
        val shareItems = ArrayList<ShareMenuItem>()
        shareItems.add(
            ShareMenuItem(
                "transmit",
                "我的动态",
                "",
                R.drawable.logo_moment_selector
            )
        )
        shareItems.add(
            ShareMenuItem(
                "private_message",
                "美友",
                "",
                R.drawable.logo_chat_msg_selector
            )
        )
        shareItems.add(
            ShareMenuItem(
                "timeline",
                "朋友圈",
                "",
                R.drawable.logo_wechatmoments_selector
            )
        )
        shareItems.add(
            ShareMenuItem(
                "wechat",
                "微信好友",
                "",
                R.drawable.logo_wechat_selector
            )
        )
        shareItems.add(ShareMenuItem("qq", "QQ", "", R.drawable.logo_qq_selector))
        shareItems.add(
            ShareMenuItem(
                "qzone",
                "QQ空间",
                "",
                R.drawable.logo_qzone_selector
            )
        )
        shareItems.add(
            ShareMenuItem(
                "weibo",
                "新浪微博",
                "",
                R.drawable.logo_sinaweibo_selector
            )
        )

        // Function entries are built in the same order in both branches below: copy link, then
        // favorite only for favoritable types, then other.
        val functionItems = ArrayList<ShareMenuItem>()
        // Only is_favorited equal to 1 counts as favorited; this value picks both the label and
        // the icon of the favorite entry.
        val isFavorite = jsonViewData.requireInt("is_favorited", true) == 1
        val userId = jsonAuthor.getString("id")
        val myUserId = AccountSpUtils.getInstance().userIdOrDefault
        // Works of any other type get no favorite entry in either branch.
        val favoritableTypes = listOf(
            WorksType.Article.value(),
            WorksType.ShortContent.value(),
            WorksType.Album.value(),
            WorksType.Video.value()
        )

        if (userId == myUserId) {
            functionItems.add(
                ShareMenuItem(
                    "copy",
                    "复制链接",
                    "",
                    R.drawable.logo_copy_selector
                )
            )
            if (favoritableTypes.contains(worksType)) {
                functionItems.add(
                    ShareMenuItem(
                        "favorite", if (isFavorite) "取消收藏" else "收藏",
                        "",
                        if (isFavorite) R.drawable.logo_favorited_selector else R.drawable.logo_favorite_selector
                    )
                )
            }
            functionItems.add(
                ShareMenuItem(
                    "other",
                    "其他",
                    "",
                    R.drawable.logo_shotmessage_selector
                )
            )
        } else {
            functionItems.add(
                ShareMenuItem(
                    "copy",
                    "复制链接",
                    "",
                    R.drawable.logo_copy_selector
                )
            )
            if (favoritableTypes.contains(worksType)) {
                functionItems.add(
                    ShareMenuItem(
                        "favorite", if (isFavorite) "取消收藏" else "收藏",
                        "",
                        if (isFavorite) R.drawable.logo_favorited_selector else R.drawable.logo_favorite_selector
                    )
                )
            }
            functionItems.add(
                ShareMenuItem(
                    "other",
                    "其他",
                    "",
                    R.drawable.logo_shotmessage_selector
                )
            )
        }
        // Hands both lists and shareListener to the sheet before the click listener is set and the
        // sheet is shown.
        localMPShareFragment.setShareData(shareItems, functionItems, shareListener)

        localMPShareFragment.setItemClickListener(object : ShareItemClickListener {
            override fun onDismiss() {
            }

            override fun onShow() {
            }

            override fun onItemClick(
                meipianShareItem: ShareMenuItem,
                shareData: MPShareData
            ): Boolean {
                // Every tap is tracked first, whatever its key, with the share title, mask_id,
                // works type name, author id and the media name derived from the key.
                UmengTracker.track(
                    "UM_Event_ContentShare", mapOf(
                        "UM_Key_ContentName" to jsonShare.requireString("title", true),
                        "UM_Key_ContentID" to jsonViewData.requireString("mask_id", true),
                        "UM_Key_ContentType" to WorksType.valueOf(jsonViewData.getIntValue("works_type"))
                            .nameInHans(),
                        "UM_Key_PublisherID" to jsonAuthor.requireString("id", true),
                        "UM_Key_ShareMedia" to ShareManager.getShareMediaName(
                            meipianShareItem.key
                        )
                    )
                )
                // Keys in the first group need no work here, and any key not listed is also
                // ignored apart from the tracking above.
                when (meipianShareItem.key) {
                    "timeline", "wechat", "qq", "copy", "other", "qzone", "weibo", "browser", "wechatmina" -> {
                    }

                    "private_message" -> {
                        // private_message and transmit both go through annotated wrappers, so each
                        // reaches its Body method through LoginAspect.advise.
                        goToNoticeShare(activity, jsonViewData, jsonAuthor, jsonShare)
                    }

                    "mp_author" -> {
                        // An author with a non-empty uri is routed by that uri; otherwise the user
                        // column route opens with the author id.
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
                        doDelete(activity, jsonViewData)
                    }

                    "mp_report" -> {
                        // The report page url is assembled from the stored domain plus the item's
                        // mask_id and works_type, and opened in the inner browser with
                        // show_contorl false before the click is tracked.
                        ARouter
                            .getInstance()
                            .build("/browser/inner")
                            .withString(
                                "url",
                                "https://" + ConfigSpUtils.getInstance()
                                    .storedDomain + "/resources/components/report.php?mask_id=" + jsonViewData.getString(
                                    "mask_id"
                                ) + "&works_type=" + jsonViewData.getIntValue(
                                    "works_type"
                                ) + "&from=appview"
                            )
                            .withBoolean("show_contorl", false)
                            .navigation(this@FocusOnController.activity)
                        EventTracker.getInstance()
                            .trackViewClick("report", "article_report_click")
                    }

                    "favorite" -> {
                        // The favorite toggle is handed to UserBehaviorUtil with an empty
                        // completion lambda, so this screen does nothing when it finishes.
                        UserBehaviorUtil.doFavorite(jsonViewData) { }
                    }

                    "transmit" -> {
                        goToMoment(
                            activity,
                            jsonViewData,
                            jsonAuthor,
                            jsonShare,
                            shareData
                        )
                    }
                }
                // Returns true only for private_message and transmit, the two keys handled by the
                // login-wrapped share paths; every other key returns false.
                return TextUtils.equals(meipianShareItem.key, "private_message") ||
                        TextUtils.equals(meipianShareItem.key, "transmit")
            }

            override fun onShareResult(
                meipianShareItem: ShareMenuItem,
                mpShareWeb: MPShareData
            ) {
                // Only copy results are reported. The copied item is looked up by mask_id with the
                // same singleOrNull rule as shareListener, so no match or several matches skip the
                // report.
                if (mpShareWeb.medium == "copy") {
                    val data = model.items.singleOrNull {
                        it is FeedContentItem && it.jsonObject.getString("mask_id") == mpShareWeb.ext.getString("mask_id")
                    }
                    if (null != data && data is FeedContentItem) {
                        val shareJson = JSONObject().apply {
                            put("works_type", mpShareWeb.ext.getIntValue("works_type"))
                            put("url", mpShareWeb.url)
                            put("mask_id", mpShareWeb.ext.getString("mask_id"))
                            put("share_to", ShareManager.getInstance().getShareTo(mpShareWeb))
                            putAll(model.getSourceKeyMap(mpShareWeb.ext))
                        }
                        // Reported through doShareHasNotingWithCount, not the doShare call that
                        // shareListener uses for successful shares.
                        model.doShareHasNotingWithCount(shareJson, data.jsonObject)
                    }
                }
            }
        })

        val supportFragmentManager = activity.supportFragmentManager
        // Shown on the activity's fragment manager under the article_mine tag.
        localMPShareFragment.show(supportFragmentManager, "article_mine")
    }

    /**
     * Used from onMoreClick for the signed-in user's own card: deletion starts through doDelete at
     * once, and the click is logged with is_self 1 and action delete.
     */
    private fun deleteDirectly(jsonViewData: JSONObject) {
        doDelete(activity, jsonViewData)
        EventTracker.getInstance().trackViewClickExt1(
            "delivery_card",
            "more",
            JSONObject().apply {
                put("is_self", 1)
                put("action", "delete")
                put(
                    "path",
                    try {
                        Uri.parse(jsonViewData.getString("detail_uri")).getQueryParameter("__path__")
                    } catch (e: Exception) {
                        ""
                    }
                )
            }.toJSONString()
        )
    }

    /**
     * Builds the more-options sheet for a card; an item with no author object returns at once.
     */
    private fun showMoreOptions(jsonItem: JSONObject) {
        val author = jsonItem.getJSONObject("author") ?: return
        val actionSheetModels = ArrayList<ActionSheetModel>()

        // Options are added only when the author is not the signed-in user; for the user's own
        // author the sheet is shown with an empty list.
        if (author
                .getString("id") != AccountSpUtils.getInstance().userIdOrDefault
        ) {
            actionSheetModels.add(
                ActionSheetModel(
                    "不喜欢这个内容", false, "#191919",
                    R.drawable.home_menu_icon_clear
                )
            )
            actionSheetModels.add(
                ActionSheetModel(
                    "不喜欢这个作者", false, "#191919",
                    R.drawable.home_menu_icon_unlike_author
                )
            )

            // The topic-mismatch option needs collection_hidden to be false or missing and a
            // collection key to be present.
            if (!jsonItem.getBooleanValue("collection_hidden")) {
                if (jsonItem.containsKey("collection")) {
                    actionSheetModels.add(
                        ActionSheetModel(
                            "内容与话题不符", false, "#191919",
                            R.drawable.home_menu_icon_content_not_fit
                        )
                    )
                }
            }

            // The not-featured option appears when either is_rcmd or rcmd_meipian is true.
            if (jsonItem.getBooleanValue("is_rcmd") || jsonItem.getBooleanValue("rcmd_meipian")) {
                actionSheetModels.add(
                    ActionSheetModel(
                        "内容不应加精", false, "#191919",
                        R.drawable.home_menu_icon_not_rcmd
                    )
                )
            }
        }

        // Runs for the picked option. It tracks the shield event first, then matches the option by
        // its title text, so each title here must equal the one given to its ActionSheetModel
        // above.
        val listener: (ActionSheetModel) -> Unit = { item ->
            UmengTracker.track(
                "UM_Event_ShieldContent", mapOf(
                    "UM_Key_ContentID" to jsonItem.requireString("id", true),
                    "UM_Key_ContentType" to WorksType.valueOf(jsonItem.getIntValue("works_type"))
                        .nameInHans(),
                    "UM_Key_AuthorID" to jsonItem.requireJSONObject("author", true).requireString("id", true),
                    "UM_Key_ShieldReason" to item.title
                )
            )
            when (item.title) {
                "取消关注" -> {
                    doFollow(activity, jsonItem)
                    EventTracker.getInstance().trackViewClickExt1(
                        "delivery_card",
                        "more",
                        JSONObject().apply {
                            put("is_self", 0)
                            put("action", "unfollow")
                            put(
                                "path", try {
                                    Uri.parse(jsonItem.getString("detail_uri"))
                                        .getQueryParameter("__path__")
                                } catch (e: Exception) {
                                    ""
                                }
                            )
                        }.toJSONString()
                    )
                }

                "收藏" -> {
                    model.doFav(jsonItem, model.getSourceKeyMap(jsonItem))
                    EventTracker.getInstance().trackViewClickExt1(
                        "delivery_card",
                        "more",
                        JSONObject().apply {
                            put("is_self", 0)
                            put("action", "collect")
                            put(
                                "path", try {
                                    Uri.parse(jsonItem.getString("detail_uri"))
                                        .getQueryParameter("__path__")
                                } catch (e: Exception) {
                                    ""
                                }
                            )
                        }.toJSONString()
                    )
                }
                "不喜欢这个内容" -> {
                    // Content dislike sends the item id with its works_type as type, while author
                    // dislike below sends type 2.
                    model.doUnlike(
                        JSONObject().apply {
                            put(
                                "__path__", model.getPath(
                                    jsonItem
                                )
                            )
                            put("item_id", jsonItem.getString("id"))
                            put("type", jsonItem.getIntValue("works_type"))
                        }, jsonItem
                    )
                    EventTracker.getInstance().trackViewClickExt1(
                        "delivery_card",
                        "more",
                        JSONObject().apply {
                            put("is_self", 0)
                            put("action", "dis_content")
                            put(
                                "path", try {
                                    Uri.parse(jsonItem.getString("detail_uri"))
                                        .getQueryParameter("__path__")
                                } catch (e: Exception) {
                                    ""
                                }
                            )
                        }.toJSONString()
                    )
                }
                "不喜欢这个作者" -> {
                    model.doUnlike(
                        JSONObject().apply {
                            put(
                                "__path__", model.getPath(
                                    jsonItem
                                )
                            )
                            put("item_id", jsonItem.getString("id"))
                            put("type", 2)
                        }, jsonItem
                    )
                    EventTracker.getInstance().trackViewClickExt1(
                        "delivery_card",
                        "more",
                        JSONObject().apply {
                            put("is_self", 0)
                            put("action", "dis_author")
                            put(
                                "path", try {
                                    Uri.parse(jsonItem.getString("detail_uri"))
                                        .getQueryParameter("__path__")
                                } catch (e: Exception) {
                                    ""
                                }
                            )
                        }.toJSONString()
                    )
                }
                "内容与话题不符" -> {
                    // Topic mismatch reports with type 1 and the not-featured option with type 2;
                    // both send collection_id 0 when there is no collection object or id.
                    val type = 1

                    val collectionId = jsonItem.getJSONObject("collection")?.getInteger("id") ?: 0
                    val params = jsonOf(
                        Pair("collection_id", collectionId),
                        Pair("content_type", jsonItem.getIntValue("works_type")),
                        Pair("mask_id", jsonItem.getString("mask_id") ?: ""),
                        Pair("type", type),
                    )
                    model.reportContent(params)
                }
                "内容不应加精" -> {
                    val type = 2

                    val collectionId = jsonItem.getJSONObject("collection")?.getInteger("id") ?: 0
                    val params = jsonOf(
                        Pair("collection_id", collectionId),
                        Pair("content_type", jsonItem.getIntValue("works_type")),
                        Pair("mask_id", jsonItem.getString("mask_id") ?: ""),
                        Pair("type", type),
                    )
                    model.reportContent(params)
                }
            }

        }
        // Shows the sheet with the options and listener built above.
        MoreHelperUtil.getInstance().showVideoBottomDialog(activity, actionSheetModels, listener)
    }

    /**
     * Reacts to property names after the base class handles the update. sender carries one index
     * or a list of indices for the feed:list events and a start index for doLoadMore.
     */
    override fun doUpdate(sender: Any, propertyName: String) {
        super.doUpdate(sender, propertyName)
        when (propertyName) {
            "topic:focusOn:no:more" -> {
                // No more pages: both spinners stop, and load-more stays off until onRefresh turns
                // it back on.
                vLayout?.finishRefresh()
                vLayout?.finishLoadMore()
                vLayout?.setLoadMoreEnabled(false)
            }
            "topic:focusOn:error" -> {
                // On error, load-more is also turned off and the whole list is rebound.
                vLayout?.finishRefresh()
                vLayout?.finishLoadMore()
                vLayout?.setLoadMoreEnabled(false)
                adapter.notifyDataSetChanged()
            }
            "feed:list:resetItem" -> {
                (sender as? Int)?.takeIf { it >= 0 && it < model.items.size }?.let {
                    // The refresh:part payload reaches the binder's payload bind for that row;
                    // indices outside 0 until items.size are ignored.
                    adapter.notifyItemChanged(it, "refresh:part")
                }
            }
            "topic:blue:refresh" -> {
                // 小蓝点更新
                topicAdapterDataSetChanges.forEach {
                    // Each TopicAdapterDataSetChange in the list is told to refresh; the list is
                    // cleared on every pull refresh.
                    it.onDataSetChanged()
                }
            }
            "topic:focusOn:end" -> {
                // The end of a load only stops both spinners; load-more stays as it was.
                vLayout?.finishRefresh()
                vLayout?.finishLoadMore()
            }
            "BaseFeedModel:doFav:add:onSuccess" -> {
                ErrorToast.showToastMessage("收藏成功")
            }
            "feed:list:removeItem" -> {
                (sender as? Int)?.takeIf { it >= 0 && it <= model.items.size }?.let {
                    // The index is checked against the size after removal. With 5 items and the
                    // last one removed, size is 4, and index 4 still passes.
                    adapter.notifyItemRemoved(it)
                }
            }
            "feed:list:resetItems" -> {
                // Each Int in the sender list gets the same partial refresh, and entries that are
                // not Int are skipped.
                if (sender is ArrayList<*>) {
                    for (i in sender) {
                        if (i is Int) {
                            adapter.notifyItemChanged(i, "refresh:part")
                        }
                    }
                }
            }
            "topic:focusOn:reload" -> {
                // Jumps to the first row before showing the refresh spinner.
                vList.scrollToPosition(0)
                vLayout?.setRefreshing(true)
            }
            "topic:focusOn:doPullRefresh" -> {
                // The data-set-change listeners are dropped before the full rebind below.
                topicAdapterDataSetChanges.clear()
                vLayout?.finishRefresh()
                vLayout?.finishLoadMore()
                adapter.notifyDataSetChanged()
                // An empty worksList after a pull means there is nothing to page, so load-more is
                // switched off.
                if (model.worksList.isEmpty()) {
                    vLayout?.setLoadMoreEnabled(false)
                }
                if (model.isVisibleToUser()) {
                    // Runs only when the model reports the screen as visible. Half a second after
                    // the rebind, each listener present at that time gets onScrollStateChanged
                    // with 2, and the list is rebound from position 0.
                    vLayout?.postDelayed({
                        topicAdapterDataSetChanges.forEach {
                            it.onScrollStateChanged(2)
                        }
                        model.bindList(vList, 0, model.items)
                    }, 500)
                }
            }
            "feed:list:addItem" -> {
                (sender as? Int)?.takeIf { it >= 0 && it < model.items.size }?.let {
                    // The check uses the size after insertion: with 5 items after inserting at the
                    // end, index 4 passes and index 5 is ignored.
                    adapter.notifyItemInserted(it)
                }
            }
            "BaseFeedModel:doFav:remove:onSuccess" -> {
                ErrorToast.showToastMessage("已取消收藏")
            }
            "topic:focusOn:doLoadMore" -> {
                vLayout?.finishLoadMore()
               (sender as? Int)?.let {
                   // Rebinds from the sender index to the end: with sender 20 and 30 items, rows
                   // 20 through 29 are refreshed, a count of 10.
                   adapter.notifyItemRangeChanged(it, model.items.size - it)
               }
            }
        }
    }

    /**
     * Static entry points, one for each login-wrapped action. Each forwards its arguments to the
     * matching private Body method of the given controller.
     */
    companion object {
        @JvmStatic
        fun updatePraiseState(controller: FocusOnController, activity: Activity, isLike: Boolean, jsonItem: JSONObject,
                              joinPoint: org.aspectj.lang.JoinPoint) = controller.doPraiseBody(activity, isLike, jsonItem)

        @JvmStatic
        fun showRecycleBinDialog(controller: FocusOnController, activity: Activity, jsonItem: JSONObject,
                                 joinPoint: org.aspectj.lang.JoinPoint) = controller.doDeleteBody(activity, jsonItem)

        @JvmStatic
        fun updateFollowState(controller: FocusOnController, activity: Activity, jsonItem: JSONObject,
                              joinPoint: org.aspectj.lang.JoinPoint) = controller.doFollowBody(activity, jsonItem)

        @JvmStatic
        fun launchNoticeShare(controller: FocusOnController, activity: Activity, jsonItem: JSONObject, author: JSONObject,
                              shareJson: JSONObject, joinPoint: org.aspectj.lang.JoinPoint) =
            controller.goToNoticeShareBody(activity, jsonItem, author, shareJson)

        @JvmStatic
        fun launchMomentPage(controller: FocusOnController, activity: Activity, jsonItem: JSONObject, author: JSONObject,
                             shareJson: JSONObject, shareData: MPShareData, joinPoint: org.aspectj.lang.JoinPoint) =
            controller.goToMomentBody(activity, jsonItem, author, shareJson, shareData)
    }
}
