package com.eltator.ivwen.explorer;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.eltator.ivwen.explorer.engine.WebBackForwardList;

import java.util.List;
import java.util.Map;

/**
 * A web view with plugins: what host screens and plugins use of the page.
 */
public interface ExplorerView {
    void init(ExplorerInterface explorerInterface, List<PluginEntry> pluginEntries, ExplorerPreferences preferences);

    boolean isInitialized();

    View getView();

    ExplorerEngine getEngine();

    Context getContext();

    PluginManager getPluginManager();

    ExplorerPreferences getPreferences();

    void loadUrlIntoView(String url, boolean recreatePlugins, Map<String, String> additionalHttpHeaders);

    void loadUrl(String url);

    void reload();

    boolean canGoBack();

    boolean canGoForward();

    boolean backHistory();

    boolean forwardHistory();

    void clearHistory();

    WebBackForwardList copyBackForwardList();

    int getScrollY();

    void scrollTo(int x, int y);

    void addJavascriptInterface(Object object, String name);

    WebView.HitTestResult getHitTestResult();

    void setDownloadListener(ExplorerEngine.DownloadListener listener);

    void handlePause(boolean keepRunning);

    void handleResume(boolean keepRunning);

    void handleStart();

    void handleStop();

    void handleDestroy();

    void onNewIntent(Intent intent);
}
