/*
 * Turns actions sent from H5 feed cards into native behaviour. dealJsOperation maps an action
 * string to sharing, the praise toggle, comments, the "more" sheet or the follow toggle. The
 * card's JSONObject (jsonViewData) is shared mutable state: the praise, follow and share handlers
 * change its flags and counts in place before the request goes out, and each callback gets that
 * same object. The login-guarded entries only call LoginAspect.advise, and their perform*
 * counterparts run the private *Body methods. Query keys wrapped in double underscores on the
 * card's "uri" are forwarded as source keys.
 */
package com.eltator.ivwen.editor.utils

import android.app.Activity
import android.net.Uri
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.editor.R
import com.eltator.ivwen.foundation.enums.WorksType
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.ivwen.service.FollowService
import com.eltator.ivwen.share.Data.ShareMenuItem
import com.eltator.ivwen.share.ui.MPShareViewNew
import com.eltator.mplogin.service.OneKeyBindHelper
import com.eltator.mpfoundation.aop.LoginInterceptor
import com.eltator.mpfoundation.aop.LoginAspect
import com.eltator.mpfoundation.net.ApiResultTransformer
import com.eltator.mpfoundation.net.ErrorToast
import com.eltator.mpui.actionSheetView.ActionSheetModel
import com.eltator.mpui.actionSheetView.MoreHelperUtil
import com.umeng.apm.monitor.AppLog
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.GrowthEventTracker
import com.umeng.apm.monitor.axz
import com.umeng.apm.monitor.bct
import org.aspectj.lang.JoinPoint

class WorksJsHelper {

    /**
     * Every member is in the companion, so callers use these as static helpers. No instance state
     * exists beyond homeService.
     */
    companion object {
        /**
         * Resolved once, when the companion is first initialised, so MPApplication's component
         * must be ready before any helper here is touched.
         */
        private val homeService: axz = MPApplication.getInstance().appComponent().api().a(axz::class.java)

        /** The woven bodies of the login-guarded calls (see the utils *AdviceClosure classes). */
        fun performFollow(helper: Companion, activity: Activity, jsonViewData: JSONObject, listener: WorksJsHelperListener?, joinPoint: JoinPoint) =
            helper.doFollowBody(activity, jsonViewData, listener)

        /**
         * joinPoint is never read. helper is the companion itself, which lets this public function
         * reach the private body method. The same holds for the other perform functions.
         */
        fun performPraiseWithH5(helper: Companion, activity: FragmentActivity, jsonViewData: JSONObject, listener: WorksJsHelperListener?, joinPoint: JoinPoint) =
            helper.doPraiseWithH5Body(activity, jsonViewData, listener)

        fun performGoToNoticeShare(helper: Companion, activity: FragmentActivity, jsonViewData: JSONObject, jsonAuthor: JSONObject, jsonShare: JSONObject, listener: WorksJsHelperListener?, joinPoint: JoinPoint) =
            helper.goToNoticeShareBody(activity, jsonViewData, jsonAuthor, jsonShare, listener)

        fun performGoToMoment(helper: Companion, activity: Activity, jsonViewData: JSONObject, jsonAuthor: JSONObject, jsonShare: JSONObject, listener: WorksJsHelperListener?, joinPoint: JoinPoint) =
            helper.goToMomentBody(activity, jsonViewData, jsonAuthor, jsonShare, listener)

        /**
         * Unknown actions are ignored. "praise" and "un_praise" reach the same toggle, which picks
         * its direction from is_praised, not from the action. Likewise "follow" and "un_follow"
         * both go to doFollow, which decides from the author's relation_type.
         */
        fun dealJsOperation(activity: FragmentActivity, jsonViewData: JSONObject, action: String, worksJsHelperListener: WorksJsHelperListener) {
            when (action) {
                "share" -> {
                    //分享按钮
                    shareWithH5(activity, jsonViewData, worksJsHelperListener)
                }
                "praise" -> {
                    //点赞
                    doPraiseWithH5(activity, jsonViewData, worksJsHelperListener)
                }
                "un_praise" -> {
                    doPraiseWithH5(activity, jsonViewData, worksJsHelperListener)
                }
                "comment" -> {
                    //评论按钮
                    showComment(activity, jsonViewData)
                }
                "more" -> {
                    //更多按钮
                    moreOperation(activity, jsonViewData, worksJsHelperListener)
                }
                "follow" -> {
                    //关注
                    doFollow(activity, jsonViewData, worksJsHelperListener)
                }
                "un_follow" -> {
                    //关注
                    doFollow(activity, jsonViewData, worksJsHelperListener)
                }
            }
        }


        /**
         * Returns the __path__ query value of the card's "uri". That is null when the query lacks
         * it, and an empty string when reading or parsing throws, so callers can receive either.
         */
        private fun getPath(jsonObject: JSONObject): String? {
            return try {
                val uri = Uri.parse(jsonObject.getString("uri"))
                uri.getQueryParameter("__path__")
            } catch (e: Exception) {
                ""
            }
        }
        private fun getSourceKeyMap(jsonObject: JSONObject): Map<String, String> {
            val keyMap = HashMap<String, String>()
            try {
                val uri = Uri.parse(jsonObject.getString("uri"))
                for (item in uri.queryParameterNames) {
                    if (item.startsWith("__") && item.endsWith("__")) {
                        keyMap.put(item, uri.getQueryParameter(item) ?: "")
                    }
                }
            } catch (e: Exception) {

            }
            return keyMap
        }

        fun showComment(activity: FragmentActivity, jsonViewData: JSONObject) {
            // works_type 1 is handled as an article. Every other type opens the works comment
            // route.
            if (jsonViewData.getIntValue("works_type") != 1) {
                val commentCount = SafeJsonGetters.c(jsonViewData, "comment_count", true)
                // With comment_count 0 the route uses action=pop, otherwise action=list. For
                // example, 0 comments and mask_id "ab" give
                // "...comment?action=pop&mask_id=ab&works_type=...". Each builder step is a safe
                // call, so a null postcard skips navigation entirely.
                RouterWrapper.buildPostcard("meipian://works/comment?action=${if (commentCount == 0)  "pop" else "list"}&mask_id=${jsonViewData.getString("mask_id")}&works_type=${jsonViewData.getIntValue("works_type")}")
                    ?.withString("author_id", jsonViewData.getJSONObject("author")?.getString("id"))
                    ?.withString("praise_count", jsonViewData.getIntValue("praise_count").toString())
                    ?.withString("comment_count", commentCount.toString())
                    ?.withInt("top_margin", 130)
                    ?.withString("channel", "feed_comment")
                    ?.withString("__path__", getPath(jsonViewData))
                    ?.withString("is_h5_card", "1")
                    ?.withInt("login_type", 19)
                    ?.withInt("__isFold__", jsonViewData.getIntValue("__isFold__"))
                    ?.withInt("__FlowId__", jsonViewData.getIntValue("__FlowId__"))?.apply {
                        // collection_id falls back to 0 when there is no collection. If withInt
                        // throws, the failure is only logged, and apply still returns the
                        // postcard, so navigation goes ahead without the id.
                        try {
                            this.withInt("collection_id", jsonViewData.getJSONObject("collection")?.getIntValue("id")?:0)
                        } catch (e: Exception) {
                            AppLog.c("js评论弹窗获取话题id失败", "")
                        }
                    }
                    ?.navigation(activity)
            } else {
                //文章
                if (jsonViewData.getBooleanValue("enable_comment")) {
                    // A missing detail_uri becomes an empty string. Whether that yields a postcard
                    // is up to RouterWrapper; a null result means no navigation.
                    RouterWrapper.buildPostcard(jsonViewData.getString("detail_uri") ?: "")
                        ?.withString("author_id", jsonViewData.getJSONObject("author")?.getString("id"))
                        ?.withString("praise_count", jsonViewData.getIntValue("praise_count").toString())
                        ?.withString("comment_count", jsonViewData.getIntValue("comment_count").toString())
                        ?.withBoolean("scroll_comment", true)
                        ?.withString("channel", "feed_comment")
                        ?.withString("__path__", getPath(jsonViewData))
                        ?.withString("is_h5_card", "1")
                        ?.withInt("__isFold__", jsonViewData.getIntValue("__isFold__"))
                        ?.withInt("__FlowId__", jsonViewData.getIntValue("__FlowId__"))?.navigation(activity)
                } else {
                    // Reached only for articles whose enable_comment is false or absent.
                    ErrorToast.showToastMessage("该文章未开启评论功能")
                }
            }
        }


        /**
         * Requires login type 19. The body only hands its name, a closure factory and the
         * arguments to LoginAspect.advise. The real work lives in doPraiseWithH5Body.
         */
        @LoginInterceptor(loginType = 19)
        fun doPraiseWithH5(activity: FragmentActivity, jsonViewData: JSONObject, worksJsHelperListener: WorksJsHelperListener?) = LoginAspect.advise(this, "doPraiseWithH5", { FragmentJsonAdviceClosure(it) }, activity, jsonViewData, worksJsHelperListener)

        /**
         * Flips the praise state in place before the request, so the card shows the new state at
         * once. For example, is_praised 1 with praise_count 5 becomes 0 and 4. Works send mask_id
         * and works_type, while articles send article_id taken from mask_id. The source keys are
         * added to both.
         */
        private fun doPraiseWithH5Body(activity: FragmentActivity, jsonViewData: JSONObject, worksJsHelperListener: WorksJsHelperListener?) {
            val sourceKeyMap = getSourceKeyMap(jsonViewData)
            // fastjson's getBooleanValue reads the ints 1 and 0 written below as true and false,
            // so repeated toggles stay consistent.
            if (jsonViewData.getBooleanValue("is_praised")) {
                jsonViewData["is_praised"] = 0
                jsonViewData["praise_count"] = jsonViewData.getIntValue("praise_count") - 1
                if (jsonViewData.getIntValue("works_type") != 1) {
                    //作品
                    val jsonObject = JSONObject()
                    jsonObject["mask_id"] = jsonViewData.getString("mask_id")
                    jsonObject["works_type"] = jsonViewData.getIntValue("works_type")
                    // Source keys all start and end with "__", so putAll cannot overwrite mask_id
                    // or works_type.
                    if (!sourceKeyMap.isNullOrEmpty()) {
                        jsonObject.putAll(sourceKeyMap)
                    }
                    // The callback receives jsonViewData after the change above, not its earlier
                    // values.
                    homeService.O(jsonObject).safeSubscribe(PraiseCallback(worksJsHelperListener, jsonViewData))
                } else {
                    val jsonObject = JSONObject()
                    jsonObject["article_id"] = jsonViewData.getString("mask_id")
                    if (!sourceKeyMap.isNullOrEmpty()) {
                        jsonObject.putAll(sourceKeyMap)
                    }
                    homeService.ac(jsonObject).safeSubscribe(PraiseCallback(worksJsHelperListener, jsonViewData))
                }
            } else {
                jsonViewData["is_praised"] = 1
                // Turning praise on adds one. For example, praise_count 0 becomes 1 and is_praised
                // becomes 1.
                jsonViewData["praise_count"] = jsonViewData.getIntValue("praise_count") + 1
                if (jsonViewData.getIntValue("works_type") != 1) {
                    //作品
                    val jsonObject = JSONObject()
                    jsonObject["mask_id"] = jsonViewData.getString("mask_id")
                    jsonObject["works_type"] = jsonViewData.getIntValue("works_type")
                    if (!sourceKeyMap.isNullOrEmpty()) {
                        jsonObject.putAll(sourceKeyMap)
                    }
                    homeService.N(jsonObject).safeSubscribe(UnpraiseCallback(worksJsHelperListener, jsonViewData))
                } else {
                    //文章
                    val jsonObject = JSONObject()
                    jsonObject["article_id"] = jsonViewData.getString("mask_id")
                    if (!sourceKeyMap.isNullOrEmpty()) {
                        jsonObject.putAll(sourceKeyMap)
                    }
                    homeService.ab(jsonObject).safeSubscribe(UnpraiseCallback(worksJsHelperListener, jsonViewData))
                }
            }
        }

        /**
         * Requires login type 33. The body runs in doFollowBody via performFollow.
         */
        @LoginInterceptor(loginType = 33)
        fun doFollow(activity: Activity, jsonViewData: JSONObject, worksJsHelperListener: WorksJsHelperListener?) = LoginAspect.advise(this, "doFollow", { ActivityJsonAdviceClosure(it) }, activity, jsonViewData, worksJsHelperListener)

        /**
         * Logs a growth event with the relation before the change, then cycles the author's
         * relation_type: 1→3, 2→0, 3→1, anything else→2. FollowService is told to follow when the
         * old value was neither 1 nor 2. For example, old 0 gives state "follow", new value 2 and
         * follow=true, while old 1 gives "cancel", new value 3 and follow=false.
         */
        private fun doFollowBody(activity: Activity, jsonViewData: JSONObject, worksJsHelperListener: WorksJsHelperListener?) {
            //关注行为 此处拿到的为原始关注信息，需要在此处完成关注
            //关注的点击行为
            val relation = SafeJsonGetters.a(jsonViewData, "author", true, null as JSONObject?).getIntValue("relation_type")
            val jsonObject = JSONObject().apply {
                this["mask_id"] = jsonViewData.getString("mask_id")
                this["works_type"] = jsonViewData.getIntValue("works_type")
                this["path"] = getPath(jsonViewData)
                this["follow"] = relation
                this["state"] =  if (relation == 0 || relation == 3) "follow" else "cancel"
            }
            // The event is tracked before the author null check, so it fires even when no follow
            // request is sent.
            GrowthEventTracker.a().a("delivery_card", "follow_icon", jsonObject.toJSONString())

            val authorObject = jsonViewData.getJSONObject("author")
            if (authorObject != null) {
                // This old value drives both the follow flag and RelationCallback, so read it
                // before the when block overwrites it.
                val relationType = authorObject.getIntValue("relation_type")
                when(relationType) {
                    1 -> {
                        authorObject["relation_type"] = 3
                    }
                    2 -> {
                        authorObject["relation_type"] = 0
                    }
                    3 -> {
                        authorObject["relation_type"] = 1
                    }
                    else -> {
                        authorObject["relation_type"] = 2
                    }
                }
                // The new relation_type and tag are written before the request runs, so the card
                // already holds the new state while the call is in flight.
                authorObject["tag"] = 1

                // RelationCallback gets the old relationType, the changed author object and the
                // card, so it can act on the outcome knowing the prior relation.
                FollowService.follow(
                    relationType != 1 && relationType != 2,
                    authorObject.getString("id"), getSourceKeyMap(jsonViewData), true, JSONObject().apply {
                    this["mask_id"] = SafeJsonGetters.a(jsonViewData, "mask_id", true)
                    this["works_type"] = SafeJsonGetters.c(jsonViewData, "works_type", true)
                }, RelationCallback(relationType, authorObject, jsonViewData, worksJsHelperListener))
            }
        }

        /**
         * Requires login type 20. goToNoticeShareBody then passes control to
         * OneKeyBindHelper.bindPhone, and the follow-up runs in NoticeShareBindCallback.
         */
        @LoginInterceptor(loginType = 20)
        fun goToNoticeShare(activity: FragmentActivity, jsonViewData: JSONObject, jsonAuthor: JSONObject, jsonShare: JSONObject, worksJsHelperListener: WorksJsHelperListener?) = LoginAspect.advise(this, "goToNoticeShare", { FragmentDualJsonAdviceClosure(it) }, activity, jsonViewData, jsonAuthor, jsonShare, worksJsHelperListener)

        private fun goToNoticeShareBody(activity: FragmentActivity, jsonViewData: JSONObject, jsonAuthor: JSONObject, jsonShare: JSONObject, worksJsHelperListener: WorksJsHelperListener?) {
            // NoticeShareBindCallback takes jsonShare first, while MomentBindCallback below takes
            // jsonViewData first. Keep the order when editing either call.
            OneKeyBindHelper.bindPhone(activity, NoticeShareBindCallback(jsonShare, jsonViewData, jsonAuthor, activity, worksJsHelperListener))
        }

        /**
         * Same login type and flow as goToNoticeShare, but this one accepts a plain Activity.
         */
        @LoginInterceptor(loginType = 20)
        fun goToMoment(activity: Activity, jsonViewData: JSONObject, jsonAuthor: JSONObject, jsonShare: JSONObject, worksJsHelperListener: WorksJsHelperListener?) = LoginAspect.advise(this, "goToMoment", { ActivityDualJsonAdviceClosure(it) }, activity, jsonViewData, jsonAuthor, jsonShare, worksJsHelperListener)

        private fun goToMomentBody(activity: Activity, jsonViewData: JSONObject, jsonAuthor: JSONObject, jsonShare: JSONObject, worksJsHelperListener: WorksJsHelperListener?) {
            OneKeyBindHelper.bindPhone(activity, MomentBindCallback(jsonViewData, jsonShare, jsonAuthor, activity, worksJsHelperListener))
        }

        /**
         * Does nothing unless the card has both an author object and a share object. Otherwise it
         * builds a fixed row of seven share targets plus a "more" row chosen by works type, then
         * shows the dialog.
         */
        fun shareWithH5(activity: FragmentActivity, jsonViewData: JSONObject, worksJsHelperListener: WorksJsHelperListener?) {
            val authorObject = jsonViewData.getJSONObject("author")
            if (authorObject != null) {
                val shareObject = jsonViewData.getJSONObject("share")
                if (shareObject != null) {
                    val worksType = SafeJsonGetters.c(jsonViewData, "works_type", true)
                    val shareDialog = MPShareViewNew.newInstance(
                        shareObject.getString("title"),
                        shareObject.getString("description"),
                        shareObject.getString("share_url"),
                        shareObject.getString("cover_image"),
                        "link",
                        jsonViewData
                    )

                    val nearItems = arrayListOf<ShareMenuItem>().apply {
                        add(ShareMenuItem("transmit", "我的动态", "", R.drawable.logo_moment_selector))
                        add(ShareMenuItem("private_message", "美友", "", R.drawable.logo_chat_msg_selector))
                        add(ShareMenuItem("timeline", "朋友圈", "", R.drawable.logo_wechatmoments_selector))
                        add(ShareMenuItem("wechat", "微信好友", "", R.drawable.logo_wechat_selector))
                        add(ShareMenuItem("qq", "QQ", "", R.drawable.logo_qq_selector))
                        add(ShareMenuItem("qzone", "QQ空间", "", R.drawable.logo_qzone_selector))
                        add(ShareMenuItem("weibo", "新浪微博", "", R.drawable.logo_sinaweibo_selector))
                    }
                    val moreItems = arrayListOf<ShareMenuItem>()
                    // Only exactly 1 counts as favourited. Any other value shows the 收藏 entry.
                    val isFavorited = SafeJsonGetters.c(jsonViewData, "is_favorited", true) == 1

                    // Compares the author id with bct.a().i(). The two branches below add
                    // identical items in identical order, so a change meant for only one side must
                    // be made in that branch alone.
                    if(bct.a().i() == authorObject.getString("id")){
                        //自己的分享
                        if ((worksType == WorksType.Album.value() || worksType == WorksType.Video.value()) && !TextUtils.isEmpty(SafeJsonGetters.a(jsonViewData, "url", true))) {
                            //图集和视频增加保存到本地
                            moreItems.add(ShareMenuItem("download", "存到本地", "", R.drawable.logo_download_selector))
                        }
                        // Copy is always offered. Download comes before it, only for Album or
                        // Video with a non-empty url. Favourite is offered for Article,
                        // ShortContent, Album and Video, and "other" is always last. For example,
                        // an unfavourited Video with a url gets download, copy, 收藏, other.
                        moreItems.add(ShareMenuItem("copy", "复制链接", "", R.drawable.logo_copy_selector))
                        // The run block only builds the list of eligible types; contains does the
                        // check.
                        if (run{
                                listOf(
                                    WorksType.Article.value(),
                                    WorksType.ShortContent.value(),
                                    WorksType.Album.value(),
                                    WorksType.Video.value()
                                )
                            }.contains(worksType)) {
                            moreItems.add(ShareMenuItem("favorite", if (isFavorited) "取消收藏" else "收藏", "", if (isFavorited) R.drawable.logo_favorited_selector else R.drawable.logo_favorite_selector))
                        }
                        moreItems.add(ShareMenuItem("other", "其他", "", R.drawable.logo_shotmessage_selector))
                    }else{
                        //别人的分享
                        if ((worksType == WorksType.Album.value() || worksType == WorksType.Video.value()) && !TextUtils.isEmpty(SafeJsonGetters.a(jsonViewData, "url", true))) {
                            //图集和视频增加保存到本地
                            moreItems.add(ShareMenuItem("download", "存到本地", "", R.drawable.logo_download_selector))
                        }
                        // Same rule as the branch above: copy first here unless download was
                        // added.
                        moreItems.add(ShareMenuItem("copy", "复制链接", "", R.drawable.logo_copy_selector))
                        if (run{
                                listOf(
                                    WorksType.Article.value(),
                                    WorksType.ShortContent.value(),
                                    WorksType.Album.value(),
                                    WorksType.Video.value()
                                )
                            }.contains(worksType)) {
                            moreItems.add(ShareMenuItem("favorite", if (isFavorited) "取消收藏" else "收藏", "", if (isFavorited) R.drawable.logo_favorited_selector else R.drawable.logo_favorite_selector))
                        }
                        moreItems.add(ShareMenuItem("other", "其他", "", R.drawable.logo_shotmessage_selector))

                    }
                    // ShareSheetItemCallback handles the item rows, while ShareSheetCallback set
                    // below handles the dialog's item clicks with the share, author and type data.
                    shareDialog.setShareData(nearItems, moreItems, ShareSheetItemCallback(jsonViewData, worksJsHelperListener))

                    shareDialog.setItemClickListener(ShareSheetCallback(shareObject, jsonViewData, worksType, authorObject, activity, worksJsHelperListener))
                    // Shown under the tag "article_mine" on the activity's support fragment
                    // manager.
                    shareDialog.show(activity.supportFragmentManager, "article_mine")
                }
            }
        }

        /**
         * share_count is raised before the request and is not rolled back by anything shown here.
         * works_type 1 picks the article request, and any other type picks the works request.
         */
        fun doShare(shareData: JSONObject, jsonViewData: JSONObject, worksJsHelperListener: WorksJsHelperListener?) {
            jsonViewData["share_count"] = jsonViewData.getIntValue("share_count") + 1
            if (jsonViewData.getIntValue("works_type") != 1) {
                //作品
                homeService.Q(shareData).safeSubscribe(ShareCallback(worksJsHelperListener, jsonViewData))
            } else {
                //文章
                homeService.ad(shareData).safeSubscribe(ShareCallback(worksJsHelperListener, jsonViewData))
            }
        }

        /**
         * Uses the same works/article routing as doShare but leaves share_count unchanged. Its
         * callback takes no card or listener.
         */
        fun doShareHasNotingWithCount(params: JSONObject, jsonViewData: JSONObject) {
            if (jsonViewData.getIntValue("works_type") != 1) {
                //作品
                homeService.Q(params).safeSubscribe(ShareNoCountCallback())
            } else {
                //文章
                homeService.ad(params).safeSubscribe(ShareNoCountCallback())
            }
        }

        /**
         * Entries are added only when the author id differs from bct.a().i(). For the card's own
         * author the list stays empty, yet the dialog is still shown.
         */
        fun moreOperation(activity: Activity, jsonViewData: JSONObject, worksJsHelperListener: WorksJsHelperListener?) {
            val authorObject = jsonViewData.getJSONObject("author")
            if (authorObject != null) {
                val items = arrayListOf<ActionSheetModel>().apply {
                    if (authorObject.getString("id") != bct.a().i()) {
                        add(ActionSheetModel("不喜欢这个内容", false, "#191919", R.drawable.home_menu_icon_clear))
                        add(ActionSheetModel("不喜欢这个作者", false, "#191919", R.drawable.home_menu_icon_unlike_author))
                        try {
                            // The topic-mismatch entry needs collection_hidden false or absent, a
                            // "collection" key and a non-empty collection object.
                            if (!jsonViewData.getBooleanValue("collection_hidden") && jsonViewData.containsKey("collection")) {
                                //内容与话题不符逻辑
                                val collection = jsonViewData.getJSONObject("collection")
                                // A null or non-object collection throws here; the catch drops it,
                                // so only this entry is left out.
                                if (!collection.isEmpty()) add(ActionSheetModel("内容与话题不符", false, "#191919", R.drawable.home_menu_icon_content_not_fit))
                            }
                        } catch (e: Exception) {

                        }
                        // Either flag is enough for the "not recommend" entry.
                        if (jsonViewData.getBooleanValue("is_rcmd") || jsonViewData.getBooleanValue("rcmd_meipian")) {
                            add(ActionSheetModel("内容不应加精", false, "#191919", R.drawable.home_menu_icon_not_rcmd))
                        }
                    }
                }
                // Item taps are handled by ActionSheetCallback, which gets the card, the listener
                // and the activity.
                MoreHelperUtil.getInstance().showVideoBottomDialog(activity, items, ActionSheetCallback(jsonViewData, worksJsHelperListener, activity))
            }
        }

        /**
         * 不喜欢接口
         */
        fun doUnlike(jsonData: JSONObject) {
            // jsonData is sent exactly as the caller built it, and UnlikeCallback takes no card or
            // listener.
            homeService.g(jsonData).safeSubscribe(UnlikeCallback())
        }

        /**
         * 内容反馈不符接口
         */
        fun contentFeedback(params: JSONObject) {
            // Unlike the other requests here, the response first passes through
            // ApiResultTransformer(false) before reaching ContentFeedbackCallback.
            homeService.aK(params).compose(ApiResultTransformer(false)).safeSubscribe(ContentFeedbackCallback())
        }

    }
}
