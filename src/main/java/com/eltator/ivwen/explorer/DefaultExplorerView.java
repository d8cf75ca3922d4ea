package com.eltator.ivwen.explorer;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.eltator.ivwen.explorer.engine.WebBackForwardList;

import java.util.List;
import java.util.Map;

/**
 * The explorer over one engine: its plugins get the host's lifecycle.
 */
public class DefaultExplorerView implements ExplorerView {
    private final ExplorerEngine engine;
    private PluginManager pluginManager;
    private ExplorerPreferences preferences;
    private ExplorerInterface explorerInterface;

    public DefaultExplorerView(ExplorerEngine engine) {
        this.engine = engine;
    }

    /**
     * The engine the "webview" preference names (a subclass of ExplorerEngine with a
     * (Context, ExplorerPreferences) constructor), else the platform WebView engine.
     */
    public static ExplorerEngine createEngine(Context context, ExplorerPreferences preferences) {
        String className = preferences != null ? preferences.getString("webview", null) : null;
        if (className != null && !className.isEmpty()) {
            try {
                Class<?> c = Class.forName(className);
                return (ExplorerEngine) c.getConstructor(Context.class, ExplorerPreferences.class).newInstance(context, preferences);
            } catch (Exception e) {
                ExplorerLog.e("DefaultExplorerView", "engine " + className + " unavailable: " + e);
            }
        }
        return new ExplorerEngine(context, preferences);
    }

    @Override
    public void init(ExplorerInterface explorerInterface, List<PluginEntry> pluginEntries, ExplorerPreferences preferences) {
        if (pluginManager != null) {
            throw new IllegalStateException("already initialized");
        }
        this.explorerInterface = explorerInterface;
        this.preferences = preferences;
        pluginManager = new PluginManager(this, explorerInterface, pluginEntries, preferences);
        engine.init(pluginManager, preferences);
        pluginManager.init();
    }

    @Override
    public boolean isInitialized() {
        return pluginManager != null;
    }

    public ExplorerEngine getEngine() {
        return engine;
    }

    @Override
    public View getView() {
        return engine.getWebView();
    }

    @Override
    public Context getContext() {
        return engine.getWebView().getContext();
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public ExplorerPreferences getPreferences() {
        return preferences;
    }

    @Override
    public void loadUrlIntoView(String url, boolean recreatePlugins, Map<String, String> additionalHttpHeaders) {
        if (url == null) {
            return;
        }
        engine.loadUrl(url, additionalHttpHeaders);
    }

    @Override
    public void loadUrl(String url) {
        engine.loadUrl(url, null);
    }

    @Override
    public void reload() {
        engine.getWebView().reload();
    }

    @Override
    public boolean canGoBack() {
        return engine.getWebView().canGoBack();
    }

    @Override
    public boolean canGoForward() {
        return engine.getWebView().canGoForward();
    }

    @Override
    public boolean backHistory() {
        if (engine.getWebView().canGoBack()) {
            engine.getWebView().goBack();
            return true;
        }
        return false;
    }

    @Override
    public boolean forwardHistory() {
        if (engine.getWebView().canGoForward()) {
            engine.getWebView().goForward();
            return true;
        }
        return false;
    }

    @Override
    public void clearHistory() {
        engine.getWebView().clearHistory();
    }

    @Override
    public WebBackForwardList copyBackForwardList() {
        return new WebBackForwardList(engine.getWebView().copyBackForwardList());
    }

    @Override
    public int getScrollY() {
        return engine.getWebView().getScrollY();
    }

    @Override
    public void scrollTo(int x, int y) {
        engine.getWebView().scrollTo(x, y);
    }

    @Override
    public void addJavascriptInterface(Object object, String name) {
        engine.getWebView().addJavascriptInterface(object, name);
    }

    @Override
    public WebView.HitTestResult getHitTestResult() {
        return engine.getWebView().getHitTestResult();
    }

    @Override
    public void setDownloadListener(ExplorerEngine.DownloadListener listener) {
        engine.setDownloadListener(listener);
    }

    @Override
    public void handlePause(boolean keepRunning) {
        if (pluginManager != null) pluginManager.onPause(keepRunning);
        if (!keepRunning) engine.getWebView().onPause();
    }

    @Override
    public void handleResume(boolean keepRunning) {
        engine.getWebView().onResume();
        if (pluginManager != null) pluginManager.onResume(keepRunning);
    }

    @Override
    public void handleStart() {
        if (pluginManager != null) pluginManager.onStart();
    }

    @Override
    public void handleStop() {
        if (pluginManager != null) pluginManager.onStop();
    }

    @Override
    public void handleDestroy() {
        if (pluginManager != null) pluginManager.onDestroy();
        engine.getWebView().destroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (pluginManager != null) pluginManager.onNewIntent(intent);
    }
}
