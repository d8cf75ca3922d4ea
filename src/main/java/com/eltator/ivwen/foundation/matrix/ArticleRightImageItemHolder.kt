package com.eltator.ivwen.foundation.matrix

/** Whether WebView page loads are traced; NetworkPlugin turns it on at its start and off at its stop. */
object ArticleRightImageItemHolder {
    private var webviewTraceEnable = false

    fun setWebviewTraceEnable(enable: Boolean) {
        webviewTraceEnable = enable
    }

    fun isWebviewTraceEnable() = webviewTraceEnable
}
