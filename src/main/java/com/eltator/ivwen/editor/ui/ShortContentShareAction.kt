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
        val shareData: JSONObject? =
                if (detailView.model.worksType == WorksType.ShortContent.value()) {
                    JSONObject().also {
                        it.put("cover", detailView.model.mArticle?.share?.cover_image)
                        it.put("", detailView.model.maskId)
                        it.put("abstract", detailView.model.mArticle?.share?.app_description)
                        it.put("title", detailView.model.mArticle?.share?.app_title)
                        it.put("uri", "meipian://shortContent/detail?mask_id=" + detailView.model.maskId)
                        it.put("type", 15)
                        it.put("has_video", try {
                            detailView.model.mArticle?.media?.getJSONObject(0)?.getString("type") == "video"
                        } catch (e: Exception) {
                            false
                        })
                        it.put("message", detailView.model.message)
                        it.put("author_id", detailView.model.mArticle?.author?.id)
                        it.put("author_name", detailView.model.mArticle?.author?.nickname)
                        it.put("author_avatar", detailView.model.mArticle?.author?.head_img_url)
                    }
                } else if (detailView.model.worksType == WorksType.RegisterEvent.value()) {
                    JSONObject().also {
                        it.put("cover", detailView.model.mArticle?.share?.cover_image)
                        it.put("", detailView.model.maskId)
                        it.put("abstract", detailView.model.mArticle?.share?.app_description)
                        it.put("title", detailView.model.mArticle?.share?.app_title)
                        it.put("uri", "meipian://shortContent/detail?mask_id=" + detailView.model.maskId)
                        it.put("type", 15)
                        it.put("message", detailView.model.message)
                        it.put("author_id", detailView.model.mArticle?.author?.id)
                        it.put("author_name", detailView.model.mArticle?.author?.nickname)
                        it.put("author_avatar", detailView.model.mArticle?.author?.head_img_url)
                    }
                } else null
        if (shareData != null) {
            val bundle = Bundle()
            bundle.putSerializable("data", shareData)
            RouterWrapper.startActivityForResult(hostActivity, "/notice/share", bundle, object : AvoidOnResultHelper.ResultCallback {
                override fun onResult(resultCode: Int, intent: Intent?) {
                    if (resultCode == Activity.RESULT_OK) {
                        detailView.model.mArticle?.share_count = ( detailView.model.mArticle?.share_count ?: 0) + 1
                        if(detailView.model.mArticle!!.share_count == 0) {
                            detailView.shareCountView.text = ""
                        } else {
                            detailView.shareCountView.text =
                                    FormatUtils.formatCount(detailView.model.mArticle!!.share_count).toString()
                        }
                        detailView.model.setShareStatus(0)
                    }
                }
            })
        }
    }
}
