/*
 * Shows a full-width dialog that hosts a SlideWebView loading a page on the host returned by
 * ConfigSpUtils S(), and passes the page's result to an OnSlideCheckListener. Callers create it
 * with newInstance, attach the listener through onSlideCheck, then show it. When the web view
 * reports a non-empty result, it is stored in checkResult and the dialog dismisses itself, and
 * onDismiss then hands checkResult to the listener. A Lottie loading view stays visible until the
 * WebViewClient sees the page finish or a load error.
 */
package com.eltator.mpui.slidecheckdialog

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.RelativeLayout
import androidx.fragment.app.DialogFragment
import com.airbnb.lottie.LottieAnimationView
import com.alibaba.fastjson.JSONObject
import com.eltator.mpui.R
import com.eltator.mpui.webview.SlideWebView
import com.umeng.apm.monitor.ConfigSpUtils

class SlideCheckDialog : DialogFragment() {

    lateinit var vWebView: SlideWebView
    lateinit var vLoading: LottieAnimationView
    private var pageUrl = "https://${ConfigSpUtils.getInstance().S()}/app/accumulate-points"
    private var checkResult: String = ""
    lateinit var onSlideCheckListener: OnSlideCheckListener

    companion object {
        var SETUP_HTML =
            "https://${ConfigSpUtils.getInstance().S()}/app/accumulate-points"

        /**
         * Loads SETUP_HTML in a new SlideWebView that is neither kept in a field nor returned.
         */
        fun initLoadHtml(context: Context) {
            val myWebView = SlideWebView(context)
            myWebView.loadUrl(SETUP_HTML)
        }

        fun newInstance(jsonObject: JSONObject): SlideCheckDialog {
            val slideCheckDialog = SlideCheckDialog()
            slideCheckDialog.arguments = Bundle()
            return slideCheckDialog
        }
    }

    /**
     * Returns this so it chains after newInstance, as newInstance(json).onSlideCheck(listener),
     * before show is called.
     */
    fun onSlideCheck(listener: OnSlideCheckListener): SlideCheckDialog {
        onSlideCheckListener = listener
        return this
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // setStyle must run before DialogFragment creates the dialog, which happens after
        // onCreate.
        setStyle(STYLE_NORMAL, R.style.dialog_fragment_style)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        bundle: Bundle?
    ): View? {
        super.onCreateView(inflater, container, bundle)
        val view = inflater.inflate(R.layout.slide_check_dialog_ui, container, false)
        // The dialog already exists here because DialogFragment creates it before onCreateView, so
        // its window can be made transparent, centered, full width and as tall as its content.
        val window: Window? = dialog?.window
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        window?.decorView?.setPadding(0, 0, 0, 0)
        // 获取对话框当前的参数值
        val attributes = window?.attributes
        attributes?.gravity = Gravity.CENTER
        attributes?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        attributes?.width = ViewGroup.LayoutParams.MATCH_PARENT
        window?.attributes = attributes
        vWebView = view.findViewById(R.id.v_webview)
        vLoading =  view.findViewById(R.id.v_loading)

        // 加载页面
        vWebView.loadUrl(pageUrl)
        vWebView.setOnResultListener(object : SlideWebView.OnResultListener {
            override fun onResult(result: String) {
                // Empty results are ignored and the dialog stays open. Storing the result and
                // dismissing are posted to the activity's UI thread, and the result is dropped
                // when no activity is attached.
                if (!TextUtils.isEmpty(result)) {
                    activity?.runOnUiThread(object : Runnable {
                        override fun run() {
                            // checkResult must be set before dismiss, because onDismiss reads it
                            // when calling onSuccess.
                            checkResult = result
                            dismiss()
                        }
                    })
                }
            }
        })

        view.findViewById<RelativeLayout>(R.id.closeButton).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                dismiss()
            }
        })
        // Only outside taps are blocked, so the back key can still cancel the dialog, which also
        // runs onDismiss.
        dialog?.setCanceledOnTouchOutside(false)
        vWebView.webViewClient = webViewClient

        return view
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs on every dismissal, including the close button, so onSuccess may get an empty
        // string. If onSlideCheck was never called, as after recreation, nothing is notified.
        if (this::onSlideCheckListener.isInitialized) {
            onSlideCheckListener.onSuccess(checkResult)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private val webViewClient: WebViewClient = object : WebViewClient() {
        // Returning super's result leaves the WebView to load links itself instead of handing them
        // to another app.
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            return super.shouldOverrideUrlLoading(view, url)
        }

        override fun onReceivedError(
            view: WebView,
            request: WebResourceRequest,
            error: WebResourceError
        ) {
            // This also fires for failed subresources, so any failed resource hides the loading
            // animation even if the page itself loads.
            super.onReceivedError(view, request, error)
            vLoading.visibility = View.GONE
        }

        override fun onPageFinished(view: WebView, url: String) {
            vLoading.visibility = View.GONE
        }
    }
}
