/*
 * Shows a web page in an explorer-backed activity whose native title bar, right-hand menus and
 * back behaviour the page drives through a JavaScript bridge. Startup reads the launch intent and
 * may hand print URLs to BookPayActivity; otherwise it signs loadUrl with user and timestamp
 * parameters and loads it. Page lifecycle messages from the inner bridge class then replay or
 * reset the per-page nav bar configuration, which is stored in navBarMaps under curUrl. Bridge
 * actions, EventBus comment events and lifecycle callbacks push data back into the page through
 * mpCallJs or javascript: URLs. File-chooser callbacks are kept in fields and answered once from
 * onActivityResult.
 */
package com.eltator.ivwen.mpcommon;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.eltator.ivwen.ActivityHolder;
import com.eltator.ivwen.explorer.BridgeData;
import com.eltator.ivwen.explorer.ExplorerView;
import com.eltator.ivwen.explorer.JsBridgePlugin;
import com.eltator.ivwen.explorer.ObservableWebViewNew;
import com.eltator.ivwen.explorer.PluginEntry;
import com.eltator.ivwen.explorer.engine.x5.X5WebView;
import com.eltator.ivwen.foundation.umeng.UmengTracker;
import com.eltator.ivwen.mpbook.BookPayActivity;
import com.eltator.ivwen.mpcommon.bean.appold.NavBarConfig;
import com.eltator.ivwen.mpcommon.bean.eventbus.CommentAddedMessage;
import com.eltator.ivwen.mpcommon.bean.eventbus.CommentPraiseEvent;
import com.eltator.ivwen.mpcommon.bean.eventbus.CommentRemovedMessage;
import com.eltator.ivwen.mpcommon.bean.eventbus.CommentStickyTopChanged;
import com.eltator.ivwen.mptools.CryptoUtils;
import com.eltator.ivwen.mptools.DensityUtils;
import com.eltator.ivwen.old.R;
import com.eltator.mpfoundation.image.MeipianImageUtils;
import com.eltator.mpfoundation.net.ErrorToast;
import com.eltator.mpui.actionSheetView.ActionSheetModel;
import com.eltator.mpui.actionSheetView.CustomActionSheetView;
import com.eltator.mpui.mpimageloader.MPDraweeView;
import com.eltator.mpui.mpwidgets.ClickEffect;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.umeng.apm.monitor.AppLog;
import com.umeng.apm.monitor.CodedBusEvent;
import com.umeng.apm.monitor.LoginEvent;
import com.umeng.apm.monitor.GrowthEventTracker;
import com.umeng.apm.monitor.PageDurationTracker;
import com.umeng.apm.monitor.bct;
import com.umeng.apm.monitor.GlobalKvStore;
import com.umeng.apm.monitor.ImageGuideOverlay;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.HttpUrl;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;

public class HotItemsWebViewActivity extends BaseAppExplorerActivity implements View.OnClickListener {
    /**
     * Bridge plugin created in loadConfig; it is null before that, which is why onResume and
     * onPause check it before sending lifecycle messages.
     */
    private WebBridgeClient bridge2;
    ObservableWebViewNew webView;
    TextView titleView;
    ImageView backIcon2;
    LinearLayout rightLayout;
    RelativeLayout leftClickLayout;
    TextView backText3;
    RelativeLayout actionBarRoot3;
    FrameLayout titleBarLayout;
    MPDraweeView titleIcon;
    RelativeLayout closeLayout;
    TextView resultButton;
    Context context2;
    protected ImmersionBar immersionBar;
    /**
     * Launch URL exactly as given in the intent. Unlike loadUrl it is never rewritten with signing
     * parameters, so onPause can compare the current page against it.
     */
    protected String url = "";
    /**
     * One slot per rendered right-menu button, holding that button's sub-menu popup or null, so a
     * button's index finds its popup. Rebuilt on every render.
     */
    private List<PopupWindow> rightMenuWindows;
    /**
     * Dropdown built by showMoreMenu from the array form of getRightNavData; each new array
     * replaces it.
     */
    private PopupWindow moreMenuWindow;
    /**
     * Position in the array-form menu list whose title the right button shows; forced back to 0
     * when out of range or not numeric.
     */
    private int selectedMenuIndex = 0;
    ImageView bottomLine;
    ImageView mineTabLine;
    private String cachedTitle = "";
    private String cachedFrom = "";
    private String cachedBottomTitle = "";
    /**
     * Controls whether buildRequestUrl adds signing parameters to loadUrl. It starts from the
     * needJoint extra (default true) and can only be turned off during setup.
     */
    private boolean needJoint = false;
    protected String title;
    protected String bottomTitle;
    /**
     * URL actually loaded. buildRequestUrl replaces it with the signed form, and retry, back
     * handling and the comment event handlers all read it.
     */
    protected String loadUrl;
    private PageDurationTracker pageStatTracker = new PageDurationTracker(getClassName());
    /**
     * URL last reported by onPageStarted; onPageFinished falls back to it when no URL is passed,
     * and it feeds the page-duration stats.
     */
    private String currentPageUrl = "";
    private String fromSource = "";
    /**
     * Raw nav bar maps keyed by the page URL that was current when each arrived, so a page reached
     * again through history gets its own bar back.
     */
    private Map<String, Map> navBarMaps = new HashMap<>();
    private String titleBarColorHex = "#ffffff";
    private String backIconColor = "white";
    /**
     * Last back_icon_color applied. Only "white" and "black" change the icon; any other value is
     * stored but changes nothing on screen.
     */
    private String defaultBackIconColor = "black";

    /**
     * Read from the setTitleBarColor extra, default true; when false, setup shows the bottom
     * divider line.
     */
    protected boolean titleBarColorEnabled;

    /**
     * Launches this activity with the URL, title and title-bar flag as extras; getSelectedItems
     * reads them back under the same keys.
     */
    public static void start(Activity act, String url, String title,
                             boolean setTitleBarColor) {
        Intent intent = new Intent(act, HotItemsWebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("setTitleBarColor", setTitleBarColor);
        act.startActivity(intent);
    }

    private void showBottomLine() {
        // The divider is found by id lookup, which gives null when the layout lacks it, hence the
        // check.
        if (bottomLine != null)
            bottomLine.setVisibility(View.VISIBLE);
    }

    @Override
    protected int getContentViewID2() {
        return R.layout.activity_hotitems_webview_temp;
    }

    @Override
    protected void getSelectionCollection() {
        super.getSelectionCollection();
        webView = (ObservableWebViewNew) findViewById(R.id.hotItemsWebview);
        titleView = (TextView) findViewById(R.id.text_webtitle);
        backIcon2 = (ImageView) findViewById(R.id.left_click_iv);
        rightLayout = (LinearLayout) findViewById(R.id.right_layout_v2);
        leftClickLayout = (RelativeLayout) findViewById(R.id.left_click_layout);
        backText3 = (TextView) findViewById(R.id.tv_actionbar_back_text);
        actionBarRoot3 = (RelativeLayout) findViewById(R.id.actionbar_toproot);
        titleBarLayout = (FrameLayout) findViewById(R.id.biaotilan);
        bottomLine = (ImageView) findViewById(R.id.bottom_line_iv);
        mineTabLine = (ImageView) findViewById(R.id.mine_tab_line);
        closeLayout = (RelativeLayout) findViewById(R.id.rl_left_close);
        resultButton = (TextView) findViewById(R.id.btn_result);
        titleIcon = (MPDraweeView) findViewById(R.id.v_title_icon);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The trace calls bracket the whole method, begin before and end after super.onCreate.
        // Injection also happens before super.onCreate, so injected fields are set before the base
        // class continues.
        ActivityAgent.onTrace("com.eltator.ivwen.mpcommon.HotItemsWebViewActivity", "onCreate", true);
        ARouter.getInstance().inject(this);
        super.onCreate(savedInstanceState);
        ActivityAgent.onTrace("com.eltator.ivwen.mpcommon.HotItemsWebViewActivity", "onCreate", false);
    }

    @Override
    protected void loadConfig() {
        // Creates the bridge and registers it in pluginEntries under a fixed name after the base
        // configuration. Every later bridge2 call relies on this having run.
        super.loadConfig();
        bridge2 = new WebBridgeClient();
        pluginEntries.add(new PluginEntry("HotItemsWebViewActivityPlugin", bridge2));
    }

    @Override
    public Object onExplorerMessage(String type, Object value) {
        switch (type) {
            case "dismissLoading":
                webView.dismissLoading();
                break;
            case "showLoading":
                webView.showLoading((String) value);
                break;
        }
        return null;
    }

    @Override
    protected void getSelectedItems() {
        // Failures while setting up the immersive status bar are swallowed so the page still
        // opens.
        try {
            this.immersionBar = ImmersionBar.a((Activity) this);
            this.immersionBar.a();
            this.immersionBar.a(R.id.biaotilan).a();
        } catch (Exception ex) {
        }
        context2 = this;
        Intent intent = getIntent();
        // With no launch intent there is nothing to load, so the activity finishes.
        if (intent != null) {
            loadUrl = intent.getStringExtra("url");
            AppLog.d("", "loadulr is;" + loadUrl);
            url = intent.getStringExtra("url");
            title = intent.getStringExtra("title");
            bottomTitle = intent.getStringExtra("bottom_title");
            titleBarColorEnabled = intent.getBooleanExtra("setTitleBarColor",
                    true);
            needJoint = intent.getBooleanExtra("needJoint", true);
            fromSource = intent.getStringExtra("from");

            // A print URL is never shown here. Its signed form goes to BookPayActivity, and this
            // activity finishes and returns before any view or web setup.
            if (!TextUtils.isEmpty(loadUrl) && isPrintUrl(loadUrl)) {
                AppLog.d("HotItemsWebViewActivity", "loadulr is !TextUtils.isEmpty(loadUrl) && isPrint(loadUrl);");
                BookPayActivity.start(this, buildRequestUrl(true), "", true, "", 1);
                finish();
                return;
            }

            if (!titleBarColorEnabled) {
                showBottomLine();
            }
            if (!TextUtils.isEmpty(loadUrl)) {
                // Pages on this host load without user parameters, and refreshNavigation keeps
                // their close button visible.
                if (loadUrl.contains("duiba.com")) {
                    needJoint = false;
                }
            }
            // needJoinUserId is consulted only while signing is still on, so it can turn signing
            // off but never back on.
            if (needJoint) {
                needJoint = needJoinUserId(loadUrl);
            }


            // initNavBar sets the default bar before initWebView starts loading. The URL-only map
            // applied next goes through the normal configuration path and is stored in navBarMaps.
            initNavBar();
            initWebView();
            HashMap<String, Object> params = new HashMap<>();
            params.put("url", url);
            updateNavBar(params);
            // The bar stays visible unless show_navbar is present and is not "1". For example,
            // "?show_navbar=0" hides it, while no parameter or "show_navbar=1" keeps it; a URL
            // that fails to parse also keeps it.
            boolean hasNav = true;
            try {
                HttpUrl httpUrl = HttpUrl.parse(url);
                if (httpUrl != null) {
                    String show = httpUrl.queryParameter("show_navbar");
                    if (!TextUtils.isEmpty(show)) {
                        if (!"1".equals(show)) {
                            hasNav = false;
                        }
                    }
                }
            } catch (Exception ex) {}
            if (!hasNav) {
                titleBarLayout.setVisibility(View.GONE);
            }

        } else {
            finish();
        }
    }

    private void initWebView() {
        // The error view's retry reloads the current loadUrl, which may already be the signed
        // form.
        webView.injectExplorerView(explorer)
                .setEnableProgress(false)
                .setEnableLoading(true)
                .setOnErrorListener(new ObservableWebViewNew.OnErrorListener() {
                    @Override
                    public void onClick(ExplorerView explorerView, View view, String url) {
                        loadUrl(loadUrl);
                    }
                });

        // Signs the URL when needJoint is set, loads it and adjusts the close button.
        refreshNavigation();

        setLongClickListener();
    }

    /**
     * URL of the last started page; it is the key for storing and replaying nav bar maps.
     */
    String curUrl = "";

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void updateNavBar(Map map) {
        if (map != null) {
            AppLog.d("HotItemsWebViewActivity", "back and navBarMap.null != map" + map.toString());
            // The map is stored before parsing, so a map that fails to parse is still kept and
            // later replayed, again to no effect.
            JSONObject object = new JSONObject(map);
            navBarMaps.put(curUrl, map);
            NavBarConfig navBarConfig = null;
            try {
                // A parse failure leaves the config null, and then the current bar is left exactly
                // as it was.
                navBarConfig = JSON.parseObject(JSONObject.toJSONString(object), NavBarConfig.class);
            }catch (Exception ignore){}
            if (navBarConfig != null) {

                if (navBarConfig.isHide()) {
                    titleBarLayout.setVisibility(View.GONE);

                } else {
                    titleBarLayout.setVisibility(View.VISIBLE);
                }

                // The title color is applied only together with a non-empty title; an empty title
                // clears the text and keeps the previous color.
                if (!TextUtils.isEmpty(navBarConfig.getTitle())) {
                    titleView.setText(navBarConfig.getTitle());
                    title = navBarConfig.getTitle();
                    if (!TextUtils.isEmpty(navBarConfig.getTitle_color())) {
                        try {
                            // An unparseable color string throws IllegalArgumentException, which
                            // is caught so the rest of the configuration still applies.
                            titleView.setTextColor(Color.parseColor(navBarConfig.getTitle_color()));
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    titleView.setText("");
                }

                if (!TextUtils.isEmpty(navBarConfig.getBackground())) {
                    try {
                        // A bad background color is caught the same way and leaves the previous
                        // background.
                        titleBarLayout.setBackgroundColor(Color.parseColor(navBarConfig.getBackground()));
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }

                if (!TextUtils.isEmpty(navBarConfig.getBack_icon_color())) {
                    backIconColor = navBarConfig.getBack_icon_color();
                    // "white" pairs the white arrow with a dark status bar and hides both divider
                    // lines; "black" pairs the black arrow with a light status bar and shows them.
                    if (backIconColor.equals("white")){
                        backIcon2.setImageResource(R.mipmap.nav_icon_back_white);
                        setTranslucentStatusDark();
                        bottomLine.setVisibility(View.GONE);
                        mineTabLine.setVisibility(View.GONE);
                    }else if(backIconColor.equals("black")){
                        backIcon2.setImageResource(R.mipmap.nav_icon_back_black);
                        setTranslucentStatusLight();
                        bottomLine.setVisibility(View.VISIBLE);
                        mineTabLine.setVisibility(View.VISIBLE);
                    }

                }

                // This runs after the back-icon branch, so status_light decides the final status
                // bar look. For example, back_icon_color "white" with status_light 0 ends with the
                // light status bar.
                if(navBarConfig.status_light == 1){
                    setTranslucentStatusDark();
                }else{
                    setTranslucentStatusLight();
                }

                // When closing is disabled the listener is removed as well as the view hidden, so
                // a stale close action can't fire.
                if (navBarConfig.isDisabled_close()) {
                    closeLayout.setVisibility(View.GONE);
                    closeLayout.setOnClickListener(null);
                } else {
                    closeLayout.setVisibility(View.VISIBLE);
                    closeLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Audio is stopped and video paused through page scripts before
                            // finishing, so playback doesn't outlive the page.
                            stopSound();
                            pauseVideo();
                            finish();
                        }
                    });
                }

                // The header back button runs back_action only when it contains "jsapi:", with the
                // prefix stripped; any other non-empty value makes the button do nothing. The
                // captured config keeps the listener tied to this map even after another config
                // arrives.
                if (!TextUtils.isEmpty(navBarConfig.getBack_action())) {
                    NavBarConfig backConfig = navBarConfig;
                    leftClickLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String cmd = backConfig.getBack_action();
                            if (!TextUtils.isEmpty(cmd) && cmd.contains("jsapi:")) {
                                bridge2.mpCallJs(cmd.replace("jsapi:", ""), null, null);
                            }

                        }
                    });
                } else {
                    // With no back_action, the header button follows the full onBackPressed logic.
                    leftClickLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onBackPressed();
                        }
                    });
                }
                List<NavBarConfig.RightMenu> rightMenuList = navBarConfig.right_menus_list;
                NavBarConfig.RightMenu rightMenus = navBarConfig.getRight_menus();

                // Both menu forms are passed on, and renderRightMenus uses the list when it is
                // non-empty. runOnUiThread runs at once on the UI thread and posts otherwise.
                runOnUiThread(() -> renderRightMenus(rightMenuList, rightMenus));

                // The title icon is shown only with a URL; its tap action, if any, goes through
                // mpCallJs with "jsapi:" stripped, and no listener is set without one.
                if (!TextUtils.isEmpty(navBarConfig.title_icon)){
                    titleIcon.setVisibility(View.VISIBLE);
                    titleIcon.setImageUrl(navBarConfig.title_icon);
                    if (!TextUtils.isEmpty(navBarConfig.title_icon_action)){
                        NavBarConfig iconConfig = navBarConfig;
                        titleIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                bridge2.mpCallJs(iconConfig.title_icon_action.replace("jsapi:", ""), null, null);
                            }
                        });
                    }
                    }else{
                    titleIcon.setVisibility(View.GONE);
                }
            }
        } else {
            // Replays the map stored for the page just started, which re-stores it under the same
            // key and applies it again.
            if (navBarMaps.containsKey(curUrl)) {
                AppLog.d("HotItemsWebViewActivity", "back and navBarMap.containsKey(curUrl)");
                Map navBarMap = navBarMaps.get(curUrl);
                if (navBarMap != null) {
                    updateNavBar(navBarMap);
                }
            }else {
                // No map for this page, so the default bar is restored: black arrow and title,
                // light status bar, back text. Unlike initNavBar, the close button here routes
                // through onBackPressed instead of finishing.
                AppLog.d("HotItemsWebViewActivity", "back and navBarMap.!!!!!containsKey(curUrl)");
                leftClickLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onBackPressed();
                    }
                });
                titleView.setText(title);
                closeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        stopSound();
                        pauseVideo();
                        onBackPressed();
                    }
                });
                setTranslucentStatusLight();
                titleView.setTextColor(Color.parseColor("#000000"));
                backIcon2.setImageResource(R.mipmap.nav_icon_back_black);
                backText3.setVisibility(View.VISIBLE);
            }

        }

    }

    /**
     * Clears the right layout and rebuilds rightMenuWindows. The list form wins when non-empty;
     * otherwise the single right_menus entry is rendered at index 0.
     */
    private void renderRightMenus(List<NavBarConfig.RightMenu> rightMenuList,NavBarConfig.RightMenu rightMenus){
        rightLayout.removeAllViews();
        if (rightMenuList == null || rightMenuList.isEmpty()) {

            rightMenuWindows = new ArrayList<>(1);
            addRightMenuItem(rightMenus, rightLayout, 0, rightMenuWindows);

        } else {
            rightMenuWindows = new ArrayList<>(rightMenuList.size());
            for (int index = 0; index < rightMenuList.size(); index++) {
                NavBarConfig.RightMenu menu = rightMenuList.get(index);
                // A 20dp spacer goes before every non-null item after the first, but only once
                // something is already in the layout, so no gap leads the row.
                if (index > 0 && menu != null) {
                    if (rightLayout.getChildCount()>0){
                        Space space = new Space(this);
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DensityUtils.dp2px(20, this), ViewGroup.LayoutParams.MATCH_PARENT);
                        rightLayout.addView(space,lp);
                    }
                }
                addRightMenuItem(menu, rightLayout, index, rightMenuWindows);
            }
        }
    }

    @SuppressLint("RestrictedApi")
    private void addRightMenuItem(NavBarConfig.RightMenu rightMenu, final ViewGroup rootView,
                                  final int index, final List<PopupWindow> popupWindows) {
        if (rightMenu != null) {
            final View view = resetConfiguration().inflate(R.layout.activity_web_right_layout_item, rootView, false);
            final View rightLayout = view.findViewById(R.id.right_layout);
            final MPDraweeView rightIcon = (MPDraweeView) view.findViewById(R.id.right_iv2);
            final TextView rightText = (TextView) view.findViewById(R.id.right_text_tv);
            // Display priority: icon URL, then drawable name, then title text. With none of them
            // the clickable area is hidden.
            if(!TextUtils.isEmpty(rightMenu.icon)){
                rightIcon.setImageUrl(rightMenu.icon);
                rightLayout.setVisibility(View.VISIBLE);
                rightText.setVisibility(View.GONE);
                rightIcon.setVisibility(View.VISIBLE);
            }else
            if (!TextUtils.isEmpty(rightMenu.getImage_path())) {
                // The image path is treated as a drawable resource name in this app's package and
                // resolved with getIdentifier, which returns 0 for an unknown name.
                rightIcon.setActualImageResource(context2.getResources().getIdentifier(rightMenu.getImage_path(), "drawable",
                        context2.getPackageName()));
                rightLayout.setVisibility(View.VISIBLE);
                rightText.setVisibility(View.GONE);
                rightIcon.setVisibility(View.VISIBLE);
            } else if (!TextUtils.isEmpty(rightMenu.getTitle())) {
                rightIcon.setVisibility(View.GONE);
                rightLayout.setVisibility(View.VISIBLE);
                rightText.setText(rightMenu.getTitle());
                rightText.setVisibility(View.VISIBLE);
            } else {
                rightLayout.setVisibility(View.GONE);
                rightText.setText("");
                rightIcon.setVisibility(View.GONE);

            }

            // A menu without sub-menus records a null slot, so onRightMenuClick finds no popup at
            // that index.
            List<NavBarConfig.SubMenu> subMenuList = rightMenu.getSub_menus();
            if (subMenuList == null || subMenuList.isEmpty()) {
                try {
                    popupWindows.add(index, null);
                } catch (Exception e) {
                }
            } else {
                addSubMenuPopup(subMenuList, view, index, popupWindows);
            }
            // The listener goes on the inner right_layout, while the whole inflated item is the
            // anchor for the dropdown.
            rightLayout.setOnClickListener(v -> onRightMenuClick(rightMenu, index, view, v));
            rootView.addView(view);
        }

    }

    /**
     * A menu with an image path always runs its action, even if it has sub-menus. Any other menu
     * shows its sub-menu popup when it has one and otherwise runs its action. Actions are sent
     * through mpCallJs with "jsapi:" stripped.
     */
    private void onRightMenuClick(NavBarConfig.RightMenu rightMenu, final int index, final View anchorView, View v) {
        if (!TextUtils.isEmpty(rightMenu.getImage_path())) {
            if (!TextUtils.isEmpty(rightMenu.getAction())) {
                bridge2.mpCallJs(rightMenu.getAction().replace("jsapi:", ""), null, null);
            }
        } else {
            if (rightMenu.getSub_menus() != null && !rightMenu.getSub_menus().isEmpty()) {
                try {
                    // The popup is looked up by the button's index; lookup or display failures are
                    // swallowed, so the tap then does nothing.
                    PopupWindow window = rightMenuWindows.get(index);
                    if (window != null) {
                        // The popup drops below the tapped item, shifted 6dp horizontally and
                        // aligned to its end edge.
                        window.showAsDropDown(anchorView, DensityUtils.dp2px(6, this), 0, Gravity.TOP | Gravity.END);
                    }
                } catch (Exception e) {
                }
            } else {
                if (!TextUtils.isEmpty(rightMenu.getAction())) {
                    bridge2.mpCallJs(rightMenu.getAction().replace("jsapi:", ""), null, null);
                }
            }
        }
    }


    /**
     * Tap handler for one entry of the array-form dropdown. It closes the dropdown, shows the
     * chosen title on the anchor button and runs the entry's action.
     */
    private class MoreMenuClickListener implements View.OnClickListener {

        String action;
        String title;
        View anchorView;

        public MoreMenuClickListener(String title, String action, View anchorView) {
            this.title = title;
            this.action = action;
            this.anchorView = anchorView;
        }


        @Override
        public void onClick(View v) {
            moreMenuWindow.dismiss();
            TextView rightText = (TextView) anchorView.findViewById(R.id.right_text_tv);
            if (rightText != null) {
                rightText.setText(title);
            }
            if (webView != null) {
                // The action runs as a raw javascript: URL, unlike sub-menu items, which go
                // through mpCallJs.
                loadUrl("javascript:" + action);
            }
        }
    }

    /**
     * Tap handler for one sub-menu entry. It dismisses the popup in its button's slot, puts the
     * entry title on that button and sends the action through mpCallJs with "jsapi:" stripped.
     */
    private class MenuItemClickListener implements View.OnClickListener {

        int index;
        List<PopupWindow> popupWindows;
        View anchorView;
        String title;
        String action;

        public MenuItemClickListener(int index, List<PopupWindow> popupWindows,
                                     String title, String action, View anchorView) {
            this.index = index;
            this.popupWindows = popupWindows;
            this.anchorView = anchorView;
            this.title = title;
            this.action = action;
        }

        @Override
        public void onClick(View v) {
            try {
                // A missing or null slot makes the dismiss throw; that is swallowed so the title
                // and action still go through.
                popupWindows.get(index).dismiss();
            } catch (Exception e) {

            }

            TextView rightText = (TextView) anchorView.findViewById(R.id.right_text_tv);
            rightText.setText(title);
            if (webView != null && !TextUtils.isEmpty(action)) {
                bridge2.mpCallJs(action.replace("jsapi:", ""), null, null);
            }
        }
    }

    /**
     * Handles the page's getRightNavData payload. The array form replaces the right area with one
     * button backed by moreMenuWindow; getJsonType picks the form from the first character.
     */
    private void parseRightNavData(String json) {
        int type = getJsonType(json);
        if (1 == type) {
            try {
                org.json.JSONObject jsonObject = new org.json.JSONObject(json);
                if (jsonObject.has("linkUrl")) {
                    jsonObject.getString("linkUrl");
                }
                if (jsonObject.has("name")) {
                    jsonObject.getString("name");
                }
                jsonObject.has("action");
            } catch (Exception ex) {

            }

        } else if (0 == type) {
            JSONArray jsonArray;
            try {
                jsonArray = new JSONArray(json);
                final List<PopupMenuItem> menuItems = new ArrayList<>();
                for (int index = 0; index < jsonArray.length(); index++) {
                    org.json.JSONObject jsonObject = jsonArray.getJSONObject(index);
                    // Each element becomes a PopupMenuItem through Gson, so the element's keys
                    // must match that class's field names.
                    menuItems.add(new Gson().fromJson(jsonObject.toString(), PopupMenuItem.class));
                }
                // With more than one element, the last one is a control record whose action holds
                // the selected index, and it is removed. For example, three elements with a last
                // action of "1" leave two items and show the second title. A null action becomes
                // the string "null", which fails to parse and gives index 0.
                if (menuItems.size() > 1) {
                    try {
                        selectedMenuIndex = Integer.valueOf(menuItems.get(menuItems.size() - 1).getAction2() + "");
                    } catch (NumberFormatException e) {
                        selectedMenuIndex = 0;
                    }
                    menuItems.remove(menuItems.size() - 1);
                    // An index outside the remaining items, such as "5" for two items, falls back
                    // to 0.
                    if (selectedMenuIndex < 0 || selectedMenuIndex >= menuItems.size()) {
                        selectedMenuIndex = 0;
                    }
                }
                // Building views must happen on the UI thread, because this payload comes from the
                // bridge listener.
                runOnUiThread(new Runnable() {
                    @SuppressLint("RestrictedApi")
                    @Override
                    public void run() {
                        final View anchorView = resetConfiguration().inflate(R.layout.activity_web_right_layout_item, rightLayout,
                                false);
                        final View rightLayout = anchorView.findViewById(R.id.right_layout);
                        final TextView rightText = (TextView) anchorView.findViewById(R.id.right_text_tv);
                        ImageView dropdown = (ImageView) anchorView.findViewById(R.id.right_iv);
                        HotItemsWebViewActivity.this.rightLayout.removeAllViews();
                        HotItemsWebViewActivity.this.rightLayout.addView(anchorView);
                        // The dropdown is built even for one item, but only the multi-item branch
                        // wires a tap that shows it.
                        showMoreMenu(menuItems, rightLayout);
                        if (!menuItems.isEmpty()) {
                            if (menuItems.size() > 1) {
                                rightLayout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (moreMenuWindow != null)
                                            moreMenuWindow.showAsDropDown(rightLayout);
                                    }
                                });
                                // Two or more items remain here; the button shows the selected
                                // title plus the dropdown arrow.
                                rightText.setText(menuItems.get(selectedMenuIndex).getTitle4());
                                dropdown.setVisibility(View.VISIBLE);
                            } else {
                                // A single item, including the case of exactly two elements where
                                // the second was removed as the control record. The button shows
                                // its title and opens its URL in a new instance of this activity.
                                rightText.setText(menuItems.get(0).getTitle4());
                                dropdown.setVisibility(View.GONE);
                                rightLayout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        HotItemsWebViewActivity.start(HotItemsWebViewActivity.this,
                                                menuItems.get(0).getUrl(), menuItems.get(0).getTitle4(), true);
                                    }
                                });
                            }
                        }
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Returns loadUrl, first rewriting it with signing parameters when forPrint is true. The sign
     * is the MD5 of the key string, the value from bct.a().i() and the timestamp in seconds.
     */
    private String buildRequestUrl(boolean forPrint) {
        // Seconds, not milliseconds: for example 1234567 ms becomes 1234.
        long timestamp = System.currentTimeMillis() / 1000;
        String key = "SIGN_SALT_PLACEHOLDER";
        String signString = key + bct.a().i() + timestamp;
        String md5Sign = CryptoUtils.md5(signString, false);
        if (forPrint) {
            HttpUrl httpUrl = HttpUrl.parse(loadUrl);
            // An unparseable URL ends the activity and returns an empty string instead of a URL.
            if (httpUrl == null) {
                finish();
                return "";
            }
            // Every parameter it adds is removed first, so signing an already signed URL, as
            // onLogin's refresh does, replaces the old values instead of duplicating them.
            HttpUrl.Builder builder = httpUrl.newBuilder()
                    .removeAllQueryParameters("user_id")
                    .removeAllQueryParameters("userid")
                    .removeAllQueryParameters("timestamp")
                    .removeAllQueryParameters("sign")
                    .removeAllQueryParameters("guest_id")
                    .removeAllQueryParameters("__mp_disable_close_menu__")
                    .addQueryParameter("user_id", bct.a().i())
                    .addQueryParameter("userid", bct.a().i())
                    .addQueryParameter("timestamp", String.valueOf(timestamp))
                    .addQueryParameter("sign", md5Sign);
            // guest_id is added only when that value is non-empty.
            if (!TextUtils.isEmpty(bct.a().k())) {
                builder.addQueryParameter("guest_id", bct.a().k());
            }
            // Print URLs also get the flag that refreshNavigation reads to hide the close button.
            if (isPrintUrl(loadUrl)) {
                builder.addQueryParameter("__mp_disable_close_menu__", String.valueOf(1));
            }
            loadUrl = builder.build().toString();
        }

        return loadUrl;
    }

    /**
     * Signs when needJoint is set, loads the result, then decides on the close button. It runs at
     * setup and again on every login event.
     */
    private void refreshNavigation() {
        buildRequestUrl(needJoint);
        loadUrl(loadUrl);
        if (loadUrl.contains("duiba.com")) {
            closeLayout.setVisibility(View.VISIBLE);
        } else {
            try {
                HttpUrl httpUrl = HttpUrl.parse(loadUrl);
                String disabled = httpUrl.queryParameter("__mp_disable_close_menu__");
                // The close button is hidden only when the flag parses to exactly 1. A missing
                // flag changes nothing, and a non-numeric one throws and is caught.
                if (disabled != null && Integer.valueOf(disabled) == 1) {
                    closeLayout.setVisibility(View.GONE);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }


    /**
     * Matches either the print host or any subdomain of it, or any host under the portal suffix
     * whose path has a segment exactly equal to "print". For example, "/a/print/b" matches but
     * "/printer" does not. Empty or unparseable input gives false, and an unparseable one also
     * finishes the activity.
     */
    public boolean isPrintUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            HttpUrl httpUrl = HttpUrl.parse(url);
            if (httpUrl == null) {
                finish();
                return false;
            }
            String host = httpUrl.host();
            boolean isOfficialPrint = !TextUtils.isEmpty(host)
                    && httpUrl.pathSegments() != null
                    && host.endsWith(".portal.example")
                    && httpUrl.pathSegments().contains("print");
            boolean isWwwPrint = !TextUtils.isEmpty(host)
                    && (host.equals("print.portal.example") || host.endsWith(".print.portal.example"));
            return isWwwPrint || isOfficialPrint;

        } catch (Exception ex) {
        }
        return false;
    }


    /**
     * Sets the default bar: back arrow to onBackPressed, the intent title, a close button that
     * stops media and finishes, and black arrow and title on a light status bar.
     */
    private void initNavBar() {
        leftClickLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        titleView.setText(title);
        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stopSound();
                pauseVideo();
                finish();
            }
        });

        setTranslucentStatusLight();
        titleView.setTextColor(Color.parseColor("#000000"));
        backIcon2.setImageResource(R.mipmap.nav_icon_back_black);
        backText3.setVisibility(View.VISIBLE);

        // The bottom result button appears only when a bottom_title extra was given. Tapping it
        // returns RESULT_OK to the caller and finishes.
        if (!TextUtils.isEmpty(bottomTitle)) {
            resultButton.setVisibility(View.VISIBLE);
            resultButton.setText(bottomTitle);
            resultButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            });
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.eltator.ivwen.mpcommon.HotItemsWebViewActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }

    private ValueCallback<Uri> fileCallback;
    private ValueCallback<Uri[]> fileCallbacks;

    /**
     * Request code 10000 belongs to the file chooser opened by openFileChooser; every other result
     * goes to the bridge. The base implementation is called in both cases.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 10000) {
            // A chooser result with no callback waiting is dropped.
            if (fileCallback == null && fileCallbacks == null) {
                return;
            }
            // Cancelled or data-less results become null, which tells the page nothing was picked.
            Uri result = (data == null || resultCode != RESULT_OK ? null
                    : data.getData());

            // The multi-file callback takes precedence. Each callback is answered once and then
            // cleared, so a later chooser request starts clean.
            if (fileCallbacks != null) {
                handleFileChooseResult(requestCode, resultCode, data);
            } else if (fileCallback != null) {
                fileCallback.onReceiveValue(result);
                fileCallback = null;
            }
        } else {
            bridge2.onActivityResult2(requestCode, resultCode, data, null);
        }
        super.onActivityResult(requestCode, resultCode, data);

    }


    /**
     * Collects the picked URIs for the multi-file callback. A cancel or missing data gives null.
     */
    private void handleFileChooseResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 10000 && fileCallbacks != null) {
            Uri[] results = null;
            // Check that the response is a good one
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    String dataString = data.getDataString();
                    ClipData clipData = data.getClipData();
                    // Multiple selections arrive as ClipData, one URI per item.
                    if (clipData != null) {
                        results = new Uri[clipData.getItemCount()];
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            ClipData.Item item = clipData.getItemAt(i);
                            results[i] = item.getUri();

                        }
                    }
                    // A single data URI overrides the ClipData list when both are present, leaving
                    // one result.
                    if (dataString != null) {
                        Uri uri = Uri.parse(dataString);
                        results = new Uri[]{uri};
                    }

                }

            }

            fileCallbacks.onReceiveValue(results);
            fileCallbacks = null;
        }
    }

    @Override
    public boolean isNewAnimation() {
        return false;
    }

    /**
     * Asks the page to stop audio through its stopsound function; it is skipped before the web
     * view is bound.
     */
    private void stopSound() {
        if (webView != null) {
            loadUrl("javascript:stopsound()");
        }
    }

    /**
     * Asks the page to pause video through its videoPause function.
     */
    private void pauseVideo() {
        if (webView != null) {
            loadUrl("javascript:videoPause()");
        }
    }

    private long resumeTime = 0;

    /**
     * Tells the page it resumed, including the fromPage value. If the page answers with a string
     * sourcePage, that becomes this screen's view id and the tracker's source page.
     */
    @Override
    protected void onResume() {
        ActivityAgent.onTrace("com.eltator.ivwen.mpcommon.HotItemsWebViewActivity", "onResume", true);
        super.onResume();
        resumeTime = System.currentTimeMillis();
        if(bridge2 != null){
            Map<String , Object> pageMap = new ArrayMap<>();
            pageMap.put("state", "resume");
            pageMap.put("fromPage", UmengTracker.INSTANCE.getFromPage());
            bridge2.mpCallJs("pageLifecycle", pageMap ,new JsBridgePlugin.MapCallback() {
                @Override
                public void callBack(Map<String, Object> map) {
                    if (map == null) {
                        return;
                    }
                    Object value = map.get("sourcePage");
                    if (value instanceof String) {
                        setMViewId((String) value);
                        UmengTracker.INSTANCE.setSourcePage(getMViewId());
                    }
                }
            });
        }
        ActivityAgent.onTrace("com.eltator.ivwen.mpcommon.HotItemsWebViewActivity", "onResume", false);
    }

    /**
     * Tells the page it paused. If the current page has no stored nav bar map, it applies the
     * URL-only map, which stores one under curUrl.
     */
    @Override
    protected void onPause() {
        if(bridge2 != null){
            Map<String , Object> pageMap = new ArrayMap<>();
            pageMap.put("state", "pause");
            bridge2.mpCallJs("pageLifecycle", pageMap, null);
        }
        if (!navBarMaps.containsKey(curUrl)) {
            Map<String, Object> params = new HashMap<>();
            params.put("url", url);
            updateNavBar(params);
        }
        super.onPause();
        // Stats get the current page URL only after navigation away from the launch URL.
        if (!TextUtils.equals(url, currentPageUrl)) {
            JSONObject extraInfo = new JSONObject();
            extraInfo.put("url", currentPageUrl);
            pageStatTracker.a(extraInfo);
        }

    }

    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.eltator.ivwen.mpcommon.HotItemsWebViewActivity", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.eltator.ivwen.mpcommon.HotItemsWebViewActivity", "onRestart", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.eltator.ivwen.mpcommon.HotItemsWebViewActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.eltator.ivwen.mpcommon.HotItemsWebViewActivity", "onStart", false);
    }


    /**
     * Closes any open menu popups, logs the back event, then picks a back route. That route is the
     * credit-preview exit, the page's back_action, a page script for tutorial pages, web history
     * or the default back. The course-intro tracking at the end runs after whichever route was
     * taken.
     */
    @Override
    public void onBackPressed() {
        if (rightMenuWindows != null) {
            for (PopupWindow window : rightMenuWindows) {
                if (window != null && window.isShowing()) {
                    window.dismiss();
                }
            }
        }
        if (moreMenuWindow != null && moreMenuWindow.isShowing()) {
            moreMenuWindow.dismiss();
        }
        GrowthEventTracker.a().a("ds", "ds_back", this.loadUrl);
        HttpUrl parse = HttpUrl.parse(loadUrl);
        String from = parse.queryParameter("from");
        // When loadUrl carries from=creditprew, back closes up to four activities from the stack
        // and nothing else happens.
        if (!TextUtils.isEmpty(from) && !TextUtils.isEmpty(from) && TextUtils.equals(from, "creditprew")){
            List<Activity> activities = ActivityHolder.ActivityStack.getActivities();
            if (!activities.isEmpty()) {
                // The list is reversed before the loop, so the loop finishes the first four after
                // reversal.
                Collections.reverse(activities);
                for (int i = 0; i < activities.size(); i++) {
                    if (i < 4)
                    activities.get(i).finish();
                    }
                }
            return;
        }
        // A stored map for the current page decides first. Unlike the header button, any non-empty
        // back_action is sent here, with "jsapi:" stripped if present.
        if (navBarMaps.containsKey(curUrl)){
            Map navBarMap = navBarMaps.get(curUrl);
            JSONObject object = new JSONObject(navBarMap);

            NavBarConfig navBarConfig = JSON.parseObject(JSONObject.toJSONString(object), NavBarConfig.class);
            if (navBarConfig != null && !TextUtils.isEmpty(navBarConfig.getBack_action())) {
                bridge2.mpCallJs(navBarConfig.getBack_action().replace("jsapi:", ""), null, null);
            }else{
                if (explorer.canGoBack()) {
                    explorer.backHistory();
                } else {
                    super.onBackPressed();
                }
            }
        }else{
            // Help pages and pages with that exact title hand back to the page script goPreVideo
            // instead of leaving.
            if (loadUrl.contains("/clientp/help") || (!TextUtils.isEmpty(title) && title.equals("写作教程"))) {
                if (webView != null) {
                    loadUrl("javascript:goPreVideo()");
                }
            } else {
                if (explorer.canGoBack()) {
                    explorer.backHistory();
                } else {
                    super.onBackPressed();
                }
            }
        }

        // On course intro pages a tracking event is sent unless the stored hide_study_guide value
        // is set to something other than "false".
        if (loadUrl.contains("course/course-center/intro/")){
            String hide = GlobalKvStore.a.b("hide_study_guide","");
            if (TextUtils.isEmpty(hide) || hide.equals("false")) {
                JSONObject data = new JSONObject();
                data.put("UM_Key_ButtonName", "课程介绍页返回");
                UmengTracker.INSTANCE.track("UM_Event_ModularClick", data);
            }
        }
    }


    /**
     * Dismisses any open popups and clears the slot list, then releases the immersive bar, after
     * the base class has torn down.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (rightMenuWindows != null) {
            for (PopupWindow window : rightMenuWindows) {
                if (window != null && window.isShowing()) {
                    window.dismiss();
                }
            }
            rightMenuWindows.clear();
        }
        if (moreMenuWindow != null && moreMenuWindow.isShowing()) {
            moreMenuWindow.dismiss();
            moreMenuWindow = null;
        }
        if (immersionBar != null) {
            immersionBar.b();
        }
    }

    /**
     * Classifies a payload by its first character only: '{' gives 1, '[' gives 0, anything else or
     * empty gives -1. No trimming happens, so a leading space gives -1.
     */
    private int getJsonType(String str) {
        if (TextUtils.isEmpty(str)) {
            return -1;
        }
        char first = str.substring(0, 1).toCharArray()[0];
        if (first == '{') {
            return 1;
        } else if (first == '[') {
            return 0;
        } else {
            return -1;
        }
    }

    /**
     * Builds moreMenuWindow with one row per item; tapping a row runs MoreMenuClickListener for
     * that row's title and action against the anchor.
     */
    private void showMoreMenu(List<PopupMenuItem> menuItems, View anchorView) {
        View moreMenu = resetConfiguration().inflate(R.layout.hotweb_more_menu, null);
        LinearLayout popupWindowGrid = (LinearLayout) moreMenu.findViewById(R.id.hot_popupwindow_more_layout);
        for (int i = 0; i < menuItems.size(); i++) {
            View item = resetConfiguration().inflate(R.layout.hotweb_more_menu_item, null);
            TextView popupName = (TextView) item.findViewById(R.id.tv_popup_name);
            popupName.setText(menuItems.get(i).getTitle4());
            ImageView iv = (ImageView) item.findViewById(R.id.tv_popup_iv);
            // The separator icon is hidden on the last row only, so it shows only between rows.
            if (i == menuItems.size() - 1) {
                iv.setVisibility(View.GONE);
            } else {
                iv.setVisibility(View.VISIBLE);
            }
            item.setOnClickListener(new MoreMenuClickListener(menuItems.get(i).getTitle4(),
                    menuItems.get(i).getAction2(), anchorView));
            popupWindowGrid.addView(item);
        }
        // Focus is requested in the constructor and then turned off, while outside touches stay
        // enabled.
        moreMenuWindow = new PopupWindow(moreMenu, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);
        moreMenuWindow.setTouchable(true);
        moreMenuWindow.setFocusable(false);
        moreMenuWindow.setOutsideTouchable(true);
        moreMenuWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        moreMenuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
    }


    /**
     * Builds one 141dp-wide popup for a button's sub-menus and stores it in the button's slot of
     * popupWindows. Each row shows an optional icon and a title and, when tapped, runs
     * MenuItemClickListener.
     */
    private void addSubMenuPopup(List<NavBarConfig.SubMenu> subMenus, View anchorView,
                                 int index, List<PopupWindow> popupWindows) {
        View subMenuView = resetConfiguration().inflate(R.layout.hotweb_more_menu_v2, null);
        LinearLayout popupWindowGrid = (LinearLayout) subMenuView.findViewById(R.id.hot_popupwindow_more_layout);
        float radius = DensityUtils.dp2px(8,this);
        for (int i = 0; i < subMenus.size(); i++) {
            View item = resetConfiguration().inflate(R.layout.hotweb_more_menu_item_v2, popupWindowGrid, false);
            TextView popupName = (TextView) item.findViewById(R.id.tv_popup_name);
            MPDraweeView iconDraweeView = (MPDraweeView)item.findViewById(R.id.image_icon);
            if (!TextUtils.isEmpty(subMenus.get(i).icon)){
                iconDraweeView.setVisibility(View.VISIBLE);
                iconDraweeView.setImageUrl(subMenus.get(i).icon);
            }else{
                iconDraweeView.setVisibility(View.GONE);
            }
            popupName.setText(subMenus.get(i).getTitle());
            ImageView iv = (ImageView) item.findViewById(R.id.tv_popup_iv);
            if (i == subMenus.size() - 1) {
                iv.setVisibility(View.GONE);
            } else {
                iv.setVisibility(View.VISIBLE);
            }
            item.setOnClickListener(new MenuItemClickListener(index, popupWindows, subMenus.get(i).getTitle(),
                    subMenus.get(i).getAction(), anchorView));
            // Corner rounding follows row position: the first row rounds the top corners, the last
            // the bottom ones, and middle rows none. A single-entry menu takes the first branch
            // and rounds only the top.
            if(i == 0){
                ClickEffect.applyClickEffect(item, Color.parseColor("#4C4C4C"), Color.parseColor("#3F3F3F"),
                        radius, radius);
            }else if (i == subMenus.size() - 1){
                ClickEffect.applyClickEffect(item, Color.parseColor("#4C4C4C"), Color.parseColor("#3F3F3F"),
                        0.0F, 0.0F, radius, radius);
        }else{
                ClickEffect.applyClickEffect(item, Color.parseColor("#4C4C4C"), Color.parseColor("#3F3F3F"));
            }
            popupWindowGrid.addView(item);
        }

        PopupWindow subWindow = new PopupWindow(subMenuView, DensityUtils.dp2px(141, this),
                LinearLayout.LayoutParams.WRAP_CONTENT, true);
        subWindow.setTouchable(true);
        subWindow.setFocusable(false);
        subWindow.setOutsideTouchable(true);
        subWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        subWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });

        try {
            // The insert is at the button's index so onRightMenuClick finds the popup there; a
            // failed insert is swallowed.
            popupWindows.add(index, subWindow);
        } catch (Exception ex) {
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(LoginEvent event) {
        this.refreshNavigation();
    }

    /**
     * On course intro pages, forwards a new comment to the page's add_comment handler with the
     * author fields flattened into one object.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void commentAdded(CommentAddedMessage message) {
        if (loadUrl.contains("course/course-center/intro/")) {
            JSONObject jsonObject = new JSONObject();
            JSONObject jsonObjectNew = new JSONObject();
            JSONObject jsonObject1 = message.comment.getJSONObject("author");
            jsonObjectNew.put("user_id", jsonObject1.get("id"));
            // Apostrophes in nicknames become the HTML entity before the payload reaches the page.
            jsonObjectNew.put("nickname", jsonObject1.getString("nickname").replace("'", "&#39;"));
            jsonObjectNew.put("head_img_url", jsonObject1.get("head_img_url"));
            jsonObjectNew.put("bedge_img_url", jsonObject1.get("bedge_img_url"));
            jsonObjectNew.put("label_img_url", jsonObject1.get("label_img_url"));
            jsonObjectNew.put("comment", message.comment.getString("content"));
            jsonObjectNew.put("create_time", message.comment.get("created_at"));

            if (message.comment.containsKey("be_reply_author") && message.comment.get("be_reply_author") != null) {
                // The reply author's nickname is escaped in place inside the event's own comment
                // object, which is then attached as it is.
                message.comment.getJSONObject("be_reply_author").put("nickname", (message.comment.getJSONObject("be_reply_author").getString("nickname").replace("'","&#39;")));
                jsonObjectNew.put("be_reply_author", message.comment.getJSONObject("be_reply_author"));

            }

            jsonObjectNew.put("id", message.commandId);
            // A command id that differs from the comment's id marks a reply, so the parent id is
            // sent as comment_id.
            if (message.commandId != message.comment.getLongValue("id")) {
                jsonObject.put("comment_id", message.commandId);
            }

            jsonObject.put("data", jsonObjectNew);
            bridge2.mpCallJs("add_comment", jsonObject, null);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void commentRemoved(CommentRemovedMessage message){
        if (loadUrl.contains("course/course-center/intro/")) {
            JSONObject jsonObjectNew = new JSONObject();
            // Equal ids mean a top-level comment, and only its id is sent. Otherwise the parent
            // id, the removed sub id and the parent's escaped h5_list, read back as an array, are
            // sent.
            if (message.commandId == message.comment.getLongValue("id")) {
                jsonObjectNew.put("id", message.commandId);
            } else {
                jsonObjectNew.put("id", message.comment.getLongValue("id"));
                jsonObjectNew.put("sub_id", message.commandId);
                message.comment.put("h5_list",  message.comment.getString("h5_list").replace("'","&#39;"));
                jsonObjectNew.put("sub_comments_show",  message.comment.getJSONArray("h5_list"));
            }

            bridge2.mpCallJs("deleteComment", jsonObjectNew, null);
        }
    }

    /**
     * On course intro pages, passes the comment's id and praise state to the page with loading
     * turned off.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void commentPraised(CommentPraiseEvent event){
        if(loadUrl.contains("course/course-center/intro/")){
            JSONObject jsonObjectNew = new JSONObject();
            jsonObjectNew.put("comment_id",event.comment.id);
            jsonObjectNew.put("status", event.comment.praised);
            jsonObjectNew.put("loading",false);
            bridge2.mpCallJs("comment_praised_status", jsonObjectNew, null);
        }
    }

    /**
     * On course intro pages, a sticky-top change asks the page to refresh its comments, with an
     * empty parameter map.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentStickyTopChanged(CommentStickyTopChanged event) {
        if (loadUrl.contains("course/course-center/intro/")) {
            bridge2.mpCallJs("refresh_comment", Collections.emptyMap(), null);
        }
    }


    @Override
    public void onClick(View v) {

    }

    /**
     * Opens a system content picker for the given MIME type; the result comes back through
     * onActivityResult under request code 10000.
     */
    private void openFileChooser(String fileType) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(fileType);
        startActivityForResult(
                Intent.createChooser(intent, "Image Chooser"),
                10000);
    }

    /**
     * Bridge plugin for this activity. It answers web engine messages, bridge actions and URL
     * overrides, and its listener reacts to the page's back and right-menu calls; the base class
     * is given the first chance at each message.
     */
    class WebBridgeClient extends JsWebExplorer {

        /**
         * Set by a load error and cleared by the next page start; it keeps failed loads out of the
         * stats and the guide.
         */
        boolean hasError = false;

        WebBridgeClient() {
            this.onJavascriptListener = new JsBridgePlugin.JsActionAdapter() {

                @Override
                public void run(boolean b) {

                }

                @Override
                public void backPress() {
                    super.backPress();
                    if (rightMenuWindows != null) {
                        for (PopupWindow window : rightMenuWindows) {
                            if (window != null && window.isShowing()) {
                                window.dismiss();
                            }
                        }
                    }
                    if (moreMenuWindow != null && moreMenuWindow.isShowing()) {
                        moreMenuWindow.dismiss();
                    }
                }

                @Override
                public void getRightNavData(String cmd) {
                    super.getRightNavData(cmd);
                    parseRightNavData(cmd);
                }

                @Override
                public void clickDissertation(String cmd) {
                    super.clickDissertation(cmd);
                }
            };
        }

        @SuppressLint({"AddJavascriptInterface", "JavascriptInterface"})
        @Override
        public Object onMessage(String type, Object value) {
            Object result = super.onMessage(type, value);
            if (result != null) {
                return result;
            }
            switch (type) {
                case "onReceivedError":
                    // The error value is a JSON object with errorCode, description and url; if any
                    // of them is missing the error view is not shown, though hasError stays set.
                    org.json.JSONObject errorInfo = (org.json.JSONObject) value;

                    if (errorInfo != null) {
                        hasError = true;
                        try {
                            HotItemsWebViewActivity.this.webView.onReceivedError(errorInfo.getInt("errorCode"),
                                    errorInfo.getString("description"), errorInfo.getString("url"));
                        } catch (JSONException e) {
                        }
                    }
                    break;
                case "onReceivedTitle":
                    // The page's own title replaces the bar title and the title field.
                    title = value.toString();
                    titleView.setText(title);
                    break;
                case "onProgressChanged":
                    HotItemsWebViewActivity.this.webView.onProgressChanged((int) value);
                    break;
                case "onPageStarted":
                    // Order matters: curUrl must be set before updateNavBar(null) so the replay
                    // looks up the map stored for this page.
                    HotItemsWebViewActivity.this.webView.onPageStarted();
                    hasError = false;
                    currentPageUrl = value.toString();
                    curUrl =value.toString();
                    updateNavBar(null);
                    break;
                case "onPageFinished":
                    // The engine may pass no URL, in which case the last started page is used.
                    String url;
                    if (value != null){
                        url = value.toString();
                    }else{
                        url = currentPageUrl;
                    }
                    // The second argument comes from shouldShowCenterLoading for the launch URL.
                    HotItemsWebViewActivity.this.webView.onPageFinished(url, !shouldShowCenterLoading(loadUrl));
                    if (!hasError) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("link_url", currentPageUrl);
                        pageStatTracker.a(jsonObject);
                        pageStatTracker.a();
                        String pageKey = "_HotItemsWebViewRanking";
                        // The two-image guide is shown over the action bar on ranking pages only
                        // while the stored value for this key is 0, and 1 is written right after.
                        if (url.contains("/clientp/ranking") && GlobalKvStore.a.b(pageKey) == 0) {
                            int[] guideImages = new int[]{R.drawable.discover_ranking1, R.drawable.discover_ranking2};
                            ImageGuideOverlay.a(HotItemsWebViewActivity.this).a(guideImages).a(actionBarRoot3);
                            GlobalKvStore.a.a(pageKey, 1);
                        }
                    }
                    break;
                default:
                    break;
            }
            return null;
        }

        @Override
        public Object onMessage(String type, Object arg1, Object arg2) {
            Object result = super.onMessage(type, arg1, arg2);
            if (result != null) {
                return result;
            }
            switch (type) {
                case "openFileChooser":
                    fileCallback = (ValueCallback<Uri>) arg1;
                    // The single-file request falls back to images when no type is given.
                    String fileType = arg2 != null ? (String) arg2 : "image/*";
                    openFileChooser(fileType);
                    break;
                case "onShowFileChooser":
                    fileCallbacks = (ValueCallback<Uri[]>) arg1;
                    fileType = "image/*";
                    // The first accept type is used when it is non-empty; otherwise images.
                    if (arg2 instanceof WebChromeClient.FileChooserParams) {
                        WebChromeClient.FileChooserParams params = (WebChromeClient.FileChooserParams) arg2;
                        String[] acceptTypes = params.getAcceptTypes();
                        if (acceptTypes.length > 0 && !TextUtils.isEmpty(acceptTypes[0])) {
                            fileType = acceptTypes[0];
                        }
                    }

                    openFileChooser(fileType);
                    // Returning true tells the engine the callback will be answered, which
                    // onActivityResult does.
                    return true;
            }
            return null;
        }

        @Override
        public boolean execute(String action, String params) {
            BridgeData bridgeData = BridgeData.parse(action);
            AppLog.d("HotItemsWebViewActivity", "action is:  " + bridgeData.getAction() + " bridgeData.getParams() is" + bridgeData.getParams());
            try {
                if (TextUtils.equals("customNavbar", bridgeData.getAction())) {
                    // customNavbar passes its parameters straight to updateNavBar as a new
                    // configuration.
                    updateNavBar(bridgeData.getParams());
                    return true;
                }

                if (TextUtils.equals("updateNavbar", bridgeData.getAction())) {
                    Map<String, Object> params2 = bridgeData.getParams();
                    if (params2 != null) {
                        // The visibility change is posted to the UI thread because bridge calls
                        // can arrive on another thread.
                        boolean show = (boolean)params2.get("show");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //动态控制顶部导航栏的显示隐藏
                                titleBarLayout.setVisibility(show ? View.VISIBLE:View.GONE);
                            }
                        });
                    }
                    return true;
                }

                if (TextUtils.equals("scrollViewCanBounces", bridgeData.getAction())) {
                    // Accepted so the call counts as handled; it changes nothing.
                    return true;
                }

                if (TextUtils.equals("trackerSourcePage", bridgeData.getAction())) {
                    Map<String, Object> params2 = bridgeData.getParams();
                    if (params2 != null) {
                        // An empty or missing sourcePage falls back to this class's simple name,
                        // and the callback then gets the current fromPage as JSON.
                        String value = ((String) params2.get("sourcePage"));
                        if (value == null || value.isEmpty()) {
                            value = HotItemsWebViewActivity.this.getClass().getSimpleName();
                        }
                        setMViewId(value);
                        String sourcePage = "{\"fromPage\": \""+UmengTracker.INSTANCE.getFromPage()+"\"}";
                        genCallBackFunc(params).onCallBack(sourcePage);
                    }
                    return true;
                }

                if (TextUtils.equals("disabledWebHistory", bridgeData.getAction())) {
                    // Clears the web history so back can't return to earlier pages.
                    webView.clearHistory();
                    return true;
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return false;
        }

        @Override
        public boolean onOverrideUrlLoading(String url) {
            // The base class gets the first chance. URLs that don't match the platform web URL
            // pattern are sent out as ACTION_VIEW intents and never loaded here; matching URLs
            // return false so the web view loads them.
            if (super.onOverrideUrlLoading(url)) {
                return true;
            }
            Pattern p = Patterns.WEB_URL;
            Matcher m = p.matcher(url);
            if (!m.matches()) {
                try {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    HotItemsWebViewActivity.this.startActivity(intent);
                } catch (Exception ex) {
                    // Starting the intent throws when no app can open the link; a toast is shown
                    // instead.
                    ErrorToast.showToastMessage("无相关应用可以打开");
                }

                return true;
            }
            return false;
        }
    }

    private void setLongClickListener() {
        // Long presses on the web view go to onImageLongClick.
        explorer.getView().setOnLongClickListener(v -> onImageLongClick(v));
    }


    /**
     * On a long press over an image with a URL, shows a one-item action sheet whose item passes
     * that URL to MeipianImageUtils.imageToBase64.
     */
    private boolean onImageLongClick(View view) {
        X5WebView webView = ((X5WebView) explorer.getView());
        WebView.HitTestResult hitTestResult = webView.getHitTestResult();
        if (hitTestResult != null && hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE) {
            String extra = hitTestResult.getExtra();
            if (!TextUtils.isEmpty(extra)) {
                ActionSheetModel cancelItems = new ActionSheetModel("保存图片", false,
                        "#191919");
                CustomActionSheetView dialogFragment = CustomActionSheetView.newInstanceFromModels(cancelItems);
                dialogFragment.show(getFragmentManager(), "save_img");
                dialogFragment.setListener(new CustomActionSheetView.OnActionSheetListener() {
                    @Override
                    public void onItemClick(int position, String title) {
                        if (title.equals("保存图片")) {
                            MeipianImageUtils.imageToBase64(extra);
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                });

            }
        }
        // Always false, so the long press is never consumed.
        return false;
    }

    @Override
    public void finish() {
        if (!TextUtils.isEmpty(fromSource) && TextUtils.equals("pendant", fromSource)) {
            org.greenrobot.eventbus.EventBus.getDefault().post(new CodedBusEvent(1202));
        }
        super.finish();
    }

    /**
     * Menu entry parsed by Gson; the field names are the JSON keys.
     */
    class PopupMenuItem {
        String a;
        String b;
        String c;

        public String getUrl() {
            return a;
        }

        public String getTitle4() {
            return b;
        }

        public String getAction2() {
            return c;
        }
    }

}
