/*
 * Handles a web-page bridge call by always opening the customer chat screen in the print-skill
 * chat type, adding a service URL only when the page supplied one.
 */
package com.eltator.ivwen.mpmine.jsrouter

import com.alibaba.android.arouter.launcher.ARouter
import com.eltator.ivwen.explorer.BaseBridgeService
import com.eltator.ivwen.explorer.BridgeCompatPlugin
import com.eltator.ivwen.explorer.CallBackFunction
import com.eltator.ivwen.mpmine.sidebar.help.CustomerChatActivity

/**
 * 跳转到印稿客服, SERVICE_URL 不为空时跳转到印稿页面
 */
class JsChatMpBookService : BaseBridgeService() {

    override fun go(plugin: BridgeCompatPlugin, path: String, params: Map<String, Any>?,
                    callback: CallBackFunction?) {

        (params?.get(CustomerChatActivity.SERVICE_URL) as? String).let {
            ARouter.getInstance()
                    .build("/chat/customer")
                    .withInt(CustomerChatActivity.CHATTYPE, CustomerChatActivity.PRINTSKILL)
                    .apply {
                        // A missing, non-string, empty or whitespace-only SERVICE_URL is left out,
                        // so the route opens without that extra.
                        if (!it.isNullOrBlank()) withString(CustomerChatActivity.SERVICE_URL, it)
                    }.navigation()
        }
    }
}
