/*
 * Shows an article page, addressed by its mask id, in a web view with the author's avatar and
 * nickname in the action bar and a confirm button. onCreate finds the views, wires the back
 * button, then reads the intent extras, builds the page address and loads it with a device id
 * header. Web view events come through WebEventHandler, registered as a plugin in loadConfig, and
 * page requests for a loading indicator come through onExplorerMessage. The confirm button hands
 * off to the route callback registered for 1021 when there is one. Leaving or pausing the screen
 * asks the page to stop sound and pause video.
 */
package com.eltator.ivwen.editor;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.alibaba.fastjson.JSONObject;
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.eltator.ivwen.app.BaseExplorerActivity;
import com.eltator.ivwen.explorer.JsBridgePlugin;
import com.eltator.ivwen.explorer.ObservableWebViewNew;
import com.eltator.ivwen.explorer.PluginEntry;
import com.eltator.ivwen.router.ActivityRouteHandler;
import com.eltator.ivwen.router.MPRoute;
import com.eltator.mpui.avatar.AvatarView;
import com.umeng.apm.monitor.ConfigPrefs;
import com.umeng.apm.monitor.EventTracker;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class NoActionWebViewActivity extends BaseExplorerActivity implements View.OnClickListener {

    /**
     * Full page address, built in loadIntentData.
     */
    private String url = "";
    ObservableWebViewNew webView;
    ImageView backIcon;
    RelativeLayout backButton;
    AvatarView headAvatar;
    TextView nickText;
    RelativeLayout headNickLayout;
    RelativeLayout actionBarLayout;
    AppCompatTextView sureText;
    private int circleId;
    /**
     * Used as the page path and sent with the confirm click event.
     */
    private String maskId = "";
    private int articleId;
    private String userName = "";
    private String headImg = "";
    private String badgeImg = "";
    private boolean hasRcmd;
    /**
     * A value of 3 makes onBackPressed set a canceled result before closing.
     */
    private int from;
    private int examineState;

    @Override
    protected int getContentViewID2() {
        return R.layout.editor_activity_noaction_webview;
    }

    /**
     * Views must be found before loadIntentData, which loads the page and fills the avatar and
     * nickname; a null intent closes the screen and still ends the trace.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityAgent.onTrace("com.eltator.ivwen.editor.NoActionWebViewActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        initViews();
        bindListeners();
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            ActivityAgent.onTrace("com.eltator.ivwen.editor.NoActionWebViewActivity", "onCreate", false);
            return;
        }
        loadIntentData(intent);
        setupSureButton();
        ActivityAgent.onTrace("com.eltator.ivwen.editor.NoActionWebViewActivity", "onCreate", false);
    }

    /**
     * The 1021 callback is looked up on each click. With one, it is called with no data, the
     * result is set to -1 (RESULT_OK) and the screen closes; without one, the click acts as back.
     * The add_click event with the mask id is tracked in both cases.
     */
    private void setupSureButton() {
        sureText.setVisibility(View.VISIBLE);
        sureText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityRouteHandler handler = MPRoute.Companion.get().getCallBack(1021);
                if (handler != null) {
                    handler.handle(1021, null);
                    setResult(-1);
                    finish();
                } else {
                    onBackPressed();
                }
                JSONObject obj = new JSONObject();
                obj.put("mask_id", maskId);
                EventTracker.getInstance().trackViewClickExt1("sound_share", "add_click", obj.toJSONString());
            }
        });
    }

    private void initViews() {
        webView = (ObservableWebViewNew) findViewById(R.id.webView);
        backIcon = (ImageView) findViewById(R.id.iv_actionbar_back);
        backButton = (RelativeLayout) findViewById(R.id.actionbar_back);
        headAvatar = (AvatarView) findViewById(R.id.account_head_image);
        nickText = (TextView) findViewById(R.id.actionbar_nick);
        headNickLayout = (RelativeLayout) findViewById(R.id.account_head_nick);
        actionBarLayout = (RelativeLayout) findViewById(R.id.actionbar_layout);
        sureText = (AppCompatTextView) findViewById(R.id.editor_audio_insert_in_article_sure_tv);
    }


    /**
     * Absent userName, headImg and badgeImg extras become empty strings, which later hide the
     * matching views.
     */
    private void loadIntentData(Intent intent) {
        circleId = intent.getIntExtra("circleId", 0);
        maskId = intent.getStringExtra("maskId");
        articleId = intent.getIntExtra("articleId", 0);
        if (intent.getExtras().containsKey("userName")) {
            userName = intent.getStringExtra("userName");
        } else {
            userName = "";
        }
        if (intent.getExtras().containsKey("headImg")) {
            headImg = intent.getStringExtra("headImg");
        } else {
            headImg = "";
        }
        if (intent.getExtras().containsKey("badgeImg")) {
            badgeImg = intent.getStringExtra("badgeImg");
        } else {
            badgeImg = "";
        }
        from = intent.getIntExtra("from", 0);
        hasRcmd = intent.getBooleanExtra("hasRcmd", false);
        examineState = intent.getIntExtra("examineState", 0);
        // The web view is tied to the explorer before any URL is loaded.
        webView.injectExplorerView(explorer);
        Map<String, String> headers = new HashMap<>(1);
        // The MPUUID header carries the device uuid from EventTracker.
        headers.put("MPUUID", EventTracker.getInstance().getDeviceInfo().getUuid());
        // The address uses https, the stored domain as host, the mask id as the path and the fixed
        // query from=audit&model=offline; a mask id of m1 gives the path /m1.
        url = "https://" + ConfigPrefs.getInstance().getStoredDomain()+"/"+maskId + "?from=audit&model=offline";
        loadUrlWithHeaders(url, headers);

//用户头像和昵称
        headAvatar.setAvatar(headImg, badgeImg, AvatarView.Diameter.WIDTH_26);
        nickText.setText(userName);
        // The avatar is hidden for an empty image URL and the nickname for an empty name.
        headAvatar.setVisibility(TextUtils.isEmpty(headImg) ? View.GONE : View.VISIBLE);
        nickText.setVisibility(TextUtils.isEmpty(userName) ? View.GONE : View.VISIBLE);
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
    }

    /**
     * Registering the plugin here routes web view events into WebEventHandler.
     */
    @Override
    protected void loadConfig() {
        super.loadConfig();
        WebEventHandler webEventHandler = new WebEventHandler();
        pluginEntries.add(new PluginEntry("NoActionWebViewActivityPlugin", webEventHandler));
    }

    /**
     * Receives web view lifecycle events through the explorer and passes progress, errors, page
     * start and page finish on to the web view widget.
     */
    class WebEventHandler extends JsBridgePlugin {
        /**
         * Set when an error is reported and cleared when a new page starts.
         */
        boolean hasError = false;

        @Override
        public Object onMessage(String action, Object data) {

            // The base plugin handles the action first; any non-null result is returned as is and
            // the switch is skipped.
            Object result = super.onMessage(action, data);
            if (result != null) {
                return result;
            }
            switch (action) {
                case "onReceivedTitle":
                    break;
                case "onProgressChanged":
                    // Progress data is cast straight to Integer, so data of another type throws
                    // ClassCastException.
                    NoActionWebViewActivity.this.webView.onProgressChanged((Integer) data);
                    break;
                case "onReceivedError":
                    // Error data is read as a JSON object with errorCode, description and url. If
                    // a key is missing, the JSONException is swallowed, so the web view gets no
                    // error call while hasError stays true.
                    org.json.JSONObject error = (org.json.JSONObject) data;
                    if (error != null) {
                        hasError = true;
                        try {
                            NoActionWebViewActivity.this.webView.onReceivedError(error.getInt("errorCode"), error.getString("description"), error.getString("url"));
                        } catch (JSONException e) {

                        }
                    }
                    break;
                case "onPageStarted":
                    NoActionWebViewActivity.this.webView.onPageStarted();
                    hasError = false;
                    break;
                case "onPageFinished":
                    // A null finished URL is passed on as an empty string.
                    String finishedUrl = data != null ? data.toString() : "";
                    NoActionWebViewActivity.this.webView.onPageFinished(finishedUrl);
                    break;
            }
            return null;
        }

    }

    /**
     * Handles loading requests from the page; showLoading expects a String message, and every
     * name, handled or not, returns null.
     */
    @Override
    public Object onExplorerMessage(String functionname, Object param) {
        switch (functionname) {
            case "showLoading":
                webView.showLoading((String) param);
                return null;
            case "dismissLoading":
                webView.dismissLoading();
                return null;
        }


        return null;
    }

    @Override
    public void onBackPressed() {
        // For from equal to 3 the canceled result carries the launching intent and finish is
        // called; execution then continues below to stop media and run the base back handling.
        if(from == 3){
            setResult(RESULT_CANCELED, getIntent());
            finish();
        }

        stopAudio();
        pauseVideo();
        super.onBackPressed();
    }

    /**
     * Media stops whenever the screen leaves the foreground, not only on back.
     */
    @Override
    protected void onPause() {
        stopAudio();
        pauseVideo();
        super.onPause();
    }

    /**
     * Calls the page's stopsound function through a javascript URL; nothing is sent before the web
     * view has been found.
     */
    private void stopAudio() {
        if (webView != null) {
            loadUrl("javascript:stopsound()");
        }
    }

    private void pauseVideo() {
        if (webView != null) {
            loadUrl("javascript:videoPause()");
        }
    }

    @Override
    public boolean isSwipeBackEnabled() {
        return true;
    }


    /**
     * Only the back button is registered with this listener, in bindListeners.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.actionbar_back) {
            onBackPressed();
        }
    }

    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.eltator.ivwen.editor.NoActionWebViewActivity", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.eltator.ivwen.editor.NoActionWebViewActivity", "onRestart", false);
    }

    @Override
    public void onResume() {
        ActivityAgent.onTrace("com.eltator.ivwen.editor.NoActionWebViewActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.eltator.ivwen.editor.NoActionWebViewActivity", "onResume", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.eltator.ivwen.editor.NoActionWebViewActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.eltator.ivwen.editor.NoActionWebViewActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.eltator.ivwen.editor.NoActionWebViewActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}
