/*
 * Runs once the login or bind flow lets the user continue. It builds a share payload from the app,
 * card and author JSON, then opens the share pop-up route with comments enabled. On an OK result
 * it bumps the card's share and comment counters in maskJson itself and asks the model to redraw
 * that item. Because maskJson is the list item's own object, the adapter sees the new counts.
 */
package com.eltator.ivwen.home.collection.home.focusOn

import android.app.Activity
import android.os.Bundle
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.home.collection.home.base.FeedBaseTrackerModel
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.mplogin.service.OneKeyBindHelper
import com.umeng.apm.monitor.getBoolean
import com.umeng.apm.monitor.getIntValue
import com.umeng.apm.monitor.getString

internal class ShareCardLoginCallback(
    private val model: FeedBaseTrackerModel,
    private val appJson: JSONObject,
    private val maskJson: JSONObject,
    private val authorJson: JSONObject,
    private val activity: Activity
) : OneKeyBindHelper.ContinueCallback {
    override fun continues() {
        // Fields are copied from the three source objects under the key names put into the data
        // extra for the share route.
        val data = JSONObject()
        data["cover"] = appJson.getString("cover_image", true)
        data["id"] = maskJson.getString("mask_id", true)
        data["abstract"] = appJson.getString("app_description", true)
        data["title"] = appJson.getString("app_title", true)
        data["uri"] = maskJson.getString("detail_uri", true)
        data["type"] = maskJson.getIntValue("works_type")
        data["has_video"] = maskJson.getBoolean("card_has_video", true)
        data["message"] = appJson.getString("title", true)
        data["author_id"] = authorJson.getString("id", true)
        data["author_name"] = authorJson.getString("nickname", true)
        data["author_avatar"] = authorJson.getString("head_img_url", true)


        val bundle = Bundle()
        bundle.putSerializable("data", data)
        bundle.putInt("from", 2)
        bundle.putString(
            "trace_entry",
            "share_dynamic_talk_sauare_card"
        )
        bundle.putBoolean(
            "isShowComment",
            true
        )

        // The callback acts only when the result is OK and the Intent carries a forwardResult map.
        // Any other result is ignored without error.
        RouterWrapper.startActivityForCallBack(
            activity,
            "/notice/share/pop",
            bundle
        ) { result ->
            if (result.isOk) {
                val data = result.data?.getSerializableExtra("forwardResult")
                if (data is Map<*, *>) {
                    // Safe casts mean a missing or non-Boolean flag counts as not successful.
                    val isForwardSuccess = data["isForwardSuccess"] as? Boolean
                    val isCommentSuccess = data["isCommentSuccess"] as? Boolean
                    // Forward and comment results are checked independently, so one result can
                    // raise both counters, each with its own redraw. For example, share_count 4
                    // becomes 5 and comment_count 2 becomes 3.
                    if (isForwardSuccess == true) {
                        //转发成功
                        maskJson.put(
                            "share_count",
                            maskJson.getIntValue(
                                "share_count",
                                true
                            ) + 1
                        )
                        model.notifyItemChanged(maskJson)
                    }
                    if (isCommentSuccess == true) {
                        //评论成功
                        maskJson.put(
                            "comment_count",
                            maskJson.getIntValue(
                                "comment_count",
                                true
                            ) + 1
                        )
                        model.notifyItemChanged(maskJson)
                    }
                }
            }
        }
    }
}
