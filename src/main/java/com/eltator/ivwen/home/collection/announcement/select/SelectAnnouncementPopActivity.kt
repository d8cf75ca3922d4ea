/*
 * Hosts a pop-up fragment and relays its result back through the router. onCreate reads a
 * serializable map under "data" and an int under "from" from the launching intent, wraps the map
 * in a JSONObject and passes both to SelectAnnouncementPopFragment. A JSONObject reported as
 * success is sent as a JSON string under "forwardResult" with RESULT_OK. Dismissing the dialog
 * finishes the activity.
 */
package com.eltator.ivwen.home.collection.announcement.select

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.AbstractBaseActivity
import com.eltator.ivwen.foundation.avoidonresult.ActivityResult
import com.eltator.ivwen.home.R
import com.eltator.ivwen.router.ActivityResultCallback
import com.eltator.ivwen.router.RouterWrapper

class SelectAnnouncementPopActivity: AbstractBaseActivity() {
    override fun getContentViewID(): Int {
        return R.layout.collection_select_announcement_pop_root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The safe cast yields null instead of throwing when the extra is absent or is not a Map.
        val mData = intent.getSerializableExtra("data") as? Map<String, Any>

        // Defaults to 0 when the launcher did not set "from".
        val from = intent.getIntExtra("from", 0)

        // When this is null, a successful selection is not delivered anywhere.
        val resultCallback: ActivityResultCallback? = RouterWrapper.getMPActivityResultInfo(intent)

        val fragment = SelectAnnouncementPopFragment.newInstance(JSONObject(mData), from)
                .setOnSuccessListener(object : SelectAnnouncementPopFragment.OnSuccessListener {
                    override fun onSuccess(data: Any?) {
                        // Only JSONObject payloads are forwarded; any other type is dropped.
                        if (data != null && data is JSONObject) {
                            // 数据返回
                            resultCallback?.let {
                                val resultIntent = Intent()
                                resultIntent.putExtra("forwardResult", data.toJSONString())
                                it.onResult(ActivityResult(Activity.RESULT_OK, resultIntent))
                            }
                        }
                    }
                }).setOnDismissListener(object : SelectAnnouncementPopFragment.OnDismissListener {
                    override fun onDismiss2(dialog: DialogInterface, data: Any?) {
                        // Closing the dialog ends the host activity, so the two go away together.
                        finish()
                    }
                })

        fragment.show(supportFragmentManager,"noticeSend")
    }

    override fun hideActionBar(): Boolean {
        return true
    }
}
