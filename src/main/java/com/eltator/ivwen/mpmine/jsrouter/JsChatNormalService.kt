/*
 * Handles a web-page bridge call by routing to the customer chat screen; whether the params
 * contain a chat_id key decides if the print-skill chat type is set.
 */
package com.eltator.ivwen.mpmine.jsrouter

import com.alibaba.android.arouter.launcher.ARouter
import com.eltator.ivwen.explorer.BaseBridgeService
import com.eltator.ivwen.explorer.BridgeCompatPlugin
import com.eltator.ivwen.explorer.CallBackFunction
import com.eltator.ivwen.mpmine.sidebar.help.CustomerChatActivity

/**
 * 跳转到普通客服
 */
class JsChatNormalService : BaseBridgeService() {

    override fun go(plugin: BridgeCompatPlugin, path: String, params: Map<String, Any>?,
                    callback: CallBackFunction?) {
        // A null params map opens nothing.
        params?.let {
            if (it.containsKey("chat_id")) {
                // The chat_id value is not forwarded; it only needs to be non-null.
                it["chat_id"]?.let {
                    ARouter.getInstance()
                            .build("/chat/customer")
                            .withInt(CustomerChatActivity.CHATTYPE, CustomerChatActivity.PRINTSKILL)
                            .navigation()
                }
            } else {
                // Without chat_id the route opens with no chat type extra.
                ARouter.getInstance()
                        .build("/chat/customer")
                        .navigation()
            }
        }
    }
}
