/*
 * Share action that runs once the OneKey bind flow lets the user continue. It builds a share
 * payload for the current detail model and opens the share screen for a result. When that screen
 * reports success, it bumps the local share count and refreshes the counter view. If the works
 * type is neither of the two handled types, nothing is launched.
 */
package com.eltator.ivwen.editor.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.foundation.avoidonresult.AvoidOnResultHelper
import com.eltator.ivwen.foundation.enums.WorksType
import com.eltator.ivwen.mptools.FormatUtils
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.mplogin.service.OneKeyBindHelper

internal class ShortContentShareAction(private val detailView: ShortContentDetailView,
                                       private val hostActivity: Activity) : OneKeyBindHelper.ContinueCallback {
    override fun continues() {
        // Both branches build the same fields from the short content bean, with the deep link
        // built from maskId. Only the ShortContent branch adds has_video.
        val shareData: JSONObject? =
                if (detailView.model.worksType == WorksType.ShortContent.value()) {
                    JSONObject().also {
                        it.put("cover", detailView.model.shortContentBean?.share?.cover_image)
                        it.put("", detailView.model.maskId)
                        it.put("abstract", detailView.model.shortContentBean?.share?.app_description)
                        it.put("title", detailView.model.shortContentBean?.share?.app_title)
                        it.put("uri", "meipian://shortContent/detail?mask_id=" + detailView.model.maskId)
                        it.put("type", 15)
                        // The media array is read defensively: a missing or empty array, or a
                        // first item without a type, makes this false. For example, a first item
                        // of type "image" also gives false.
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
                } else if (detailView.model.worksType == WorksType.RegisterEvent.value()) {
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
                } else null
        // The payload goes in as a Serializable under "data", because fastjson's JSONObject is a
        // Map and so can be put in a Bundle this way.
        if (shareData != null) {
            val bundle = Bundle()
            bundle.putSerializable("data", shareData)
            RouterWrapper.startActivityForResult(hostActivity, "/notice/share", bundle, object : AvoidOnResultHelper.ResultCallback {
                override fun onResult(resultCode: Int, intent: Intent?) {
                    // Any result other than RESULT_OK, such as a cancelled share, leaves the count
                    // and the share status untouched.
                    if (resultCode == Activity.RESULT_OK) {
                        // A null count counts as 0, so 0 becomes 1 and 5 becomes 6. The safe call
                        // skips the write when the bean itself is null.
                        detailView.model.shortContentBean?.share_count = ( detailView.model.shortContentBean?.share_count ?: 0) + 1
                        if(detailView.model.shortContentBean!!.share_count == 0) {
                            detailView.shareCountView.text = ""
                        } else {
                            // The view shows the count through FormatUtils.formatCount rather than
                            // the raw number.
                            detailView.shareCountView.text =
                                    FormatUtils.formatCount(detailView.model.shortContentBean!!.share_count).toString()
                        }
                        // Marks the model's share status as 0 after a share that was reported as
                        // successful.
                        detailView.model.setShareStatus(0)
                    }
                }
            })
        }
    }
}
