/*
 * Shows a web page inside an explorer-backed activity with optional back, forward, refresh and
 * share controls. Callers launch it through the static starters, which set the intent extras that
 * the injector and getSelectedItems read back. loadConfig builds the JavaScript bridge,
 * getSelectionCollection binds the views, and getSelectedItems configures the view and loads the
 * URL; they need to run in that order. The inner bridge receives page events (start, progress,
 * title, error, finish), drives the web view's loading UI and the nav buttons, and reports links
 * to pageTracker. The lifecycle callbacks tell page scripts when the activity resumes and pauses.
 */
package com.eltator.ivwen.mpcommon;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Patterns;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;
import com.eltator.ivwen.explorer.BridgeData;
import com.eltator.ivwen.explorer.ExplorerEngine;
import com.eltator.ivwen.explorer.ExplorerView;
import com.eltator.ivwen.explorer.JsBridgePlugin;
import com.eltator.ivwen.explorer.ObservableWebViewNew;
import com.eltator.ivwen.explorer.PluginEntry;
import com.eltator.ivwen.foundation.umeng.UmengTracker;
import com.eltator.ivwen.mpcommon.bean.appold.MeipianPay;
import com.eltator.ivwen.mpcommon.bean.other.ShareData;
import com.eltator.ivwen.old.R;
import com.eltator.ivwen.share.Data.MPShareData;
import com.eltator.ivwen.share.ui.MPShareView;
import com.eltator.mpfoundation.net.ErrorToast;
import com.umeng.apm.monitor.AppLog;
import com.umeng.apm.monitor.LoginEvent;
import com.umeng.apm.monitor.PageDurationTracker;
import com.umeng.apm.monitor.ShareResultListener;
import com.umeng.apm.monitor.bct;
import com.umeng.apm.monitor.FluentPromoPopup;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

public class WebActivity extends BaseAppExplorerActivity implements View.OnClickListener {
    /**
     * Launches with the control bar shown and the back key walking page history.
     */
    public static void start(Activity activity, String url) {
        startWithControls(activity, url, true);
    }

    /**
     * Every starter sets clickable to true, so these entry points never switch off link handling
     * in onOverrideUrlLoading.
     */
    public static void startWithControls(Activity activity, String url, boolean bShowControl) {
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("show_contorl", bShowControl);
        intent.putExtra("clickable", true);
        intent.putExtra("can_goback", true);
        activity.startActivity(intent);
    }

    /**
     * Payment flow: the controls are hidden, and can_goback false makes the back key close the
     * activity at once. The pay object travels as a Serializable extra and reaches the bridge in
     * initWebView.
     */
    public static void startWithPay(Activity activity, String url, MeipianPay meipianPay) {
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("show_contorl", false);
        intent.putExtra("clickable", true);
        intent.putExtra("meipian_pay", meipianPay);
        intent.putExtra("can_goback", false);
        activity.startActivity(intent);
    }

    // filled in by WebActivity$$ARouter$$Autowired
    protected String url = "";

    ObservableWebViewNew webView;
    TextView backButton2,
            forwardButton,
            refreshButton,
            shareButton;
    LinearLayout controlLayout;
    ImageView webImage;

    private String title = "";
    /**
     * When false, onBackPressed skips web history and leaves the activity directly.
     */
    private boolean canGoBack = true;

    private MeipianPay meipianPay;
    private WebJsBridge jsBridge;
    /**
     * Set only when the page calls shareWeb; while it is null the share button falls back to the
     * page title and the starting URL.
     */
    private ShareData shareInfo = null;

    private PageDurationTracker pageTracker = new PageDurationTracker(getClassName());
    /**
     * URL of the most recent onPageStarted; it differs from url once the user navigates inside the
     * page.
     */
    private String loadingUrl = "";

    @Override
    protected int getContentViewID2() {
        return R.layout.activity_web;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection runs before the base onCreate, so url is already set for any setup that call
        // triggers.
        ARouter.getInstance().inject(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadConfig() {
        super.loadConfig();
        // jsBridge must exist before getSelectedItems calls initWebView, which hands it the pay
        // info. It is registered as a plugin under the name WebActivityPlugin.
        jsBridge = new WebJsBridge();
        pluginEntries.add(new PluginEntry("WebActivityPlugin", jsBridge));
    }

    @Override
    protected void getSelectionCollection() {
        super.getSelectionCollection();
        // The views are bound here so that getSelectedItems can disable the nav buttons and toggle
        // the control bar.
        webView = findViewById(R.id.webview);
        backButton2 = findViewById(R.id.bt_web_back);
        forwardButton = findViewById(R.id.bt_web_forword);
        refreshButton = findViewById(R.id.bt_web_refalsh);
        shareButton = findViewById(R.id.bt_web_share);
        controlLayout = findViewById(R.id.rl_web_contorl);
        webImage = findViewById(R.id.imageView1);

        refreshButton.setOnClickListener(this);
        backButton2.setOnClickListener(this);
        forwardButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
    }

    @Override
    public Object onExplorerMessage(String msg,
                                    Object data) {
        // Only the loading messages are handled, and every call returns null. showLoading expects
        // a String payload, or the cast throws.
        switch (msg) {
            case "showLoading":
                webView.showLoading((String) data);
                break;
            case "dismissLoading":
                webView.dismissLoading();
                break;
        }
        return null;
    }

    @Override
    protected void getSelectedItems() {
        super.getSelectedItems();
        Intent intent = getIntent();
        // This extra is absent when the activity is started through start or startWithControls, so
        // meipianPay is null there.
        meipianPay = (MeipianPay) intent.getSerializableExtra("meipian_pay");
        canGoBack = intent.getBooleanExtra("can_goback", true);
        boolean bShowControl = intent.getBooleanExtra("show_contorl", true);
        // initWebView runs after meipianPay is read so the bridge receives it.
        initWebView();
        setStatusBarDarkMode(bShowControl);
        // Both nav buttons start disabled; updateNavButtons refreshes them once a page finishes or
        // the back key steps through history.
        backButton2.setEnabled(false);
        forwardButton.setEnabled(false);
        Bundle bundle = intent.getExtras();
        // Reads the "url" extra again when the injected value is null or empty.
        if (TextUtils.isEmpty(url)) {
            url = bundle.getString("url");
        }
        loadUrl(url);
    }

    private void setStatusBarDarkMode(boolean bVisible) {
        // With bVisible false, the bar and its image both collapse to GONE and take no space.
        controlLayout.setVisibility(bVisible ? View.VISIBLE : View.GONE);
        webImage.setVisibility(bVisible ? View.VISIBLE : View.GONE);
    }

    private void initWebView() {
        // A retry from the error view reloads the URL that the view reports, not the url field.
        webView.injectExplorerView(explorer).setOnErrorListener(new ObservableWebViewNew.OnErrorListener() {
            @Override
            public void onClick(ExplorerView view, View v, String url) {
                loadUrl(url);
            }
        });
        jsBridge.setPayInfo(meipianPay);
        // Downloads are not fetched in the app. The link goes to whichever app handles ACTION_VIEW
        // for it, and a toast is shown if none can be started.
        explorer.setDownloadListener(new ExplorerEngine.DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    ErrorToast.showToastMessage("无相关应用可以打开");
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (jsBridge != null) {
            // Tells page scripts that the activity resumed and passes the current fromPage. If the
            // reply carries a String sourcePage, it becomes this page's view id and the tracker's
            // source page; a null reply or a non-String value changes neither.
            Map<String, Object> params = new ArrayMap<>();
            params.put("state", "resume");
            params.put("fromPage", UmengTracker.INSTANCE.getFromPage());
            jsBridge.mpCallJs("pageLifecycle", params, new JsBridgePlugin.MapCallback() {
                @Override
                public void callBack(Map<String, Object> map) {
                    if (map == null) {
                        return;
                    }
                    Object sourcePage = map.get("sourcePage");
                    if (sourcePage instanceof String) {
                        setMViewId((String) sourcePage);
                        UmengTracker.INSTANCE.setSourcePage(getMViewId());
                    }
                }
            });
        }
    }

    @Override
    protected void onPause() {
        HashMap<String, Object> extras = new HashMap<>();
        extras.put("url", url);
        addGrowthExtras(extras);
        super.onPause();
        // After the user has navigated away from the starting URL, the URL now loaded is sent to
        // pageTracker under "url"; on the starting page nothing is sent here.
        if (!TextUtils.equals(url, loadingUrl)) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("url", loadingUrl);
            pageTracker.a(jsonObject);
        }
        if (jsBridge != null) {
            // The pause notice needs no reply, so no callback is passed.
            Map<String, Object> params = new ArrayMap<>();
            params.put("state", "pause");
            jsBridge.mpCallJs("pageLifecycle", params, null);
        }
    }

    private void updateNavButtons() {
        // Mirrors the explorer's history state; it is called after each finished page and after
        // the back key steps back.
        backButton2.setEnabled(explorer.canGoBack());
        forwardButton.setEnabled(explorer.canGoForward());
    }

    private void shareLink(String title, String description, String url, String imageUrl) {
        JSONObject shareExtra = new JSONObject();
        // The share payload is marked as a link, with type 8 in the extra JSON.
        shareExtra.put("type", 8);
        MPShareView shareView = MPShareView.ShareViewFactory2.newInstance(title, description, url, imageUrl, "link", shareExtra);
        // On completion the listener logs, shows a toast and opens a promo popup anchored to
        // actionBarRoot; the other two callbacks do nothing.
        shareView.notifyListChanged(null, null, new ShareResultListener() {
            @Override
            public void a(MPShareData data) {
                AppLog.g("share", "分享完成");
                ErrorToast.showToastMessage("分享完成");
                new FluentPromoPopup(WebActivity.this)
                        .a(bct.a().ah())
                        .a("share")
                        .a(actionBarRoot);
            }

            @Override
            public void a(int errCode) {

            }

            @Override
            public void a() {

            }
        });
        shareView.show(getSupportFragmentManager(), "advertisement");
    }

    @Override
    public void onBackPressed() {
        // Example: a pay flow has can_goback false, so even with three pages of history the back
        // key finishes the activity. Otherwise it steps back one page and refreshes the nav
        // buttons.
        if (canGoBack && explorer.canGoBack()) {
            explorer.backHistory();
            updateNavButtons();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // jsBridge is created in loadConfig, so this forwarding assumes loadConfig has already
        // run.
        jsBridge.onActivityResult2(requestCode, resultCode, data, null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(LoginEvent event) {
        explorer.reload();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Back and forward do not refresh the nav buttons here; the buttons update when the
        // resulting page finishes.
        if (id == R.id.bt_web_refalsh) {
            explorer.reload();
        } else if (id == R.id.bt_web_back) {
            explorer.backHistory();
        } else if (id == R.id.bt_web_forword) {
            explorer.forwardHistory();
        } else if (id == R.id.bt_web_share) {
            AppLog.g("url", url + "   " + title);
            // Page-supplied share data takes priority. The fallback shares the page title with the
            // url field, which holds the starting URL rather than the page now shown, plus an
            // empty description and image.
            if (shareInfo != null) {
                shareLink(shareInfo.title, shareInfo.desc, shareInfo.url, shareInfo.image);
            } else {
                shareLink(title, "", url, "");
            }
        }
    }

    @Override
    public boolean isNewAnimation() {
        return false;
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * hasError records whether an error arrived since the last onPageStarted; onPageFinished
     * checks it before reporting to pageTracker.
     */
    class WebJsBridge extends JsWebExplorer {
        boolean hasError = false;

        WebJsBridge() {
            // A deleted order closes the activity. A failed deletion reloads the page and shows a
            // toast for the error code. Shared data is kept for the share button.
            onJavascriptListener = new JsBridgePlugin.JsActionAdapter() {
                @Override
                public void run(boolean hasDraft) {
                }

                @Override
                public void deleteOrderSuccess() {
                    super.deleteOrderSuccess();
                    finish();
                }

                @Override
                public void deleteOrderFailed(int code) {
                    super.deleteOrderFailed(code);
                    explorer.reload();
                    ErrorToast.showErrorCodeToast(code);
                }

                @Override
                public void shareWeb(ShareData shareData) {
                    super.shareWeb(shareData);
                    shareInfo = shareData;
                }
            };
        }

        @Override
        public boolean onOverrideUrlLoading(String url) {
            // The parent bridge is consulted first; if it consumes the URL, nothing else happens.
            if (super.onOverrideUrlLoading(url)) {
                return true;
            }

            // With clickable false, every URL the parent did not take is blocked by returning
            // true.
            boolean clickable = getIntent().getBooleanExtra("clickable", true);
            if (clickable) {
                // A URL that matches the web-URL pattern returns false, so the web view loads it
                // itself. Any other URL is passed to an external app, and returning true keeps the
                // web view from loading it.
                if (Patterns.WEB_URL.matcher(url).matches()) {
                    return false;
                } else {
                    // non-web schemes are handed to an external app
                    try {
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    } catch (Exception e) {
                        ErrorToast.showToastMessage("无相关应用可以打开");
                        e.printStackTrace();
                    }
                }
            }
            return true;
        }

        @Override
        public boolean execute(String data,
                               String callbackId) {
            // Only the trackerSourcePage action is handled; any other action returns false.
            BridgeData bridgeData = BridgeData.parse(data);
            AppLog.d("WebActivity", "action is:  " + bridgeData.getAction() + " bridgeData.getParams() is" + bridgeData.getParams());
            try {
                if (TextUtils.equals("trackerSourcePage", bridgeData.getAction())) {
                    Map<String, Object> params = bridgeData.getParams();
                    if (params != null) {
                        String sourcePage = (String) params.get("sourcePage");
                        // A missing or empty sourcePage falls back to the activity's simple class
                        // name.
                        if (sourcePage == null || sourcePage.isEmpty()) {
                            sourcePage = WebActivity.this.getClass().getSimpleName();
                        }
                        setMViewId(sourcePage);
                        // The reply is a small JSON object holding the current fromPage. With null
                        // params the action still returns true but sends no reply. A non-String
                        // sourcePage throws, is caught, and the method returns false.
                        String resultJson = "{\"fromPage\": \"" + UmengTracker.INSTANCE.getFromPage() + "\"}";
                        genCallBackFunc(callbackId).onCallBack(resultJson);
                    }
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        public Object onMessage(String msg, Object data) {
            // Only messages the parent leaves unanswered, shown by a null result, are handled
            // here, and then the method returns null.
            Object o = super.onMessage(msg, data);
            if (o != null) {
                return o;
            }
            switch (msg) {
                case "onReceivedError":
                    org.json.JSONObject jsonObject = (org.json.JSONObject) data;
                    if (jsonObject != null) {
                        // The flag is set before parsing, so even a payload missing a key blocks
                        // reporting for this load. The web view's error display is updated only if
                        // all three keys parse.
                        hasError = true;
                        try {
                            int errorCode = jsonObject.getInt("errorCode");
                            String description = jsonObject.getString("description");
                            String failingUrl = jsonObject.getString("url");
                            WebActivity.this.webView.onReceivedError(errorCode, description, failingUrl);
                        } catch (JSONException e) {
                        }
                    }
                    break;
                case "onReceivedTitle":
                    title = data.toString();
                    setActionBarTitle(title);
                    break;
                case "onProgressChanged":
                    WebActivity.this.webView.onProgressChanged((Integer) data);
                    break;
                case "onPageStarted":
                    WebActivity.this.webView.onPageStarted();
                    // A new load clears the error flag and records its URL for onPageFinished and
                    // onPause.
                    hasError = false;
                    loadingUrl = data.toString();
                    break;
                case "onPageFinished":
                    // When the finish message carries no URL, the last started URL is used.
                    String finishedUrl = data != null ? data.toString() : loadingUrl;
                    WebActivity.this.webView.onPageFinished(finishedUrl);
                    updateNavButtons();
                    // Example: a load that reported onReceivedError keeps hasError true, so its
                    // finish sends nothing to pageTracker. A clean load sends loadingUrl under
                    // "link_url" and then calls the tracker's no-argument method.
                    if (!hasError) {
                        JSONObject jsonObject2 = new JSONObject();
                        jsonObject2.put("link_url", loadingUrl);
                        pageTracker.a(jsonObject2);
                        pageTracker.a();
                    }
                    break;
            }
            return null;
        }
    }
}
