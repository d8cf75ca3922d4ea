package com.eltator.ivwen.home.service.jsrouter

import android.app.Activity
import android.content.Intent
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.explorer.BaseBridgeService
import com.eltator.ivwen.explorer.BridgeCompatPlugin
import com.eltator.ivwen.explorer.CallBackFunction
import com.eltator.ivwen.foundation.avoidonresult.AvoidOnResultHelper
import com.eltator.ivwen.home.WxBindActivity
import com.eltator.ivwen.router.service.ContextService
import com.eltator.ivwen.share.logic.ShareManager
import com.eltator.mpfoundation.net.ErrorToast
import com.umeng.apm.monitor.WxLoginListener

/**
 * /js/openBindWeChat: a web page asks to bind the user's WeChat. As on the account screen, WeChat must be installed
 * ("请先安装微信客户端" else); the bind page (WxBindActivity) then waits for WeChat's sign-in answer and binds it, and
 * the page gets its result (code, wx_open_id, wx_union_id, bind_result).
 */
class JsOpenBindWeChat : BaseBridgeService() {

    override fun go(
        plugin: BridgeCompatPlugin,
        path: String,
        params: Map<String, Any>?,
        callback: CallBackFunction?
    ) {
        val mContext = this.mContext
        val activity: Activity = (if (mContext is Activity) {
            mContext
        } else {
            (ARouter.getInstance().build("/foundation/context").navigation() as ContextService).topActivity
        }) ?: return
        val wechat = ShareManager.getInstance().getWechat()
        if (!wechat.isWXAppInstalled()) {
            ErrorToast.showToast(activity, "请先安装微信客户端")
            return
        }
        AvoidOnResultHelper(activity).startForResult(Intent(activity, WxBindActivity::class.java)) { _, data ->
            if (data != null) {
                val rsp = JSONObject()
                rsp["code"] = data.getIntExtra("code", 0)
                rsp["wx_open_id"] = data.getStringExtra("wx_open_id")
                rsp["wx_union_id"] = data.getStringExtra("wx_union_id")
                rsp["bind_result"] = data.getStringExtra("bind_result")
                callback?.onCallBack(rsp.toJSONString())
            }
        }
        // WeChat's answer goes to the bind page's listener.
        wechat.login(object : WxLoginListener {
            override fun onSuccess(code: String) {
                ShareManager.getInstance().getWxLoginListener()?.onSuccess(code)
            }

            override fun onError(errorCode: Int) {
                ShareManager.getInstance().getWxLoginListener()?.onError(errorCode)
            }

            override fun onCancel() {
                ShareManager.getInstance().getWxLoginListener()?.onCancel()
            }
        })
    }
}
