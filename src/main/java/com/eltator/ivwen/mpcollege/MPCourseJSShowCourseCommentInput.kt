/*
 * Handles a web page's request to open a comment input. go builds a bottom input dialog with a
 * hint and a 200-character limit, then shows it on the host FragmentActivity. When the send button
 * is tapped, isDefaultUser selects a branch: login, or a phone-bind step whose continuation
 * returns the text to the page through the bridge callback. Dismissing the dialog hides the
 * keyboard shortly afterwards.
 */
package com.eltator.ivwen.mpcollege

import android.content.DialogInterface
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.component.impl.ServiceManager
import com.eltator.ivwen.explorer.BaseBridgeService
import com.eltator.ivwen.explorer.BridgeCompatPlugin
import com.eltator.ivwen.explorer.CallBackFunction
import com.eltator.ivwen.mptools.KeyboardUtils
import com.eltator.ivwen.service.LoginService
import com.eltator.ivwen.tools.InputBottomBarDialog
import com.eltator.mplogin.service.OneKeyBindHelper
import com.umeng.apm.monitor.AccountSpUtils

class MPCourseJSShowCourseCommentInput : BaseBridgeService() {

    override fun go(plugin: BridgeCompatPlugin, path: String, params: Map<String, Any>?, callback: CallBackFunction?) {
        // If params is null or lacks "placehold", the fixed default hint is used; any other value
        // goes through toString.
        val placeholeder = params?.get("placehold")?.toString() ?: "期待你的美评..."
        val dialog = InputBottomBarDialog()
            .setHintText(placeholeder)
            .setLimit(200)
            .setGrowthListener(object : InputBottomBarDialog.IGrowthListener {
                // All three growth hooks are empty, so emoji and toggle clicks add no behaviour
                // here.
                override fun onEmojiClicked() {
                }

                override fun onToolEmojiClicked(position: Int) {
                }

                override fun onToggleViewClicked() {
                }
            })
            .setFinOnClickListener(object : InputBottomBarDialog.OnFinClickListener {
                override fun onClick(
                    v: View,
                    content: String,
                    isForwardChecked: Boolean,
                    isReviewChecked: Boolean
                ) {
                    // When isDefaultUser is true, the user is sent to login with argument 15 and
                    // the page gets no reply. Otherwise the reply waits until bindPhone calls
                    // continues.
                    if (AccountSpUtils.getInstance().isDefaultUser) {
                        ServiceManager.get(LoginService::class.java)?.gotoLoginWithGrowth(15)
                    } else {
                        OneKeyBindHelper.bindPhone(plugin.mExplorerInterface.activity, object : OneKeyBindHelper.ContinueCallback {
                            override fun continues() {
                                callback?.apply {
                                    // The page receives a JSON string such as
                                    // {"send_click":true,"text":"nice"}. With a null callback,
                                    // nothing is sent.
                                    val rsp = JSONObject()
                                    rsp["send_click"] = true
                                    rsp["text"] = content
                                    callback.onCallBack(rsp.toJSONString())
                                }
                            }
                        })
                    }

                }

                // This is true for every non-default user, the inverse of the check in onClick.
                override val isHide: Boolean
                    get() = !AccountSpUtils.getInstance().isDefaultUser
            })
            .setOnDismissListener(object : DialogInterface.OnDismissListener {
                override fun onDismiss(di: DialogInterface?) {
                    // Hiding the keyboard is posted about 10 ms later on the web view's animation
                    // queue instead of running inside onDismiss.
                    plugin.webView.view.postOnAnimationDelayed(object : Runnable {
                        override fun run() {
                            KeyboardUtils.hideKeyboard(plugin.mExplorerInterface.activity)
                        }
                    }, 10)
                }

            })
        dialog.setCheckedListener(false, null, null)
        // The cast throws ClassCastException if the host activity is not a FragmentActivity. The
        // dialog is shown under the tag "course".
        dialog.show((plugin.mExplorerInterface.activity as FragmentActivity).supportFragmentManager, "course")
    }

}
