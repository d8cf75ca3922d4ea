/*
 * Runs the main tabbed screen: a four-page pager (discover, topic, notice, mine) driven by a
 * bottom bar, plus an end-side drawer whose menu is built from a JSON config. onCreate builds the
 * fragments and pager from the launch intent. The first window-focus gain runs the deferred setup
 * for the drawer, bottom bar, services, ads and the notification prompt, then follows any deep
 * link from the view intent, an install-link lookup or the clipboard. The static currentPosition
 * and isMainPage carry the selected page and whether discover is showing; they gate the level
 * dialog, the splash ad and video playback forwarding. While resumed, a tick stream and EventBus
 * messages refresh the bottom bar's red dots.
 */
package com.eltator.ivwen.home;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.eltator.gallery.WeakActivityHolder;
import com.eltator.ivwen.ActivityStack;
import com.eltator.ivwen.IoUtils;
import com.eltator.ivwen.ad.AdManager;
import com.eltator.ivwen.app.AbstractBaseActivity;
import com.eltator.ivwen.app.AbstractBaseFragment;
import com.eltator.ivwen.app.MPApplication;
import com.eltator.ivwen.app.StatisticsVariables;
import com.eltator.ivwen.component.impl.ServiceManager;
import com.eltator.ivwen.foundation.avoidonresult.ActivityResult;
import com.eltator.ivwen.foundation.avoidonresult.AvoidOnResultHelper;
import com.eltator.ivwen.foundation.avoidonresult.ResultOkPredicate;
import com.eltator.ivwen.foundation.umeng.UmengHelper;
import com.eltator.ivwen.foundation.umeng.UmengTracker;
import com.eltator.ivwen.home.collection.home.HomeTopicFragment;
import com.eltator.ivwen.home.service.AfterPrivacyTasksManager;
import com.eltator.ivwen.home.service.HomeServiceLocator;
import com.eltator.ivwen.home.service.IdleTasksManager;
import com.eltator.ivwen.home.service.MainServiceLauncher;
import com.eltator.ivwen.home.ui.PlusPromptView;
import com.eltator.ivwen.leveldialog.LevelDialogManager;
import com.eltator.ivwen.mine.MineService;
import com.eltator.ivwen.mpcommon.bean.eventbus.CheckSettingRedDot;
import com.eltator.ivwen.mpcommon.bean.eventbus.CollectionRedNotice;
import com.eltator.ivwen.mpcommon.bean.eventbus.MPMemberPaySuccess;
import com.eltator.ivwen.mpcommon.bean.eventbus.MessageJumpFollowPage;
import com.eltator.ivwen.mpcommon.bean.eventbus.MessageMainTabDialogShow;
import com.eltator.ivwen.mpcommon.bean.eventbus.MessageNotifyPublishWorks;
import com.eltator.ivwen.mptools.DensityUtils;
import com.eltator.ivwen.mptools.DeviceRomChecker;
import com.eltator.ivwen.mptools.FormatUtils;
import com.eltator.ivwen.mptools.NotificationSettingsHelper;
import com.eltator.ivwen.permission.PermissionCallback;
import com.eltator.ivwen.permission.AppPermissionChecker;
import com.eltator.ivwen.permission.PermissionGrantUtils;
import com.eltator.ivwen.permission.PermissionRequest;
import com.eltator.ivwen.push.PushService;
import com.eltator.ivwen.router.RouterWrapper;
import com.eltator.ivwen.service.ActionService;
import com.eltator.ivwen.service.AppService;
import com.eltator.ivwen.service.NoticeService;
import com.eltator.ivwen.service.SdkInitService;
import com.eltator.ivwen.thirdparty.CreditDialog;
import com.eltator.mplogin.service.OneKeyBindHelper;
import com.eltator.mplogin.ui.MainLoginActivity;
import com.eltator.mpfoundation.AppConfig;
import com.eltator.mpfoundation.net.ErrorToast;
import com.eltator.mpfoundation.utils.ClickUtils;
import com.eltator.mpfoundation.utils.CreditTaskManager;
import com.eltator.mpui.mainbottomtab.MainBottomBar;
import com.eltator.mpui.meipianDialog.CertainPermissionDialogKt;
import com.eltator.mpui.mpimageloader.MPDraweeView;
import com.eltator.mpui.noscrollviewpager.CustomViewPager;
import com.eltator.mpui.userguideview.GuideView;
import com.eltator.mpui.userguideview.UserGuideView;
import com.eltator.mpui.video.VideoPublishDialog;
import com.umeng.umlink.MobclickLink;
import com.umeng.umlink.UMLinkListener;
import com.umeng.apm.monitor.AppLog;
import com.umeng.apm.monitor.ClipboardAccess;
import com.umeng.apm.monitor.ConfigItemsFetchedEvent;
import com.umeng.apm.monitor.ConfigResourceDownloadedEvent;
import com.umeng.apm.monitor.CodedBusEvent;
import com.umeng.apm.monitor.UserSignedInMessage;
import com.umeng.apm.monitor.UserSignedOutMessage;
import com.umeng.apm.monitor.NoticeCountChangedMessage;
import com.umeng.apm.monitor.NoticeV2CountMessage;
import com.umeng.apm.monitor.TypeMarker;
import com.umeng.apm.monitor.GrowthEventTracker;
import com.umeng.apm.monitor.PropertyChangeNotifier;
import com.umeng.apm.monitor.AppPropertyChangeHub;
import com.umeng.apm.monitor.AppCrashReporter;
import com.umeng.apm.monitor.bct;
import com.umeng.apm.monitor.ConfigStore;
import com.umeng.apm.monitor.UserKvStore;
import com.umeng.apm.monitor.GlobalKvStore;
import com.umeng.apm.monitor.DefaultPrefsStore;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the bottom bar's click callbacks and the property-change callback, so tab selection,
 * plus-panel actions and app-wide named notifications all land here. The pager index is the shared
 * coordinate: 0 discover, 1 topic, 2 notice, 3 mine, fixed by the order fragments are added in
 * initFragments.
 */
@TypeMarker
public class MainTabActivity extends AbstractBaseActivity implements MainBottomBar.OnClickActionListener, MainBottomBar.OnSingleClickListener, PropertyChangeNotifier.a_2 {
    // 底部MainBottomBar
    MainBottomBar bottomBar;
    // 发现，话题，通知，我的
    CustomViewPager viewPager;
    // 个人中心抽屉
    DrawerLayout drawerLayout;
    // 抽屉菜单
    LinearLayout menuContainer;
    // 抽屉底部菜单
    LinearLayout bottomMenuContainer;

    /**
     * 发现
     */
    private DiscoverFragment discoverFragment = new DiscoverFragment();
    /**
     * 我的
     */
    private AbstractBaseFragment mineFragment = null;
    /**
     * 话题
     */
    private HomeTopicFragment topicFragment = new HomeTopicFragment();
    /**
     * 通知
     */
    private AbstractBaseFragment noticeFragment = null;
    /**
     * Time in milliseconds of the back press that showed the exit toast; a second press within
     * 2000 ms of it finishes the activity.
     */
    private long lastBackPressTime = 0;

    /**
     * Raw "tab" extra; initFragments and onNewIntent parse it into a pager index, so it must be
     * numeric when present.
     */
    private String tabParam;

    /**
     * Created with the no-argument Handler constructor during field initialisation, so it uses the
     * looper of the thread constructing the activity; onDestroy drops every pending callback and
     * message on it.
     */
    private RefreshHandler refreshHandler = new RefreshHandler();

    /**
     * True when the "show_bottom_add" extra equals "1"; the next focus gain or onNewIntent opens
     * the plus panel once and clears it.
     */
    private boolean showBottomAdd = false;

    /**
     * True from onCreate until the end of the first onWindowFocusChanged; limits clipboard and
     * install-link handling and the splash-ad scheduling to that first focus change.
     */
    private boolean firstCreate = false;
    /**
     * True when the intent is ACTION_VIEW with data; while set, clipboard and install-link
     * navigation is skipped so the explicit link is the one followed.
     */
    private boolean fromUriLink = false;
    /**
     * Value of the "__from" extra from onNewIntent; creation screens receive it and reset it to ""
     * after launching.
     */
    private String sourceFrom = "";

    /**
     * True only between onResume and onPause; the ad predicates, handler message 3 and onShow
     * check it.
     */
    private boolean resumed = false;

    /**
     * Route of the discover sub-column to select; onNewIntent also derives it from the numeric
     * "dis_column" extra.
     */
    private String disColumnRouter;

    private String mineColumn;

    /**
     * Static, so the selected page outlives this instance; saved in onSaveInstanceState, restored
     * in onCreate, and reset to 0 when back-press exits.
     */
    public static int currentPosition = 0;
    /**
     * Static flag that is true while discover is the selected page; tab clicks and onPageSelected
     * keep it in step, and the level dialog, splash ad and initFromIntent depend on it.
     */
    public static boolean isMainPage = false;

    /**
     * Subscription of the notice polling stream; null whenever polling is stopped.
     */
    private Disposable disposable;

    /**
     * Set after a deep link has been followed; the next focus gain may open MainLoginActivity,
     * then clears it.
     */
    private boolean needLoginCheck = false;
    /**
     * Empty payload passed unchanged with every "app:bottomclick:*" notification.
     */
    private JSONObject bottomClickParams = new JSONObject();
    private boolean permissionDialogShowing = false;
    /**
     * Makes initOnFirstFocus run once per activity instance even though focus is gained many
     * times.
     */
    private boolean initialized = false;
    private boolean mineTabClicked = false;
    private boolean loggedOut = false;
    /**
     * Guard so LevelDialogManager is asked to show only once at a time; cleared in onPause and
     * onShow only when the manager reports no current tag.
     */
    public boolean levelDialogShowing = false;
    /**
     * Drawer button titles mapped to their menu JSON, filled in initDrawer for entries with
     * need_guide 1 and non-empty title and guide_r; HashMap iteration order decides which entry is
     * checked first for a guide.
     */
    private HashMap<String, JSONObject> guideItems = new HashMap<>();
    /**
     * Defaults to true and comes from the "loading_mine" extra; decides the payload of
     * CodedBusEvent 1206 when the mine tab is clicked again.
     */
    private boolean loadingMine = true;

    /**
     * Set when the plus panel is opened because of showBottomAdd; openArticleEdit then reports
     * "hdyd_popup" instead of "article".
     */
    private boolean fromPopup = false;

    /**
     * Mirrors the latest focus state, gained or lost; credit-task callbacks show the level dialog
     * only while it is true.
     */
    private boolean windowFocused2 = false;
    /**
     * Set when the delayed splash ad is shown, so canShowAdLater returns false afterwards.
     */
    private boolean adShown = false;
    /**
     * Whether the topic red dot has been raised; reported in the resume and topic-click analytics.
     */
    private boolean topicRedShown = false;

    /**
     * onCreate calls this after super.onCreate and before initFromIntent, which needs viewPager
     * and bottomBar already bound.
     */
    private void initViews() {
        viewPager = (CustomViewPager) findViewById(R.id.main_content);
        bottomBar = (MainBottomBar) findViewById(R.id.maintab_bottombar);
        drawerLayout = (DrawerLayout) findViewById(R.id.activity_main_tab_layout);
        menuContainer = (LinearLayout) findViewById(R.id.mine_fragment_ui_menus);
        bottomMenuContainer = (LinearLayout) findViewById(R.id.mine_fragment_ui_bottom_menus);
    }

    /**
     * Offers the notification-settings dialog only while notifications are disabled. The value of
     * ConfigStore.a().v() is compared with checkUseTime (1 normally, 2 on ROMs matching
     * isOppoRom()); otherwise an age tier is picked from the seconds since ConfigStore.a().w() and
     * v(), and each path also needs ConfigStore.a().R() to match that path's number. Example: v()
     * is 5 and w() lies 100,000 s back, so 100,000 exceeds 86,400 and 5 is in 3..8, which opens
     * only if R() is 1.
     */
    private void checkPermissionDialog(int checkUseTime) {
        if (!AppPermissionChecker.getInstance().isNotificationEnabled(this)) {
            int isFirstLaunch = ConfigStore.a().v();
            long isFirstLaunchTime = ConfigStore.a().w();
            // w() is read as milliseconds and divided by 1000 so diffTime is in seconds like
            // nowTime.
            long nowTime = System.currentTimeMillis() / 1000;
            long diffTime = nowTime - isFirstLaunchTime / 1000;
            AppLog.d("OpeningScreenAdvertisingActivity", "pushDialog" + diffTime + " " + isFirstLaunch);
            boolean isOpen = false;
            // The branches are exclusive: when v() equals checkUseTime, only R() == 0 can open,
            // whatever the age.
            if (isFirstLaunch == checkUseTime) {
                if (ConfigStore.a().R() == 0) {
                    isOpen = true;
                }
            } else if (diffTime > 24 * 60 * 60 && isFirstLaunch >= 3 && isFirstLaunch < 9) {
                if (ConfigStore.a().R() == 1) {
                    isOpen = true;
                }
            } else if (diffTime > 3 * 24 * 60 * 60 && isFirstLaunch >= 9 && isFirstLaunch < 21) {
                if (ConfigStore.a().R() == 2) {
                    isOpen = true;
                }
            } else if (diffTime > 10 * 24 * 60 * 60 && isFirstLaunch >= 21) {
                if (ConfigStore.a().R() == 3) {
                    isOpen = true;
                }
            }

            // No matching tier means no dialog and none of the ConfigStore writes below.
            if (!isOpen) {
                return;
            }
            // Called with 0 before the dialog is shown; the confirm action then calls e(1) before
            // opening settings.
            ConfigStore.a().e(0);

            CertainPermissionDialogKt.showCertainPermissionDialog(
                    MainTabActivity.this,
                    "FAKE_NOTICATION_PERMISSION",
                    () -> {
                        // A failure to open settings is swallowed, but the showing flag is still
                        // cleared so later focus gains may show the level dialog.
                        try {
                            ConfigStore.a().e(1);
                            NotificationSettingsHelper.openNotificationSettings(MainTabActivity.this);
                        } catch (Exception e) {
                        }
                        permissionDialogShowing = false;
                        return null;
                    },
                    () -> {
                        permissionDialogShowing = false;
                        return null;
                    }
            );
            // The flag is raised after the show call returns; onWindowFocusChanged reads it to
            // hold back the level dialog while this prompt is up.
            ConfigStore.a().h(1);
            permissionDialogShowing = true;
        }
    }


    /**
     * Delegates to SdkInitService; used by both the plus button and the mine tab.
     */
    private void checkVideoProject2() {
        ServiceManager.get(SdkInitService.class).checkVideoProject(this);
    }

    /**
     * currentPosition is restored from the saved state before super.onCreate, so initFromIntent
     * builds the pager at that page unless a "tab" extra overrides it. firstCreate is raised first
     * so the first focus change can tell a fresh launch apart.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppLog.d("launch", "MainTabActivity onCreate start time is "+ System.currentTimeMillis());
        firstCreate = true;
        if (null != savedInstanceState) {
            currentPosition = savedInstanceState.getInt("position");
            AppLog.g("launch", "MainTabActivity onCreate null != savedInstanceState and currentViewpagePos is: " + currentPosition);
        }
        super.onCreate(savedInstanceState);
        AdManager.INSTANCE_MANAGER.initKSSdk(getApplication());
        AfterPrivacyTasksManager.Companion.startAfterPrivacyTasks();
        initViews();
        initFromIntent();

    }

    /**
     * Initialises push, then picks the prompt rule. On ROMs matching isOppoRom(), the first time
     * only records "oppo_origin_permission" and tracks a layer-exposure event with no dialog;
     * later calls use checkUseTime 2. Any other ROM uses checkUseTime 1.
     */
    private void checkPushPermission() {
        PushService.init(getApplicationContext());
        if (DeviceRomChecker.isOppoRom()) {
            boolean oppoTipsShow = GlobalKvStore.a.b("oppo_origin_permission", false);
            if (!oppoTipsShow) {
                GlobalKvStore.a.a("oppo_origin_permission", true);
                Map<String, String> oppoPercentGrant = new ArrayMap<>();
                oppoPercentGrant.put("UM_Key_LayerName", "通知权限获取弹窗");
                UmengTracker.INSTANCE.track("UM_Event_LayerExposure", oppoPercentGrant);
            } else {
                checkPermissionDialog(2);
            }
        } else {
            checkPermissionDialog(1);
        }
    }

    /**
     * Stores the static page index under "position", the key onCreate reads back.
     */
    @Override
    protected void onSaveInstanceState (Bundle outState) {
        outState.putInt("position",currentPosition);
        super.onSaveInstanceState(outState);
    }

    /**
     * Layout id the base class inflates; initViews relies on its view ids.
     */
    @Override
    protected int getContentViewID2() {
        return R.layout.activity_main_tab;
    }


    /**
     * 首次获得焦点时的延后初始化。
     */
    public void initAfterCreate() {
        // The bottom bar must be initialised and its listeners attached before the later code here
        // and the topic selection in initOnFirstFocus use it.
        setupBottomBar();
        //用于消息推送、外链跳转
        fromUriLink = isViewIntent(getIntent());
        if (fromUriLink) {
            ActivityStack.INSTANCE.setLaunchSource("web", true);
        }
        MainServiceLauncher.onMainCreate(this, getIntent());
        checkPushPermission();
        // An intent carrying a "nickName" extra is counted as a push launch.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("nickName")) {
            UmengHelper.INSTANCE.trackEvent("push", 16, Collections.emptyMap());
        }
        AdManager.INSTANCE_MANAGER.preload(this);
        AdManager.INSTANCE_MANAGER.prepare(this);
        AdManager.INSTANCE_MANAGER.attach(this);
        if (getIntent().getBooleanExtra("isShowLoginPage", false)) {
            MainServiceLauncher.showGrowthLogin(true, this);
        }
        IdleTasksManager.Companion.start();
        // Errors from starting the state service are swallowed; onDestroy stops it inside its own
        // try.
        try {
            MPApplication.getInstance().getAppComponent().stateService().start(this);
        } catch (Exception e) {
        }
    }

    /**
     * 等第一次正常能使用后，做些延后处理。
     * 必须的在onCreate中加载。
     */
    private void initOnFirstFocus() {
        if (initialized) {
            return;
        }
        initialized = true;
        initDrawer();
        initAfterCreate();

        // initFragments only moves the pager, so a restored or requested topic page still needs
        // onClickCircle for the red-dot clearing and analytics, then the bar selection is set
        // again.
        if (currentPosition == 1) {
            AppLog.g("tab 固定", "话题tab");
            onClickCircle();
            bottomBar.setSelectedPosition(currentPosition);
        }
    }

    /**
     * Keeps the drawer locked closed until the mine tab unlocks it. The menu JSON comes from
     * GlobalKvStore g("user_home_plugin_v3.json"), falling back to the raw
     * default_user_home_plugins resource when the stored text is empty or fails to parse. Entries
     * of type "button" with no position go to the main list, those with position "bottom" go to
     * the bottom list, other positions are dropped, and any other type adds a divider. Example:
     * [button, divider, button at "bottom"] gives two main rows and one bottom row.
     */
    private void initDrawer() {
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        //根据配置的json动态显示侧边菜单
        String jsonRaw = GlobalKvStore.a.g("user_home_plugin_v3.json");
        if (TextUtils.isEmpty(jsonRaw)) {
            jsonRaw = IoUtils.readRawResourceAsString(getApplicationContext(), R.raw.default_user_home_plugins);
        }
        JSONArray menuArray;
        try {
            menuArray = JSONArray.parseArray(jsonRaw);
        } catch (Exception parseException) {
            menuArray = JSONArray.parseArray(IoUtils.readRawResourceAsString(getApplicationContext(), R.raw.default_user_home_plugins));
        }
        // A null parse result leaves both containers as they were, though the drawer listener is
        // still attached.
        if (menuArray != null) {
            menuContainer.removeAllViews();
            bottomMenuContainer.removeAllViews();
            LayoutInflater inflater = LayoutInflater.from(this);
            for (int i = 0; i < menuArray.size(); i++) {
                JSONObject menu = menuArray.getJSONObject(i);
                if (menu.getString("type").equals("button")) {
                    String title = menu.getString("title");
                    String guideTips = menu.getString("guide_r");
                    // Only entries with need_guide 1 and both title and guide_r set can get a
                    // one-time highlight when the drawer opens.
                    if (menu.getIntValue("need_guide") == 1) {
                        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(guideTips)) {
                            guideItems.put(title, menu);
                        }
                    }
                    if (TextUtils.isEmpty(menu.getString("position"))) {
                        View menuView = inflater.inflate(R.layout.activity_main_tab_drawer_item, menuContainer, false);
                        MPDraweeView iconHolder = (MPDraweeView) menuView.findViewById(R.id.more_menu_img);
                        MPDraweeView exIcon = (MPDraweeView) menuView.findViewById(R.id.more_menu_icon);
                        iconHolder.setImageURI(menu.getString("icon"));
                        // The optional second image, icon_r, is shown at its own size; without it
                        // the slot is removed from layout.
                        if (!TextUtils.isEmpty(menu.getString("icon_r"))) {
                            exIcon.setVisibility(View.VISIBLE);
                            exIcon.setAutoSize();
                            exIcon.setImageUrl(menu.getString("icon_r"));
                        } else {
                            exIcon.setVisibility(View.GONE);
                        }
                        TextView label = (TextView) menuView.findViewById(R.id.more_menu_txt);
                        label.setText(title);
                        // disableReclick wraps the click so rapid repeat taps do not fire the
                        // route twice.
                        menuView.setOnClickListener(ClickUtils.Companion.disableReclick(view -> onPluginClick(menu, view)));
                        menuContainer.addView(menuView);
                    } else {
                        String locationTag = menu.getString("position");
                        if (locationTag.equals("bottom")) {
                            View menuView = inflater.inflate(R.layout.activity_main_tab_drawer_bottom_item, bottomMenuContainer, false);
                            MPDraweeView iconHolder = (MPDraweeView) menuView.findViewById(R.id.more_menu_img);
                            iconHolder.setImageURI(menu.getString("icon"));
                            TextView label = (TextView) menuView.findViewById(R.id.more_menu_txt);
                            label.setText(menu.getString("title"));
                            menuView.setOnClickListener(ClickUtils.Companion.disableReclick(view -> onPluginNavigate(menu, view)));
                            bottomMenuContainer.addView(menuView);
                        }
                    }
                } else {
                    // Dividers go only into the main list, never the bottom list.
                    View menuView = inflater.inflate(R.layout.activity_main_tab_drawer_divder, menuContainer, false);
                    menuContainer.addView(menuView);
                }
            }
            // The bottom area is hidden when no "bottom" entry was added, so an empty strip never
            // shows.
            if (bottomMenuContainer.getChildCount() > 0) {
                bottomMenuContainer.setVisibility(View.VISIBLE);
            } else {
                bottomMenuContainer.setVisibility(View.GONE);
            }
        }
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                // Every opening is tracked before looking for a guide to show.
                GrowthEventTracker.a().a("sidebar", "cbl_show");
                String key = "";
                int hasGuide = 0;
                String tips = "";
                // Looks for an item whose "mine_plug_" + title flag is still false. The 创作者中心
                // entry qualifies only when countWorks() is above 0 and its
                // "creation_center_highlight" count is at most 2; other titles qualify at once.
                // The loop stops at the first qualifying item, leaving key and tips set to it.
                Iterator iterator = guideItems.keySet().iterator();
                while (iterator.hasNext()) {
                    key = (String) iterator.next();
                    if (!UserKvStore.a.b("mine_plug_" + key, false)) {
                        JSONObject menu = guideItems.get(key);
                        if (menu != null) {
                            tips = menu.getString("guide_r");
                        }
                        //创造者中心特殊处理
                        if (TextUtils.equals("创作者中心", key) && (ActionService.INSTANCE.countWorks() <= 0
                                || UserKvStore.a.b("creation_center_highlight", 0) > 2)) {
                            hasGuide = 0;
                        } else {
                            hasGuide = 1;
                        }
                        if (hasGuide != 0) {
                            break;
                        }
                    }
                }
                // Nothing qualified, so no guide is drawn.
                if (hasGuide == 0) {
                    return;
                }
                // Finds the drawer row whose text equals key and highlights its parent view, the
                // whole row, with guide_r as the text at a 17 dp offset.
                ViewGroup menuContainer = (ViewGroup) drawerLayout.findViewById(R.id.mine_fragment_ui_menus);
                for (int i = 0; i < menuContainer.getChildCount(); i++) {
                    View child = menuContainer.getChildAt(i).findViewById(R.id.more_menu_txt);
                    if (child instanceof TextView) {
                        String title = ((TextView) child).getText().toString();
                        if (TextUtils.equals(title, key)) {
                            View tips_target = (View) child.getParent();
                            if (tips_target != null) {
                                String tabName = key;
                                int size = DensityUtils.dpToPx(17.0F, MPApplication.getInstance());
                                new GuideView(MainTabActivity.this)
                                        .highlight(tips_target)
                                        .setTouchOutsideDismiss(true)
                                        .addTopTextAt(tips, size, size)
                                        .setSensitiveDismissListener(new UserGuideView.SensitiveDismissListener() {
                                            // Plain dismissal records the guide: creator center
                                            // counts up so it stops qualifying after its third
                                            // dismissal (0 to 3, and 3 is above 2), other items
                                            // set their flag to true and never show again.
                                            @Override
                                            public void onGuideDismiss(UserGuideView view) {
                                                if (TextUtils.equals(tabName, "创作者中心")) {
                                                    UserKvStore.a.a("creation_center_highlight", UserKvStore.a.b("creation_center_highlight", 0) + 1);
                                                } else {
                                                    UserKvStore.a.a("mine_plug_" + tabName, true);
                                                }
                                            }

                                            @Override
                                            public void onSensitiveDismiss(View target) {
                                                target.performClick();
                                                if (TextUtils.equals(tabName, "创作者中心")) {
                                                    UserKvStore.a.a("creation_center_highlight", UserKvStore.a.b("creation_center_highlight", 0) + 1);
                                                } else {
                                                    UserKvStore.a.a("mine_plug_" + tabName, true);
                                                }
                                            }
                                        })
                                        .show();
                            }
                            break;
                        }
                    }
                }
            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
                // Closing the drawer asks listeners to recheck the settings red dot.
                EventBus.getDefault().post(new CheckSettingRedDot());
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });
    }

    /**
     * Main-list row click: tracks both analytics events, then navigates if the router could build
     * a postcard from "uri"; a null postcard is ignored.
     */
    private static void onPluginClick(JSONObject menu, View v) {
        GrowthEventTracker.a().a("plug", "icon_click", menu.getString("title"));
        Map<String, String> onPlugClick = new ArrayMap<>();
        onPlugClick.put("UM_Key_ButtonName", menu.getString("title"));
        UmengTracker.INSTANCE.track("UM_Event_ModularClick", onPlugClick);

        Postcard postcard = RouterWrapper.INSTANCE.buildPostcard(menu.getString("uri"));
        if (postcard != null) {
            postcard.navigation();
        }
        // The 印品商城 item sends one extra sidebar event after navigation.
        if (TextUtils.equals(menu.getString("title"), "印品商城")) {
            GrowthEventTracker.a().a("sidebar", "cbl_ypsc_click");
        }
    }

    /**
     * Bottom-list row click: one event and the same optional navigation, without the Umeng click
     * event.
     */
    private static void onPluginNavigate(JSONObject menu, View v) {
        GrowthEventTracker.a().a("plug", "icon_click", menu.getString("title"));
        Postcard postcard = RouterWrapper.INSTANCE.buildPostcard(menu.getString("uri"));
        if (postcard != null) {
            postcard.navigation();
        }
    }

    /**
     * True only for an ACTION_VIEW intent that has data; a null intent gives false.
     */
    private boolean isViewIntent(Intent intent) {
        if (intent == null) {
            return false;
        }
        return Intent.ACTION_VIEW.equals(intent.getAction()) && getIntent().getData() != null;
    }


    /**
     * Despite the name, handles deferred links on the first focus only. When GlobalKvStore
     * c("NEW_TO_INSTALL") is true it reads the clipboard and asks MobclickLink for install
     * parameters, passing the clipboard's umcpt value when it has one. The listener follows a
     * returned install URI through handleUmLinkUri and falls back to the clipboard when there is
     * none or on error. Otherwise the clipboard is tried directly. Every path is skipped when
     * fromUriLink is set; the listeners read this parameter's value, not the field reset right
     * after the call.
     */
    private void setStatusBarDarkMode(boolean fromUriLink) {
        if (!firstCreate) {
            return;
        }

        //复制内容
        if (GlobalKvStore.a.c("NEW_TO_INSTALL")) {
            String clipXText = ClipboardAccess.d(MPApplication.Companion.getApp());
            {
                // 读剪切板
                Map<String, String> defaultClipWrite = new HashMap<>(1);
                // Only whether the clipboard is empty is tracked, not its text.
                defaultClipWrite.put("UM_Key_ClipBoard", TextUtils.isEmpty(clipXText) ? "clipboard empty" : "clipboard has content");
                UmengTracker.INSTANCE.track("UM_Event_ClipBoardOrigin", defaultClipWrite);
            }
            UMLinkListener listener =  new UMLinkListener() {
                @Override
                public void onInstall(HashMap<String, String> param, Uri uri) {
                    if (fromUriLink) {
                        return;
                    }
                    if (uri == null || TextUtils.isEmpty(uri.toString())) {
                        navigateClipboardLink();
                    } else {
                        handleUmLinkUri(uri);
                    }
                }

                @Override
                public void onLink(String s, HashMap<String, String> map) {

                }

                @Override
                public void onError(String s) {
                    if (fromUriLink) {
                        return;
                    }
                    navigateClipboardLink();
                }
            };

            String clipCpt = "";
            if (TextUtils.isEmpty(clipXText)) {
                MobclickLink.getInstallParams(this, false, listener);
            } else {

                try {
                    // Example: a clipboard URI with query "umcpt=abc" passes "abc" to the lookup;
                    // with no umcpt the plain overload is used.
                    Uri getUri = Uri.parse(clipXText);
                    String queryParameter = getUri.getQueryParameter("umcpt");
                    if (TextUtils.isEmpty(queryParameter)) {
                        MobclickLink.getInstallParams(this, false, listener);
                    } else {
                        MobclickLink.getInstallParams(this, queryParameter, listener);
                    }
                    clipCpt = queryParameter;
                } catch (Exception error) {
                    MobclickLink.getInstallParams(this, false, listener);
                    AppCrashReporter.a.a(new RuntimeException("ulink issue. ", error));
                }
            }
            {
                Map<String, String> defaultClipWriteLabel = new HashMap<>(1);
                // clipCpt stays empty or null when no token was found, which is tracked as "empty
                // token".
                defaultClipWriteLabel.put("UM_Key_Token", TextUtils.isEmpty(clipCpt) ? "empty token" : clipCpt);
                UmengTracker.INSTANCE.track("UM_Event_ClipboardToken", defaultClipWriteLabel);
            }
        } else {
            if (fromUriLink) {
                return;
            }
            navigateClipboardLink();
        }
    }

    /**
     * Resolves an install URI into a route. onLink needs a non-empty "path" query entry that is
     * still non-empty after Uri.decode and that the router can build; any failure, including
     * onError, falls back to navigateClipboardLink.
     */
    private void handleUmLinkUri(Uri uri) {
        MobclickLink.handleUMLinkURI(this, uri, new UMLinkListener() {
            @Override
            public void onInstall(HashMap<String, String> param, Uri uri) {

            }

            @Override
            public void onLink(String path, HashMap<String, String> query) {
                if (query == null || TextUtils.isEmpty(query.get("path"))) {
                    navigateClipboardLink();
                    return;
                }
                String route2 = Uri.decode(query.get("path"));
                if (TextUtils.isEmpty(route2)) {
                    navigateClipboardLink();
                    return;
                }
                Postcard postcard = RouterWrapper.INSTANCE.buildPostcard(route2);
                if (postcard != null) {
                    // Article detail opened this way is tagged with __path__ "browser".
                    if (postcard.getPath() != null && postcard.getPath().equals("/article/detail")) {
                        postcard.withString("__path__", "browser");
                    }
                    postcard.navigation(MainTabActivity.this);

                    // Navigation succeeded, so any pending clipboard link is cleared.
                    MainServiceLauncher.clearClipboardLink(MainTabActivity.this);
                    Bundle launchOpts = postcard.getExtras();
                    // "pull_page" is put into the postcard extras after navigation() returns, for
                    // the tracking payload.
                    launchOpts.putString("pull_page", route2);
                    {
                        GrowthEventTracker.a().a("pull", "to_page", FormatUtils.bundleToJson(launchOpts));
                    }
                } else {
                    navigateClipboardLink();
                }
            }

            @Override
            public void onError(String err) {
                navigateClipboardLink();
            }
        });
    }

    /**
     * Follows a router link left on the clipboard when its text starts with the scheme prefix
     * checked here. Navigation runs in a post to bottomBar, so on the UI thread after pending
     * layout, and only when the link carries cb_create_at and cb_expire_time in seconds and is
     * unexpired. Example: cb_create_at 1000 and cb_expire_time 600 is followed only while the
     * current time in seconds is below 1600. Missing keys default to "0" and block it; a
     * non-numeric value throws into the empty catch.
     */
    private void navigateClipboardLink() {
        String clipText = ClipboardAccess.d(MPApplication.Companion.getApp());
        if ((!TextUtils.isEmpty(clipText)) && clipText.startsWith("meipian://")) {
            if (!fromUriLink) {
                StatisticsVariables.setLaunchState(false);
                bottomBar.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String newStr = clipText;
                            if (clipText.contains("/main.app.new")) {
                                // The "/main.app.new" segment is removed from the text before the
                                // router builds it.
                                newStr = clipText.replace("/main.app.new", "");
                            }
                            Postcard postcard = RouterWrapper.INSTANCE.buildPostcard(newStr);
                            if (postcard != null) {
                                if (postcard.getPath() != null && postcard.getPath().equals("/article/detail")) {
                                    postcard.withString("__path__", "browser");
                                }
                                Bundle launchOpts = postcard.getExtras();
                                long createAt = Long.parseLong(launchOpts.getString("cb_create_at", "0"));
                                long expireTime = Long.parseLong(launchOpts.getString("cb_expire_time", "0"));
                                if (createAt > 0 && expireTime > 0 && (createAt + expireTime) > (System.currentTimeMillis() / 1000)) {
                                    // The two expiry keys are removed so the target screen does
                                    // not receive them.
                                    launchOpts.remove("cb_create_at");
                                    launchOpts.remove("cb_expire_time");
                                    postcard.navigation(MainTabActivity.this);
                                    needLoginCheck = true;
                                    launchOpts.putString("pull_page", clipText);
                                    GrowthEventTracker.a().a("pull", "to_page", FormatUtils.bundleToJson(launchOpts));
                                }
                            }
                        } catch (Exception error) {

                        }
                    }
                });

            }
            // A matching clipboard text is cleared whether or not fromUriLink blocked it and
            // before the posted runnable runs; the runnable uses the captured clipText.
            ClipboardAccess.a("", MPApplication.Companion.getApp());
        }
    }

    /**
     * A "from" extra equal to AppConfig.FROM_SHARE goes straight to the video pager with the share
     * extras. Any other intent is given to MainServiceLauncher, may switch page through "position"
     * or a numeric "tab", may route discover to a sub-column, and may open the plus panel.
     * Everything after "position" sits in one try, so an exception there skips the rest of it.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        AppLog.g("launch", "MainTabActivity onNewIntent ");
        if (intent.getExtras() != null && intent.getExtras().containsKey("from")
                && intent.getStringExtra("from").equals(AppConfig.FROM_SHARE)) {
            ARouter.getInstance().build("/videos/pager")
                    .withString("video_id", intent.getStringExtra("video_id"))
                    .withString("single", "1")
                    .withString("share", "1")
                    .withString("from", AppConfig.FROM_SHARE)
                    .withString("local_path", intent.getStringExtra("local_path"))
                    .withInt("duration", intent.getIntExtra("duration", 0))
                    .withString("config", intent.getStringExtra("config"))
                    .withInt("importFrom", intent.getIntExtra("importFrom", -1))
                    .withString("mask_id", intent.getStringExtra("mask_id"))
                    .navigation();
        } else {
            MainServiceLauncher.onNewIntent(this, intent, intent.getBooleanExtra("isShowLoginPage", false));
            // -1 means no page was requested.
            int position = intent.getIntExtra("position", -1);
            if (position != -1) {
                currentPosition = position;
                bottomBar.performClickPosition(currentPosition);
            }

            try {
                showBottomAdd = TextUtils.equals(intent.getStringExtra("show_bottom_add"), "1");
                tabParam = intent.getStringExtra("tab");
                disColumnRouter = intent.getStringExtra("dis_column_router");
                // When no explicit router is given, "dis_column" maps 0 to /follow/page, 1 to
                // /recommend/articles, 2 to /channel/shortContent and 3 to /channel/live; any
                // other value clears the router. Example: "2" selects /channel/shortContent.
                if (TextUtils.isEmpty(disColumnRouter)) {
                    String disColumn = intent.getStringExtra("dis_column");
                    if (TextUtils.equals(disColumn, "0")) {
                        disColumnRouter = "/follow/page";
                    } else if (TextUtils.equals(disColumn, "1")) {
                        disColumnRouter = "/recommend/articles";
                    } else if (TextUtils.equals(disColumn, "2")) {
                        disColumnRouter = "/channel/shortContent";
                    } else if (TextUtils.equals(disColumn, "3")) {
                        disColumnRouter = "/channel/live";
                    } else {
                        disColumnRouter = null;
                    }
                }
                mineColumn = intent.getStringExtra("mine_column");
                loadingMine = intent.getBooleanExtra("loading_mine", true);
                if (intent.getExtras().containsKey("__from")) {
                    sourceFrom = intent.getStringExtra("__from");
                } else {
                    sourceFrom = "";
                }
                // Integer.valueOf throws on non-numeric text, which lands in the catch below.
                if (!TextUtils.isEmpty(tabParam) && currentPosition != Integer.valueOf(tabParam)) {
                    currentPosition = Integer.valueOf(tabParam);
                    bottomBar.performClickPosition(currentPosition);
                }

                if (!TextUtils.isEmpty(disColumnRouter)) {
                    // A "url" extra is opened only when a column router is set: text starting with
                    // "http" goes to the general browser, anything else through the router.
                    if (intent.hasExtra("url")) {
                        String url = intent.getStringExtra("url");
                        if (!url.startsWith("http")) {
                            RouterWrapper.INSTANCE.buildPostcard(url).navigation(this);
                        } else {
                            ARouter.getInstance().build("/browser/general")
                                    .withString("url", url)
                                    .navigation(this);
                        }
                    }
                    // Only the live column gets the "live_index" extra; other columns get "".
                    if (disColumnRouter.equals("/channel/live")) {
                        discoverFragment.setViewPagerRouter(disColumnRouter, intent.getStringExtra("live_index"));
                    } else {
                        discoverFragment.setViewPagerRouter(disColumnRouter, "");
                    }
                }
                if (!TextUtils.isEmpty(mineColumn)) {
                    // The mine column is forwarded as CodedBusEvent 1207.
                    EventBus.getDefault().post(new CodedBusEvent(1207, mineColumn));
                }

                if (showBottomAdd) {
                    fromPopup = true;
                    bottomBar.onClickAddToCreateWith3();
                    showBottomAdd = false;
                }
            } catch (Exception error) {
            }
        }
    }

    /**
     * Order matters on each focus gain: one-time init, deferred link handling while fromUriLink is
     * still set, the view intent, the plus panel, the level dialog and then the login prompt. The
     * splash-ad block runs on the first focus change whether focus was gained or lost, and
     * firstCreate is cleared at the end either way.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        AppLog.c("meipian:lifecycle:activity:onWindowFocusChanged", this.getClassName());
        windowFocused2 = hasFocus;
        if (hasFocus) {
            initOnFirstFocus();
            // Called before fromUriLink is reset so it and its listeners still see that a view
            // intent is pending.
            setStatusBarDarkMode(fromUriLink);
            if (fromUriLink) {
                if (firstCreate) {
                    StatisticsVariables.setLaunchState(false);
                }
                MainServiceLauncher.handleViewIntent(getIntent(), this);
                // Cleared so later focus gains do not handle the same view intent again.
                fromUriLink = false;
                needLoginCheck = true;
            }
            if (showBottomAdd) {
                fromPopup = true;
                bottomBar.onClickAddToCreateWith3();
                showBottomAdd = false;
            }
            // The level dialog waits while the notification prompt is up; when checkPendingDialogs
            // starts a credit report it returns true, and its callbacks show the dialog instead.
            if (!permissionDialogShowing && !checkPendingDialogs()) {
                showLevelDialog();
            }

            if (needLoginCheck) {
                // Opens the login screen at most once per stored "show_login_key" and only when
                // bct.a().z() is true; the key is written whether or not the screen opened.
                boolean showLoginKey = DefaultPrefsStore.a().a("show_login_key", false);
                if (bct.a().z() && !showLoginKey) {
                    JSONObject growthLoginData = new JSONObject();
                    growthLoginData.put("type", 27);
                    Intent intent = new Intent(this, MainLoginActivity.class);
                    intent.putExtra("newanim", true);
                    intent.putExtra("islaunch", false);
                    intent.putExtra("growthLoginData", growthLoginData.toJSONString());
                    startActivity(intent);
                    overridePendingTransition(com.eltator.mpfoundation.R.anim.popwindow_bottom_enter, com.eltator.mpfoundation.R.anim.selectposition_alpha);
                }
                DefaultPrefsStore.a().b("show_login_key", true);
                needLoginCheck = false;
            }
        }
        // Only on a first focus change while discover is selected and the app is visible: the
        // splash ad is loaded with canShowAdLater as its gate, and 4000 ms later showAdDelayed
        // runs through refreshHandler, which onDestroy clears.
        if (firstCreate && isMainPage && ActivityStack.INSTANCE.isActivityVisible()) {
            refreshHandler.postDelayed(() -> showAdDelayed(), 4000L);
            AdManager.INSTANCE_MANAGER.loadSplashAd(this, false, () -> canShowAdLater());
        }
        firstCreate = false;
    }

    /**
     * adShown is set before showing so the load callback's canShowAdLater gate turns false.
     */
    private void showAdDelayed() {
        adShown = true;
        AdManager.INSTANCE_MANAGER.showSplashAd(this, () -> canShowAd());
    }

    /**
     * Gate for the delayed show: discover must be selected and the activity resumed at that
     * moment.
     */
    private Boolean canShowAd() {
        return isMainPage && resumed;
    }

    /**
     * Same gate as canShowAd, plus false once the delayed show has run.
     */
    private Boolean canShowAdLater() {
        return isMainPage && resumed && !adShown;
    }


    /**
     * Stores the current notification and contacts grant states under the CREDIT_* keys on every
     * call, after reading the previous values. A credit report starts only when a state went from
     * false last time to true now and its task can run, with notifications tried first; at most
     * one report starts per call, and true is returned when it does. Example: notifications were
     * off at the last check and are now on, so "open_notification" is reported. When bct.a().z()
     * is true it returns false after storing.
     */
    private boolean checkPendingDialogs() {
        boolean showNotificationDialog = AppPermissionChecker.getInstance().isNotificationEnabled(this);
        boolean showContactDialog = PermissionGrantUtils.hasPermissions(this, new String[]{"android.permission.READ_CONTACTS"});
        boolean notificationReward = ConfigStore.a().b("CREDIT_PUSH_PERMISSION", false);
        boolean contactReward = ConfigStore.a().b("CREDIT_CONTACT_PERMISSION", false);
        ConfigStore.a().a("CREDIT_PUSH_PERMISSION", showNotificationDialog);
        ConfigStore.a().a("CREDIT_CONTACT_PERMISSION", showContactDialog);

        if (bct.a().z()) {
            return false;
        }
        boolean pushTaskEnabled = CreditTaskManager.getInstance().canExecuteTask("open_notification");
        boolean contactTaskEnabled = CreditTaskManager.getInstance().canExecuteTask("authorize_contacts");
        if (!(contactTaskEnabled || pushTaskEnabled)) {
            return false;
        }
        if (pushTaskEnabled && showNotificationDialog && !notificationReward) {
            CreditTaskManager.getInstance().reportTaskWithCredit(null, null,
                    "open_notification", CreditDialog.Companion.getOPEN_PUSH(), getCompositeDisposable(), new CreditTaskManager.TaskCallback() {
                        @Override
                        public void onSuccess() {
                            if (windowFocused2) {
                                showLevelDialog();
                            }
                        }

                        @Override
                        public void onError2(Throwable e) {
                            if (windowFocused2) {
                                showLevelDialog();
                            }
                        }
                    });
            return true;
        } else if (contactTaskEnabled && showContactDialog && !contactReward) {
                    CreditTaskManager.getInstance().reportTaskWithCredit(null, null,
                            "authorize_contacts", CreditDialog.Companion.getOPEN_CONTACT(), getCompositeDisposable(), new CreditTaskManager.TaskCallback() {
                        @Override
                        public void onSuccess() {
                            if (windowFocused2) {
                                showLevelDialog();
                            }
                        }

                        @Override
                        public void onError2(Throwable e) {
                            if (windowFocused2) {
                                showLevelDialog();
                            }
                        }
                    });
            return true;
        }
        return false;
    }

    /**
     * Asks LevelDialogManager to show only while discover is selected and no request is
     * outstanding.
     */
    private void showLevelDialog() {
        if (!levelDialogShowing && isMainPage) {
            levelDialogShowing = true;
            LevelDialogManager.instance.dialogFragmentShow(this, getSupportFragmentManager());
        }
    }

    /**
     * Extras are read inside a try so a failure is only printed; the pager is still built, then
     * isMainPage is set to true.
     */
    private void initFromIntent() {
        try {
            showBottomAdd = TextUtils.equals(getIntent().getStringExtra("show_bottom_add"), "1");
            tabParam = getIntent().getStringExtra("tab");
            disColumnRouter = getIntent().getStringExtra("dis_column_router");
            mineColumn = getIntent().getStringExtra("mine_column");
            loadingMine = getIntent().getBooleanExtra("loading_mine", true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        initFragments();
        isMainPage = true;
    }

    /*
     底部导航条的加号动画初始化添加
     */
    private void setupBottomBar() {
        // 底部tab状态栏
        bottomBar.init();
        PlusPromptView plusPromptView = new PlusPromptView(this);
        plusPromptView.attachTo(bottomBar);
        bottomBar.addPromtView(plusPromptView);
        bottomBar.setOnSingleClickListener(this);
        bottomBar.setOnClickActionListener(this);
    }

    private void initFragments() {
        // Both fragments are created through the router by path and cast to AbstractBaseFragment.
        mineFragment = (AbstractBaseFragment) ARouter.getInstance().build("/mine/fragment").navigation(this);
        noticeFragment = (AbstractBaseFragment) ARouter.getInstance().build("/notice_module_v2/home").navigation(this);
        // A "tab" extra overrides the restored page; Integer.parseInt needs numeric text here.
        if (!TextUtils.isEmpty(tabParam)) {
            currentPosition = Integer.parseInt(tabParam);
            AppLog.g("launch", "MainTabActivity onCreate initFragment !TextUtils.isEmpty(tabPosition) currentViewpagePos is: " + currentPosition);
        }
        if (!TextUtils.isEmpty(disColumnRouter)) {
            Bundle bundle = new Bundle();
            bundle.putString("dis_column_router", disColumnRouter);
            discoverFragment.setArguments(bundle);
        }
        if (!TextUtils.isEmpty(mineColumn)) {
            Bundle bundle = new Bundle();
            bundle.putString("mine_column", mineColumn);
            mineFragment.setArguments(bundle);
        }

        // The add order fixes the page indices used everywhere: 0 discover, 1 topic, 2 notice, 3
        // mine.
        List<Fragment> fragmentlist = new ArrayList<>();
        fragmentlist.add(discoverFragment);
        fragmentlist.add(topicFragment);
        fragmentlist.add(noticeFragment);
        fragmentlist.add(mineFragment);
        DiscoverPagerAdapter adapter = new DiscoverPagerAdapter(getSupportFragmentManager(), fragmentlist);

        viewPager.setAdapter(adapter);
        // A limit of 4 keeps all four pages' fragments alive while switching.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setScanScroll(false);
        viewPager.setSmoothScroll(false);
        viewPager.setCurrentItem(currentPosition);
        bottomBar.setSelectedPosition(currentPosition);


        // 添加监听
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Keeps the static page index and isMainPage in step with whichever page becomes
            // selected.
            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                if (position == 0) {
                    isMainPage = true;
                } else {
                    isMainPage = false;
                }
            }
        });
    }

    /**
     * Back handling stops at the first step that applies: pop the fragment back stack, close the
     * drawer, dismiss the plus panel, leave landscape and any full-screen video, and finally the
     * double-press exit. Example: a press at t shows the toast; a second press at t+1500 exits,
     * while one at t+2500 shows the toast again.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                onBackPressed();
                return true;
            }

            /* 优先检查，是否有需要处理的事情 */
            if (drawerLayout.isDrawerOpen(Gravity.END)) {
                drawerLayout.closeDrawer(Gravity.END);
                return true;
            }

            if (bottomBar.isShowing()) {
                bottomBar.dismissvAdd3();
                return true;
            }
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                if (com.shuyu.gsyvideoplayer.GSYVideoManager.instance().isPlaying() ||
                        com.shuyu.gsyvideoplayer.GSYVideoManager.isFullState(this)) {
                    com.shuyu.gsyvideoplayer.GSYVideoManager.backFromWindowFull((Context) this);
                }
                return true;
            }

            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                ErrorToast.showToast(this, "再按一次退出");
                lastBackPressTime = System.currentTimeMillis();
            } else {
                // 杀死应用
                currentPosition = 0;
                LevelDialogManager.instance.removeAllData();
                finish();
                MPApplication.getInstance().setRunning(false);
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }


    /**
     * Hands this activity to AppPropertyChangeHub here, matched by the b call in onPause, and
     * restarts polling, which onPause stops. resumed is raised after the other work and the launch
     * state is marked true last.
     */
    @Override
    public void onResume() {
        super.onResume();
        AppPropertyChangeHub.a.a().a(this);
        AppLog.g(MainTabActivity.class.getSimpleName(), "onResume");
        bottomBar.showCreateNew();
        startNoticePolling();

        if (StatisticsVariables.Companion.shouldShowInterest()) {
            MainServiceLauncher.checkInterestSelection();
        }
        AppService.helper.refreshState();

        MainServiceLauncher.checkLevelDialog();

        resumed = true;

        {
            Map<String, String> defaultClipWriteLabel = new ArrayMap<>();
            defaultClipWriteLabel.put("UM_Key_ButtonName", "话题tab");
            // Reports whether the topic red dot is up when the screen is shown.
            defaultClipWriteLabel.put("UM_Key_IsRedPoint", topicRedShown ? "有" : "无");
            UmengTracker.INSTANCE.track("UM_Event_FirstPageExposure", defaultClipWriteLabel);
        }
        StatisticsVariables.setLaunchState(true);
    }

    /**
     * Each tick from tickScheduler().createTicks(60L) is delivered on the main thread and
     * refreshes the red dots through getSelectionCollection. The subscription is kept from
     * onSubscribe so stopNoticePolling can dispose it; onResume and onPause pair start and stop so
     * only one runs at a time.
     */
    private void startNoticePolling() {
        //开始通知轮询

        MPApplication.Companion.getApp().getAppComponent().tickScheduler().createTicks(60L)
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        MainTabActivity.this.disposable = disposable;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        onTick(aLong);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    public void onTick(Long aLong) {
                        getSelectionCollection();
                    }
                });
    }

    /**
     * Disposing and nulling makes repeated stops harmless.
     */
    private void stopNoticePolling() {
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        AppPropertyChangeHub.a.a().b(this);
        stopNoticePolling();
        // The guard is cleared only when no level dialog is current, so a dialog still on screen
        // keeps blocking another request.
        if (TextUtils.isEmpty(LevelDialogManager.instance.getCurShowTag())) {
            levelDialogShowing = false;
        }
        resumed = false;
    }

    /**
     * Any notice-count change re-runs the full red-dot refresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoticeCount(NoticeCountChangedMessage event) {
        if (event == null) {
            return;
        }
        getSelectionCollection();
    }

    /**
     * Passes the count from the event to the V2 badge.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoticeV2Count(NoticeV2CountMessage event) {
        if (event == null) {
            return;
        }
        refreshNoticeV2Badge(event.a());
    }

    @Override
    protected void onDestroy() {
        // Removes the delayed ad runnable and message 3 so neither runs against a destroyed
        // activity.
        refreshHandler.removeCallbacksAndMessages(null);
        // 停止绑定
        try {
            // Stops the state service started in initAfterCreate; errors are swallowed.
            MPApplication.getInstance().getAppComponent().stateService().stop();
        } catch (Exception ex) {

        }
        try {
            com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().clearMemoryCaches();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        super.onDestroy();
        // EventBus subscriptions are removed only after super.onDestroy.
        EventBus.getDefault().unregister(this);
    }

    /**
     * When bct.a().z() is true the message dots are zeroed; otherwise counts and gift icon come
     * from NoticeService, and a null result leaves the bar as it is. The topic dot is rechecked
     * only when topic is not the current page.
     */
    public void getSelectionCollection() {
        if (bct.a().z()) {
            bottomBar.updateMsgRedDot(0, 0, null);
        } else {
            JSONObject redDots = ServiceManager.get(NoticeService.class).getNoticeRedCount();
            if (redDots != null) {
                bottomBar.updateMsgRedDot(redDots.getIntValue("interactUnreadCount")
                        , redDots.getIntValue("giftCount")
                        , redDots.getString("giftIcon"));
            }
        }
        if (viewPager.getCurrentItem() != 1) {
            getSelectedItems();
        }
    }

    /**
     * Same bct.a().z() rule as the message dots, then the topic dot is rechecked even when topic
     * is showing.
     */
    public void refreshNoticeV2Badge(int count) {
        if (bct.a().z()) {
            bottomBar.updateNoticeV2RedDot(0);
        } else {
            bottomBar.updateNoticeV2RedDot(count);
        }
        getSelectedItems();
    }

    /**
     * Raises the topic dot with the count bct.a().aq() when it is at least 1 and
     * "_show_collection_red_time" is 0 or older than bct.a().ar() seconds. Example: ar() is 3600
     * and the stored time is two hours back, so 7,200,000 ms exceeds 3,600,000 ms and the dot
     * shows. This method only reads that key.
     */
    public void getSelectedItems() {
        if (bct.a().aq() >= 1) {
            Calendar calendar = Calendar.getInstance();
            long currentTime = calendar.getTimeInMillis();
            long showTime = UserKvStore.a.b("_show_collection_red_time", 0L);
            long timeLimit = bct.a().ar();
            if (0 == showTime || currentTime - showTime > timeLimit * 1000L) {
                topicRedShown = true;
                AppLog.g("话题红点展示", "" + currentTime);
                bottomBar.updateCircleRedDot(bct.a().aq());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConfigTopicRed(CollectionRedNotice event) {
        if (event == null) {
            return;
        }
        // No topic dot while the topic page is already selected.
        if (viewPager.getCurrentItem() != 1) {
            getSelectedItems();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConfigResource(ConfigResourceDownloadedEvent event) {
        if (event == null) {
            return;
        }
        // Only the event type equal to ConfigResourceDownloadedEvent.a.a() triggers the refresh.
        if (event.a() != ConfigResourceDownloadedEvent.a.a()) {
            return;
        }
        bottomBar.initBonusMsg();
        // Message 3 after 1 s refreshes the create-new state, retrying each second until the
        // activity is resumed.
        refreshHandler.sendEmptyMessageDelayed(3, 1000);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(UserSignedInMessage event) {
        if (event == null) {
            return;
        }
        // Refreshes the dots at once and clears the logged-out flag.
        getSelectionCollection();
        loggedOut = false;
    }

    /**
     * Maps plus-panel action strings to a screen plus a tracked label; "short_video_and_album" is
     * tracked as "shortvideo", and an unknown action does nothing. "live" opens the room as anchor
     * only after OneKeyBindHelper calls continues, while the click is tracked right away.
     */
    @Override
    public void onClickAction(String action) {
        if (TextUtils.equals("article", action)) {
            openArticleEdit();
            trackPlusClick("article");
            {
                GrowthEventTracker.a().a("plus", "plus_article");
            }
        } else if (TextUtils.equals("album", action)) {
            openAlbumPicker();
            trackPlusClick("photo");
        } else if (TextUtils.equals("short_video", action)) {
            openShortVideoCamera();
            trackPlusClick("shortvideo");
        } else if (TextUtils.equals("short_content", action)) {
            openShortContentEdit();
            trackPlusClick("short_content");
        } else if (TextUtils.equals("draft", action)) {
            openDraft();
            trackPlusClick("draft");
        } else if (TextUtils.equals("short_video_and_album", action)) {
            launchShortVideoFilm();
            trackPlusClick("shortvideo");
        } else if (TextUtils.equals("live", action)) {
            OneKeyBindHelper.bindPhone(this, new OneKeyBindHelper.ContinueCallback() {
                @Override
                public void continues() {
                    ARouter.getInstance().build("/live/room")
                            .withString("role", "anchor")
                            .withString("__path__", "plus")
                            .navigation(MainTabActivity.this);
                }
            });

            trackPlusClick("live");
        }
    }

    /**
     * Opens filming directly, without the camera and microphone request that openShortVideoCamera
     * makes.
     */
    private void launchShortVideoFilm() {
        {
            Map<String, String> plusBtnShortVideoFilmClick = new ArrayMap<>();
            plusBtnShortVideoFilmClick.put("UM_Key_ButtonName", "视频icon");
            plusBtnShortVideoFilmClick.put("UM_Key_ButtonType", "视频发布");
            plusBtnShortVideoFilmClick.put("UM_Key_ContentType", "短视频");
            plusBtnShortVideoFilmClick.put("UM_Key_CreateEntry", "shortvideo");
            UmengTracker.INSTANCE.track("UM_Event_CreateProcessClick", plusBtnShortVideoFilmClick);
        }

        ARouter.getInstance().build("/videos/film")
                .withTransition(R.anim.popwindow_bottom_enter,
                        R.anim.selectposition_alpha)
                .withString("sourceFrom", sourceFrom)
                .withString("analytics_mainpage", "shortvideo")
                .withString("source_from", "from_film")
                .navigation(this);
    }

    /**
     * Opens the talks editor with no collection (id -1); the result is ignored.
     */
    private void openShortContentEdit() {
        Bundle args = new Bundle();
        args.putInt("collection_id", -1);
        args.putString("collection_name", "");
        args.putBoolean("no_jump_follow", false);
        args.putString("from", "short_content");
        args.putString("__path__", "plus");
        args.putBoolean("newanim", true);
        RouterWrapper.INSTANCE.startActivityForResult(this,
                "/edit/talks", args,
                new AvoidOnResultHelper.ResultCallback() {
                    @Override
                    public void onResult(int resultCode, Intent data) {
                    }
                });
    }

    /**
     * is_login is 1 when bct.a().z() is false and bind_phone is 1 when bct.a().y() is true.
     */
    private void trackPlusClick(String action) {
        JSONObject params = new JSONObject();
        params.put("is_login", !bct.a().z() ? 1 : 0);
        params.put("bind_phone", bct.a().y() ? 1 : 0);
        {
            GrowthEventTracker.a().a("plus", "plus_three", action, params.toJSONString());
        }
    }

    /**
     * Resets the bar's create-new state before launching the article editor; a RESULT_OK with a
     * dbid other than -1 and is_publish true moves to the follow column. sourceFrom is cleared
     * once the launch is made since the callback does not use it.
     */
    private void openArticleEdit() {
        {
            Map<String, String> plusBtnArticleClick = new ArrayMap<>();
            plusBtnArticleClick.put("UM_Key_ButtonName", "文章icon");
            plusBtnArticleClick.put("UM_Key_ButtonType", "文章发布");
            plusBtnArticleClick.put("UM_Key_ContentType", "文章");
            plusBtnArticleClick.put("UM_Key_CreateEntry", "article");
            UmengTracker.INSTANCE.track("UM_Event_CreateProcessClick", plusBtnArticleClick);
        }
        bottomBar.setCreateNewState();
        bottomBar.clearTabCreatNew();

        Bundle args = new Bundle();
        args.putBoolean("newanim", true);
        if (!TextUtils.isEmpty(sourceFrom)) {
            args.putString("sourceFrom", sourceFrom);
        }
        if (fromPopup) {
            args.putString("analytics_mainpage", "hdyd_popup");
        } else {
            args.putString("analytics_mainpage", "article");
        }
        RouterWrapper.INSTANCE.startActivityForResult(this,
                "/edit/article", args, new AvoidOnResultHelper.ResultCallback() {
                    @Override
                    public void onResult(int resultCode, Intent data) {
                        if (resultCode == RESULT_OK && data != null && data.getIntExtra("dbid", -1) != -1) {
                            if (data.getBooleanExtra("is_publish", false)) {
                                jumpToFollowTab();
                            }
                        }
                    }
                });
        sourceFrom = "";
    }


    /**
     * The ConfigStore h() message is read before asking for camera and microphone. With both
     * granted, a non-empty message shows a dialog instead of filming; otherwise filming opens,
     * with sourceFrom only when set. A denial shows the camera-and-mic explanation dialog.
     * sourceFrom is reset by the dialog, the film route and the denial path, not when onGranted
     * reports a partial grant.
     */
    private void openShortVideoCamera() {
        bottomBar.setCreateNewState();
        String blackVideoMsg = ConfigStore.a().h();
        PermissionRequest.with(this).
                permissions("android.permission.CAMERA", "android.permission.RECORD_AUDIO").
                request(new PermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (all) {
                            if (!TextUtils.isEmpty(blackVideoMsg)) {
                                new VideoPublishDialog.Builder(MainTabActivity.this)
                                        .setTitle("无法发布视频")
                                        .setMessage(blackVideoMsg)
                                        .setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        })
                                        .create()
                                        .show();
                                sourceFrom = "";
                            } else {
                                if (!TextUtils.isEmpty(sourceFrom)) {
                                    ARouter.getInstance().build("/videos/film")
                                            .withTransition(R.anim.popwindow_bottom_enter,
                                                    R.anim.selectposition_alpha)
                                            .withString("sourceFrom", sourceFrom)
                                            .withString("analytics_mainpage", "shortvideo")
                                            .withString("source_from", "from_film")
                                            .navigation(MainTabActivity.this);
                                } else {
                                    ARouter.getInstance().build("/videos/film")
                                            .withTransition(R.anim.popwindow_bottom_enter,
                                                    R.anim.selectposition_alpha)
                                            .withString("analytics_mainpage", "shortvideo")
                                            .withString("source_from", "from_film")
                                            .navigation(MainTabActivity.this);
                                }
                                sourceFrom = "";
                            }
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean all) {
                        sourceFrom = "";
                        CertainPermissionDialogKt.showCertainPermissionDialog(
                                MainTabActivity.this,
                                "FAKE_CAMERA_AND_MIC"
                        );
                    }
                });
    }

    /**
     * Opens the multi-select photo picker (up to 100 images, no video or GIF, 720x1280 maximum
     * size); only results passing ResultOkPredicate reach onNext, where is_publish true moves to
     * the follow column.
     */
    private void openAlbumPicker() {
        bottomBar.setCreateNewState();

        WeakActivityHolder.of(this)
                .newRequest()
                .setSource("photo")
                .setArticleId("photo")
                .setShowCamera(true)
                .enableCrop(false)
                .setMaxCount(100)
                .setButtonText("添加")
                .setShowVideo(false)
                .showGif(false)
                .setCropRoute("meipian://album/edit?analytics_mainpage=photo")
                .setShowEditor(false)
                .setSingleSelect(false)
                .setShowOriginal(false)
                .setMaxWidth(720)
                .setMaxHeight(1280)
                .setAlbumType("album")
                .request()
                .filter(new ResultOkPredicate())
                .subscribe(new Observer<ActivityResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ActivityResult activityResult) {
                        handleResult(activityResult);
                    }

                    private void handleResult(ActivityResult activityResult) {
                        if (activityResult.getData() != null && activityResult.getData().getBooleanExtra("is_publish", false)) {
                            jumpToFollowTab();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Opens drafts; a RESULT_OK carrying is_publish true moves to the follow column.
     */
    private void openDraft() {
        Bundle args = new Bundle();
        args.putString("analytics_mainpage", "draft");
        args.putBoolean("newanim", true);
        RouterWrapper.INSTANCE.startActivityForResult(this, "/mine/draft", args, new AvoidOnResultHelper.ResultCallback() {
            @Override
            public void onResult(int resultCode, Intent data) {
                if (resultCode == RESULT_OK && data != null && data.getBooleanExtra("is_publish", false)) {
                    jumpToFollowTab();
                }
            }
        });
    }


    /**
     * Runs the video-project check and opens the mine service with null, then returns true to the
     * bottom bar.
     */
    @Override
    public boolean onClickAdd() {
        checkVideoProject2();
        MineService.openMine(null);
        return true;
    }

    /**
     * A click while discover is showing asks the fragment to refresh and turns off the refresh
     * style; from another page it sends the bottom-click notice and, when a video feed route is
     * active, the matching ":next" play-control event. Example: coming from topic with
     * /recommend/videos/flex active posts VideoHomeList:event:playControl:next. It then selects
     * page 0 and may show the level dialog.
     */
    @Override
    public void onClickDis() {
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        // 发现
        if (discoverFragment != null && viewPager.getCurrentItem() == 0) {
            bottomBar.setDisRefreshStyle(false);
            discoverFragment.onBottomTabClick();
        } else {
            AppPropertyChangeHub.a.a("app:bottomclick:dis", bottomClickParams);
        }
        if (discoverFragment != null && viewPager.getCurrentItem() != 0) {
            if (HomeServiceLocator.HomeFeedTypes.isRouteActive("/recommend/videos/flex")) {
                AppPropertyChangeHub.a.a("VideoHomeList:event:playControl:next", new JSONObject());
            } else if (HomeServiceLocator.HomeFeedTypes.isRouteActive("/channel/small/video")) {
                AppPropertyChangeHub.a.a("SmallVideoChannel:event:playControl:next", new JSONObject());
            }
        }
        viewPager.setCurrentItem(0);
        isMainPage = true;
        showLevelDialog();
    }

    @Override
    public void onClickCircle() {
        {
            // Tracked before topicRedShown is cleared, so the event reports the dot as it was
            // before the click.
            Map<String, String> topicTabExposureArgs = new ArrayMap<>();
            topicTabExposureArgs.put("UM_Key_ButtonName", "话题tab");
            topicTabExposureArgs.put("UM_Key_IsDefault", "常态");
            topicTabExposureArgs.put("UM_Key_IsRedPoint", topicRedShown ? "有" : "无");
            UmengTracker.INSTANCE.track("UM_Event_FirstPageClick", topicTabExposureArgs);
        }
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        topicRedShown = false;
        bottomBar.updateCircleRedDot(0);
        mineTabClicked = true;
        if (topicFragment != null) {
            // A second click on topic refreshes it; arriving from another page sends the
            // bottom-click notice instead.
            if (viewPager.getCurrentItem() == 1) {
                topicFragment.clickBottomRefresh();
            } else {
                AppPropertyChangeHub.a.a("app:bottomclick:topic", bottomClickParams);
            }
        }
        viewPager.setCurrentItem(1);
        isMainPage = false;
    }

    @Override
    public void onClickMsg() {
        // The bottom-click notice goes out only when arriving from another page.
        if (viewPager.getCurrentItem() != 2) {
            AppPropertyChangeHub.a.a("app:bottomclick:msg", bottomClickParams);
        }
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        viewPager.setCurrentItem(2);
        isMainPage = false;
    }

    /**
     * CodedBusEvent 1206 is posted with true only on a mine re-click while loadingMine holds. This is the
     * only tab that unlocks the drawer.
     */
    @Override
    public void onClickMine() {
        // With loadingMine false, a re-click posts false and sets loadingMine back to true, so the
        // next re-click posts true. Example: "loading_mine" false, then two re-clicks post false
        // then true. Arriving from another page always posts false and sends the bottom-click
        // notice.
        if (mineFragment != null) {
            if (viewPager.getCurrentItem() == 3) {
                if (loadingMine) {
                    EventBus.getDefault().post(new CodedBusEvent(1206, true));
                } else {
                    EventBus.getDefault().post(new CodedBusEvent(1206, false));
                    loadingMine = true;
                }
            } else {
                EventBus.getDefault().post(new CodedBusEvent(1206, false));
                AppPropertyChangeHub.a.a("app:bottomclick:mine", bottomClickParams);
            }
        }
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        checkVideoProject2();
        selectMineTab();
    }

    /**
     * Moves to page 3 and updates the static index only when not already there; isMainPage becomes
     * false either way.
     */
    private void selectMineTab() {
        isMainPage = false;
        if (mineFragment != null) {
            if (viewPager.getCurrentItem() != 3) {
                currentPosition = 3;
                viewPager.setCurrentItem(3);
            }
        }
    }

    /**
     * Notifications can come from any thread, so handling is moved to the UI thread.
     * "feeds:bottombar:refresh" expects a Boolean arg, and "MineView:onclick:settings" opens the
     * drawer. The two play-control names are re-posted with ":next" only while discover is the
     * current page; the two advert names are accepted and ignored.
     */
    @Override
    public void onPropertyChanged(Object arg, final String name) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (name.equals("feeds:bottombar:refresh")) {
                    boolean show = ((Boolean) arg).booleanValue();
                    bottomBar.setDisRefreshStyle(show);
                } else if (name.equals("feeds:item:adv:unlike")) {
                }  else if (name.equals("feeds:item:adv:click")) {
                } else if (name.equals("MineView:onclick:settings")) {
                    drawerLayout.openDrawer(Gravity.END);
                } else if (name.equals("VideoHomeList:event:playControl")) {
                    if (currentPosition != 0) return;
                    AppPropertyChangeHub.a.a("VideoHomeList:event:playControl:next", arg);
                } else if (name.equals("SmallVideoChannel:event:playControl")) {
                    if (currentPosition != 0) return;
                    AppPropertyChangeHub.a.a("SmallVideoChannel:event:playControl:next", arg);
                }
            }
        });
    }

    /**
     * Returns to discover through the bar, so the usual click handling runs, then clears the topic
     * and notice V2 badges.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void logout(UserSignedOutMessage event) {
        loggedOut = true;
        bottomBar.performClickPosition(0);
        topicRedShown = false;
        bottomBar.updateCircleRedDot(0);
        bottomBar.updateNoticeV2RedDot(0);
        bottomBar.updateNoticeV2Gone();
    }

    /**
     * Uses the same guard as showLevelDialog, but first clears a stale flag when no dialog is
     * current and also needs the activity to be resumed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShow(MessageMainTabDialogShow event) {
        if (event != null) {
            if (TextUtils.isEmpty(LevelDialogManager.instance.getCurShowTag())) {
                levelDialogShowing = false;
            }
            if (resumed && !levelDialogShowing && isMainPage) {
                levelDialogShowing = true;
                LevelDialogManager.instance.dialogFragmentShow(this, getSupportFragmentManager());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void jumpFollow(MessageJumpFollowPage page) {
        jumpToFollowTab();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void memberPaySuccess(MPMemberPaySuccess event) {
        // Drops the queued level-40 "TYPE_VIP_REMINDER" dialog once a membership payment succeeds.
        LevelDialogManager.instance.removeDataByLevelTag(40, "TYPE_VIP_REMINDER");
    }

    /**
     * Selects discover through the bar, then page "0" of the discover pager, the column
     * onNewIntent maps to /follow/page.
     */
    private void jumpToFollowTab() {
        bottomBar.performClickPosition(0);
        discoverFragment.setViewPagerPosition("0");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void worksPublish(MessageNotifyPublishWorks works) {

        // Closes the drawer after a publish; any exception is only printed.
        try {
            if (drawerLayout.isDrawerOpen(Gravity.END)) {
                drawerLayout.closeDrawer(Gravity.END);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConfigItems(ConfigItemsFetchedEvent event) {
        // Re-applies the publish button theme when config items arrive.
        bottomBar.applyPublishButtonTheme();
    }


    @Override
    public boolean isSwipeBackEnabled() {
        // Tells the base activity that swipe-back is enabled for this screen.
        return true;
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
    public boolean isCacheEnabled() {
        return false;
    }

    /**
     * Handles only message 3: while resumed it refreshes the create-new state, otherwise it
     * re-posts itself every 1000 ms until resumed or until onDestroy clears the queue. As an inner
     * class it holds the activity, which is why onDestroy empties its queue.
     */
    class RefreshHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 3) {
                if (resumed) {
                    bottomBar.showCreateNew();
                } else {
                    refreshHandler.sendEmptyMessageDelayed(3, 1000);
                }
            }
            super.handleMessage(msg);
        }
    }

}
