package com.eltator.mpui.webview

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

/** The app's web view (the video preview page's web player): the platform WebView. */
open class MPWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : WebView(context, attrs)
