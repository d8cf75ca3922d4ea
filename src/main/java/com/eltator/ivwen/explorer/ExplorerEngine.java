package com.eltator.ivwen.explorer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

import java.util.Map;

/**
 * The web view under an explorer: this one is the platform WebView. It reports the page's events to
 * the plugins ("onPageStarted", "onPageFinished", "onReceivedError", "onProgressChanged",
 * "onReceivedTitle"), lets them take over url loads and serve resources.
 */
public class ExplorerEngine {

    public interface DownloadListener {
        void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength);
    }

    protected final Context context;
    protected WebView webView;
    protected PluginManager pluginManager;
    protected ExplorerPreferences preferences;

    public ExplorerEngine(Context context, ExplorerPreferences preferences) {
        this.context = context;
        this.preferences = preferences;
    }

    protected WebView createWebView(Context context) {
        return new WebView(context);
    }

    public WebView getWebView() {
        if (webView == null) {
            webView = createWebView(context);
        }
        return webView;
    }

    @SuppressLint({"SetJavaScriptEnabled"})
    public void init(PluginManager pluginManager, ExplorerPreferences preferences) {
        this.pluginManager = pluginManager;
        if (preferences != null) {
            this.preferences = preferences;
        }
        WebView view = getWebView();
        WebSettings settings = view.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        String append = this.preferences != null ? this.preferences.getString("AppendUserAgent", null) : null;
        if (append != null) {
            settings.setUserAgentString(settings.getUserAgentString() + append);
        }
        view.setWebViewClient(new EngineClient());
        view.setWebChromeClient(new EngineChromeClient());
    }

    public void loadUrl(String url, Map<String, String> headers) {
        if (headers != null) {
            getWebView().loadUrl(url, headers);
        } else {
            getWebView().loadUrl(url);
        }
    }

    public void setDownloadListener(final DownloadListener listener) {
        getWebView().setDownloadListener(listener == null ? null : listener::onDownloadStart);
    }

    class EngineClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return pluginManager != null && pluginManager.onOverrideUrlLoading(url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return shouldOverrideUrlLoading(view, request.getUrl().toString());
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (pluginManager != null) pluginManager.postMessage("onPageStarted", url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (pluginManager != null) pluginManager.postMessage("onPageFinished", url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            JSONObject data = new JSONObject();
            try {
                data.put("errorCode", errorCode);
                data.put("description", description);
                data.put("url", failingUrl);
            } catch (Exception ignored) {
            }
            if (pluginManager != null) pluginManager.postMessage("onReceivedError", data);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            if (pluginManager == null) {
                return null;
            }
            Uri remapped = pluginManager.remapUri(Uri.parse(url));
            WebResource.ResourceResponse r = remapped != null ? pluginManager.openForRead(remapped) : null;
            return r == null ? null : new WebResourceResponse(r.mimeType, "UTF-8", r.inputStream);
        }
    }

    class EngineChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (pluginManager != null) pluginManager.postMessage("onProgressChanged", newProgress);
        }

        /** A plugin that takes the chooser answers true and later calls filePathCallback. */
        @Override
        public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
            Object handled = pluginManager != null ? pluginManager.postMessage("onShowFileChooser", filePathCallback, params) : null;
            return Boolean.TRUE.equals(handled);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (pluginManager != null) pluginManager.postMessage("onReceivedTitle", title);
        }
    }
}
