/*
 * Shows NoticeShareSendPopFragment on top of this activity, passing it the map from the "data"
 * extra as a JSONObject, plus from, isShowComment and detail_uri. The activity finishes at once
 * when the map is missing or from is neither 1 nor 2. It also finishes when the fragment reports a
 * dismiss, so the activity lasts exactly as long as the dialog. A successful send goes on to the
 * router result callback and the content-create tracking event only when from is 2 and the payload
 * is a JSONObject.
 */
package com.eltator.mpnotice.ui

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.AbstractBaseActivity
import com.eltator.ivwen.foundation.avoidonresult.ActivityResult
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.mpnotice.R

class NoticeShareSendPopActivity : AbstractBaseActivity() {
    override fun getContentViewID2(): Int {
        return R.layout.notice_share_send_pop_root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The as? cast gives null when the extra is absent or is not a Map; the key and value
        // types are not checked at runtime.
        val bundle: Map<String, Any>? = intent.getSerializableExtra("data") as? Map<String, Any>
        val from = intent.getIntExtra("from", -1)
        val isShowComment = intent.getBooleanExtra("isShowComment", false)
        // Used as the create-entry value in the tracking event when the caller passes no
        // trace_entry.
        val traceEntry: String = intent.getStringExtra("trace_entry") ?: "share_dynamic_topic_remc"
        val detailUri: String? = intent.getStringExtra("detail_uri")
        // A missing "from" extra reads as -1, so it also finishes here.
        if (null == bundle || (from != 1 && from != 2)) {
            finish()
            return
        }
        // Read before the fragment is built so that the success listener can capture it; when it
        // is null no result is returned, but tracking still runs.
        val callBack = RouterWrapper.getMPActivityResultInfo(intent)
        NoticeShareSendPopFragment.newInstance(
            JSONObject(bundle),
            from,
            isShowComment,
            detailUri
        )
            .setOnSuccessListener(object : NoticeShareSendPopFragment.OnSuccessListener {
                override fun onSuccess(payload: Any?) {
                    if (from == 2) {
                        if (payload != null && payload is JSONObject) {
                            if (callBack != null) {
                                val intent = Intent()
                                intent.putExtra("forwardResult", payload)
                                callBack.onResult(ActivityResult(Activity.RESULT_OK, intent))
                            }
                            UmengTracker.track(
                                "UM_Event_ContentCreate",
                                mapOf(
                                    "UM_Key_ContentID" to payload.getIntValue("dynamic_id"),
                                    "UM_Key_ContentType" to "转发动态",
                                    "UM_Key_CreateEntry" to traceEntry
                                )
                            )
                        }
                    }
                }
            })
            .setOnDismissListener(object : NoticeShareSendPopFragment.OnDismissListener {
                // Finishing here keeps an empty activity from being left behind after the dialog
                // closes.
                override fun onDismiss(di: DialogInterface?, extra: Any?) {
                    finish()
                }
            })
            .show(supportFragmentManager, "noticeSend")
    }

    override fun isSwipeBackEnabled(): Boolean {
        return true
    }
}
