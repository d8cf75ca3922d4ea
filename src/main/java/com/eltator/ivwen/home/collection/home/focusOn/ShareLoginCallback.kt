/*
 * Runs once the login flow lets the user continue. It builds the same share payload from the app,
 * card and author JSON as ShareCardLoginCallback and opens /notice/share for a result. On
 * RESULT_OK it increments the card's share_count and redraws the item.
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

internal class ShareLoginCallback(
    private val model: FeedBaseTrackerModel,
    private val appJson: JSONObject,
    private val maskJson: JSONObject,
    private val authorJson: JSONObject,
    private val activity: Activity
) : OneKeyBindHelper.ContinueCallback {
    /**
     * Only the data extra is set here; there are no from, trace_entry or isShowComment extras.
     */
    override fun continues() {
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
        // Only the result code is checked and the returned Intent is ignored, so any OK finish
        // counts as exactly one share.
        RouterWrapper.startActivityForResult(
            activity,
            "/notice/share",
            bundle
        ) { resultCode, _ ->
            //唤醒分享成功
            if (resultCode == Activity.RESULT_OK) {
                // The new count is written back into the list item's own JSON before
                // notifyItemChanged redraws it; for example, 7 becomes 8.
                maskJson.put(
                    "share_count",
                    maskJson.getIntValue("share_count", true) + 1
                )
                model.notifyItemChanged(maskJson)
            }
        }
    }
}
