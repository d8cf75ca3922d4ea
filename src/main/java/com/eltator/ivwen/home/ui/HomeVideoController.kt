package com.eltator.ivwen.home.ui

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.home.logic.HomeDiscoverTabModel
import com.eltator.ivwen.home.R
import com.eltator.ivwen.mvvm2.ui.MPLayout
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.ivwen.share.Data.MPShareData
import com.eltator.ivwen.share.Data.ShareMenuItem
import com.eltator.ivwen.share.ui.MPShareViewNew
import com.eltator.ivwen.share.ui.ShareItemClickListener
import com.eltator.mpfoundation.aop.LoginInterceptor
import com.eltator.mpfoundation.aop.LoginAspect
import com.eltator.mpfoundation.aop.LoginInterceptorHandler
import com.eltator.mpfoundation.aop.ContinueDelegate
import com.eltator.mplogin.service.OneKeyBindHelper
import com.eltator.mpui.actionSheetView.ActionSheetModel
import com.eltator.mpui.actionSheetView.MoreHelperUtil
import com.eltator.mpui.meipianDialog.DeleteDialogs
import com.umeng.apm.monitor.StatefulViewController
import com.umeng.apm.monitor.bct
import org.aspectj.lang.JoinPoint

/**
 * The video channel's page: the video feed of [model] as feed cards (laid out by
 * [LayoutConfigurator]: the list with pull to refresh and paging under an empty-state overlay);
 * a card's praise and follow go to the model, its share, comment and more open their sheets and pages,
 * every other change goes to the layout.
 */
class HomeVideoController(activity: FragmentActivity, override var model: HomeDiscoverTabModel.HomeVideoModel) :
    StatefulViewController<HomeDiscoverTabModel.HomeVideoModel>(activity) {

    private val main = MPLayout(activity, R.layout.ui_mvvm_mp_container, 0, LayoutConfigurator(this, activity))

    fun onCreateView(inflater: LayoutInflater, container: ViewGroup): View {
        setRootView(main.build(inflater, container))
        return rootView!!
    }

    /** Starts listening to the model and loads the first page when the list is empty. */
    fun onCreate(activity: Activity, savedInstanceState: Bundle?) {
        onHostCreate(activity, savedInstanceState)
        main.onHostCreate(activity, savedInstanceState)
        if (model.getListModel().items.isEmpty()) {
            model.refresh()
        }
    }

    fun onDestroy(activity: Activity) {
        main.onHostDestroy(activity)
        onHostDestroy(activity)
    }

    override fun a(sender: Any, propertyName: String) {
        super.a(sender, propertyName)
        when (propertyName) {
            "FeedCardController:praise:like", "FeedCardController:praise:unlike" -> model.doPraise(sender as JSONObject)
            "FeedCardController:following" -> model.doFollow(sender as JSONObject)
            "FeedCardController:share" -> doShare(sender as JSONObject)
            "FeedCardController:comment" -> {
                val jsonViewData = sender as JSONObject
                val commentCount = jsonViewData.getIntValue("comment_count")
                RouterWrapper.buildPostcard(
                    "meipian://works/comment?action=" + (if (commentCount == 0) "pop" else "list") +
                            "&mask_id=" + jsonViewData.getString("mask_id") + "&works_type=" + jsonViewData.getIntValue("works_type")
                )
                    ?.withString("author_id", jsonViewData.getJSONObject("author")?.getString("id"))
                    ?.withString("praise_count", jsonViewData.getIntValue("praise_count").toString())
                    ?.withString("comment_count", commentCount.toString())
                    ?.withInt("top_margin", 130)
                    ?.withString("channel", "feed_comment")
                    ?.withString("__path__", model.getPath(jsonViewData))
                    ?.withInt("login_type", 19)
                    ?.navigation(activity)
            }
            "FeedCardController:more" -> {
                val event = sender as FeedCardControllerNew.FeedCardControllerItem
                val jsonAuthor = event.jsonViewData.getJSONObject("author") ?: return
                // The author's own card offers its deletion; another's card, not to be shown this content or author again.
                if (jsonAuthor.getString("id") == bct.a().i()) doDelete(activity, event.jsonViewData) else showMoreOptions(event.jsonViewData)
            }
            else -> main.doUpdate(sender, propertyName)
        }
    }

    /** The share sheet of a card: 我的动态 and 美友 go through phone binding. */
    private fun doShare(jsonViewData: JSONObject) = showCardShareBoard(activity, jsonViewData, "article_mine") { key, jsonAuthor, jsonShare, shareData ->
        when (key) {
            "private_message" -> goToNoticeShare(activity, jsonViewData, jsonAuthor, jsonShare)
            "transmit" -> goToMoment(activity, jsonViewData, jsonAuthor, jsonShare, shareData)
        }
    }

    private fun showMoreOptions(jsonViewData: JSONObject) {
        val sheetModels = arrayListOf(
            ActionSheetModel("不喜欢这个内容", false, "#191919", R.drawable.home_menu_icon_clear),
            ActionSheetModel("不喜欢这个作者", false, "#191919", R.drawable.home_menu_icon_unlike_author)
        )
        MoreHelperUtil.getInstance().showVideoBottomDialog(activity, sheetModels) { item: ActionSheetModel ->
            // disliking an author sends the fixed type 2, disliking content the card's works_type
            model.doUnlike(JSONObject().apply {
                put("__path__", model.getPath(jsonViewData))
                put("item_id", jsonViewData.getString("id"))
                put("type", if (item.title == "不喜欢这个作者") 2 else jsonViewData.getIntValue("works_type"))
            }, jsonViewData)
        }
    }

    @LoginInterceptor
    private fun doDelete(activity: Activity, jsonViewData: JSONObject) = LoginInterceptorHandler.handle(true, 24, ContinueDelegate {
        DeleteDialogs.showDeletedTipsialog(
            activity as FragmentActivity, jsonViewData.getString("mask_id"), jsonViewData.getIntValue("works_type"),
            false, "recycle_bin_article", null, { model.getListModel().items.remove(jsonViewData) }, null
        )
    })

    @LoginInterceptor(loginType = 20)
    private fun goToMoment(activity: Activity, jsonViewData: JSONObject, jsonAuthor: JSONObject, jsonShare: JSONObject, shareData: MPShareData) = LoginAspect.advise(this, "goToMoment", { AspectShareWithDataClosure(it) }, activity, jsonViewData, jsonAuthor, jsonShare, shareData)

    private fun goToMomentBody(activity: Activity, jsonViewData: JSONObject, jsonAuthor: JSONObject, jsonShare: JSONObject, shareData: MPShareData) {
        OneKeyBindHelper.bindPhone(activity, HomeVideoShareResultCallback(this, jsonViewData, jsonShare, jsonAuthor, activity))
    }

    @LoginInterceptor(loginType = 20)
    private fun goToNoticeShare(activity: Activity, jsonViewData: JSONObject, jsonAuthor: JSONObject, jsonShare: JSONObject) = LoginAspect.advise(this, "goToNoticeShare", { AspectShareNoResultClosure(it) }, activity, jsonViewData, jsonAuthor, jsonShare)

    private fun goToNoticeShareBody(activity: Activity, jsonViewData: JSONObject, jsonAuthor: JSONObject, jsonShare: JSONObject) {
        OneKeyBindHelper.bindPhone(activity, ShareNoticeContinuation(this, jsonShare, jsonViewData, jsonAuthor, activity))
    }

    /** The bodies of the sign-in-guarded actions, as the login aspect's closures run them. */
    companion object {
        @JvmStatic
        fun adviseDoFollow(controller: HomeVideoController, activity: Activity, data: JSONObject, joinPoint: JoinPoint) =
            controller.model.doFollow(data)

        @JvmStatic
        fun adviseDoDelete(controller: HomeVideoController, activity: Activity, data: JSONObject, joinPoint: JoinPoint) =
            controller.model.doDelete(data)

        @JvmStatic
        fun adviseDoPraise(controller: HomeVideoController, activity: Activity, isPraise: Boolean, data: JSONObject, joinPoint: JoinPoint) =
            controller.model.doPraise(data)

        @JvmStatic
        fun adviseGoToNoticeShare(controller: HomeVideoController, activity: Activity, data: JSONObject, author: JSONObject, share: JSONObject, joinPoint: JoinPoint) =
            controller.goToNoticeShareBody(activity, data, author, share)

        @JvmStatic
        fun adviseGoToMoment(controller: HomeVideoController, activity: Activity, data: JSONObject, author: JSONObject, share: JSONObject, shareData: MPShareData, joinPoint: JoinPoint) =
            controller.goToMomentBody(activity, data, author, share, shareData)
    }
}

/**
 * The share board of a feed card (its `share`): [onBound] takes 我的动态 ("transmit") and 美友 ("private_message"), which go
 * through phone binding; the other items go to their platforms.
 */
internal fun showCardShareBoard(activity: FragmentActivity, jsonViewData: JSONObject, tag: String,
                                onBound: (key: String, author: JSONObject, share: JSONObject, shareData: MPShareData) -> Unit) {
    val jsonAuthor = jsonViewData.getJSONObject("author") ?: return
    val jsonShare = jsonViewData.getJSONObject("share") ?: return
    val shareWeb = MPShareViewNew.newInstance(
        jsonShare.getString("title"), jsonShare.getString("description"),
        jsonShare.getString("share_url"), jsonShare.getString("cover_image"), "link", jsonViewData
    )
    val row1 = listOf(
        ShareMenuItem("transmit", "我的动态", "", R.drawable.logo_moment_selector),
        ShareMenuItem("private_message", "美友", "", R.drawable.logo_chat_msg_selector),
        ShareMenuItem("timeline", "朋友圈", "", R.drawable.logo_wechatmoments_selector),
        ShareMenuItem("wechat", "微信好友", "", R.drawable.logo_wechat_selector),
        ShareMenuItem("qq", "QQ", "", R.drawable.logo_qq_selector),
        ShareMenuItem("qzone", "QQ空间", "", R.drawable.logo_qzone_selector),
        ShareMenuItem("weibo", "新浪微博", "", R.drawable.logo_sinaweibo_selector)
    )
    val row2 = listOf(
        ShareMenuItem("copy", "复制链接", "", R.drawable.logo_copy_selector),
        ShareMenuItem("other", "其他", "", R.drawable.logo_shotmessage_selector)
    )
    shareWeb.setShareData(row1, row2, null as com.umeng.apm.monitor.MPShareListener?)
    shareWeb.setItemClickListener(object : ShareItemClickListener {
        override fun onItemClick(item: ShareMenuItem, shareData: MPShareData): Boolean {
            // Only the two keys that go through phone binding are taken over here.
            if (item.key != "private_message" && item.key != "transmit") return false
            onBound(item.key, jsonAuthor, jsonShare, shareData)
            return true
        }
    })
    shareWeb.show(activity.supportFragmentManager, tag)
}
