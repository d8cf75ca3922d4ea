/*
 * Opens the in-app browser route on an order-list page whose address is built from two stored
 * preference values. The call parameters and callback are not used.
 */
package com.eltator.ivwen.mpcommon

import com.alibaba.android.arouter.launcher.ARouter
import com.eltator.ivwen.explorer.BaseBridgeService
import com.eltator.ivwen.explorer.BridgeCompatPlugin
import com.eltator.ivwen.explorer.CallBackFunction
import com.umeng.apm.monitor.AccountSpUtils
import com.umeng.apm.monitor.ConfigSpUtils

class JsGotoOrderList: BaseBridgeService() {

    override fun go(plugin: BridgeCompatPlugin, path: String, params: Map<String, Any>?, callback: CallBackFunction?) {
        val postcard = ARouter.getInstance().build("/browser/inner")
        val configPrefs = ConfigSpUtils.getInstance()
        val domain = configPrefs.S()
        val accountPrefs = AccountSpUtils.getInstance()
        val userId = accountPrefs.i()
        postcard.withString("url", "https://${domain}/print/orderlist?userid=${userId}").navigation()
    }
}
