/*
 * Takes WeChat SDK callbacks on top of the Ping++ PaymentActivity and forwards pay results to the
 * callback held by ShareManager. onCreate and onNewIntent both hand the current intent to the
 * WeChat API, which calls onResp or onReq here; onResp acts only on pay responses.
 */
package com.eltator.ivwen.wxapi

import android.content.Intent
import android.os.Bundle
import com.eltator.ivwen.share.logic.ShareManager
import com.pingplusplus.android.PaymentActivity
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.umeng.apm.monitor.AppLog
import com.umeng.apm.monitor.GrowthEventTracker

class MPPayActivity : PaymentActivity(), IWXAPIEventHandler {

    /**
     * Fetched once at construction; if it is null, intents are ignored and no result is forwarded.
     */
    var wxapi: IWXAPI? = ShareManager.getInstance().getWechat().getApi()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        wxapi?.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replaces the launch intent so later getIntent calls see this one.
        setIntent(intent)
        wxapi?.handleIntent(intent, this)

    }

    override fun onResp(resp: BaseResp?) {
        AppLog.c("mp:pay:onResp", resp.toString())
        if (resp != null && resp.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            AppLog.c("mp:pay:onResp", "支付成功")
            // ERR_COMM and every unlisted code count as failure; with no registered callback the
            // result is dropped.
            when (resp.errCode) {
                BaseResp.ErrCode.ERR_OK -> ShareManager.getInstance().getPayCallback()?.onPaySuccess()
                BaseResp.ErrCode.ERR_COMM -> ShareManager.getInstance().getPayCallback()?.onPayFailed()
                BaseResp.ErrCode.ERR_USER_CANCEL -> ShareManager.getInstance().getPayCallback()?.onPayCancel()
                else -> ShareManager.getInstance().getPayCallback()?.onPayFailed()
            }
            GrowthEventTracker.a().a("meipian_log", "wxpay", resp.errCode.toString())
        }
    }

    override fun onReq(req: BaseReq?) {
        AppLog.c("mp:pay:onReq", req.toString())

    }


}
