package com.eltator.ivwen.mpmine.jsrouter

import com.alibaba.android.arouter.launcher.ARouter
import com.eltator.ivwen.explorer.BaseBridgeService
import com.eltator.ivwen.explorer.BridgeCompatPlugin
import com.eltator.ivwen.explorer.CallBackFunction
import com.eltator.ivwen.tools.UrlUtils

/**
 * 跳转到帮助与反馈
 */
class JsHelpService : BaseBridgeService() {

    override fun go(plugin: BridgeCompatPlugin, path: String, params: Map<String, Any>?,
                    callback: CallBackFunction?) {
        // Params and callback are ignored; the help screen (FAQActivity) always opens with the FAQ
        // address from UrlUtils as its url extra.
        ARouter.getInstance().build("/mine/setting/faq")
                ?.withString("url", UrlUtils.faqUrl)
                ?.navigation()
    }
}
