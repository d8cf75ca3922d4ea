/*
 * Shows a non-cancelable audit explanation dialog over the current FragmentActivity and reports
 * the confirm tap back to the web side through the callback. All params are read first and
 * captured by the bindView lambda, which fills the layout when it is bound. Missing or empty
 * title, message, button text and image fall back to built-in texts and a bundled drawable. The
 * built dialog is then shown through the activity's supportFragmentManager.
 */
package com.eltator.ivwen.mpcommon

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.eltator.ivwen.ActivityHolder
import com.eltator.ivwen.explorer.BaseBridgeService
import com.eltator.ivwen.explorer.BridgeCompatPlugin
import com.eltator.ivwen.explorer.CallBackFunction
import com.eltator.ivwen.old.R
import com.eltator.mpui.meipianDialog.MPCustomDialogs
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.eltator.mpui.mpwidgets.ClickEffect

class JsAuditDialogService : BaseBridgeService() {

    override fun go(
        plugin: BridgeCompatPlugin,
        path: String,
        params: Map<String, Any>?,
        callback: CallBackFunction?
    ) {
        // With no current activity, or one that is not a FragmentActivity, the call returns at
        // once, shows nothing and never invokes the callback.
        val activity = ActivityHolder.ActivityStack.currentActivity as? FragmentActivity ?: return
        // Each value is read with a safe cast, so a missing key or a value of another type (for
        // example a number under "title") becomes null and gets its default below.
        var title = params?.get("title") as? String
        var message = params?.get("message") as? String
        var image = params?.get("image") as? String
        var confirmBtn = params?.get("confirmBtn") as? String
        var confirmBtnColor = params?.get("confirmBtnColor") as? String
        // An empty string counts as missing here too, so both "" and an absent key get the default
        // color.
        if (confirmBtnColor.isNullOrEmpty()) {
            confirmBtnColor = "#FF2F92FF"
        }

        val dialog = MPCustomDialogs.builder(R.layout.mp_dialog_style2_3) {
            // Back-press and outside-touch cancel are both off and the close icon is hidden below,
            // so within this code the callback can only fire from the confirm button.
            setCancelable(false)
            setCanceledOnTouchOutside(false)
            MPCustomDialogs.bindView(this) { dialog, view ->
                val mTvTitle = view.findViewById<TextView>(com.eltator.mpfoundation.R.id.v_title)
                val mTvContent = view.findViewById<TextView>(com.eltator.mpfoundation.R.id.v_content)
                mTvContent.setGravity(Gravity.CENTER)
                val mTvSubBtn = view.findViewById<TextView>(com.eltator.mpfoundation.R.id.v_confirm)
                val mIvTop = view.findViewById<MPDraweeView>(com.eltator.mpfoundation.R.id.v_cover)
                val mIvClose = view.findViewById<ImageView>(com.eltator.mpfoundation.R.id.v_close)
                mIvClose.visibility = View.GONE
                mTvContent.text = if (message.isNullOrEmpty()) {
                    "为了给广大用户提供绿色、健康的创作和交流环境，我们会对发布的内容进行合规性审核，感谢你的理解与支持。"
                } else {
                    message
                }
                mTvTitle.text = if (title.isNullOrEmpty()) {
                    "什么是审核中？"
                } else {
                    title
                }
                mTvSubBtn.text = if (confirmBtn.isNullOrEmpty()) {
                    "我知道了"
                } else {
                    confirmBtn
                }
                // parseColor rejects strings it cannot read, such as "#12345" or "blue-ish", with
                // IllegalArgumentException; the default color is used then.
                val btnColor = try {
                    Color.parseColor(confirmBtnColor)
                } catch (e: IllegalArgumentException) {
                    Color.parseColor("#FF2F92FF")
                }
                ClickEffect.applyColorEffect(mTvSubBtn, btnColor, activity)
                // A null or empty image uses the bundled drawable, and any other string is passed
                // to setImageUrl as given.
                if (image.isNullOrEmpty()) {
                    mIvTop.setImageResource(com.eltator.mpfoundation.R.drawable.img_audit_dialog_image)
                } else {
                    mIvTop.setImageUrl(image)
                }
                mTvSubBtn.setOnClickListener {
                    dialog.dismissAllowingStateLoss()
                    // The callback runs after the dismiss and always sends the same fixed JSON; a
                    // null callback just means nobody is told.
                    callback?.onCallBack("""{"clickBtn": "confirm"}""")
                }
            }
        }.build()
        dialog.show(activity.supportFragmentManager, "auditShowDialog")
    }
}
