package com.eltator.ivwen.editor.ui

import android.app.Activity
import android.os.Bundle
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.foundation.avoidonresult.ActivityResult
import com.eltator.ivwen.router.ActivityResultCallback
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.mplogin.service.OneKeyBindHelper

/** Once the phone is bound, opens the moment share page for the article; a forward counts as one share. */
class MomentShareCallback(private val controller: BrowseOtherViewController, private val activity: Activity) : OneKeyBindHelper.ContinueCallback {
    override fun continues() {
        val bundle = Bundle().apply {
            putSerializable("data", JSONObject().apply {
            val article = controller.model.mArticle
            put("cover", article?.getCoverImgURL())
            put("id", controller.model.articleMaskID)
            put("abstract", controller.model.shareSubtitle)
            put("title", article?.getTitle())
            put("uri", article?.getURL())
            put("type", 1)
            put("has_video", false)
            put("message", article?.getTitle())
            put("author_id", article?.getAuthorID())
            put("author_name", article?.getAuthorName())
            put("author_avatar", article?.getAuthorHead())
        })
            putInt("from", 2)
            putBoolean("isShowComment", true)
        }
        RouterWrapper.startActivityForCallBack(activity, "/notice/share/pop", bundle, object : ActivityResultCallback {
            override fun onResult(result: ActivityResult) {
                val forward = result.data?.getSerializableExtra("forwardResult") as? Map<*, *>
                if (result.isOk() && forward?.get("isForwardSuccess") == true) {
                    controller.addShareCount()
                }
            }
        })
    }
}
