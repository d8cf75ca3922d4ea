package com.eltator.ivwen.mpcollege

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.AbstractBaseActivity
import com.eltator.ivwen.mplive.R
import com.eltator.ivwen.share.logic.ShareManager
import com.umeng.apm.monitor.PayCallback

/**
 * A course's WeChat pay (/course/wechat/pay). The course page opens it with the order's WeChat prepay fields as the
 * route's query (appid, partnerid, prepayid, noncestr, timestamp, package, sign); they go to WeChat pay, and the
 * screen closes with how the pay ended: {"result": "success" | "fail" | "cancel"} under "callback_json".
 */
class MPCollegePayActivity : AbstractBaseActivity() {

    override fun getContentViewID(): Int {
        return R.layout.activity_root_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val prepay = JSONObject()
        intent.extras?.keySet()?.forEach { prepay[it] = intent.getStringExtra(it) }
        ShareManager.getInstance().pay(prepay, object : PayCallback {
            override fun onSuccess() = end("success")

            override fun onFailure() = end("fail")

            override fun onCancel() = end("cancel")
        })
    }

    private fun end(result: String) {
        setResult(Activity.RESULT_OK, Intent().putExtra("callback_json", JSONObject().fluentPut("result", result).toJSONString()))
        finish()
    }

    override fun hideActionBar(): Boolean {
        return true
    }
}
