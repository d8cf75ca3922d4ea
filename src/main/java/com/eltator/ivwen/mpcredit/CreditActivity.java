/*
 * Hosts a credit-task web page inside an explorer WebView and lets that page drive the native
 * title bar through a JS bridge. onCreate calls initData, which reads the intent's "url", binds
 * the views, sets up the default bar and the web view, then calls loadPage; loadPage may add
 * signed query parameters before loading. WebEventHandler receives two kinds of traffic: page
 * events (start, finish, title, error, scroll) and bridge calls such as customNavbar, updateNavbar
 * and the permission requests. Navbar configs are cached per page URL in paramsCache, keyed by
 * currentUrl, and reused on page start and on back press. onScrollChanged fades the bar's
 * background and title as the page scrolls, and onResume pushes refresh flags and permission
 * status back to the page.
 */
package com.eltator.ivwen.mpcredit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.eltator.ivwen.app.BaseExplorerActivity;
import com.eltator.ivwen.explorer.ObservableWebViewNew;
import com.eltator.ivwen.explorer.BridgeData;
import com.eltator.ivwen.explorer.CallBackFunction;
import com.eltator.ivwen.explorer.ExplorerView;
import com.eltator.ivwen.explorer.JsBridgePlugin;
import com.eltator.ivwen.explorer.PluginEntry;
import com.eltator.ivwen.explorer.engine.WebBackForwardList;
import com.eltator.ivwen.explorer.engine.WebHistoryItem;
import com.eltator.ivwen.foundation.umeng.UmengTracker;
import com.eltator.ivwen.mpcommon.JsWebExplorer;
import com.eltator.ivwen.mpcommon.bean.appold.NavBarConfig;
import com.eltator.ivwen.mptools.CryptoUtils;
import com.eltator.ivwen.mptools.ScreenUtils;
import com.eltator.ivwen.old.R;
import com.eltator.ivwen.permission.PermissionCallback;
import com.eltator.ivwen.permission.AppPermissionChecker;
import com.eltator.ivwen.permission.PermissionGrantUtils;
import com.eltator.ivwen.permission.PermissionRequest;
import com.eltator.ivwen.thirdparty.CreditDialog;
import com.eltator.mpfoundation.utils.CreditTaskManager;
import com.eltator.mpfoundation.utils.ProfileRefresher;
import com.eltator.mpui.mpwidgets.ClickEffect;
import com.umeng.apm.monitor.AppLog;
import com.umeng.apm.monitor.CodedBusEvent;
import com.umeng.apm.monitor.GrowthEventTracker;
import com.umeng.apm.monitor.PageDurationTracker;
import com.umeng.apm.monitor.bct;
import com.umeng.apm.monitor.ConfigStore;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

/**
 * Web page activity whose title bar, back and close buttons, right menu and scroll fade are driven
 * by the loaded page. It also relays lifecycle and permission state to that page.
 */
public class CreditActivity extends BaseExplorerActivity implements View.OnClickListener {

    protected String title;
    ObservableWebViewNew webView;
    TextView titleText;
    ImageView backIcon;
    LinearLayout rightLayout;
    TextView rightText;
    RelativeLayout leftClickLayout;
    ImageView rightIcon;
    TextView backText;
    LinearLayout titleBar;
    RelativeLayout closeLayout;
    ImageView rightIcon2;
    View statusBarView;
    /**
     * The intent's "isBadge" extra overwrites this. Only the value "1" makes finish post a
     * CodedBusEvent, and TextUtils.equals also copes with a null extra.
     */
    private String badgeFlag = "0";
    private Context context;
    private String url;
    private LinearLayout moreMenuLayout;
    private PopupWindow moreMenuPopup;
    private View moreMenuView;
    private View columnTabLine;
    /**
     * Bar background alpha derived from scroll distance and clamped to 0..255 in onScrollChanged.
     * applyNavbarParams reuses it, so a newly applied background keeps the current fade.
     */
    private int scrollAlpha;
    /**
     * Screen density, used to turn the pixel scroll offset into dp before computing scrollAlpha.
     */
    private float density;
    private ColorDrawable backgroundDrawable;
    /**
     * Title opacity derived from scrollAlpha, from 0.0 to 1.0. It is applied only when the page
     * config asks for title_alpha.
     */
    private float textAlpha;
    /**
     * Last title reported by the page. It is the fallback bar title when the config has none,
     * unless it starts with "http".
     */
    private String pageTitle = "";
    /**
     * URL of the page that last started loading. It is the key into paramsCache for both
     * applyNavbarParams and onBackPressed.
     */
    String currentUrl = "";
    private String loadedUrl = "";
    /**
     * Raw customNavbar params stored per page URL. They are replayed when the same URL starts
     * loading again, and their back_action is checked on back press.
     */
    private Map<String, Map> paramsCache = new HashMap<>();
    //页面加载打点
    private PageDurationTracker tracker = new PageDurationTracker(getClassName());
    private WebEventHandler webEventHandler;
    private boolean hasPaused = false; //页面是否被暂停过
    private boolean contactsGranted = false;//通讯录权限
    private boolean pushGranted = false;//推送权限
    /**
     * Kept as a string and parsed again on every scroll event while scrollAlpha is below 125, so
     * it must always hold a valid color.
     */
    private String titleColor = "#ffffff";
    private String backIconColor = "white";
    /**
     * Bar colors once scrollAlpha reaches 125: "black" switches to dark text and the dark back
     * icon, and any other value uses white.
     */
    private String endColor = "black";
    /**
     * When true, the title starts fully transparent and fades in with scroll.
     */
    private boolean titleAlpha = false;
    private boolean needRefresh = false;//H5 通知需要刷新我的页面

    @Override
    protected int getContentViewID2() {
        return R.layout.activity_credit_web;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initData runs after the base setup. The receiver is registered even when initData has
        // finished the activity, and onDestroy unregisters it.
        super.onCreate(savedInstanceState);
        initData();
        LocalBroadcastManager.getInstance(this).registerReceiver(urlReceiver, new IntentFilter("_js_match_path_refresh"));
    }

    @Override
    protected void getSelectionCollection() {
        super.getSelectionCollection();
        webEventHandler = new WebEventHandler();

        pluginEntries.add(new PluginEntry("CreditActivityPlugin", webEventHandler));
    }

    @Override
    public Object onExplorerMessage(String action, Object data) {
        switch (action) {
            case "showLoading":
                webView.showLoading((String) data);
                break;
            case "dismissLoading":
                webView.dismissLoading();
                break;
        }
        return null;
    }

    /**
     * Binds every bar and web view widget. It must run before any listener or navbar code touches
     * these fields.
     */
    private void initViews() {
        webView = findViewById(R.id.hotItemsWebview);
        titleText = findViewById(R.id.text_webtitle);
        backIcon = findViewById(R.id.left_click_iv);
        rightLayout = findViewById(R.id.right_layout);
        rightText = findViewById(R.id.right_text_tv);
        leftClickLayout = findViewById(R.id.left_click_layout);
        rightIcon = findViewById(R.id.right_iv);
        backText = findViewById(R.id.tv_actionbar_back_text);
        titleBar = findViewById(R.id.biaotilan);
        closeLayout = findViewById(R.id.rl_left_close);
        rightIcon2 = findViewById(R.id.right_iv2);
        statusBarView = findViewById(R.id.statusBarView);
        columnTabLine = findViewById(R.id.column_tab_line);
    }

    /**
     * Order matters: views are bound before listeners are set, and the web view is configured
     * before loadPage starts the load. A null intent finishes the activity before anything is
     * bound.
     */
    private void initData() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        initViews();
        context = this;
        url = intent.getStringExtra("url");
        badgeFlag = intent.getStringExtra("isBadge");
        // Cached here so onScrollChanged does not read display metrics on every scroll.
        density = getResources().getDisplayMetrics().density;
        backgroundDrawable = new ColorDrawable(Color.parseColor("#FFFFFF"));
        // First snapshot of contacts and notification permission. onResume takes it again, and the
        // systemAuthorizationStatus bridge call reports these values.
        contactsGranted = PermissionGrantUtils.hasPermissions(this, new String[]{"android.permission.READ_CONTACTS"});
        pushGranted = AppPermissionChecker.getInstance().isNotificationEnabled(this);

        initNavbarListeners();
        initWebView();
        loadPage();

        // The spacer view above the bar takes the status bar height on API 23 and later, and
        // collapses to 0 below that.
        ViewGroup.LayoutParams layoutParams = statusBarView.getLayoutParams();
        if (Build.VERSION.SDK_INT >= 23) {
            layoutParams.height = ScreenUtils.getStatusBarHeight(CreditActivity.this);
        } else {
            layoutParams.height = 0;
        }
    }

    /**
     * Default bar before any page config: back goes through onBackPressed (history aware), close
     * finishes, and the title comes from the title field. applyNavbarParams may later replace
     * these listeners.
     */
    private void initNavbarListeners() {
        leftClickLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        titleText.setText(title);

        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setTranslucentStatus(true);
        backIcon.setImageResource(R.mipmap.nav_icon_back_black);
        backText.setVisibility(View.VISIBLE);
    }

    private void initWebView() {
        // The centre loading view is enabled only when isCenterLoadingEnabled accepts the start
        // URL. The error view's retry reloads the url field, which may already carry the signed
        // query parameters added by buildUrlWithAuth.
        webView.injectExplorerView(explorer)
                .setEnableProgress(false)
                .setEnableLoading(isCenterLoadingEnabled(url))
                .setOnErrorListener(new ObservableWebViewNew.OnErrorListener() {
                    @Override
                    public void onClick(ExplorerView view, View v, String message) {
                        loadUrl(url);
                    }
                });
    }



    BroadcastReceiver urlReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String profileAction = intent.getStringExtra("url");
            String profilePath = null;
            try {
                HttpUrl httpUrl = HttpUrl.parse(profileAction);
                if (httpUrl != null) {
                    profilePath = httpUrl.encodedPath();
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            if (profilePath == null) {
                return;
            }
            if (webView != null && webView.mExplorerWebView != null && webView.mExplorerWebView.getUrl() != null && webView.mExplorerWebView.getUrl().contains(profilePath)) {
                webView.mExplorerWebView.reload();
            }
        }
    };

    public void reportContactsAuthorized() {
        // Reports the contacts authorization task with the OPEN_CONTACT credit value; requests are
        // tied to the activity's composite disposable.
        CreditTaskManager.getInstance().reportTaskWithCredit(null, null, "authorize_contacts", CreditDialog.Companion.getOPEN_CONTACT(), getCompositeDisposable(), null);
    }

    public void reportPushAuthorized() {
        // Same as the contacts report, but for the notification task, using the OPEN_PUSH value.
        CreditTaskManager.getInstance().reportTaskWithCredit(null, null, "open_notification", CreditDialog.Companion.getOPEN_PUSH(), getCompositeDisposable(), null);
    }

    private void requestContactsPermission(final CallBackFunction function) {
        // The page callback fires only on grant, with {"contacts_authorization_status":2}; on
        // denial the page gets no reply. Both outcomes pass the "APP_CONTACT_REQUEST_PERMISSION"
        // key with true to ConfigStore, which the authorityContacts bridge action reads to skip
        // this path next time.
        PermissionRequest.with(this).permission("android.permission.READ_CONTACTS").request(new PermissionCallback() {
            @Override
            public void onGranted(List<String> grantedPermissions, boolean all) {
                ConfigStore.a().a("APP_CONTACT_REQUEST_PERMISSION", true);
                ConfigStore.a().b(true);
                Map<String, Object> map = new HashMap<>();
                map.put("contacts_authorization_status", 2);
                function.onCallBack(JSON.toJSONString(map));
                ProfileRefresher.getInstance().refresh();
                reportContactsAuthorized();
                GrowthEventTracker.a().a("credit", "txl_sucess");
            }

            @Override
            public void onDenied(List<String> deniedPermissions, boolean never) {
                ConfigStore.a().a("APP_CONTACT_REQUEST_PERMISSION", true);
                ConfigStore.a().b(false);
                GrowthEventTracker.a().a("credit", "txl_fail");
            }
        });
    }

    /**
     * 动态设置应用到页面上的参数
     */
    private void applyNavbarParams(Map params) {
        // A non-null map is cached under currentUrl first, then converted Map to JSONObject to
        // string to NavBarConfig. A null map either replays the cached config for currentUrl or
        // restores the default white bar.
        if (params != null) {
            final NavBarConfig navBarConfig;
            JSONObject jsonObject = new JSONObject(params);
            paramsCache.put(currentUrl, params);
            String jsonStr = JSONObject.toJSONString(jsonObject);
            navBarConfig = JSON.parseObject(jsonStr, NavBarConfig.class);
            if (null != navBarConfig) {
                if (navBarConfig.isHide()) {
                    titleBar.setVisibility(View.GONE);
                } else {
                    titleBar.setVisibility(View.VISIBLE);
                }

                if (!TextUtils.isEmpty(navBarConfig.getTitle())) {
                    titleText.setText(navBarConfig.getTitle());
                    title = navBarConfig.getTitle();
                } else if (pageTitle != null && !pageTitle.startsWith("http")) {
                    titleText.setText(pageTitle);
                } else {
                    titleText.setText("");
                }
                titleAlpha = navBarConfig.title_alpha;
                // Only turns the title transparent here; onScrollChanged fades it back in as
                // scrollAlpha rises.
                if (titleAlpha) {
                    titleText.setAlpha(0f);
                }
                if (!TextUtils.isEmpty(navBarConfig.getBackground())) {
                    // An unparsable background keeps the previous drawable. The current
                    // scrollAlpha is applied so that an already scrolled page keeps its faded
                    // state.
                    try {
                        backgroundDrawable = new ColorDrawable(Color.parseColor(navBarConfig.getBackground()));
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                    backgroundDrawable.setAlpha(scrollAlpha);
                    titleBar.setBackgroundDrawable(backgroundDrawable);
                }
                if (!TextUtils.isEmpty(navBarConfig.getTitle_color())) {
                    // Parsing comes first, so an invalid title_color leaves titleColor unchanged.
                    // That keeps the later Color.parseColor calls in onScrollChanged from seeing a
                    // bad value.
                    try {
                        int parsedTitleColor = Color.parseColor(navBarConfig.getTitle_color());
                        titleColor = navBarConfig.getTitle_color();
                        backText.setTextColor(parsedTitleColor);
                        ClickEffect.INSTANCE.setTextColor(rightText, parsedTitleColor, this);
                        titleText.setTextColor(parsedTitleColor);
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }
                if (!TextUtils.isEmpty(navBarConfig.getEnd_color())) {
                    endColor = navBarConfig.getEnd_color();
                }
                if (!TextUtils.isEmpty(navBarConfig.getBack_icon_color())) {
                    // Only "white" and "black" change the icon and status bar here. Any other
                    // value is still stored, and onScrollChanged treats everything except "black"
                    // as the white style.
                    backIconColor = navBarConfig.getBack_icon_color();
                    if (backIconColor.equals("white")) {
                        backIcon.setImageResource(R.mipmap.nav_icon_back_white);
                        setTranslucentStatus(true);
                        columnTabLine.setVisibility(View.GONE);
                    } else if (backIconColor.equals("black")) {
                        backIcon.setImageResource(R.mipmap.nav_icon_back_black);
                        setTranslucentStatusLight();
                        columnTabLine.setVisibility(View.VISIBLE);
                    }
                }
                // disabled_close hides the close button and drops its listener; otherwise the
                // button is shown again with a finish listener, undoing an earlier disable.
                if (navBarConfig.isDisabled_close()) {
                    closeLayout.setVisibility(View.GONE);
                    closeLayout.setOnClickListener(null);
                } else {
                    closeLayout.setVisibility(View.VISIBLE);
                    closeLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                }
                if (!TextUtils.isEmpty(navBarConfig.getBack_action())) {
                    // With a back_action, the back button only forwards actions containing
                    // "jsapi:", stripping that prefix; for example, "jsapi:goBack" calls "goBack".
                    // An action without the prefix makes the click do nothing. With no
                    // back_action, the history-aware onBackPressed is restored.
                    leftClickLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String action = navBarConfig.getBack_action();
                            if (!TextUtils.isEmpty(action) && action.contains("jsapi:")) {
                                webEventHandler.mpCallJs(action.replace("jsapi:", ""), null, null);
                            }
                        }
                    });
                } else {
                    leftClickLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onBackPressed();
                        }
                    });
                }
                final NavBarConfig.RightMenu right_menus = navBarConfig.getRight_menus();
                if (right_menus != null) {
                    if (!TextUtils.isEmpty(right_menus.getImage_path())) {
                        // image_path is looked up as a drawable resource name in the app package
                        // and wins over a text title. A name with no resource yields id 0.
                        int id = context.getResources().getIdentifier(right_menus.getImage_path(),
                                "drawable", context.getPackageName());
                        rightIcon2.setImageResource(id);
                        rightLayout.setVisibility(View.VISIBLE);
                        rightText.setVisibility(View.GONE);
                        rightIcon2.setVisibility(View.VISIBLE);
                    } else if (!TextUtils.isEmpty(right_menus.getTitle())) {
                        rightIcon2.setVisibility(View.GONE);
                        rightLayout.setVisibility(View.VISIBLE);
                        rightText.setText(right_menus.getTitle());
                    }
                    // Each config builds a fresh popup when sub_menus are present. Click priority:
                    // an image with an action calls the action; otherwise a non-empty sub-menu
                    // list shows the popup; otherwise a bare action is called, with "jsapi:"
                    // stripped.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            List<NavBarConfig.SubMenu> sub_menus = right_menus.getSub_menus();
                            if (sub_menus != null) {
                                buildMoreMenu(sub_menus);
                            }
                            rightLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if ((!TextUtils.isEmpty(right_menus.getImage_path())) && (!TextUtils.isEmpty(right_menus.getAction()))) {
                                        webEventHandler.mpCallJs(right_menus.getAction().replace("jsapi:", ""), null, null);
                                    } else {
                                        if ((right_menus.getSub_menus() != null) && (!right_menus.getSub_menus().isEmpty())) {
                                            if (moreMenuPopup != null) {
                                                moreMenuPopup.showAsDropDown(rightLayout);
                                            }
                                        } else if (!TextUtils.isEmpty(right_menus.getAction())) {
                                            webEventHandler.mpCallJs(right_menus.getAction().replace("jsapi:", ""), null, null);
                                        }
                                    }
                                }
                            });
                        }
                    });
                }
            }
        } else {
            // Page start arrives here with null. A URL seen before gets its cached config back
            // through a recursive call with that map; a new URL gets the default white bar and the
            // default listeners.
            if (paramsCache.containsKey(currentUrl)) {
                Object ret = paramsCache.get(currentUrl);
                if (ret != null) {
                    applyNavbarParams((Map) ret);
                }
            } else {
                leftClickLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
                titleText.setText(title);

                closeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                titleText.setTextColor(Color.WHITE);
                backIcon.setImageResource(R.mipmap.nav_icon_back_white);
                backText.setVisibility(View.VISIBLE);
            }
        }
    }

    private void loadPage() {
        // needJoinUserId decides whether the url field is rewritten with user and signature
        // parameters before loading.
        if (needJoinUserId(url)) {
            buildUrlWithAuth();
        }
        loadUrl(url);
        try {
            // A query parameter "__mp_disable_close_menu__" equal to 1 hides the close button. A
            // missing URL, an unparsable URL or a non-numeric value ends up in the catch and
            // leaves the button as it is.
            String disableCloseMenu = HttpUrl.parse(url).queryParameter("__mp_disable_close_menu__");
            if (disableCloseMenu != null && Integer.valueOf(disableCloseMenu) == 1) {
                closeLayout.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String buildUrlWithAuth() {
        // The timestamp is in seconds. The sign is the MD5 of the literal prefix, the value from
        // bct.a().i() and the timestamp, joined in that order.
        long ts = System.currentTimeMillis() / 1000;
        String combination = "YOUR_SIGN_SALT" + bct.a().i() + ts;
        String sign = CryptoUtils.md5(combination, false);
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            finish();
            return "";
        }
        HttpUrl.Builder builder = httpUrl.newBuilder()
                .removeAllQueryParameters("user_id")
                .removeAllQueryParameters("userid")
                .removeAllQueryParameters("timestamp")
                .removeAllQueryParameters("sign")
                .addQueryParameter("user_id", bct.a().i())
                .addQueryParameter("userid", bct.a().i())
                .addQueryParameter("timestamp", String.valueOf(ts))
                .addQueryParameter("sign", sign);
        // guest_id is appended only when bct.a().k() is non-empty.
        if (!TextUtils.isEmpty(bct.a().k())) {
            builder.addQueryParameter("guest_id", bct.a().k());
        }
        // The url field is replaced, so later loads, error retries and back-press checks all use
        // the signed form.
        url = builder.build().toString();
        return url;
    }

    private void buildMoreMenu(List<NavBarConfig.SubMenu> subMenuList) {
        // Each call inflates a new menu view and popup that replace the previous ones, so the
        // popup reflects the latest config. An empty list gives an empty popup.
        moreMenuView = LayoutInflater.from(this).inflate(R.layout.hotweb_more_menu, null);
        moreMenuLayout = moreMenuView.findViewById(R.id.hot_popupwindow_more_layout);
        for (int i = 0; i < subMenuList.size(); i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.hotweb_more_menu_item, null);
            TextView textView = view.findViewById(R.id.tv_popup_name);
            textView.setText(subMenuList.get(i).getTitle());
            ImageView imageViewArrow = view.findViewById(R.id.tv_popup_iv);
            // The arrow is hidden only on the last row; with 3 items, rows 0 and 1 show it and row
            // 2 does not.
            if (i == (subMenuList.size() - 1)) {
                imageViewArrow.setVisibility(View.GONE);
            } else {
                imageViewArrow.setVisibility(View.VISIBLE);
            }
            view.setOnClickListener(new MoreMenuItemListener(subMenuList.get(i).getTitle(), subMenuList.get(i).getAction()));
            moreMenuLayout.addView(view);
        }
        // The popup is touchable, not focusable and dismissed by outside touches. The empty
        // BitmapDrawable gives it the non-null background that outside-touch dismissal needs on
        // older Android versions.
        moreMenuPopup = new PopupWindow(moreMenuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        moreMenuPopup.setTouchable(true);
        moreMenuPopup.setFocusable(false);
        moreMenuPopup.setOutsideTouchable(true);
        moreMenuPopup.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        moreMenuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
    }

    public void onScrollChanged(int l, int t) {
        // The l and t arguments are ignored; the offset is read from the explorer. Dividing by
        // density and then by 0.5 gives 2 alpha units per dp. For example, 300 px at density 3 is
        // 100 dp, so the alpha is 200.
        int yDistance = explorer.getScrollY();//获取滚动的距离
        float dis = (float) (Math.round(yDistance / density / 0.5));
        scrollAlpha = Math.round(dis);
        AppLog.d("tag", "onScroll and malpha is" + scrollAlpha);
        // A negative offset, such as overscroll, clamps to 0 and restores the style for the top of
        // the page.
        if (scrollAlpha < 0) {
            scrollAlpha = 0;
            textAlpha = 0.0f;
            setTranslucentStatus(true);
            if (backIconColor.equals("black")) {
                columnTabLine.setVisibility(View.VISIBLE);
            } else {
                columnTabLine.setVisibility(View.GONE);
            }
        }
        if (scrollAlpha > 255) {
            scrollAlpha = 255;
            textAlpha = 1.0f;
        }
        // textAlpha is scrollAlpha / 100, so 60 gives 0.6. From 100 to 124 the value reaches 1.0
        // or more, and the title is capped at fully opaque. Below 125 the page's own title color
        // and back icon color are used.
        if (scrollAlpha < 125) {
            textAlpha = (float) scrollAlpha / 100;
            AppLog.d("tag", "onScroll and textAlpha is" + textAlpha);
            if (titleAlpha) {
                if (textAlpha < 1.0f) {
                    titleText.setAlpha(textAlpha);
                } else {
                    titleText.setAlpha(1f);
                }
            }
            titleText.setTextColor(Color.parseColor(titleColor));
            backText.setTextColor(Color.parseColor(titleColor));
            ClickEffect.INSTANCE.setTextColor(rightText, Color.parseColor(titleColor), this);
            if (backIconColor.equals("black")) {
                backIcon.setImageResource(R.mipmap.nav_icon_back_black);
                setTranslucentStatusLight();
                columnTabLine.setVisibility(View.VISIBLE);
            } else {
                backIcon.setImageResource(R.mipmap.nav_icon_back_white);
                setTranslucentStatus(true);
                columnTabLine.setVisibility(View.GONE);
            }
        } else if (scrollAlpha >= 125) {
            textAlpha = 1.0f;
            titleText.setAlpha(textAlpha);
            if (endColor.equals("black")) {
                backIcon.setImageResource(R.mipmap.nav_icon_back_black);
                setTranslucentStatusLight();
                titleText.setTextColor(getResources().getColor(R.color.text_black_dark));
                backText.setTextColor(getResources().getColor(R.color.text_black_dark));
                ClickEffect.INSTANCE.setTextColor(rightText, getResources().getColor(R.color.text_black_dark), this);
                columnTabLine.setVisibility(View.VISIBLE);
            } else {
                backIcon.setImageResource(R.mipmap.nav_icon_back_white);
                setTranslucentStatus(true);
                titleText.setTextColor(getResources().getColor(R.color.white));
                backText.setTextColor(getResources().getColor(R.color.white));
                ClickEffect.INSTANCE.setTextColor(rightText, getResources().getColor(R.color.white), this);
                columnTabLine.setVisibility(View.GONE);
            }
        }
        // The bar background always follows the clamped alpha, from fully transparent at 0 to
        // opaque at 255.
        backgroundDrawable.setAlpha(scrollAlpha);
        titleBar.setBackgroundDrawable(backgroundDrawable);

        // At the very top the divider is always hidden, whatever the branches above set.
        if (scrollAlpha == 0) {
            columnTabLine.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The bridge handler sees the result first, before the base activity.
        webEventHandler.onActivityResult2(requestCode, resultCode, data, null);

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();

        contactsGranted = PermissionGrantUtils.hasPermissions(this, new String[]{"android.permission.READ_CONTACTS"});
        pushGranted = AppPermissionChecker.getInstance().isNotificationEnabled(this);

        Map<String, Object> params = new HashMap<>();
        params.put("refreshDailyJob", 1);
        params.put("refreshCreditCount", 1);
        params.put("bind_wechat", bct.a().u());
        params.put("bind_phone", bct.a().y());
        Map<String, Object> map2 = new HashMap<>();
        int contactsAuthorizedStatus = contactsGranted ? 2 : 1;
        map2.put("contacts_authorization_status", contactsAuthorizedStatus);
        int pushAuthorizedStatus = pushGranted ? 2 : 1;
        map2.put("push_authorization_status", pushAuthorizedStatus);
        if (webView != null) {
            webEventHandler.mpCallJs("refreshCreditData", params, null);
            if (hasPaused) {
                webEventHandler.mpCallJs("refreshLiveData", new HashMap(), null);
            }
            webEventHandler.mpCallJs("systemAuthorizationStatus", map2, null);
        }
        // A push task is reported only if the page asked through authorityPush and notifications
        // are now on. The contacts report follows the same pattern with its own key.
        boolean isClickOpenPush = ConfigStore.a().b("HAS_CLICK_OPEN_PUSH", false);
        if (pushGranted && isClickOpenPush) {
            reportPushAuthorized();
        }
        boolean isRequestPermission = ConfigStore.a().b("APP_CONTACT_REQUEST_PERMISSION", false);
        if (contactsGranted && isRequestPermission) {
            reportContactsAuthorized();
        }
        if (webEventHandler != null) {
            Map<String, Object> map = new ArrayMap<>();
            map.put("state", "resume");
            map.put("fromPage", UmengTracker.INSTANCE.getFromPage());
            // The page may reply with a sourcePage string, which becomes this view's id and the
            // tracker's source page.
            webEventHandler.mpCallJs("pageLifecycle", map, new JsBridgePlugin.MapCallback() {
                @Override
                public void callBack(Map<String, Object> params) {
                    if (params == null) {
                        return;
                    }
                    Object param1 = params.get("sourcePage");
                    if (param1 instanceof String) {
                        setMViewId((String) param1);
                        UmengTracker.INSTANCE.setSourcePage(getMViewId());
                    }
                }
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Marks that a pause has happened so the next onResume also sends refreshLiveData.
        if (!hasPaused) {
            hasPaused = true;
        }
        if (webEventHandler != null) {
            Map<String, Object> map = new ArrayMap<>();
            map.put("state", "pause");
            webEventHandler.mpCallJs("pageLifecycle", map, null);
        }
    }

    @Override
    public void onBackPressed() {
        if (moreMenuPopup != null) {
            if (moreMenuPopup.isShowing()) {
                moreMenuPopup.dismiss();
            }
        }
        GrowthEventTracker.a().a("ds", "ds_back", url);
        boolean backed = false;
        if (paramsCache.containsKey(currentUrl)) {
            Map params = paramsCache.get(currentUrl);
            JSONObject jsonObject = new JSONObject(params);
            String jsonStr = JSONObject.toJSONString(jsonObject);
            NavBarConfig navBarConfig = JSON.parseObject(jsonStr, NavBarConfig.class);
            if (navBarConfig != null && !TextUtils.isEmpty(navBarConfig.getBack_action())) {
                webEventHandler.mpCallJs(navBarConfig.getBack_action().replace("jsapi:", ""), null, null);
                backed = true;
            } else {
                if (explorer.canGoBack()) {
                    // When the entry before the current one, at size - 2, is "about:blank", the
                    // activity is left instead of navigating back to a blank page. For example,
                    // [about:blank, page] has size 2, index 0 is blank, and the activity closes.
                    int size = explorer.copyBackForwardList().getSize();
                    if (size > 1) {
                        WebBackForwardList webHistoryItems = explorer.copyBackForwardList();
                        WebHistoryItem webHistoryItem = webHistoryItems.getItemAtIndex(size - 2);
                        if (null != webHistoryItem) {
                            String lastUrl = webHistoryItem.getUrl();
                            if (!TextUtils.isEmpty(lastUrl) && lastUrl.equals("about:blank")) {
                                super.onBackPressed();
                                backed = true;
                            } else {
                                explorer.backHistory();
                                backed = true;
                            }
                        } else {
                            explorer.backHistory();
                            backed = true;
                        }
                    } else {
                        explorer.backHistory();
                        backed = true;
                    }
                }
            }
        } else if (!url.contains("/clientp/help") && (TextUtils.isEmpty(title) || (!title.equals("写作教程")))) {
            if (explorer.canGoBack()) {
                int size = explorer.copyBackForwardList().getSize();
                if (size > 1) {
                    WebBackForwardList webHistoryItems = explorer.copyBackForwardList();
                    WebHistoryItem webHistoryItem = webHistoryItems.getItemAtIndex(size - 2);
                    if (null != webHistoryItem) {
                        String lastUrl = webHistoryItem.getUrl();
                        if (!TextUtils.isEmpty(lastUrl) && lastUrl.equals("about:blank")) {
                            super.onBackPressed();
                            backed = true;
                        } else {
                            explorer.backHistory();
                            backed = true;
                        }
                    } else {
                        explorer.backHistory();
                        backed = true;
                    }
                } else {
                    explorer.backHistory();
                    backed = true;
                }
            }
        } else {
            // On the help or tutorial page, back never leaves the activity while a web view
            // exists; the page's goPreVideo function handles it instead.
            backed = true;
            if (webView != null) {
                loadUrl("javascript:goPreVideo()");
            }
        }
        if (!backed) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver registered in onCreate and dismisses a showing popup.
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(urlReceiver);

        if (moreMenuPopup != null && moreMenuPopup.isShowing()) {
            moreMenuPopup.dismiss();
            moreMenuPopup = null;
        }
    }

    @Override
    public void finish() {
        // Runs on every finish path, including the close button and back navigation, and posts the
        // coded event only when isBadge was "1".
        if (TextUtils.equals("1", badgeFlag)) {
            EventBus.getDefault().post(new CodedBusEvent(1202));
        }
        super.finish();
    }

    @Override
    public boolean isSwipeBackEnabled() {
        return true;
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

    @Override
    public void onClick(View v) {

    }

    class MoreMenuItemListener implements View.OnClickListener {

        String title;
        String action;

        public MoreMenuItemListener(String title, String action) {
            this.title = title;
            this.action = action;
        }

        @Override
        public void onClick(View v) {
            // Dismisses the popup, shows the chosen title in the right text and calls the action
            // with "jsapi:" stripped. An empty action only updates the text.
            moreMenuPopup.dismiss();
            rightText.setText(title);
            if (webView != null) {
                if (!TextUtils.isEmpty(action)) {
                    webEventHandler.mpCallJs(action.replace("jsapi:", ""), null, null);
                }
            }
        }
    }

    class WebEventHandler extends JsWebExplorer {

        /**
         * Reset when a page starts and set on a load error, so the finish handler skips the timing
         * report for a failed load.
         */
        boolean pageErrored = false;

        @Override
        public Object onMessage(String action, Object data) {
            // The base explorer handles each action first; a non-null result from it wins and ends
            // handling here.
            Object base = super.onMessage(action, data);
            if (base != null) {
                return base;
            }
            switch (action) {
                case "onPageStarted":
                    // Each page start records the URL as both the cache key and the tracked link,
                    // then restores that URL's cached navbar or the default one.
                    CreditActivity.this.webView.onPageStarted();
                    pageErrored = false;

                    currentUrl = data.toString();
                    loadedUrl = data.toString();
                    applyNavbarParams(null);

                    break;
                case "onPageFinished":
                    // A null payload falls back to the URL recorded at page start.
                    String url = data != null ? data.toString() : loadedUrl;
                    CreditActivity.this.webView.onPageFinished(url, false);

                    // Timing is reported, with the loaded URL as link_url, only when no error
                    // arrived since the page started.
                    if (!pageErrored) {
                        JSONObject extraParams = new JSONObject();
                        extraParams.put("link_url", loadedUrl);
                        tracker.a(extraParams);
                        tracker.a();
                    }
                    break;
                case "onProgressChanged":
                    CreditActivity.this.webView.onProgressChanged((Integer) data);
                    break;
                case "onReceivedTitle":
                    pageTitle = data.toString();

                    break;
                case "onReceivedError":
                    // The error payload is an org.json object carrying errorCode, description and
                    // url. A missing key raises JSONException, which is swallowed, so the error
                    // view is not shown.
                    org.json.JSONObject jsonObject = (org.json.JSONObject) data;
                    if (jsonObject == null) {
                        return null;
                    }
                    pageErrored = true;

                    try {
                        CreditActivity.this.webView.onReceivedError(jsonObject.getInt("errorCode"), jsonObject.getString("description"), jsonObject.getString("url"));
                    } catch (JSONException e) {
                    }

                    break;
            }
            return null;
        }

        @Override
        public Object onMessage(String action, Object data, Object extra) {
            Object base = super.onMessage(action, data, extra);
            if (base != null) {
                return base;
            }
            if (!action.equals("onScrollChanged")) {
                return null;
            }
            CreditActivity.this.onScrollChanged((Integer) data, (Integer) extra);
            return 0;
        }

        @Override
        public boolean execute(String action, String callback) {
            final BridgeData bridgeData = BridgeData.parse(action);
            boolean result = false;
            try {
                if (TextUtils.equals("customNavbar", bridgeData.getAction())) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Map params = bridgeData.getParams();
                            applyNavbarParams(params);
                        }
                    });

                    result = true;
                } else if (TextUtils.equals("updateNavbar", bridgeData.getAction())) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            final Map params = bridgeData.getParams();
                            if (params != null) {
                                // updateNavbar expects a Boolean "show" and toggles only the bar's
                                // visibility, leaving the rest of the config alone.
                                boolean show = (Boolean) params.get("show");
                                int visible = show ? View.VISIBLE : View.GONE;
                                titleBar.setVisibility(visible);
                            }
                        }
                    });

                    result = true;
                } else if (TextUtils.equals("scrollViewCanBounces", bridgeData.getAction())) {
                    result = true;
                } else if (TextUtils.equals("authorityContacts", bridgeData.getAction())) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // On the first request, the permission dialog runs with a page
                            // callback. Once the key has been set,
                            // ProfileRefresher.requestPermission is used instead.
                            boolean hasRequestPermission = ConfigStore.a().b("APP_CONTACT_REQUEST_PERMISSION", false);
                            if (!hasRequestPermission) {
                                requestContactsPermission(genCallBackFunc(callback));
                                return;
                            }
                            ConfigStore.a().a("APP_CONTACT_REQUEST_PERMISSION", true);
                            ProfileRefresher.requestPermission(CreditActivity.this);
                        }
                    });
                } else if (TextUtils.equals("authorityPush", bridgeData.getAction())) {
                    // Sets the key that onResume checks before reporting the push task, then asks
                    // for notification permission.
                    ConfigStore.a().a("HAS_CLICK_OPEN_PUSH", true);
                    AppPermissionChecker.requestNotificationPermission(CreditActivity.this);
                } else if (TextUtils.equals("systemAuthorizationStatus", bridgeData.getAction())) {
                    // Replies with the cached permission flags: 2 means granted, 1 means not.
                    Map<String, Object> map2 = new HashMap<>();
                    map2.put("contacts_authorization_status", contactsGranted ? 2 : 1);
                    map2.put("push_authorization_status", pushGranted ? 2 : 1);
                    CallBackFunction function = genCallBackFunc(callback);
                    if (function != null) {
                        function.onCallBack(JSON.toJSONString(map2));
                    }
                } else if (TextUtils.equals("refreshMyselfPage", bridgeData.getAction())) {
                    needRefresh = true;
                    result = true;
                }
                // Checked separately from the chain above and always returns true. An empty or
                // missing sourcePage defaults to this handler's simple class name. The reply is a
                // JSON string carrying the tracker's fromPage.
                if (TextUtils.equals("trackerSourcePage", bridgeData.getAction())) {
                    Map params = bridgeData.getParams();
                    if (params != null) {
                        String sourcePage = (String) params.get("sourcePage");
                        if (sourcePage == null || sourcePage.isEmpty())
                            sourcePage = this.getClass().getSimpleName();
                        setMViewId(sourcePage);
                        String payload = "{\"fromPage\": \"" + UmengTracker.INSTANCE.getFromPage() + "\"}";
                        genCallBackFunc(callback).onCallBack(payload);
                    }
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            return result;
        }
    }
}
