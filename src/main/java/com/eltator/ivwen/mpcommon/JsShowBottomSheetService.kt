/*
 * Shows a native action sheet for a web-page request and sends the user's choice back as a JSON
 * string. The sheet items come from the "data" parameter, parsed as a JSON array of
 * ActionSheetModel. Tapping an item sends its position and title, and cancelling sends position
 * -1.
 */
package com.eltator.ivwen.mpcommon

import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.ActivityHolder
import com.eltator.ivwen.explorer.BaseBridgeService
import com.eltator.ivwen.explorer.BridgeCompatPlugin
import com.eltator.ivwen.explorer.CallBackFunction
import com.eltator.mpui.actionSheetView.ActionSheetModel
import com.eltator.mpui.actionSheetView.CustomActionSheetView

class JsShowBottomSheetService : BaseBridgeService() {
    override fun go(
        plugin: BridgeCompatPlugin,
        path: String,
        params: Map<String, Any>?,
        callback: CallBackFunction?
    ) {
        // If the top activity is missing or not a FragmentActivity, nothing is shown and no
        // callback is sent.
        val activity = ActivityHolder.ActivityStack.topActivity as? FragmentActivity ?: return
        val list = try {
            // Missing, null or malformed "data" gives an empty list, so the sheet is still shown
            // with no items.
            JSON.parseArray(params?.get("data")?.toString(), ActionSheetModel::class.java) ?: emptyList()
        } catch (e: Exception) { emptyList() }

        CustomActionSheetView.newInstance(list).apply {
            setListener(object : CustomActionSheetView.OnActionSheetListener {
                override fun onItemClick(position: Int, title: String?) {
                    callback?.onCallBack(JSONObject().apply {
                        put("selectedPosition", position)
                        // A null title is sent as an empty string, so the key is always present
                        // after a tap.
                        put("selectedContent", title ?: "")
                    }.toJSONString())
                }
                override fun onCancel() {
                    callback?.onCallBack(JSONObject().apply {
                        // A cancel result carries no selectedContent key, so the page must check
                        // selectedPosition first.
                        put("selectedPosition", -1)
                    }.toJSONString())
                }
            })
            show(activity.fragmentManager, "jsbottomsheet")
        }
    }
}
