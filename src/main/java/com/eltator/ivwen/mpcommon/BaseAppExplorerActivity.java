/*
 * Deprecated activity base that hosts an embedded web explorer: onCreate loads configuration and
 * builds the bridge and the explorer, then calls super.onCreate, so the explorer already exists
 * when BaseActivity sets the layout. Lifecycle events, new intents, configuration changes and
 * activity results are forwarded to the explorer, its plugin manager or the bridge, with explorer
 * null checks in the lifecycle callbacks. Messages from the bridge arrive in onExplorerMessage,
 * where an exit id finishes the activity. Two helpers read boolean flags from a url's query
 * parameters.
 */
package com.eltator.ivwen.mpcommon;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;

import com.eltator.ivwen.MPServiceApplication;
import com.eltator.ivwen.explorer.ExplorerBridge;
import com.eltator.ivwen.explorer.ExplorerConfig;
import com.eltator.ivwen.explorer.ExplorerEngine;
import com.eltator.ivwen.explorer.ExplorerLog;
import com.eltator.ivwen.explorer.ExplorerPreferences;
import com.eltator.ivwen.explorer.ExplorerView;
import com.eltator.ivwen.explorer.DefaultExplorerView;
import com.eltator.ivwen.explorer.PluginEntry;
import com.eltator.ivwen.explorer.PluginManager;
import com.eltator.ivwen.explorer.ResourceInterceptPlugin;
import com.eltator.ivwen.mpenv.app.AppEnvironment;
import com.eltator.ivwen.mptools.AppInfo;

import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;

@Deprecated
public abstract class BaseAppExplorerActivity extends BaseActivity {
    public static String LOG_TAG = "MPExplorerActivity";

    // The webview for our app
    protected ExplorerView explorer;
    protected ExplorerBridge bridge;
    protected ExplorerPreferences preferences;
    protected String launchUrl;
    protected ArrayList<PluginEntry> pluginEntries;
    private static int REQUEST_ZERO = 0;
    private static int REQUEST_ONE = REQUEST_ZERO + 1;
    private static int REQUEST_TWO = REQUEST_ONE + 1;

    /**
     * Defaults to true and is refreshed from the KeepRunning preference on each loadUrl; onPause
     * and onResume pass it to the explorer.
     */
    protected boolean keepRunning = true;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Load config into preferences - set defaults
        loadConfig();
        // loadConfig must run first, because this line and createEngine both read the preferences
        // field it sets.
        ExplorerLog.setLogLevel(preferences.getString("loglevel", "ERROR"));
        bridge = createBridge();
        initExplorer();
        // super.onCreate runs only after the explorer exists, so BaseActivity's layout setup and
        // action-bar lookups happen with the explorer already built.
        super.onCreate(savedInstanceState);
        MPServiceApplication.record("launch_webview");
    }

    protected void initExplorer() {
        explorer = createExplorer();
        getExplorerView();
        // Init explorer
        if (!explorer.isInitialized()) {
            explorer.init(bridge, pluginEntries, preferences);
        }
        bridge.onMPExplorerInit(explorer.getPluginManager());
    }

    /**
     * Load the url into the webview.
     */
    public void loadUrl(String url) {
        // Builds the explorer on first use if onCreate has not done so yet; preferences must
        // already be loaded.
        if (explorer == null) {
            initExplorer();
        }

        this.keepRunning = preferences.getBoolean("KeepRunning", true);
        explorer.loadUrlIntoView(url, false, null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (explorer != null) {
            // A pending activity-result callback on the bridge forces keepRunning to true for this
            // pause, whatever the preference says.
            boolean keepRunning = this.keepRunning || bridge.activityResultCallback != null;
            explorer.handlePause(keepRunning);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (explorer != null) {
            explorer.onNewIntent(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (explorer == null) {
            return;
        }
        explorer.handleResume(this.keepRunning);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (explorer == null) {
            return;
        }
        explorer.handleStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (explorer == null) {
            return;
        }
        explorer.handleStart();
    }

    @Override
    protected void onDestroy() {
        // super runs first, so BaseActivity dismisses the HUD before the explorer is torn down.
        super.onDestroy();
        if (explorer != null) {
            explorer.handleDestroy();
        }
    }

    /**
     * Called before intent's call Activity.startActivityForResult(Intent intent, int requestCode)
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Records the request code on the bridge before launching; the bridge is set in onCreate,
        // so calling this earlier throws.
        bridge.setActivityResultRequestCode(requestCode);
        super.startActivityForResult(intent, requestCode);
    }

    /**
     * Called when an intent launched with startActivityForResult is finished. Passes
     * the result to the bridge for any plugins listening.
     *
     * @param requestCode The request code originally supplied to startActivityForResult(),
     *                    allowing you to identify who this result came from.
     * @param resultCode  The integer result code returned by the child activity through its setResult().
     * @param intent      An Intent, which can return result data to the caller (various data can be attached to Intent "extras").
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        ExplorerLog.d(LOG_TAG,
                "Incoming Result. Request code = " + requestCode);
        super.onActivityResult(requestCode, resultCode, intent);
        // Forwarded to the bridge after the base handling, for every request code.
        bridge.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Default handler for bridge messages: only the id exit acts, finishing the activity, and the
     * return value is always null; subclasses override this to handle more ids.
     */
    public Object onExplorerMessage(String id, Object data) {
        if ("exit".equals(id)) {
            this.finish();
        }
        return null;
    }

    /**
     * Returns the explorer's view.
     */
    protected View getExplorerView() {
        return explorer.getView();
    }

    protected ExplorerEngine createEngine() {
        return DefaultExplorerView.createEngine(this, this.preferences);
    }

    protected ExplorerView createExplorer() {
        return new DefaultExplorerView(createEngine());
    }

    protected ExplorerBridge createBridge() {
        // Anonymous bridge that routes every message to onExplorerMessage, so subclasses override
        // that method rather than the bridge.
        return new ExplorerBridge(this) {
            @Override
            public Object onMessage(String id,
                                    Object data) {
                return onExplorerMessage(id, data);
            }
        };
    }

    protected void loadConfig() {
        ExplorerConfig config = new ExplorerConfig();
        config.parseWithoutConfigFile(this);

        preferences = config.getPreferences();
        // Intent extras are layered onto the parsed preferences, so the launching intent can set
        // explorer options.
        preferences.setPreferencesBundle(getIntent().getExtras());
        launchUrl = config.getLaunchUrl();
        pluginEntries = config.getPluginEntries();
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        boolean debug_js_enable = sharedPreferences.getBoolean("debug_js_enable", false);
        preferences.set("debug_js_enable", debug_js_enable);
        // Stores a suffix of ; android/ plus the app version under AppendUserAgent.
        preferences.set("AppendUserAgent", "; android/" + AppInfo.getAppVersion());
        // Unless the environment or the force_use_system_webview preference asks for the system
        // webview, the webview preference is set to the X5 engine class name.
        boolean useSystemWebView = AppEnvironment.AppEnvInfo.useSystemWebView() || PreferenceManager.getDefaultSharedPreferences(this).getBoolean("force_use_system_webview", false);
        if (!useSystemWebView) {
            preferences.set("webview", "com.eltator.ivwen.explorer.engine.x5.X5WebViewEngine");
        }
        // The resource-intercept plugin is appended only when force_resource_intercept is set,
        // before initExplorer hands the list to init.
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("force_resource_intercept", false)) {
            pluginEntries.add(new PluginEntry("ResourceIntercept", new ResourceInterceptPlugin()));
        }
    }

    /**
     * Reads the center_loading_enabled query parameter of the url; false when absent or unparsable.
     */
    public boolean shouldShowCenterLoading(String url) {
        try {
            HttpUrl httpUrl = HttpUrl.parse(url);
            if (httpUrl != null) {
                // A missing or empty value, as in center_loading_enabled=, returns false.
                if (TextUtils.isEmpty(httpUrl.queryParameter("center_loading_enabled"))) {
                    return false;
                }
                // The first occurrence wins:
                // "center_loading_enabled=true&center_loading_enabled=false" gives true.
                List<String> values = httpUrl.queryParameterValues("center_loading_enabled");
                if (values.size() > 0) {
                    // parseBoolean ignores case: TRUE gives true, while yes or 1 give false.
                    return Boolean.parseBoolean(values.get(0));
                }
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Reads the need_join_userid query parameter of the url; true when absent or unparsable.
     */
    public boolean needJoinUserId(String url) {
        try {
            HttpUrl httpUrl = HttpUrl.parse(url);
            if (httpUrl != null) {
                // A missing or empty value returns true, the opposite default to
                // shouldShowCenterLoading.
                if (TextUtils.isEmpty(httpUrl.queryParameter("need_join_userid"))) {
                    return true;
                }
                List<String> values = httpUrl.queryParameterValues("need_join_userid");
                if (values.size() > 0) {
                    // Only a present value of true, in any case, gives true; need_join_userid=1
                    // returns false, even though absence returns true.
                    return Boolean.parseBoolean(values.get(0));
                }
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (explorer == null) {
            return;
        }
        // Configuration changes reach plugins only through the plugin manager, and are skipped
        // when it is null.
        PluginManager pluginManager = explorer.getPluginManager();
        if (pluginManager != null) {
            pluginManager.onConfigurationChanged(newConfig);
        }
    }

}
