package com.eltator.ivwen.editor.view.richview

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView
import android.webkit.WebViewClient
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.umeng.apm.monitor.ConfigStore

/**
 * The subtitle editor's web view: the subtitle page that the editor service keeps up to date (its index.html, at
 * ConfigStore.a().r()), driven through the page's script functions of the same names. It is ready once the page has loaded.
 */
@SuppressLint("SetJavaScriptEnabled")
class MPSubtitleWebView(context: Context, attrs: AttributeSet? = null) : WebView(context, attrs) {

    interface OnReadyListener {
        fun onReady()
    }

    interface ResultCallback {
        fun onResult(result: String)
    }

    private var readyListener: OnReadyListener? = null

    init {
        settings.javaScriptEnabled = true
        webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                readyListener?.onReady()
            }
        }
        val page = ConfigStore.a().r()
        if (!page.isNullOrEmpty()) loadUrl("file://$page")
    }

    fun setOnReadyListener(listener: OnReadyListener) {
        readyListener = listener
    }

    fun setContent(content: JSONObject) = call("setContent", content.toJSONString())

    fun setTemplate(id: Int) = call("setTemplate", id.toString())

    fun setFontColor(color: String) = call("setFontColor", JSON.toJSONString(color))

    fun setTextAlign(align: String) = call("setTextAlign", JSON.toJSONString(align))

    fun setFontSize(size: String) = call("setFontSize", JSON.toJSONString(size))

    /** The page's subtitle as JSON (text, subtitle_align, subtitle_color, subtitle_font_size, subtitle_style_id). */
    fun getContent(callback: ResultCallback) = evaluateJavascript("getContent()") { callback.onResult(it ?: "") }

    private fun call(function: String, argument: String) = evaluateJavascript("$function($argument)", null)
}
