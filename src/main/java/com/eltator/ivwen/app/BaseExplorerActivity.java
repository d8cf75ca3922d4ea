/*
 * Base screen that hosts an ExplorerView: onCreate loads configuration into preferences, creates
 * the bridge, then builds and initializes the view, all before the superclass onCreate. Lifecycle,
 * new-intent, result and configuration events are forwarded to the view, its bridge or its plugin
 * manager, each guarded against a view that was never built. Messages from the bridge arrive at
 * onExplorerMessage and go to onMessage, which subclasses can override. The KeepRunning
 * preference, read whenever a URL loads, decides whether the view keeps running while paused.
 */
package com.eltator.ivwen.app;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;

import com.eltator.ivwen.MPServiceApplication;
import com.eltator.ivwen.explorer.DefaultExplorerView;
import com.eltator.ivwen.explorer.ExplorerBridge;
import com.eltator.ivwen.explorer.ExplorerConfig;
import com.eltator.ivwen.explorer.ExplorerEngine;
import com.eltator.ivwen.explorer.ExplorerLog;
import com.eltator.ivwen.explorer.ExplorerPreferences;
import com.eltator.ivwen.explorer.ExplorerView;
import com.eltator.ivwen.explorer.PluginEntry;
import com.eltator.ivwen.explorer.PluginManager;
import com.eltator.ivwen.explorer.ResourceInterceptPlugin;
import com.eltator.ivwen.mpenv.app.AppEnvironment;
import com.eltator.ivwen.mptools.AppInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;

public abstract class BaseExplorerActivity extends AbstractBaseActivity {
    public static String TAG = "MPExplorerActivity";

    private static int ACTIVITY_EXITING;
    private static int ACTIVITY_STARTING = 1;
    private static int ACTIVITY_RUNNING = 2;

    /**
     * Null until initExplorerView runs, which is why every lifecycle forwarder checks it.
     */
    public ExplorerView explorer;
    protected ExplorerPreferences preferences;
    protected String launchUrl;
    protected ArrayList<PluginEntry> pluginEntries;
    /**
     * Starts as true and is replaced by the KeepRunning preference on each loadUrl call; pause and
     * resume pass it to the view.
     */
    protected boolean keepRunning = true;
    protected ExplorerBridge explorerCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Configuration must load first, because the log level, the engine and the view all read
        // preferences, which stays null until loadConfig sets it.
        this.getSelectionCollection();
        ExplorerLog.setLogLevel(preferences.getString("loglevel", "ERROR"));
        // The bridge is created before the view because init hands it to the view and then reports
        // the plugin manager to it.
        explorerCallback = createExplorerCallback();
        initExplorerView();
        super.onCreate(savedInstanceState);
        MPServiceApplication.Companion.record("");
    }
    protected void initExplorerView(){
        explorer = resetConfiguration();
        getSelectedItems();
        // init runs only once per view, but the bridge is told about the plugin manager either
        // way.
        if(!explorer.isInitialized()){
            explorer.init(explorerCallback,pluginEntries,preferences);
        }
        explorerCallback.onMPExplorerInit(explorer.getPluginManager());
    }
    // The screens name this step either getSelectionCollection or loadConfig; both run it.
    protected void getSelectionCollection(){
        loadConfig();
    }
    protected void loadConfig(){
        ExplorerConfig parser = new ExplorerConfig();
        parser.parseWithoutConfigFile(this);
        preferences = parser.getPreferences();
        preferences.setPreferencesBundle(getIntent().getExtras());
        launchUrl = parser.getLaunchUrl();
        pluginEntries = parser.getPluginEntries();

        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Of the default shared preference flags, only JavaScript debugging becomes a preference;
        // the other two flags only choose the engine and add the intercept plugin.
        preferences.set("debug_js_enable", defaultSharedPreferences.getBoolean("debug_js_enable", false));
        preferences.set("AppendUserAgent", "; android/" + AppInfo.DeviceInfo.getVersionName());

        // The system WebView is used when the environment asks for it or when
        // force_use_system_webview is set in the default shared preferences.
        boolean useSystemWebView = AppEnvironment.AppEnvInfo.useSystemWebView() || defaultSharedPreferences.getBoolean("force_use_system_webview",false);

        if (!useSystemWebView) {
            // use the X5 engine
            preferences.set("","com.eltator.ivwen.explorer.engine.x5.X5WebViewEngine");
        }

        if (defaultSharedPreferences.getBoolean("force_resource_intercept",false)) {
            // Added after parsing, so this plugin comes after every configured plugin entry.
            pluginEntries.add(new PluginEntry("ResourceIntercept", new ResourceInterceptPlugin()));
        }
    }
    protected View getSelectedItems(){
        return explorer.getView();
    }
    protected ExplorerView resetConfiguration(){
        return new DefaultExplorerView(onPauseTrace());
    }
    protected ExplorerEngine onPauseTrace(){
        return DefaultExplorerView.createEngine(this, preferences);
    }
    protected ExplorerBridge createExplorerCallback(){
        return new ExplorerBridge(this){
            @Override
            public Object onMessage(String id, Object data) {
                return BaseExplorerActivity.this.onExplorerMessage(id, data);
            }
        };
    }
    /**
     * Builds the view lazily if onCreate has not, and refreshes keepRunning from the preferences
     * before loading without headers.
     */
    public void loadUrl(String url){
        if(explorer == null){
            initExplorerView();
        }
        keepRunning = this.preferences.getBoolean("KeepRunning", true);
        explorer.loadUrlIntoView(url,false,null);
    }

    public void loadUrlWithHeaders(String url, Map<String, String> headers){
        if(explorer == null){
            initExplorerView();
        }
        keepRunning = this.preferences.getBoolean("KeepRunning", true);
        explorer.loadUrlIntoView(url,false,headers);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (this.explorer != null) {
            // A pending activity-result callback also counts as keep running, even when
            // KeepRunning is false.
            boolean keepRunning = this.keepRunning || this.explorerCallback.activityResultCallback != null;
            this.explorer.handlePause(keepRunning);
        }
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (this.explorer != null) {
            this.explorer.onNewIntent(intent);
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        if (this.explorer == null) {
            return;
        }
        this.explorer.handleResume(this.keepRunning);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (this.explorer == null) {
            return;
        }
        this.explorer.handleStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (this.explorer == null) {
            return;
        }
        this.explorer.handleStart();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.explorer != null) {
            this.explorer.handleDestroy();
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        try {
            // The request code is stored before launching so the bridge can match the later
            // result; a launch failure is printed, not thrown.
            explorerCallback.setActivityResultRequestCode(requestCode);
            super.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        ExplorerLog.d(TAG,"Incoming Result. Request code = " + requestCode);
        super.onActivityResult(requestCode, resultCode, intent);
        // The bridge gets the result only after the superclass has handled it.
        explorerCallback.onActivityResult(requestCode, resultCode, intent);
    }
    // The screens name this handler either onExplorerMessage or onMessage; both get the message.
    public Object onExplorerMessage(String id, Object data) {
        return onMessage(id, data);
    }
    /**
     * Only the "exit" id has an effect, finishing the activity; the result is always null.
     */
    public Object onMessage(String id, Object data) {
        if ("exit".equals(id)) {
            finish();
        }
        return null;
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (this.explorer == null) {
            return;
        }

        PluginManager pm = this.explorer.getPluginManager();
        // A null plugin manager means the configuration change is dropped.
        if (pm != null) {
            pm.onConfigurationChanged(newConfig);
        }
    }
    /**
     * True only when the first center_loading_enabled value parses as "true" ignoring case, e.g.
     * "?center_loading_enabled=TRUE" gives true, while "=1", an empty value, a missing parameter
     * or an unparsable URL give false.
     */
    public boolean isCenterLoadingEnabled(String url) {
        try {
            HttpUrl httpUrl = HttpUrl.parse(url);
            if (httpUrl != null) {
                if (TextUtils.isEmpty(httpUrl.queryParameter("center_loading_enabled")))
                    return false;
                List<String> values = httpUrl.queryParameterValues("center_loading_enabled");
                if (values.size() > 0)
                    return Boolean.parseBoolean(values.get(0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    /**
     * Defaults to true: a missing or empty need_join_userid, an unparsable URL or an exception
     * give true, and any present value other than "true" ignoring case gives false, e.g. "=0"
     * gives false.
     */
    public boolean needJoinUserId(String url) {
        try {
            HttpUrl httpUrl = HttpUrl.parse(url);
            if (httpUrl != null) {
                if (TextUtils.isEmpty(httpUrl.queryParameter("need_join_userid")))
                    return true;
                List<String> values = httpUrl.queryParameterValues("need_join_userid");
                if (values.size() > 0)
                    return Boolean.parseBoolean(values.get(0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}
