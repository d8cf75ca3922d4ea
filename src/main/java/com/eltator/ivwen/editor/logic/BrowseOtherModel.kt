package com.eltator.ivwen.editor.logic

import android.app.Activity
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.app.RxViewModel
import com.eltator.ivwen.editor.bean.OthersArticle
import com.eltator.ivwen.editor.info.ArticleInfo
import com.eltator.ivwen.foundation.enums.WorksType
import com.eltator.ivwen.mpcommon.bean.eventbus.Comment
import com.eltator.ivwen.service.FollowListener
import com.eltator.ivwen.service.FollowService
import com.eltator.mpfoundation.net.MPApiThrowable
import com.umeng.apm.monitor.ArticleWorksApi
import com.umeng.apm.monitor.WorksCommentApi
import com.umeng.apm.monitor.ArticlePraiseApi
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import org.aspectj.lang.JoinPoint

/** Another user's article as its page reads it: the article, the reader's marks on it, and the calls that change them. */
class BrowseOtherModel : RxViewModel() {

    var mArticle: OthersArticle? = null
    var articleMaskID: String = ""
    var articleId: Long = 0L
    var browse_from: Int = 1
    var circleId: Int = 0
    var sourceKeyMap: Map<String, String>? = null
    var additionalHttpHeaders: HashMap<String, String>? = null
    var growthData: JSONObject = JSONObject()
    var managerInfo: JSONObject = JSONObject()
    var collection: JSONObject? = null
    var voteInfo: JSONObject? = null
    var extendCardJsonData: JSONObject? = null
    var printBanner: JSONObject? = null

    var mIsPraised = false
    var mIsFavorited = false
    var mIsBanned = false
    var mLoadCompleted = false
    var mCommentState = 0
    var isMyFollowed = false
    var relationType = 0
    var isSendingPraise = false
    var isSendingFavorite = false
    var isCommenting = false
    var sendingComment = false
    var commentShow = true
    var commentLoading = false
    var isRcmdNext = false
    var isScrollToComment = false
    var scrollComment = false
    var praiseCreditReported = false

    var hint: String = ""
    var commentReplyId: Int = 0
    var commentCount = 0
    var textCount = 0
    var imageCount = 0
    var readProcess = 0f
    var umengKeyReadId: Long = 0L
    var mAbstract: String? = null
    var user_column_uri: String? = null
    var liveRoomUri: String? = null
    var nextArticleUri: String? = null
    var wxMiniprogramPath: String? = null
    var shareSubtitle: String? = null

    private var followSending = false
    private var stayMillis = 0L

    private fun <T> api(service: Class<T>): T = MPApplication.appComponent().api().a(service)

    private fun body(map: Map<String, String>?, vararg pairs: Pair<String, Any?>): JSONObject {
        val json = JSONObject()
        pairs.forEach { json[it.first] = it.second }
        map?.let { json.putAll(it) }
        return json
    }

    private fun call(request: Observable<JSONObject>, onSuccess: (JSONObject) -> Unit, onError: (Int) -> Unit) {
        request.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : ActionHandler(this) {
            override fun onSuccess(t: JSONObject) = onSuccess(t)
            override fun onFailure(code: Int) = onError(code)
            override fun onException(e: Throwable) = onError(9004)
        })
    }

    /** Sharing and the bottom actions are allowed once the server has answered with the article. */
    fun isSendingFollow(): Boolean = mIsBanned
    fun isSendingComment(): Boolean = sendingComment
    fun isBottomBarEnabled(): Boolean = mArticle != null
    fun hasNotPaid(): Boolean = false
    fun isHeaderShown(): Boolean = mIsBanned
    fun isInVoting(): Boolean = voteInfo?.getIntValue("status") == 1
    fun isForbidenShare(): Boolean = mArticle?.getShareURL().isNullOrEmpty()
    fun getReplyID(): String = shareSubtitle ?: ""
    fun genPaidParams(): JSONObject = body(sourceKeyMap, "mask_id" to articleMaskID, "works_type" to WorksType.Article.value())

    /** Loads the article by its mask id; [retry] asks once more a second later when the server fails. */
    fun getArticleInfo(retry: Boolean, map: Map<String, String>?) {
        call(api(ArticleWorksApi::class.java).i(body(map, "mask_id" to articleMaskID)), { answer ->
            val data = answer.getJSONObject("data") ?: JSONObject()
            val author = data.getJSONObject("author") ?: JSONObject()
            val article = mArticle ?: OthersArticle(articleMaskID).also { mArticle = it }
            article.setmTitle(data.getString("title"))
            article.setmAuthorID(author.getString("id"))
            article.setmAuthorName(author.getString("nickname"))
            article.setmAuthorHead(author.getString("head_img_url"))
            article.setPraiseCount(data.getIntValue("praise_count"))
            commentCount = data.getIntValue("comment_count")
            mIsPraised = data.getBooleanValue("is_praised")
            mIsFavorited = data.getBooleanValue("is_fav")
            relationType = author.getIntValue("relation_type")
            isMyFollowed = relationType == 1 || relationType == 2
            mIsBanned = true
            mCommentState = 1
            postData("BrowseOther:getArticleInfo:success", ArticleInfo(author.getString("head_img_url") ?: "", "", author.getString("memo_name") ?: "", author.getString("nickname") ?: ""))
        }, { code ->
            if (retry && code == 9004) postEvent("BrowseOther:getArticleInfo:retry") else postData("BrowseOther:getArticleInfo:error", code)
        })
    }

    fun recommendArticle(map: Map<String, String>?) {
        postEvent("BrowseOther:recommendArticle:start")
    }

    /** Praises the article, or takes the praise back when [mIsPraised] was turned off (the page flips it first). */
    fun doPraise(map: Map<String, String>?) {
        val praise = api(ArticlePraiseApi::class.java)
        val json = body(map, "article_id" to articleMaskID)
        postEvent("BrowseOther:doPraise")
        call(if (mIsPraised) praise.a(json) else praise.b(json), {
            postEvent("BrowseOther:doPraise:suc")
        }, { code ->
            mIsPraised = !mIsPraised
            mArticle?.let { it.setPraiseCount(it.getPraiseCount() + if (mIsPraised) 1 else -1) }
            postData("BrowseOther:doPraise:error", MPApiThrowable(code))
        })
    }

    fun doFavorite(map: Map<String, String>?) {
        val service = api(ArticleWorksApi::class.java)
        val json = body(map, "mask_id" to articleMaskID, "works_type" to WorksType.Article.value())
        call(if (mIsFavorited) service.B(json) else service.A(json), {
            mIsFavorited = !mIsFavorited
            postEvent("BrowseOther:doFavorite:success")
        }, { code -> postData("BrowseOther:doFavorite:error", MPApiThrowable(code)) })
    }

    /** Follows the author, or stops following when already followed ([ext] says where the tap was). */
    fun doFollow(activity: Activity, authorId: String?, map: Map<String, String>?, ext: String, showToast: Boolean) {
        if (followSending) return
        followSending = true
        postEvent("BrowseOther:doFollow:start")
        FollowService.follow(!isMyFollowed, authorId, map, showToast, JSONObject().apply { put("ext", ext) }, object : FollowListener {
            override fun success(answer: JSONObject) {
                followSending = false
                isMyFollowed = !isMyFollowed
                relationType = answer.getJSONObject("data")?.getInteger("relation_type") ?: if (isMyFollowed) 2 else 0
                postEvent("BrowseOther:doFollow:success")
            }

            override fun failed(code: Int) {
                followSending = false
                postData("BrowseOther:doFollow:error", MPApiThrowable(code))
            }
        })
    }

    fun addComment(content: String, isAddVote: Boolean, isAddLive: Boolean, map: Map<String, String>?) {
        sendingComment = true
        val json = body(map, "mask_id" to articleMaskID, "works_type" to WorksType.Article.value(), "content" to content.trim(), "is_add_vote" to if (isAddVote) 1 else 0, "is_add_live" to if (isAddLive) 1 else 0)
        if (commentReplyId > 0) json["reply_comment_id"] = commentReplyId
        call(api(WorksCommentApi::class.java).d(json), { answer ->
            sendingComment = false
            commentCount++
            postData("BrowseOther:addComment:success", answer.getJSONObject("data"))
        }, { code ->
            sendingComment = false
            postData("BrowseOther:addComment:error", MPApiThrowable(code))
        })
    }

    /** The page asks to remove [comment] from the article. */
    fun deleteComment(comment: Comment) {
        postEvent("BrowseOther:deleteComment:start")
        call(api(WorksCommentApi::class.java).b(body(null, "article_id" to articleMaskID, "comment_id" to comment.id)), {
            commentCount = maxOf(0, commentCount - 1)
            postData("BrowseOther:deleteComment:success", comment)
        }, { postEvent("BrowseOther:deleteComment:error") })
    }

    fun praiseComment(isPraise: Boolean, commentId: Int) {
        val service = api(WorksCommentApi::class.java)
        val json = body(sourceKeyMap, "mask_id" to articleMaskID, "comment_id" to commentId)
        call(if (isPraise) service.g(json) else service.h(json), {
            postEvent("BrowseOther:praiseComment:success")
        }, { code -> postData("BrowseOther:praiseComment:error", MPApiThrowable(code)) })
    }

    fun toggleCommentTop(isTop: Boolean, commentId: Int) {
        postAction("comment:toggle:top:success")
    }

    fun afterCommentSuccess(commentId: Int, content: String?, commandId: Int, beReplyAuthor: JSONObject?, forward: Boolean, commentIcon: Boolean) {
        commentReplyId = 0
        commentCount++
    }

    fun vote(activity: Activity) {
        postEvent("vote:start")
    }

    fun stayPage(millis: Long) {
        stayMillis += millis
    }

    fun postEvent(propertyName: String, data: Any?) = postData(propertyName, data)

    fun postAction(propertyName: String) = postEvent(propertyName)

    companion object {
        @JvmStatic
        fun doVote(model: BrowseOtherModel, activity: Activity, joinPoint: JoinPoint) = model.vote(activity)
    }
}
