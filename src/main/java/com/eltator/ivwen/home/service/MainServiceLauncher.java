/*
 * Runs the main screen's work at startup and on each new intent. onMainCreate starts services,
 * reports startup and parses notifications. It records permission state, then either handles
 * shared-in audio or restores the last page. onNewIntent may show a growth login, then handles
 * deep links, then notifications. VIEW deep links become router postcards, chosen by host:
 * main.app routes directly, main.app.new may rewrite its query from a Base64 "ext" JSON and may
 * resolve through the Umeng link SDK, and short links try a "ul" target before an "rl" fallback.
 * The class has no fields; all state lives in key-value stores, the router and dialog managers.
 */
package com.eltator.ivwen.home.service;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.eltator.ivwen.ActivityHolder;
import com.eltator.ivwen.MPServiceApplication;
import com.eltator.ivwen.app.AbstractBaseActivity;
import com.eltator.ivwen.app.MPApplication;
import com.eltator.ivwen.app.VolumeState;
import com.eltator.ivwen.component.impl.ServiceManager;
import com.eltator.ivwen.foundation.umeng.UmengHelper;
import com.eltator.ivwen.home.R;
import com.eltator.ivwen.home.pop.view.InterestCatesFragment;
import com.eltator.ivwen.leveldialog.LevelDialogManager;
import com.eltator.ivwen.mptools.AppInfo;
import com.eltator.ivwen.mptools.FormatUtils;
import com.eltator.ivwen.mpcommon.bean.db.MeipianArticle;
import com.eltator.ivwen.mpworks.MPWorksPublishService;
import com.eltator.ivwen.permission.AppPermissionChecker;
import com.eltator.ivwen.permission.PermissionGrantUtils;
import com.eltator.ivwen.router.RouterWrapper;
import com.eltator.ivwen.service.AppService;
import com.eltator.ivwen.service.ArticleService;
import com.eltator.ivwen.service.MeipianService;
import com.eltator.ivwen.service.NoticeService;
import com.eltator.ivwen.statistics.AppStatisticsReporter;
import com.eltator.ivwen.storage.IStore;
import com.eltator.ivwen.storage.StoreManager;
import com.eltator.ivwen.tools.UrlUtils;
import com.eltator.mplogin.ui.MainLoginActivity;
import com.eltator.mpfoundation.utils.StartupHelper;
import com.eltator.mpui.meipianDialog.MeipianDialog;
import com.umeng.umlink.MobclickLink;
import com.umeng.umlink.UMLinkListener;
import com.umeng.apm.monitor.AppLog;
import com.umeng.apm.monitor.ClipboardAccess;
import com.umeng.apm.monitor.GrowthEventTracker;
import com.umeng.apm.monitor.InterestCatesDialogModel;
import com.umeng.apm.monitor.NoticeDialogModel;
import com.umeng.apm.monitor.bct;
import com.umeng.apm.monitor.ConfigStore;
import com.umeng.apm.monitor.UserKvStore;
import com.umeng.apm.monitor.GlobalKvStore;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class MainServiceLauncher {

    /**
     * parseNotifyIntent runs before handleShareAudio, so notification extras are handled before
     * the shared-audio or restore step. That step opens the editor or restores a page, never both
     * in one call.
     */
    public static void onMainCreate(Activity activity, Intent intent) {
        MeipianService.startInitService(false);
        MainServiceLauncher.initLoggedInServices(activity);
        MainServiceLauncher.checkTencentAppLink(activity);
        AppStatisticsReporter.INSTANCE.reportStartup();
        parseNotifyIntent(intent, activity);
        recordPermissions(activity);
        StartupHelper.Companion.onMainStart();
        handleShareAudio(activity, intent);
        VolumeState.refreshVolume(activity);

        MPWorksPublishService.INSTANCE.initLocalWorksPublisher();
    }

    /**
     * Reads the "sharePath", "duration" and "fileName" extras. A missing duration becomes 0 and is
     * passed on as the string "0". Without a sharePath, restoreLastPage runs unless
     * ActivityHolder.shouldSkipRestore() returns true.
     */
    private static void handleShareAudio(Activity activity, Intent intent) {
        String sharePath = intent.getStringExtra("sharePath");
        int duration = intent.getIntExtra("duration", 0);
        String fileName = intent.getStringExtra("fileName");
        if (!TextUtils.isEmpty(sharePath)) {
            int article_temp_dbid = GlobalKvStore.a.b("ARTICLE_EDIT_TEMP_DBID", -1);
            AppLog.c("editing_article_temp", article_temp_dbid + "");
            final String temp_str = GlobalKvStore.a.b("ARTICLE_EDIT_TEMP_TEMP", "");
            final MeipianArticle article = JSON.parseObject(temp_str, MeipianArticle.class);

            // The editor opens only if both hold: the stored temp JSON parses to an article, and
            // the stored id is not -1. After navigating, -1 is passed to GlobalKvStore.a.a under
            // the same id key, and the method returns.
            if (null != article && article_temp_dbid != -1) {
                ARouter.getInstance().build("/edit/article")
                        .withInt("article_dbid", article_temp_dbid)
                        .withString("analytics_mainpage", "sound_share")
                        .withBoolean("need_pull", false)
                        .withBoolean("no_jump_follow", false)
                        .withString("insertAudioPath", intent.getStringExtra("sharePath"))
                        .withString("insertAudioDuration", String.valueOf(intent.getIntExtra("duration", 0)))
                        .withString("insertAudioFileName", intent.getStringExtra("fileName"))
                        .navigation();
                GlobalKvStore.a.a("ARTICLE_EDIT_TEMP_DBID", -1);
                return;
            }

            // With no usable draft, the audio goes to the insert-audio route instead. If the
            // router cannot build a postcard for it, the shared audio is dropped without any
            // message.
            Postcard postcard = RouterWrapper.INSTANCE.buildPostcard("meipian://editor/insertaudio/inarticle");
            if (postcard == null) {
                return;
            }
            postcard.withString("duration", String.valueOf(duration));
            postcard.withString("sharePath", sharePath);
            postcard.withTransition(R.anim.popwindow_bottom_enter, R.anim.selectposition_alpha);
            postcard.withBoolean("newanim", true);
            postcard.withString("fileName", fileName);
            postcard.navigation(activity);
        } else if (!ActivityHolder.shouldSkipRestore()) {
            restoreLastPage(activity, intent);
        }

    }


    /**
     * Works in two independent phases. First it may prompt to resume an unfinished article. Then
     * it may reopen the page recorded as topmost in the cached store, if that page was left
     * recently.
     */
    private static void restoreLastPage(final Activity activity, Intent intent) {
        String sourceString = intent.getStringExtra("launch_source");
        boolean fromNotify = false;
        if (TextUtils.equals(sourceString, "push")) {
            fromNotify = true;
        }

        // A launch whose "launch_source" is "push" skips the draft prompt. It still goes through
        // the page-restore phase below.
        if (!fromNotify) {
            int article_temp_dbid = GlobalKvStore.a.b("ARTICLE_EDIT_TEMP_DBID", -1);
            AppLog.c("editing_article_temp", article_temp_dbid + "");
            final String temp_str = GlobalKvStore.a.b("ARTICLE_EDIT_TEMP_TEMP", "");
            final MeipianArticle article = JSON.parseObject(temp_str, MeipianArticle.class);

            // The prompt is not shown while LevelDialogManager already shows a dialog, so the two
            // never stack. The draft is then left for a later launch.
            if (null != article && article_temp_dbid != -1 && !LevelDialogManager.instance.isDialogShowing()) {
                MeipianDialog.DialogBuilder dialogBuilder = new MeipianDialog.DialogBuilder(activity);
                dialogBuilder.setMessage("你有未编辑完成的文章，是否继续？");
                dialogBuilder.addButtonWithColor("取消", activity.getResources().getColor(R.color.color_s1), true, new MeipianDialog.ButtonListener() {
                    @Override
                    public void onButtonClick(MeipianDialog dialog, View v, CharSequence action) {

                    }
                });

                dialogBuilder.addButtonWithColor("继续", activity.getResources().getColor(R.color.color_s7), true, new MeipianDialog.ButtonListener() {
                    @Override
                    public void onButtonClick(MeipianDialog dialog, View v, CharSequence action) {
                        // Uses the id captured above rather than reading the store again. The temp
                        // article JSON is cleared as soon as the dialog is shown.
                        ARouter.getInstance().build("/edit/article")
                                .withInt("article_dbid", article_temp_dbid)
                                .withString("analytics_mainpage", "pop_remind_article")
                                .withBoolean("need_pull", false)
                                .navigation();
                    }
                });
                dialogBuilder.show3(activity.getFragmentManager()).showDialog();

                // Runs right after the dialog is shown, before the user picks a button. Whichever
                // button is chosen, the temp JSON is already empty.
                ArticleService.Companion.setTempArticleJson("");
            }
        }
        // One store holds both the top page's label and its timestamp. It also holds each page's
        // saved arguments as JSON, stored under that page's label.
        IStore<?> mmkv = StoreManager.INSTANCE.getMMKVInstance(AbstractBaseActivity.Companion.getCachedKey());

        String activity_label = mmkv.getString(AbstractBaseActivity.Companion.getTopActivityKey(), "");

        // If no timestamp is stored, it defaults to now. That makes mistime about 0, which falls
        // inside the 10-second cut below, so nothing is restored.
        long activitytime = mmkv.getLong(AbstractBaseActivity.Companion.getTopActivityTimeKey(), System.currentTimeMillis());
        long mistime = System.currentTimeMillis() - activitytime;

        // Only restore a page that was left more than 10 seconds and less than a day ago
        boolean enteractivity = ((mistime) < (1000 * 60 * 60 * 24));

        // Worked cases: a mistime of 30000 ms keeps enteractivity true. Exactly 10000 ms sets it
        // false. 90000000 ms (25 hours) is already false from the one-day test.
        if (10000 >= mistime) {
            enteractivity = false;
        }
        AppLog.c("mainservice:launch", activity_label + " mainservice");

        if (!enteractivity) {
            return;
        }

        // Five pages are checked in a fixed order. For each, the class name comes from the router,
        // or from the hard-coded name if the route does not resolve. The first name equal to the
        // stored label wins and returns; a label matching none of the five restores nothing.
        RouterWrapper routerWrapper = RouterWrapper.INSTANCE;
        Class destination = routerWrapper.getClassObject("/article/myDetail");
        String destination_name = "com.eltator.ivwen.editor.BrowseSelfActivity";
        if (null != destination && !TextUtils.isEmpty(destination.getName())) {
            destination_name = destination.getName();
            AppLog.g("MainService", "openArticleEditPage and destination name is: " + destination.getName());
        }

        // The saved JSON supplies "mask_id", "article_dbid" and "scrollY". Absent int keys become
        // 0 through getIntValue. A JSON parse failure or a class that Class.forName cannot find is
        // printed and skipped.
        if (TextUtils.equals(destination_name, activity_label)) {
            String activity_json = mmkv.getString(activity_label, "");
            if (!TextUtils.isEmpty(activity_json)) {
                try {
                    JSONObject argObj = JSONObject.parseObject(activity_json);
                    if (argObj != null) {
                        Intent startintent = new Intent(activity, Class.forName(activity_label));
                        startintent.putExtra("mask_id", argObj.getString("mask_id"));

                        startintent.putExtra("article_dbid", argObj.getIntValue("article_dbid"));
                        startintent.putExtra("scrollY", argObj.getIntValue("scrollY"));
                        activity.startActivity(startintent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return;
        }

        // The second route gets the same handling without "article_dbid". It receives only
        // "mask_id" and "scrollY".
        destination = routerWrapper.getClassObject("/article/detail");

        destination_name = "com.eltator.ivwen.editor.BrowseOtherActivity";
        if (null != destination && !TextUtils.isEmpty(destination.getName())) {
            destination_name = destination.getName();
            AppLog.g("MainService", "openArticleEditPage and destination name is: " + destination.getName());
        }

        if (TextUtils.equals(destination_name, activity_label)) {
            String activity_json = mmkv.getString(activity_label, "");
            if (!TextUtils.isEmpty(activity_json)) {
                try {
                    JSONObject argObj = JSONObject.parseObject(activity_json);
                    if (argObj != null) {
                        Intent startintent = new Intent(activity, Class.forName(activity_label));
                        startintent.putExtra("mask_id", argObj.getString("mask_id"));
                        startintent.putExtra("scrollY", argObj.getIntValue("scrollY"));
                        activity.startActivity(startintent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return;
        }

        // The video page gets "mask_id" and "from" as strings. A missing key gives a null extra.
        destination = routerWrapper.getClassObject("/videos/detail");
        destination_name = "com.eltator.ivwen.home.VideoInfoActivity";
        if (null != destination && !TextUtils.isEmpty(destination.getName())) {
            destination_name = destination.getName();
        }

        if (TextUtils.equals(destination_name, activity_label)) {
            String activity_json = mmkv.getString(activity_label, "");
            if (!TextUtils.isEmpty(activity_json)) {
                try {
                    JSONObject argObj = JSONObject.parseObject(activity_json);
                    if (argObj != null) {
                        Intent startintent = new Intent(activity, Class.forName(activity_label));
                        startintent.putExtra("mask_id", argObj.getString("mask_id"));
                        startintent.putExtra("from", argObj.getString("from"));
                        activity.startActivity(startintent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return;
        }

        // The album page receives the same two extras as the video page.
        destination = routerWrapper.getClassObject("/album/detail");
        destination_name = "com.eltator.ivwen.home.AlbumInfoActivity";
        if (null != destination && !TextUtils.isEmpty(destination.getName())) {
            destination_name = destination.getName();
        }

        if (TextUtils.equals(destination_name, activity_label)) {
            String activity_json = mmkv.getString(activity_label, "");
            if (!TextUtils.isEmpty(activity_json)) {
                try {
                    JSONObject argObj = JSONObject.parseObject(activity_json);
                    if (argObj != null) {
                        Intent startintent = new Intent(activity, Class.forName(activity_label));
                        startintent.putExtra("mask_id", argObj.getString("mask_id"));
                        startintent.putExtra("from", argObj.getString("from"));
                        activity.startActivity(startintent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return;
        }

        // The last candidate also receives "video_id" as an int, 0 if absent. It needs no return
        // because nothing follows it.
        destination = routerWrapper.getClassObject("/videos/feed/detail");
        destination_name = "com.eltator.ivwen.home.ui.VideoFeedDetailActivity";
        if (null != destination && !TextUtils.isEmpty(destination.getName())) {
            destination_name = destination.getName();
        }

        if (TextUtils.equals(destination_name, activity_label)) {
            String activity_json = mmkv.getString(activity_label, "");
            if (!TextUtils.isEmpty(activity_json)) {
                try {
                    JSONObject argObj = JSONObject.parseObject(activity_json);
                    if (argObj != null) {
                        Intent startintent = new Intent(activity, Class.forName(activity_label));
                        startintent.putExtra("mask_id", argObj.getString("mask_id"));
                        startintent.putExtra("from", argObj.getString("from"));
                        startintent.putExtra("video_id", argObj.getIntValue("video_id"));
                        activity.startActivity(startintent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /* Stores whether push and contacts permissions are granted */
    private static void recordPermissions(Activity activity) {
        // If either permission check throws, neither flag is written and startup continues. The
        // exception is ignored.
        try {
            boolean pushEnabled = AppPermissionChecker.getInstance().isNotificationEnabled(activity);
            boolean contactGranted = PermissionGrantUtils.hasPermissions(activity, new String[]{Manifest.permission.READ_CONTACTS});
            ConfigStore.a().a("CREDIT_PUSH_PERMISSION", pushEnabled);
            ConfigStore.a().a("CREDIT_CONTACT_PERMISSION", contactGranted);
        } catch (Exception ex) {

        }
    }

    /**
     * Looks up NoticeService through ServiceManager on every call. It is called from both
     * onMainCreate and onNewIntent.
     */
    private static void parseNotifyIntent(Intent intent, Activity activity) {
        NoticeService noticeService = ServiceManager.get(NoticeService.class);
        noticeService.parseNotifyIntent(intent, activity);
    }

    /**
     * The growth login check runs first, then the deep link, then notification parsing. Two
     * screens can therefore be launched from one intent.
     */
    public static void onNewIntent(Activity activity, Intent intent, boolean isGrowthLogin) {
        showGrowthLogin(isGrowthLogin, activity);
        handleViewIntent(intent, activity);
        parseNotifyIntent(intent, activity);
    }

    /**
     * Acts only on ACTION_VIEW intents that carry a data URI; any other intent is ignored. The
     * URI's scheme and host choose one of three branches, and a URI matching none does nothing.
     */
    public static void handleViewIntent(final Intent intent, final Activity activity) {
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            Uri uri = intent.getData();
            if (null != uri) {
                AppLog.c("web_app", uri.toString() + " " + intent.toString());
                // The main.app host hands the whole URI to the router. Nothing happens when the
                // path is empty or no postcard can be built.
                if ("meipian".equals(uri.getScheme()) && "main.app".equals(uri.getHost())) {
                    AppLog.c("web_path", uri.getPath());
                    try {
                        if (!TextUtils.isEmpty(uri.getPath())) {
                            Postcard postcard = RouterWrapper.INSTANCE.buildWebUri(uri);
                            if (postcard != null) {
                                try {
                                    Bundle bundle = postcard.getExtras();
                                    // Only extras whose keys both start and end with "__" are
                                    // collected. For example, "__src__" is kept and "src" is not.
                                    // If none match, the event records the raw URI instead. No
                                    // event is sent when the bundle is empty, and tracking errors
                                    // are printed while navigation still proceeds.
                                    if (null != bundle && bundle.keySet() != null && !bundle.keySet().isEmpty()) {
                                        JSONObject jsonObject = new JSONObject();
                                        for (String key : bundle.keySet()) {
                                            if (key.startsWith("__") && key.endsWith("__")) {
                                                jsonObject.put(key, bundle.getString(key));
                                            }
                                        }
                                        GrowthEventTracker.a().a("aurora", "start", jsonObject.size() > 0 ? jsonObject.toJSONString() : uri.toString());
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Every callback is empty, so a lost or interrupted route is not
                                // retried or reported here.
                                postcard.navigation(activity, new NavigationCallback() {
                                    @Override
                                    public void onFound(Postcard postcard) {

                                    }

                                    @Override
                                    public void onLost(Postcard postcard) {

                                    }

                                    @Override
                                    public void onArrival(Postcard postcard) {

                                    }

                                    @Override
                                    public void onInterrupt(Postcard postcard) {

                                    }
                                });
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if ("meipian".equals(uri.getScheme()) && "main.app.new".equals(uri.getHost())) {
                    try {
                        String ext = uri.getQueryParameter("ext");
                        if (!TextUtils.isEmpty(ext)) {
                            try {
                                // The "ext" value is Base64-decoded with DEFAULT flags and parsed
                                // as JSON. The original query is then cleared and each JSON entry
                                // added back as a parameter, so the old parameters, "ext"
                                // included, are replaced. For example, ext JSON {"path":"x","a":1}
                                // gives ?path=x&a=1. Any failure during this leaves uri unchanged.
                                byte[] decodeByte = Base64.decode(ext, Base64.DEFAULT);
                                String decodeStr = new String(decodeByte);
                                JSONObject jsonObject = JSON.parseObject(decodeStr);
                                Uri.Builder builder = uri.buildUpon().clearQuery();
                                for (Map.Entry<String, Object> entry : jsonObject.entrySet()) {
                                    builder.appendQueryParameter(entry.getKey(), entry.getValue().toString());
                                }
                                uri = builder.build();
                            } catch (Exception e) {
                            }
                        }
                        if (TextUtils.isEmpty(uri.getQueryParameter("path"))) {
                            final String path = uri.toString().replaceFirst(uri.getHost() + "/", "");
                            navigateToPath(intent, activity, uri, path);
                        } else {
                            // A "path" parameter sends the URI through the Umeng link handler. It
                            // resolves the path asynchronously and then calls navigateToPath.
                            handleUMLink(intent, activity, uri);
                        }
                    } catch (Exception e) {
                    }
                    // Runs after either route on this host, even if an exception was swallowed
                    // above.
                    clearClipboardLink(activity);
                } else if (isShortLink(uri)) {
                    openShortLink(activity, uri);
                }
            }

        }
    }

    /**
     * Navigates first, and adds "__path__" = "browser" only for the /article/detail route. After
     * navigating, it puts "pull_page" into the extras and sends them as JSON with the
     * "pull"/"success_page" event. The source report below runs whether or not a postcard was
     * built.
     */
    private static void navigateToPath(Intent intent, Activity activity, Uri uri, String path) {
        Postcard postcard = RouterWrapper.INSTANCE.buildPostcard(path);
        if (postcard != null) {
            if (postcard.getPath() != null && postcard.getPath().equals("/article/detail")) {
                postcard.withString("__path__", "browser");
            }
            postcard.navigation(activity);
            Bundle argument = postcard.getExtras();
            // This dereference assumes getExtras() returned a bundle.
            argument.putString("pull_page", path);
            String str_page = FormatUtils.bundleToJson(argument);
            GrowthEventTracker.a().a("pull", "success_page", str_page);
        }

        // A missing or empty "source" parameter falls back to "h5" for the report made with code
        // 16.
        String utm_source = uri.getQueryParameter("source");
        if (utm_source == null || utm_source.isEmpty()) {
            utm_source = "h5";
        }
        String query = null;
        try {
            query = uri.getQuery();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The raw query string is saved as the home-tab source parameter, with the source fixed as
        // "h5". For a query "source=wx&a=1", source_param is that whole string and source is still
        // "h5".
        if (null != query && !TextUtils.isEmpty(query)) {//缓存h5附带的二级参数
            JSONObject argument = new JSONObject();
            argument.put("source", "h5");
            argument.put("source_param", query);
            GlobalKvStore.a.a("CONFIG_HOMETAB_SOURCE", "h5");
            GlobalKvStore.a.a("CONFIG_HOMETAB_SOURCE_PARAM", query);
            AppService.helper.saveHomeTabSource(argument);
        }
        UmengHelper.UmengAnalytics.reportSource(utm_source, 16, Collections.<String, String>emptyMap());
    }

    /**
     * Hands the URI to the Umeng link SDK. On a link callback, the "path" parameter is URI-decoded
     * and routed; if it is missing, an empty path is routed. An error callback also routes an
     * empty path. The install callback is ignored, and exceptions thrown while navigating are
     * swallowed.
     */
    private static void handleUMLink(final Intent intent, final Activity activity, final Uri uri) {
        MobclickLink.handleUMLinkURI(activity, uri, new UMLinkListener() {
            @Override
            public void onLink(String s, HashMap<String, String> params) {
                String path = null;
                if (null != params && !TextUtils.isEmpty(params.get("path"))) {
                    path = Uri.decode(params.get("path"));
                }
                try {
                    if (null == path) {
                        path = "";
                    }
                    navigateToPath(intent, activity, uri, path);
                } catch (Exception e) {
                }
            }

            @Override
            public void onError(String s) {
                try {
                    navigateToPath(intent, activity, uri, "");
                } catch (Exception e) {
                }
            }

            @Override
            public void onInstall(HashMap<String, String> hashMap, Uri uri) {

            }
        });

    }

    /**
     * When the activity has window focus, ClipboardAccess.a is given an empty string only if
     * ClipboardAccess.d returned text starting with the app scheme prefix. Without focus,
     * ClipboardAccess.a is given an empty string with no check.
     */
    public static void clearClipboardLink(Activity activity) {
        //粘贴消失
        if (activity.hasWindowFocus()) {
            String copyLink = ClipboardAccess.d(MPApplication.Companion.getInstance());
            if (!TextUtils.isEmpty(copyLink) && copyLink.startsWith("meipian://")) {
                ClipboardAccess.a("", MPApplication.Companion.getInstance());
            }
        } else {
            ClipboardAccess.a("", MPApplication.Companion.getInstance());
        }
    }


    /**
     * Returns true only for the http or https scheme together with the exact short-link host. The
     * string comparisons are case-sensitive, so "HTTPS" or a subdomain gives false.
     */
    private static boolean isShortLink(Uri uri) {
        if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
            return "u.meipian.cn".equals(uri.getHost());
        }
        return false;
    }

    /**
     * The "ul" parameter is parsed and routed as a web URI. If the router reports the route lost,
     * the "rl" fallback is tried. An empty "ul" or an unbuildable postcard goes straight to the
     * fallback. The return stops a second navigation after a successful build.
     */
    private static void openShortLink(final Activity activity, final Uri uri) {
        try {
            String url = uri.getQueryParameter("ul");
            if (!TextUtils.isEmpty(url)) {
                Postcard postcard = RouterWrapper.INSTANCE.buildWebUri(Uri.parse(url));
                if (postcard != null) {
                    postcard.navigation(activity, new NavigationCallback() {
                        @Override
                        public void onFound(Postcard postcard) {
                        }

                        @Override
                        public void onLost(Postcard postcard) {
                            openFallbackLink(activity, uri);
                        }

                        @Override
                        public void onArrival(Postcard postcard) {
                        }

                        @Override
                        public void onInterrupt(Postcard postcard) {
                        }
                    });
                    return;
                }
            }
            openFallbackLink(activity, uri);
        } catch (Exception e) {
        }
    }

    /**
     * Routes the "rl" parameter directly. Nothing happens when it is empty or the router cannot
     * build a postcard for it.
     */
    private static void openFallbackLink(Activity activity, Uri uri) {
        String url = uri.getQueryParameter("rl");
        if (!TextUtils.isEmpty(url)) {
            Postcard postcard = RouterWrapper.INSTANCE.buildPostcard(url);
            if (postcard != null) {
                postcard.navigation(activity);
            }
        }
    }

    /**
     * Acts only when isGrowthLogin is true and bct.a().z() returns true. The same JSON with type
     * 27 is sent as the "login_click" event and passed to the login screen as "growthLoginData".
     */
    public static void showGrowthLogin(boolean isGrowthLogin, Activity activity) {
        if (isGrowthLogin && bct.a().z()) {
            JSONObject argument = new JSONObject();
            argument.put("type", 27);
            GrowthEventTracker.a().a("login", "login_click", argument.toJSONString());
            Intent intent = new Intent(activity, MainLoginActivity.class);
            intent.putExtra("newanim", true);
            intent.putExtra("growthLoginData", argument.toJSONString());
            activity.startActivity(intent);
            activity.overridePendingTransition(com.eltator.mpfoundation.R.anim.popwindow_bottom_enter,
                    com.eltator.mpfoundation.R.anim.selectposition_alpha);
        }

    }

    /**
     * The work runs on the application's executor, not on the caller's thread. It proceeds only
     * when GlobalKvStore.a.b returns 0 for the key and the channel equals the compared string.
     */
    public static void checkTencentAppLink(final Activity activity) {
        MPApplication.Companion.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                String str = "";
                if (GlobalKvStore.a.b("OpeningScreenAdvertisingActivity") == 0 && "tencent".equals(AppInfo.DeviceInfo.getChannel())) {
                    ContentResolver resolver = activity.getContentResolver();
                    if (resolver != null) {
                        Cursor c = null;
                        try {
                            Uri parse = Uri.parse("content://com.tencent.android.qqdownloader.applink.provider/applink_provider_task");
                            // Queries the rows for this package; when several rows exist, only the
                            // last row's "uri" is kept. The rows for the package are then deleted.
                            // Any Throwable is printed, and the cursor is closed in the finally
                            // block.
                            c = resolver.query(parse, null, "packageName=?", new String[]{activity.getPackageName()}, null);
                            if (c != null && c.moveToFirst()) {
                                do {
                                    String uri = c.getString(c.getColumnIndexOrThrow("uri"));
                                    str = uri;
                                } while (c.moveToNext());
                            }
                            resolver.delete(parse, "packageName=?", new String[]{activity.getPackageName()});
                        } catch (Throwable e) {
                            e.printStackTrace();
                        } finally {
                            if (c != null) {
                                c.close();
                            }
                        }
                        if (!TextUtils.isEmpty(str)) {
                            // Only URLs for which UrlUtils.getURLType returns 2 open the article
                            // detail, using the id taken from the URL. Other types are dropped.
                            if (UrlUtils.getURLType(str) == 2) {
                                ARouter.getInstance().build("/article/detail")
                                        .withString("mask_id", UrlUtils.getArticleId(str))
                                        .navigation(activity);
                            }
                        }
                    }
                    // 1 is passed under the key that gates the branch above. This happens after
                    // the query whatever its result, and even when the resolver was null.
                    GlobalKvStore.a.a("OpeningScreenAdvertisingActivity", 1);
                }
            }
        });
    }

    /**
     * MPServiceApplication.updateFeedbackInfo is called only when bct.a().z() returns false. The
     * activity argument is not read.
     */
    public static void initLoggedInServices(final Activity activity) {
        if (!bct.a().z()) {
            MPServiceApplication.Companion.updateFeedbackInfo();
        }
    }

    /**
     * Queues a NoticeDialogModel on LevelDialogManager only when AppService's helper says the
     * level dialog should show.
     */
    public static void checkLevelDialog() {
        if (AppService.helper.shouldShowLevelDialog()) {
            NoticeDialogModel task = new NoticeDialogModel();
            LevelDialogManager.instance.addDialog(task);
        }
    }

    /**
     * Returns early in each of these cases: bct.a().z() is true, the "need_select_interest" config
     * is false, the dialog was shown less than 15 days ago, or it has been shown twice or more.
     * Otherwise it queues the interest dialog.
     */
    public static void checkInterestSelection() {
        if (bct.a().z()) {
            return;
        }
        if (!ConfigStore.a().b("need_select_interest", false)) {//不需要兴趣选择
            return;
        }
        // With no stored timestamp the default is 0, so the elapsed time is huge and this check
        // passes.
        long day = (System.currentTimeMillis() - UserKvStore.a.b(InterestCatesFragment.Companion.getShowTimestampKey(), 0L));
        // 1000*60*60*24*15 is 1,296,000,000 ms, which still fits in an int.
        if (day < 1000 * 60 * 60 * 24 * 15) {
            return;
        }

        // A count of 0 or 1 lets the dialog queue; 2 or more stops it.
        int alert_count = UserKvStore.a.b(InterestCatesFragment.Companion.getShowCountKey(), 0);
        if (alert_count >= 2) {
            return;
        }

        InterestCatesDialogModel task = new InterestCatesDialogModel();
        LevelDialogManager.instance.addDialog(task);
    }
}
