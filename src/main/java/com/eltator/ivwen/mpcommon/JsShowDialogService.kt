/*
 * Shows a native dialog for a web-page request, built from six optional string parameters. It
 * reports back which button was pressed. Whether cancelBtnText is empty decides which of two
 * layouts is used. Inside bindView each view is either filled in or hidden. An empty title,
 * message or cover hides its view, and the confirm button falls back to default text and colour. A
 * button click dismisses the dialog and then sends {"clickBtn": ...} to the callback.
 */
package com.eltator.ivwen.mpcommon

import android.graphics.Color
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

class JsShowDialogService : BaseBridgeService() {
    override fun go(
        plugin: BridgeCompatPlugin,
        path: String,
        params: Map<String, Any>?,
        callback: CallBackFunction?
    ) {
        val activity = ActivityHolder.ActivityStack.topActivity as? FragmentActivity ?: return

        // A value that is not a String becomes null and is then treated as missing by the
        // isNullOrEmpty checks below.
        val title          = params?.get("title") as? String?
        val message        = params?.get("message") as? String?
        val cover          = params?.get("cover") as? String?
        val confirmBtnText  = params?.get("confirmBtnText") as? String?
        val confirmBtnColor = params?.get("confirmBtnColor") as? String?
        val cancelBtnText  = params?.get("cancelBtnText") as? String?

        val layoutId = if (cancelBtnText.isNullOrEmpty()) {
            // A missing or empty cancelBtnText selects this layout, and any non-empty value
            // selects the other.
            R.layout.mp_dialog_style2_3
        } else {
            R.layout.mp_dialog_style2_2
        }

        MPCustomDialogs.builder(layoutId) {
            setCancelable(true)
            // The back key can close the dialog but an outside touch cannot, and neither of these
            // closings calls the callback.
            setCanceledOnTouchOutside(false)

            MPCustomDialogs.bindView(this) { dialog, view ->
                val vTitle          = view.findViewById<TextView>(com.eltator.mpfoundation.R.id.v_title)
                val vContent        = view.findViewById<TextView>(com.eltator.mpfoundation.R.id.v_content)
                val vConfirm        = view.findViewById<TextView>(com.eltator.mpfoundation.R.id.v_confirm)
                val vCoverContainer = view.findViewById<View>(com.eltator.mpfoundation.R.id.v_cover_container)
                val vCover          = view.findViewById<MPDraweeView>(com.eltator.mpfoundation.R.id.v_cover)
                val vClose          = view.findViewById<ImageView>(com.eltator.mpfoundation.R.id.v_close)
                val vCancel         = view.findViewById<TextView>(com.eltator.mpfoundation.R.id.v_cancel)   // 布局中可能没有

                // 隐藏关闭按钮
                vClose.visibility = View.GONE

                // 正文
                if (message.isNullOrEmpty()) {
                    vContent.visibility = View.GONE
                } else {
                    vContent.visibility = View.VISIBLE
                    vContent.text = message
                }

                // 标题
                if (title.isNullOrEmpty()) {
                    vTitle.visibility = View.GONE
                } else {
                    vTitle.visibility = View.VISIBLE
                    vTitle.text = title
                }

                // 确认按钮文案
                vConfirm.text = if (confirmBtnText.isNullOrEmpty()) "我知道了" else confirmBtnText
                // Runs only when the layout has a cancel view. The label stays empty when
                // cancelBtnText is null.
                vCancel?.text  = cancelBtnText ?: ""

                // 确认按钮颜色
                val btnColor = try {
                    // parseColor throws on a null or unrecognised string, so a missing or bad
                    // confirmBtnColor such as "blue2" uses the fallback, while "#FF0000" parses as
                    // given.
                    Color.parseColor(confirmBtnColor)
                } catch (e: Exception) {
                    Color.parseColor("#2F92FF")  // 默认蓝色
                }
                ClickEffect.applyColorEffect(vConfirm, btnColor, activity)

                // 封面图
                if (cover.isNullOrEmpty()) {
                    vCoverContainer.visibility = View.GONE
                } else {
                    vCoverContainer.visibility = View.VISIBLE
                    // The cover string is passed as an image URL only when it is non-empty.
                    vCover.setImageUrl(cover)
                }

                // 点击事件
                vConfirm.setOnClickListener {
                    // Allowing state loss keeps the dismiss from throwing if the click arrives
                    // after the activity has saved its state. The dialog closes before the page
                    // receives the result.
                    dialog.dismissAllowingStateLoss()
                    callback?.onCallBack("""{"clickBtn": "confirm"}""")
                }
                vCancel?.setOnClickListener {
                    // This listener is attached only when the layout has a cancel view, so a
                    // one-button dialog can only report confirm.
                    dialog.dismissAllowingStateLoss()
                    callback?.onCallBack("""{"clickBtn": "cancel"}""")
                }
            }

        }.build()
            .show(activity.supportFragmentManager, "jsdialog")
    }
}
