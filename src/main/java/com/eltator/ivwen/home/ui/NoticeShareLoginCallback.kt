/*
 * Continues a phone-bind flow for a video detail. It packs share, view-data and author fields into
 * a "data" payload and opens the "/notice/share/pop" page through RouterWrapper with a result
 * callback. When that page returns OK with a forwardResult map, a successful forward bumps
 * share_count. A successful comment bumps comment_count and, given a usable id and text, posts a
 * CommentAddedMessage on the default EventBus. The model is refreshed once if either happened.
 */
package com.eltator.ivwen.home.ui

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.foundation.avoidonresult.ActivityResult
import com.eltator.ivwen.foundation.enums.AlbumPrivacy
import com.eltator.ivwen.foundation.enums.Privacy
import com.eltator.ivwen.foundation.enums.WorksType
import com.eltator.ivwen.mpcommon.bean.eventbus.CommentAddedMessage
import com.eltator.ivwen.router.ActivityResultCallback
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.mplogin.service.OneKeyBindHelper
import com.umeng.apm.monitor.SafeJsonGetters
import org.greenrobot.eventbus.EventBus

class NoticeShareLoginCallback(private val view: VideoDetailView,
                               private val jsonShare: JSONObject,
                               private val jsonViewData: JSONObject,
                               private val jsonAuthor: JSONObject,
                               private val activity: Activity) : OneKeyBindHelper.ContinueCallback {
    override fun continues() {
        // A non-zero sub works type takes precedence, otherwise the main works type is used; the
        // same rule picks the event type after a comment.
        val workType = if (view.model.getSubWorksType() != 0) view.model.getSubWorksType() else view.model.getWorksType()
        val jsonData = JSONObject()
        jsonData.put("cover", SafeJsonGetters.a(jsonShare, "cover_image", true))
        jsonData.put("id", SafeJsonGetters.a(jsonViewData, "mask_id", true))
        jsonData.put("abstract", SafeJsonGetters.a(jsonShare, "app_description", true))
        jsonData.put("title", SafeJsonGetters.a(jsonShare, "app_title", true))
        jsonData.put("uri", SafeJsonGetters.a(jsonViewData, "detail_uri", true))
        jsonData.put("type", workType)
        jsonData.put("has_video", true)
        jsonData.put("message", SafeJsonGetters.a(jsonShare, "title", true))
        jsonData.put("author_id", SafeJsonGetters.a(jsonAuthor, "id", true))
        jsonData.put("author_name", SafeJsonGetters.a(jsonAuthor, "nickname", true))
        jsonData.put("author_avatar", SafeJsonGetters.a(jsonAuthor, "head_img_url", true))
        // The stored privacy value is compared with the AlbumPrivacy encrypt value for Album works
        // and with the Privacy encrypt value for all other works.
        jsonData.put("is_encrypt", SafeJsonGetters.c(jsonViewData, "privacy", true) == (if (workType == WorksType.Album.value()) AlbumPrivacy.ENCRYPT.value() else Privacy.ENCRYPT.value()))
        // Comments count as enabled only when the value read for enable_comment is positive.
        val isShowComment = SafeJsonGetters.b(jsonViewData, "enable_comment", true, 1) > 0
        val bundle = Bundle()
        bundle.putSerializable("data", jsonData)
        bundle.putInt("from", 2)
        bundle.putBoolean("isShowComment", isShowComment)
        // This goes to the pop page and receives an ActivityResult object instead of a raw result
        // code and Intent.
        RouterWrapper.startActivityForCallBack(activity, "/notice/share/pop", bundle,
                object : ActivityResultCallback {
                    override fun onResult(result: ActivityResult) {
                        if (result.isOk()) {
                            result.getData()
                                    ?.getSerializableExtra("forwardResult")
                                    ?.let { result ->
                                        if (result is Map<*, *>) {
                                            // The as? Boolean cast turns a missing or non-Boolean
                                            // flag into null, so only an explicit true counts as
                                            // success.
                                            val isForwardSuccess = result["isForwardSuccess"] as? Boolean
                                            val isCommentSuccess = result["isCommentSuccess"] as? Boolean
                                            var needRefresh = false
                                            if (isForwardSuccess == true) {
                                                // The count is read from the model's view data,
                                                // incremented and written back before
                                                // refreshShareCount; for example, 7 becomes 8.
                                                val shareCount = SafeJsonGetters.c(view.model.getViewData(), "share_count", true) + 1
                                                view.model.getViewData().put("share_count", shareCount)
                                                view.model.refreshShareCount()
                                                needRefresh = true
                                            }
                                            if (isCommentSuccess == true) {
                                                val commentCount = SafeJsonGetters.c(view.model.getViewData(), "comment_count", true) + 1
                                                view.model.getViewData().put("comment_count", commentCount)
                                                // A commentId stored as anything other than Int
                                                // falls back to 0, and that suppresses the event
                                                // below.
                                                val commentId = result["commentId"] as? Int ?: 0
                                                val commentContent = result["commentContent"] as? String ?: ""
                                                // By this point comment_count has already been
                                                // incremented, even when the event is skipped.
                                                if (commentId > 0 && !TextUtils.isEmpty(commentContent)) {
                                                    val pushDataWorkType = if (view.model.getSubWorksType() != 0) view.model.getSubWorksType() else view.model.getWorksType()
                                                    val authorId = view.model.getWorksId()
                                                    val updateEvent = JSONObject()
                                                    updateEvent.put("id", commentId)
                                                    updateEvent.put("content", commentContent)
                                                    EventBus.getDefault().post(CommentAddedMessage(pushDataWorkType, authorId, 0, updateEvent))
                                                }
                                                needRefresh = true
                                            }
                                            // refresh runs once even when both a forward and a
                                            // comment succeeded.
                                            if (needRefresh) {
                                                view.model.refresh()
                                            }
                                        }
                                    }
                        }
                    }

                })
    }
}
