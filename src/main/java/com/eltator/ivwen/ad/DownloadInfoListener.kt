/*
 * Connects the splash SDK's download-confirm hook to an in-app dialog. When the SDK asks for
 * confirmation, the listener asks the splash held in splashRef for the APK info. Once that info
 * arrives, it shows a custom dialog on the loader's current activity, and the dialog's buttons
 * pass confirm or cancel on to the SDK's callback. If there is no app name or no FragmentActivity
 * to host the dialog, the download is cancelled rather than left waiting.
 */
package com.eltator.ivwen.ad

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.eltator.mpfoundation.R
import com.eltator.mpui.meipianDialog.MPCustomDialogs
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.zenroto.sdk.client.ApkInfo
import com.zenroto.sdk.client.DLInfoCallback
import com.zenroto.sdk.client.MtDLConfirmCallback
import com.zenroto.sdk.client.MtDLInfoListener
import com.zenroto.sdk.client.MtSplash
import kotlin.jvm.internal.Ref

/**
 * splashRef is read only when the SDK calls onDownloadConfirm, so it must hold a splash by then,
 * because element is dereferenced with !!.
 */
class DownloadInfoListener(
    private val loader: AdManager.PaiSplashAdLoader,
    private val splashRef: Ref.ObjectRef<MtSplash?>
) :
    MtDLInfoListener {
    override fun onDownloadConfirm(
        context: Context?,
        confirmCallback: MtDLConfirmCallback?
    ) {
        // The decision is made in infoLoaded, after the SDK hands back the APK info, not in this
        // method.
        splashRef.element!!.fetchDownloadInfo(object :
            DLInfoCallback {
            override fun infoLoaded(info: ApkInfo?) {
                val appName: String? = info?.appName
                //如果有app名称的回调，使用自定义弹窗
                if (TextUtils.isEmpty(appName)) {
                    confirmCallback?.cancel()
                    return
                }
                // The activity is looked up when the info arrives, not when the confirm request
                // starts, so it reflects whatever the loader reports at that moment.
                val activity: Activity? = loader.getCurrentActivity()
                // Only a FragmentActivity has the support fragment manager needed to show the
                // dialog, so a null activity or any other type falls through to the cancel at the
                // end.
                if (activity is FragmentActivity) {
                    val fragmentManager = activity!!.supportFragmentManager
                    if (fragmentManager != null) {
                        MPCustomDialogs.builder(R.layout.mp_dialog_style2_2) {
                            // Back presses and outside touches close the dialog without calling
                            // confirmCallback, so the SDK hears nothing on those dismissals.
                            this.setCancelable(true)
                            this.setCanceledOnTouchOutside(true)
                            MPCustomDialogs.bindView(this) { dialog, rootView ->
                                val tvContent: TextView = rootView.findViewById(R.id.v_content)
                                tvContent.text = "是否下载$appName"
                                val cover: MPDraweeView = rootView.findViewById(R.id.v_cover_container)
                                // The cover image is hidden because the prompt here is text only.
                                cover.visibility = View.GONE
                                val btnConfirm: TextView = rootView.findViewById(R.id.v_confirm)
                                btnConfirm.text = "下载"
                                btnConfirm.setOnClickListener {
                                    // Each button dismisses the dialog before it forwards the
                                    // choice, so the dialog is gone whichever way the SDK reacts.
                                    dialog.dismiss()
                                    confirmCallback?.confirm()
                                }
                                val btnClose: View = rootView.findViewById(R.id.v_close)
                                btnClose.setOnClickListener {
                                    dialog.dismiss()
                                    confirmCallback?.cancel()
                                }
                                val btnCancel: View = rootView.findViewById(R.id.v_cancel)
                                btnCancel.setOnClickListener {
                                    dialog.dismiss()
                                    confirmCallback?.cancel()
                                }
                            }
                        }
                            .build().show(fragmentManager, "adDownloadDialog")
                        // Returning here keeps the fallback cancel below from firing once the
                        // dialog is on screen.
                        return
                    }
                }
                confirmCallback?.cancel()
            }
        })
    }
}
