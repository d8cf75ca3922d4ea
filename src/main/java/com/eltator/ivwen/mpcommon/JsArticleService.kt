/*
 * Opens an article screen for the id the page passes. It takes the id from "maskId" or, only when
 * that key is absent, from "mask_id", and it ignores an empty id. The id goes to "/article/detail"
 * when "type" is 0, and to "/article/myDetail" otherwise, always as "mask_id". No callback is
 * sent.
 */
package com.eltator.ivwen.mpcommon

import android.text.TextUtils
import com.alibaba.android.arouter.launcher.ARouter
import com.eltator.ivwen.explorer.BaseBridgeService
import com.eltator.ivwen.explorer.BridgeCompatPlugin
import com.eltator.ivwen.explorer.CallBackFunction

/*
* 打开文章
 */
class JsArticleService : BaseBridgeService() {
    override fun go(plugin: BridgeCompatPlugin, path: String, params: Map<String, Any>?, callback: CallBackFunction?) {
        params?.let {
            when {
                // An empty "maskId" opens nothing, even if "mask_id" is also present.
                it.containsKey("maskId") -> {
                    // A non-string value throws here.
                    val maskId:String = it.get("maskId") as String
                    if (!TextUtils.isEmpty(maskId)) {
                        openArticle(it, maskId)
                    }
                }
                it.containsKey("mask_id") -> {
                    val mask_id = it.get("mask_id") as String
                    if (!TextUtils.isEmpty(mask_id)) {
                        openArticle(it, mask_id)
                    }
                }
            }
        }
    }

    private fun openArticle(it: Map<String, Any>, maskId: String) {
        when {
            it.containsKey("type") -> {
                // type must be an Int, or the cast throws. For example, {maskId:"a1",type:0} opens
                // detail, while type 2 or no type at all opens myDetail.
                val type = it.get("type") as Int
                if (type == 0) {
                    ARouter.getInstance().build("/article/detail")
                            .withString("mask_id", maskId)
                            .navigation()
                } else {
                    ARouter.getInstance().build("/article/myDetail")
                            .withString("mask_id", maskId)
                            .navigation()
                }
            }
            else -> {
                ARouter.getInstance().build("/article/myDetail")
                    .withString("mask_id", maskId)
                    .navigation()
            }
        }
    }
}
