package com.eltator.ivwen.explorer.engine.x5;

import android.content.Context;
import android.webkit.WebView;

import com.eltator.ivwen.explorer.ExplorerEngine;
import com.eltator.ivwen.explorer.ExplorerPreferences;

/**
 * The engine over the X5 web view (chosen by the "webview" preference).
 */
public class X5WebViewEngine extends ExplorerEngine {
    public X5WebViewEngine(Context context, ExplorerPreferences preferences) {
        super(context, preferences);
    }

    @Override
    protected WebView createWebView(Context context) {
        return new X5WebView(context);
    }
}
