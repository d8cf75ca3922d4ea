package com.eltator.ivwen.editor.utils

import android.app.Activity
import android.os.Bundle
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.foundation.avoidonresult.ActivityResult
import com.eltator.ivwen.router.ActivityResultCallback
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.ivwen.service.FollowListener
import com.eltator.ivwen.share.Data.MPShareData
import com.eltator.ivwen.share.Data.ShareMenuItem
import com.eltator.ivwen.share.callback.MPShareListener
import com.eltator.ivwen.share.logic.ShareManager
import com.eltator.ivwen.share.ui.ShareItemClickListener
import com.eltator.mplogin.service.OneKeyBindHelper
import com.eltator.mpui.actionSheetView.ActionSheetModel
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.jsonOf
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/** The answer of a card's request; the work is done in [onAnswer]. */
open class WorksJsAnswer : Observer<JSONObject> {
    override fun onSubscribe(d: Disposable) {}
    override fun onNext(t: JSONObject) = onAnswer(t)
    override fun onError(e: Throwable) {}
    override fun onComplete() {}
    open fun onAnswer(answer: JSONObject) {}
}

/** The card's praise was taken back ([praised] false) or given: the page hears it before and after the request. */
open class PraiseCallback(private val listener: WorksJsHelperListener?, private val data: JSONObject, private val praised: Boolean = false) : WorksJsAnswer() {
    override fun onSubscribe(d: Disposable) { listener?.onPraise(praised, data) }
    override fun onAnswer(answer: JSONObject) { listener?.onPraiseResult(praised, data) }
}

class UnpraiseCallback(listener: WorksJsHelperListener?, data: JSONObject) : PraiseCallback(listener, data, true)

/** A share of the card was counted: the page hears it. */
class ShareCallback(private val listener: WorksJsHelperListener?, private val data: JSONObject) : WorksJsAnswer() {
    override fun onAnswer(answer: JSONObject) { listener?.onShare(data) }
}

/** A share reported without changing the card's count. */
class ShareNoCountCallback : WorksJsAnswer()

/** The dislike of a card was sent. */
class UnlikeCallback : WorksJsAnswer()

/** The report that a card does not fit its topic was sent. */
class ContentFeedbackCallback : WorksJsAnswer()

/** Follow of the card's author ended; a failure puts the author's old relation back. */
class RelationCallback(private val oldRelation: Int, private val author: JSONObject, private val data: JSONObject, private val listener: WorksJsHelperListener?) : FollowListener {
    private val follow = oldRelation != 1 && oldRelation != 2
    override fun success(jsonObject: JSONObject) {
        if (follow) listener?.onFollow(true, data) else listener?.onUnfollow(true, data)
    }

    override fun failed(code: Int) {
        author["relation_type"] = oldRelation
        if (follow) listener?.onFollow(false, data) else listener?.onUnfollow(false, data)
    }
}

private fun shareJson(data: JSONObject, share: JSONObject, author: JSONObject) = jsonOf(
        "cover" to share.getString("cover_image"), "id" to data.getString("mask_id"), "abstract" to share.getString("description"),
        "title" to share.getString("title"), "uri" to data.getString("detail_uri"), "type" to data.getIntValue("works_type"),
        "message" to share.getString("title"), "author_id" to author.getString("id"), "author_name" to author.getString("nickname"),
        "author_avatar" to author.getString("head_img_url"))

/** Once the phone is bound, sends the card to a friend. */
class NoticeShareBindCallback(private val share: JSONObject, private val data: JSONObject, private val author: JSONObject, private val activity: Activity, private val listener: WorksJsHelperListener?) : OneKeyBindHelper.ContinueCallback {
    override fun continues() {
        RouterWrapper.startActivityForResult(activity, "/notice/share", Bundle().apply { putSerializable("data", shareJson(data, share, author)) }, null)
    }
}

/** Once the phone is bound, shares the card to the user's moments; a forward or a comment made there reaches the page. */
class MomentBindCallback(private val data: JSONObject, private val share: JSONObject, private val author: JSONObject, private val activity: Activity, private val listener: WorksJsHelperListener?) : OneKeyBindHelper.ContinueCallback {
    override fun continues() {
        val bundle = Bundle().apply { putSerializable("data", shareJson(data, share, author)); putInt("from", 2); putBoolean("isShowComment", true) }
        RouterWrapper.startActivityForCallBack(activity, "/notice/share/pop", bundle, object : ActivityResultCallback {
            override fun onResult(result: ActivityResult) {
                val forward = result.data?.getSerializableExtra("forwardResult") as? Map<*, *> ?: return
                if (forward["isForwardSuccess"] == true) WorksJsHelper.doShare(jsonOf("mask_id" to data.getString("mask_id"), "works_type" to data.getIntValue("works_type")), data, listener)
                if (forward["isCommentSuccess"] == true) listener?.onComment(data)
            }
        })
    }
}

/** A share of the card ended on a platform: it is counted. */
class ShareSheetItemCallback(private val data: JSONObject, private val listener: WorksJsHelperListener?) : MPShareListener {
    override fun onSuccess(shareData: MPShareData) {
        WorksJsHelper.doShare(jsonOf("mask_id" to data.getString("mask_id"), "works_type" to data.getIntValue("works_type"),
                "share_to" to ShareManager.getInstance().getShareTo(shareData)), data, listener)
    }
}

/** Taps on the card's share sheet: moments and friends go through the phone-bind step; a copied link is reported. */
class ShareSheetCallback(private val share: JSONObject, private val data: JSONObject, private val worksType: Int, private val author: JSONObject, private val activity: Activity, private val listener: WorksJsHelperListener?) : ShareItemClickListener {
    override fun onItemClick(item: ShareMenuItem, shareData: MPShareData): Boolean {
        when (item.key) {
            "transmit" -> WorksJsHelper.goToMoment(activity, data, author, share, listener)
            "private_message" -> WorksJsHelper.goToNoticeShare(activity as androidx.fragment.app.FragmentActivity, data, author, share, listener)
            else -> return false
        }
        return true
    }

    override fun onShareResult(item: ShareMenuItem, shareData: MPShareData) {
        if (shareData.medium == "copy") {
            WorksJsHelper.doShareHasNotingWithCount(jsonOf("mask_id" to data.getString("mask_id"), "works_type" to worksType, "share_to" to "copy"), data)
        }
    }
}

/** The card's "more" sheet: a dislike removes the card from the page; a topic report is sent. */
class ActionSheetCallback(private val data: JSONObject, private val listener: WorksJsHelperListener?, private val activity: Activity) : (ActionSheetModel) -> Unit {
    override fun invoke(item: ActionSheetModel) {
        val collectionId = data.getJSONObject("collection")?.getInteger("id") ?: 0
        when (item.title) {
            "不喜欢这个内容", "不喜欢这个作者" -> {
                WorksJsHelper.doUnlike(jsonOf("item_id" to data.getString("id"), "type" to if (item.title == "不喜欢这个作者") 2 else SafeJsonGetters.c(data, "works_type", true)))
                listener?.onDelete(data)
            }
            "内容与话题不符", "内容不应加精" -> WorksJsHelper.contentFeedback(jsonOf("collection_id" to collectionId, "content_type" to data.getIntValue("works_type"),
                    "mask_id" to (data.getString("mask_id") ?: ""), "type" to if (item.title == "内容与话题不符") 1 else 2))
        }
    }
}
