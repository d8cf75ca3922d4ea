/*
 * Share pop-up action, for forwarding or commenting, that runs after the OneKey bind flow
 * continues. It builds the same share payload as the plain share action, adds pop-specific extras,
 * and opens the pop route through a callback-based launcher. The returned "forwardResult" map
 * carries two flags that are handled on their own. A forward posts a shared event and bumps the
 * share count. A comment posts an event, inserts the comment into the model and broadcasts a
 * comment-added message. Both can happen from one result.
 */
package com.eltator.ivwen.editor.ui

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.foundation.avoidonresult.ActivityResult
import com.eltator.ivwen.foundation.enums.WorksType
import com.eltator.ivwen.mpcommon.bean.eventbus.CommentAddedMessage
import com.eltator.ivwen.mptools.FormatUtils
import com.eltator.ivwen.router.ActivityResultCallback
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.mplogin.service.OneKeyBindHelper
import com.umeng.apm.monitor.WorkSharedMessage
import org.greenrobot.eventbus.EventBus

// 分享弹窗（转发、评论）
internal class ShortContentSharePopAction(private val detailView: ShortContentDetailView,
                                          private val hostActivity: Activity) : OneKeyBindHelper.ContinueCallback {

    /**
     * Nothing is launched when the works type matches neither ShortContent nor RegisterEvent,
     * because shareData stays null.
     */
    override fun continues() {
        val shareData: JSONObject? =
        when {
            detailView.model.worksType == WorksType.ShortContent.value() -> {
                JSONObject().also {
                    it.put("cover", detailView.model.shortContentBean?.share?.cover_image)
                    it.put("", detailView.model.maskId)
                    it.put("abstract", detailView.model.shortContentBean?.share?.app_description)
                    it.put("title", detailView.model.shortContentBean?.share?.app_title)
                    it.put("uri", "meipian://shortContent/detail?mask_id=" + detailView.model.maskId)
                    it.put("type", 15)
                    // The first media item decides has_video. Any exception, such as an empty
                    // array, falls back to false.
                    it.put("has_video", try {
                        detailView.model.shortContentBean?.media?.getJSONObject(0)?.getString("type") == "video"
                    } catch (e: Exception) {
                        false
                    })
                    it.put("message", detailView.model.contentName)
                    it.put("author_id", detailView.model.shortContentBean?.author?.id)
                    it.put("author_name", detailView.model.shortContentBean?.author?.nickname)
                    it.put("author_avatar", detailView.model.shortContentBean?.author?.head_img_url)
                }
            }
            detailView.model.worksType == WorksType.RegisterEvent.value()-> {
                JSONObject().also {
                    it.put("cover", detailView.model.shortContentBean?.share?.cover_image)
                    it.put("", detailView.model.maskId)
                    it.put("abstract", detailView.model.shortContentBean?.share?.app_description)
                    it.put("title", detailView.model.shortContentBean?.share?.app_title)
                    it.put("uri", "meipian://shortContent/detail?mask_id=" + detailView.model.maskId)
                    it.put("type", 15)
                    it.put("message", detailView.model.contentName)
                    it.put("author_id", detailView.model.shortContentBean?.author?.id)
                    it.put("author_name", detailView.model.shortContentBean?.author?.nickname)
                    it.put("author_avatar", detailView.model.shortContentBean?.author?.head_img_url)
                }
            }
            else -> null
        }
        if (shareData != null) {
            val bundle = Bundle()
            bundle.putSerializable("data", shareData)
            // These extras tell the pop screen where it was opened from. isShowComment follows
            // whether the model's bottom actions are enabled.
            bundle.putInt("from",  2)
            bundle.putString("trace_entry", "share_dynamic_detail_short_content")
            bundle.putBoolean("isShowComment", detailView.model.isBottomActionsEnabled)
            RouterWrapper.startActivityForCallBack(hostActivity, "/notice/share/pop", bundle, object : ActivityResultCallback {
                override fun onResult(result: ActivityResult) {
                    if (result.isOk()) {
                        val intent = result.getData()
                        // The result is read only when the extra is a Map. Any other type, or a
                        // missing extra, leaves every state unchanged.
                        val forwardResultObj = intent?.getSerializableExtra("forwardResult")
                        if (forwardResultObj is Map<*, *>) {
                            // The safe casts mean a missing or non-Boolean flag is null, and null
                            // fails the == true checks below.
                            val isForwardSuccess = forwardResultObj["isForwardSuccess"] as? Boolean
                            val isCommentSuccess = forwardResultObj["isCommentSuccess"] as? Boolean
                            if (isForwardSuccess == true) {// 转发成功

                                // The forwarded work's mask_id is broadcast to other subscribers
                                // before the local count changes.
                                EventBus.getDefault().post(WorkSharedMessage(detailView.model.shortContentBean!!.mask_id))
                                // Same count rule as the plain share action: a null count is
                                // treated as 0 and then incremented, so 2 becomes 3.
                                detailView.model.shortContentBean?.share_count = ( detailView.model.shortContentBean?.share_count ?: 0) + 1
                                if(detailView.model.shortContentBean!!.share_count == 0) {
                                    detailView.shareCountView.text = ""
                                } else {
                                    detailView.shareCountView.text =
                                            FormatUtils.formatCount(detailView.model.shortContentBean!!.share_count).toString()
                                }
                                detailView.model.setShareStatus(0)
                            }
                            // This check is separate from the forward check, so one result can
                            // both forward and comment.
                            if (isCommentSuccess == true) { // 评论成功
                                // The raw mask_id itself is posted as the event, so any subscriber
                                // to that type receives it.
                                EventBus.getDefault().post(detailView.model.shortContentBean!!.mask_id)
                                // A value that is not an Int, such as a Long or a missing key,
                                // becomes 0. The comment is then not inserted locally.
                                val commentId = forwardResultObj["commentId"] as? Int ?: 0// 评论id
                                val commentContent = forwardResultObj["commentContent"] as? String ?: "" // 评论内容
                                // A comment is added only with a positive id and non-empty text.
                                // For example, id 0 or blank content skips both the insert and the
                                // message.
                                if (commentId > 0 && !TextUtils.isEmpty(commentContent)) {
                                    // The comment is added to the model first, then announced as a
                                    // share-originated comment with type 15, the same type the
                                    // payload uses.
                                    detailView.model.addComment(commentId, commentContent, 0, null, false, false)
                                    // 发布评论消息
                                    EventBus.getDefault().post(CommentAddedMessage(15, detailView.model.shortContentBean!!.mask_id, commentId.toLong(), null).apply { isShare = true })
                                }
                            }
                        }
                    }
                }
            })
        }
    }

}
