/*
 * Shows an advertisement web page. onCreate reads the url and options from the launching intent,
 * wires the AdvertisementWebView's URL interceptor, error, title and download listeners, and loads
 * the page. Links either load in the view or, for non-web schemes, go to other apps as ACTION_VIEW
 * intents. The bottom bar's back, forward, refresh and share buttons act on the inner WebView.
 * pageTitle, set by the title listener, and url feed the share sheet, and a LoginEvent reloads the
 * page.
 */
package com.eltator.ivwen.home;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;
import com.eltator.ivwen.app.AbstractBaseActivity;
import com.eltator.ivwen.home.view.AdvertisementWebView;
import com.eltator.ivwen.mpcommon.bean.appold.MeipianPay;
import com.eltator.ivwen.mpcommon.bean.other.ShareData;
import com.eltator.ivwen.share.ui.MPShareView;
import com.eltator.mpfoundation.net.ErrorToast;
import com.umeng.apm.monitor.AccountPrefs;
import com.umeng.apm.monitor.AppLogger;
import com.umeng.apm.monitor.LoginEvent;
import com.umeng.apm.monitor.MPShareListener;
import com.umeng.apm.monitor.PromoPopup;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AdvertisementActivity extends AbstractBaseActivity implements View.OnClickListener {
    /**
     * Filled from the "url" extra by ARouter injection, then read again from the extras in
     * onCreate before loading.
     */
    @Autowired
    protected String url = "";
    private String pageTitle = "";

    com.eltator.ivwen.home.view.AdvertisementWebView webView;
    TextView backButton;
    TextView forwardButton;
    TextView  refreshButton;
    TextView  shareButton;
    LinearLayout controlLayout;
    ImageView adImage;

    private boolean canGoBack = true;
    RelativeLayout backLayout;
    RelativeLayout leftTextLayout;
    ImageView backIcon;
    protected RelativeLayout actionBarRoot;
    private TextView titleText;

    private ShareData shareInfo = null;

    @Override
    protected int getContentViewID2() {
        return R.layout.activity_web_adv;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back to this activity after it was stopped, such as when an external app opened
        // from a link is closed, finishes it instead of showing the page again.
        finish();
    }

    private MeipianPay meipianPay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection runs first, so url already holds the intent's value when super.onCreate runs.
        ARouter.getInstance().inject(this);
        super.onCreate(savedInstanceState);
        webView = (com.eltator.ivwen.home.view.AdvertisementWebView) findViewById(R.id.webview);
        backButton =  (TextView) findViewById(R.id.bt_web_back);
        forwardButton = (TextView) findViewById(R.id.bt_web_forword);
        refreshButton =(TextView) findViewById(R.id.bt_web_refalsh);
        shareButton = (TextView) findViewById(R.id.bt_web_share);
        controlLayout = (LinearLayout) findViewById(R.id.rl_web_contorl);
        adImage = (ImageView) findViewById(R.id.imageView1);

        refreshButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        forwardButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);

        actionBarRoot = (RelativeLayout) findViewById(R.id.actionbar_root);

        titleText = (TextView) findViewById(R.id.text_title);
        titleText.setVisibility(View.VISIBLE);
        titleText.setText("");
        
        backLayout = (RelativeLayout) findViewById(R.id.button_back_iv_text);
        leftTextLayout = (RelativeLayout) findViewById(R.id.button_left_text);
        backIcon = (ImageView) findViewById(R.id.iv_actionbar_back_icon);
        
        // The action bar shows the back icon with its layout clickable and hides the left text;
        // tapping it goes through onBackPressed.
        backLayout.setVisibility(View.VISIBLE);
        leftTextLayout.setVisibility(View.INVISIBLE);
        backIcon.setImageResource(R.drawable.action_back_new);
        backLayout.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        backLayout.setEnabled(true);

        final Intent intent = getIntent();
        this.meipianPay = (MeipianPay) intent.getSerializableExtra("meipian_pay");
        // Both extras default to true when absent.
        this.canGoBack = intent.getBooleanExtra("can_goback", true);

        final boolean showContorl = intent.getBooleanExtra("show_contorl", true);
        setupWebView();
        // Despite its name, this only shows or hides the control bar and ad image, based on the
        // "show_contorl" extra.
        setStatusBarDarkMode(showContorl);
        // Back and forward start disabled; getSelectionCollection enables them again from the
        // WebView's history after an intercepted link loads.
        backButton.setEnabled(false);
        forwardButton.setEnabled(false);

        // The url is taken from the extras bundle again, overwriting the injected value before it
        // is loaded.
        url = intent.getExtras().getString("url");

        webView.loadUrl(url);
    }

    private void setStatusBarDarkMode(boolean showContorl) {
        controlLayout.setVisibility(showContorl ? View.VISIBLE : View.GONE);
        adImage.setVisibility(showContorl ? View.VISIBLE : View.GONE);
    }

    private void setupWebView() {
        this.webView.setActivity(this).setPayInfo(this.meipianPay).setUrlInterceptor(true, new com.eltator.ivwen.home.view.AdvertisementWebView.UrlInterceptor() {
            @Override
            public void handleUrl(WebView webView, String url) {
                Uri uri = Uri.parse(url);
                // When the "clickable" extra is false, intercepted links are dropped: nothing is
                // loaded or opened.
                if (getIntent().getBooleanExtra("clickable", true)) {
                    // Schemes other than http, https and rtsp go to another app, but only when the
                    // "dplink" extra is true; if no app handles the link, a toast is shown.
                    if (!uri.getScheme().equals("http") && !uri.getScheme().equals("https") && !uri.getScheme().equals("rtsp")) {
                        try {
                            if(getIntent().getBooleanExtra("dplink", false)){
                                final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(intent);
                            }
                        } catch (Exception e) {
                            ErrorToast.showToastMessage("无相关应用可以打开");
                            e.printStackTrace();
                        }
                    } else {
                        // Web links load in place, and the button states are refreshed from the
                        // history right after.
                        webView.loadUrl(url);
                        getSelectionCollection();
                    }
                }
            }
        }).setErrorListener(new com.eltator.ivwen.home.view.AdvertisementWebView.ErrorListener() {
            @Override
            public void onRetryClicked(WebView view, View errorLayout, String failingUrl) {
                super.onRetryClicked(view, errorLayout, failingUrl);
                // Retry reloads the URL that failed.
                view.loadUrl(failingUrl);
            }
        }).setPageListener(new com.eltator.ivwen.home.view.AdvertisementWebView.PageListener() {
            @Override
            public void onTitleReceived(WebView view, String title) {
                super.onTitleReceived(view, title);

                titleText.setVisibility(View.VISIBLE);
                titleText.setText(title);
                // pageTitle is the fallback share title when no shareInfo is set.
                pageTitle = title;
            }
        });

        this.webView.getWebView().setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                // Downloads aren't handled in the WebView; the URL is handed to whichever app can
                // view it, with a toast if none can.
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



    /**
     * Syncs the enabled state of the back and forward buttons with the inner WebView's history.
     */
    private void getSelectionCollection() {
        backButton.setEnabled(webView.getWebView().canGoBack());
        forwardButton.setEnabled(webView.getWebView().canGoForward());
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.bt_web_refalsh) {
            webView.getWebView().reload();
        } else if (id == R.id.bt_web_back) {
            if (this.webView.getWebView().canGoBack()) {
                this.webView.getWebView().goBack();
            }
        } else if (id == R.id.bt_web_forword) {
            if (this.webView.getWebView().canGoForward()) {
                this.webView.getWebView().goForward();
            }
        } else if (id == R.id.bt_web_share) {
            AppLogger.logError("url", this.url + "   " + this.pageTitle);
            // A set shareInfo supplies all the share fields; otherwise the current page title and
            // url are shared with an empty description and image.
            if (null != shareInfo) {
                share(shareInfo.title,shareInfo.desc,shareInfo.url,shareInfo.image);
            } else {
                share(this.pageTitle, "", this.url, "");
            }
        }
    }

    private void share(String title, String desc, String url, String imageUrl) {
        JSONObject userdata = new JSONObject();
        // The share view receives a JSON userdata object with type 8 and the "link" share kind.
        userdata.put("type", 8);
        MPShareView shareView = MPShareView.ShareViewFactory2.newInstance(title, desc, url, imageUrl, "link", userdata);
        shareView.notifyListChanged(null, null, new MPShareListener() {
            @Override
            public void onSuccess(com.eltator.ivwen.share.Data.MPShareData shareData) {
                // After a successful share, a toast confirms it and a promo popup built from the
                // stored column bean is anchored to the action bar.
                AppLogger.logError("share", "分享完成");
                ErrorToast.showToastMessage("分享完成");
                new PromoPopup(AdvertisementActivity.this)
                        .setPromo(AccountPrefs.getInstance().getStoredColumnBean())
                        .setType("share").showPromo(actionBarRoot);
            }

            // Cancellation and errors are ignored.
            @Override
            public void onCancel() {

            }

            @Override
            public void onError(int errorCode) {

            }
        });
        shareView.show(getSupportFragmentManager(), "advertisement");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The web view is torn down through destroyWebView when the activity is destroyed, with a
        // guard against a null view.
        if (this.webView != null) {
            this.webView.destroyWebView();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(LoginEvent event) {
        this.webView.getWebView().reload();
    }

    @Override
    public boolean isSwipeBackEnabled() {
        return true;
    }
}
