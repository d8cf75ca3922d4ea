package com.eltator.mpui.webview

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.webkit.JavascriptInterface
import android.webkit.WebView

/**
 * The web view of the slide check (SlideCheckDialog): it shows the check page, whose script hands
 * the check's result to the app through the "SlideCheck" bridge; the result goes to the
 * [OnResultListener] (on the bridge's thread).
 */
class SlideWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : WebView(context, attrs) {

    /** Hears the result of the slide check (empty when the page gave none). */
    interface OnResultListener {
        fun onResult(result: String)
    }

    private var listener: OnResultListener? = null

    init {
        @SuppressLint("SetJavaScriptEnabled")
        settings.javaScriptEnabled = true
        addJavascriptInterface(Bridge(), "SlideCheck")
    }

    fun setOnResultListener(listener: OnResultListener?) {
        this.listener = listener
    }

    private inner class Bridge {
        @JavascriptInterface
        fun onResult(result: String?) {
            listener?.onResult(result ?: "")
        }
    }
}
