/*
 * Fetches ad settings from a remote init endpoint, keeps them encoded in shared preferences, and
 * uses them to start third-party ad SDKs and to route ad requests. init records the config and
 * context, sends the first request, applies stored settings through initSdks, and arms a
 * main-looper handler that repeats the request every 30 minutes. Each init reply with request code
 * 262 stores the settings again. It then either triggers initSdks, while the in-memory map is
 * empty, or replaces adSettings directly. Subclasses implement execute and call dispatchRequest,
 * which checks adSettings for the position key before posting a PendingRequest to the main thread,
 * and static fields carry the state all of these share.
 */
package com.zenretra.ad.core;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.oppo.mobad.api.MobAdManager;
import com.oppo.mobad.api.listener.IInitListener;
import com.zenretra.ad.request.RequestErrorListener;
import com.zenretra.ad.config.AdConfig;
import com.zenretra.ad.config.AdGroup;
import com.zenretra.ad.model.DeviceInfo;
import com.zenretra.ad.config.AdConfigReader;
import com.zenretra.api.comm.QaAdConfig;
import com.zenretra.api.comm.QaSdkStatus;
import com.zenretra.common.net.HttpClient;
import com.zenretra.common.net.HttpResponse;
import com.zenretra.common.storage.LocationTask;
import com.zenretra.common.storage.SharedPrefs;
import com.zenretra.common.task.pool.TaskExecutor;
import com.zenretra.common.util.AppStorageInit;
import com.zenretra.common.codec.DataEncoder;
import com.zenretra.hads.net.request.DefaultHttpParams;
import com.qq.e.comm.managers.GDTADManager;

import org.json.JSONObject;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Instances are single ad requests: a subclass supplies execute and reaches it through
 * dispatchRequest, while the static members are shared by every instance.
 */
public abstract class AdSdkInitializer {

    /**
     * Set to true after the first initSdks pass past the guard has reported to settingCallback; it
     * is not cleared again when the guard is released.
     */
    public static boolean settingsLoaded = false;
    /**
     * These two flags are written from the OPPO and TT init callbacks, and both are cleared by
     * initSdks when no settings can be parsed.
     */
    public static boolean oppoReady = false;
    public static boolean ttReady = false;
    /**
     * May stay null; each initSdks pass past the guard reports either onReady or onFailed to it.
     */
    public static AdReadyCallback settingCallback = null;

    /**
     * Copied from the config in init.
     */
    public static int appKey = 0;

    /**
     * Kept so the periodic request in the handler can rebuild its payload without a caller passing
     * a context.
     */
    private static Context appContext;
    /**
     * Guards initSdks so its body runs to the SDK setup at most once per process; a run that finds
     * no settings releases it. Later init responses only replace adSettings.
     */
    private static boolean settingsRequested = false;
    // Message 306 repeats the init request periodically
    private static Handler timeoutHandler = new Handler(Looper.getMainLooper()) {
        // Each 306 message sends one init request and then queues the next, so the refresh repeats
        // for the life of the process; if requestInit throws, scheduleRefresh is skipped and no
        // further message is queued.
        @Override
        public final void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case 306:
                    try {
                        AdSdkInitializer.requestInit(config, appContext);
                        scheduleRefresh();
                        return;
                    } catch (Throwable th) {
                        return;
                    }
                default:
                    return;
            }
        }
    };
    /**
     * Set by init and reused by the handler, so init must run before any 306 message is handled.
     */
    private static QaAdConfig config;
    /**
     * Per-instance main-thread handler that dispatchRequest uses to post a PendingRequest.
     */
    private Handler mainHandler;
    /**
     * Read from the tag_time preference in init; it holds the millisecond time at which parsed
     * settings were last accepted.
     */
    private static long lastSettingsTime = 0;
    /**
     * Keyed by position id concatenated with style code, as dispatchRequest looks entries up; an
     * empty map means no settings have been applied yet, which is the condition that lets init and
     * the init response call initSdks.
     */
    protected static HashMap<String, AdGroup> adSettings = null;

    /**
     * Builds the handler on the main looper, so posted requests run on the UI thread whichever
     * thread constructs the object.
     */
    public AdSdkInitializer() {
        this.mainHandler = null;
        if (this.mainHandler == null) {
            this.mainHandler = new Handler(Looper.getMainLooper());
        }
    }

    /**
     * The map is created only when absent, so a repeated init call keeps earlier settings and,
     * once they are non-empty, skips the initSdks calls below.
     */
    public static void init(QaAdConfig qaAdConfig, final Context context) {
        config = qaAdConfig;
        appKey = qaAdConfig.getAppKey();
        appContext = context;
        if (adSettings == null) {
            adSettings = new HashMap<>();
        }
        try {
            AppStorageInit.init(context);

            requestInit(config, context);

            // tag_time defaults to 0, so on a first run timeDiff equals the current time in
            // milliseconds and the delayed branch is taken.
            lastSettingsTime = (long) SharedPrefs.get(context, "tag_time", Long.valueOf(0l));
            long timeDiff = System.currentTimeMillis() - lastSettingsTime;
            // Settings stored within the last 3 hours are applied at once, otherwise after a short delay
            if (timeDiff > 10800000 || timeDiff <= 0) {
                // Both this runnable and the init response may call initSdks. The
                // settingsRequested guard lets only the first one that finds settings start SDKs.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Emptiness is checked again after the 300 ms delay because the init
                        // response may have filled adSettings in the meantime, in which case
                        // initSdks is not called here.
                        if (adSettings != null) {
                            int entryCount = adSettings.size();
                            if (entryCount == 0) {
                                initSdks(context);
                            }
                        }
                    }
                }, 300);
            } else {
                // With recent stored settings, initSdks runs at once on the calling thread.
                if (adSettings != null) {
                    int entryCount = adSettings.size();
                    if (entryCount == 0) {
                        initSdks(context);
                    }
                }
            }
            // Queues the first periodic refresh; every later one is queued by the handler itself.
            scheduleRefresh();
        } catch (Exception exception) {
        }
    }

    // Refresh after 30 minutes
    private static void scheduleRefresh() {
        timeoutHandler.sendEmptyMessageDelayed(306, 1800000);
    }

    /**
     * Decodes and parses the stored setting_info into adSettings without touching the ready flags,
     * the guard or tag_time; an empty string, a parse exception or an empty result leaves
     * adSettings unchanged.
     */
    public static void loadCachedSettings(Context context) {
        try {
            String cachedSettings = (String) SharedPrefs.get(context, "setting_info", "");
            if (!TextUtils.isEmpty(cachedSettings)) {
                HashMap<String, AdGroup> parsed = AdConfigReader.parseSettings(
                        DataEncoder.decode(cachedSettings));
                if (parsed != null && parsed.size() > 0) {
                    adSettings = parsed;
                }
            }
        } catch (Exception exception) {
        }
    }

    /**
     * Works in two passes over the same stored string: the first decodes it to report to
     * settingCallback and, on success, stamps tag_time and replaces adSettings; the second parses
     * it again to choose which SDKs to start. Being synchronized, the delayed runnable and the
     * network callback cannot run the guard check at the same time.
     */
    private static synchronized void initSdks(Context context) {
        if (settingsRequested)
            return;

        settingsRequested = true;

        String encryptedSettings = (String) SharedPrefs.get(context, "setting_info", "");
        if (!TextUtils.isEmpty(encryptedSettings)) {
            try {
                String decrypted = DataEncoder.decode(encryptedSettings);
                HashMap<String, AdGroup> parsed = AdConfigReader.parseSettings(decrypted);
                // An empty parsed map is reported as failure, the same as an empty stored string
                // or a decode exception.
                if (parsed == null || parsed.size() <= 0) {
                    if (settingCallback != null) settingCallback.onFailed();
                } else {
                    // tag_time is stamped only when the settings parse to a non-empty map, and
                    // init measures its 3-hour window from this value.
                    SharedPrefs.put(context, "tag_time", Long.valueOf(System.currentTimeMillis()));
                    adSettings = parsed;
                    if (settingCallback != null) settingCallback.onReady();
                }
            } catch (Exception e) {
                if (settingCallback != null) settingCallback.onFailed();
            }
        } else {
            if (settingCallback != null) settingCallback.onFailed();
        }
        settingsLoaded = true;

        HashMap<String, AdGroup> parsedSettings = null;
        String setting = (String) SharedPrefs.get(context, "setting_info", "");
        if (!TextUtils.isEmpty(setting)) {
            try {
                parsedSettings = AdConfigReader.parseSettings(DataEncoder.decode(setting));
            } catch (Exception e) { }
        }

        // With no settings, no SDK is initialized, both ready flags are cleared and the guard is
        // released so a later call can run.
        if (parsedSettings == null || parsedSettings.size() <= 0) {
            oppoReady = false;
            ttReady = false;
            settingsRequested = false;
            return;
        }

        AdConfig oppoAdConfig = null;
        AdConfig ttAdConfig = null;
        AdConfig gdtAdConfig = null;

        // When several entries share a platform, the last one met in HashMap iteration order wins;
        // a GDT entry counts only when its initFlag is 1.
        for (String key : parsedSettings.keySet()) {
            if (key == null) {
                continue;
            }
            if (parsedSettings.get(key).adConfig.platform.equals("qa_oppo")) {
                oppoAdConfig = parsedSettings.get(key).adConfig;
            }
            if (parsedSettings.get(key).adConfig.platform.equals("qa_tt")) {
                ttAdConfig = parsedSettings.get(key).adConfig;
            }
            if (parsedSettings.get(key).adConfig.platform.equals("qa_gdt") && parsedSettings.get(key).adConfig.initFlag == 1) {
                gdtAdConfig = parsedSettings.get(key).adConfig;
            }
        }

        // Each SDK is started in its own try block, so a throw from one does not stop the others
        // from starting.
        if (gdtAdConfig != null) {
            try {
                GDTADManager.getInstance().initWith(
                        context,
                        gdtAdConfig.appId
                );
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        // oppoReady is set from the listener, not from the return of this call.
        if (oppoAdConfig != null) {
            try {
                MobAdManager.getInstance().init(
                        context,
                        oppoAdConfig.appId,
                        new IInitListener() {
                            @Override
                            public void onSuccess() {
                                oppoReady = true;
                            }

                            @Override
                            public void onFailed(String s) {
                                oppoReady = false;
                            }
                        }
                );
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        // TT is started with the app id from its settings entry, texture view off, notifications
        // allowed and multi-process support off; ttReady follows its init callback.
        if (ttAdConfig != null) {
            try {
                TTAdSdk.init(
                        context,
                        new TTAdConfig.Builder()
                                .appId(ttAdConfig.appId)
                                .useTextureView(false)
                                .allowShowNotify(true)
                                .supportMultiProcess(false)
                                .build(),
                        new TTAdSdk.InitCallback() {
                            @Override
                            public void success() {
                                ttReady = true;
                            }

                            @Override
                            public void fail(int i, String s) {
                                ttReady = false;
                            }
                        }
                );
            } catch (Throwable t) { }
        }
    }

    /**
     * Builds a JSON body with four top-level keys (sdkVersion, appInfo, devInfo and gpsInfo),
     * posts it to the init endpoint and handles the reply in a callback; the method returns before
     * any response arrives.
     */
    protected static void requestInit(final QaAdConfig config, final Context context) {
        Map<String, Object> appInfo = new HashMap<String, Object>();

        DeviceInfo deviceInfo = DeviceInfo.getInstance(context);
        appInfo.put("pkgName", deviceInfo.getPackageName());

        deviceInfo = DeviceInfo.getInstance(context);
        appInfo.put("appVersion", deviceInfo.getAppVersion());

        deviceInfo = DeviceInfo.getInstance(context);
        appInfo.put("versionCode", deviceInfo.getVersionCode());

        appInfo.put("appKey", String.valueOf(config.getAppKey()));
        appInfo.put("channel", config.getSmallChannel());
        appInfo.put("activateTime", config.getActivationTime());
        appInfo.put("secret", config.getUniqueId());

        Map<String, Object> hardwareInfo = new HashMap<String, Object>();
        hardwareInfo.put("anId", DeviceInfo.getInstance(context).getAndroidId());
        hardwareInfo.put("imei", DeviceInfo.getInstance(context).getImei());
        DeviceInfo.getInstance(context);
        hardwareInfo.put("osv", Build.VERSION.RELEASE);

        // Detect the ROM once and cache it
        DeviceInfo romInfo = DeviceInfo.getInstance(context);
        String rom = (String) SharedPrefs.get(romInfo.context, "self_rom", "");
        // Detection runs only while self_rom is empty; once a name is saved, it is sent without
        // reading system properties.
        if (TextUtils.isEmpty(rom)) {
            // FLYME is the preset answer: it stands when no vendor property is set and
            // Build.DISPLAY contains FLYME in any letter case, for example Flyme 8.0; otherwise
            // the uppercased manufacturer is used.
            String romName = "FLYME";
            // Each check assigns the property to romVersion as it tests it, so the first non-empty
            // property decides both the name and the version.
            if (!TextUtils.isEmpty(romInfo.romVersion = DeviceInfo.getSystemProperty("ro.miui.ui.version.name"))) {
                romName = "MIUI";
            } else if (!TextUtils.isEmpty(romInfo.romVersion = DeviceInfo.getSystemProperty("ro.build.version.emui"))) {
                romName = "EMUI";
            } else if (!TextUtils.isEmpty(romInfo.romVersion = DeviceInfo.getSystemProperty("ro.build.version.opporom"))) {
                romName = "OPPO";
            } else if (!TextUtils.isEmpty(romInfo.romVersion = DeviceInfo.getSystemProperty("ro.vivo.os.version"))) {
                romName = "VIVO";
            } else if (!TextUtils.isEmpty(romInfo.romVersion = DeviceInfo.getSystemProperty("ro.smartisan.version"))) {
                romName = "SMARTISAN";
            } else {
                romInfo.romVersion = Build.DISPLAY;
                if (!romInfo.romVersion.toUpperCase().contains("FLYME")) {
                    romInfo.romVersion = "unknown";
                    romName = TextUtils.isEmpty(Build.MANUFACTURER.toUpperCase()) ? "UNKONW"
                            : Build.MANUFACTURER.toUpperCase();
                }
            }
            romInfo.romName = romName;
            SharedPrefs.put(romInfo.context, "self_rom", (Object) romInfo.romName);
            rom = romInfo.romName;
        }
        hardwareInfo.put("romStr", rom);

        Map<String, Object> locationInfo = new HashMap<String, Object>();
        // Area codes come from preferences filled by the location lookup in the response handler;
        // until that has succeeded they are sent as empty strings.
        locationInfo.put("pCode", SharedPrefs.get(context, "area_pro", ""));
        locationInfo.put("cCode", SharedPrefs.get(context, "area_ct", ""));

        Map<String, Object> root = new HashMap<String, Object>();
        root.put("sdkVersion", QaSdkStatus.getSdkIntersVersion());
        root.put("appInfo", appInfo);
        root.put("devInfo", hardwareInfo);
        root.put("gpsInfo", locationInfo);

        String payload = AdConfigReader.toJson(root).toString();

        final String endpoint = "https://ad.adserver.example/req/init";

        HttpClient.post(endpoint, payload, new DefaultHttpParams(), new HttpResponse.ResponseCallback() {
            @Override
            public final void onResponse(Object response) {
                HttpResponse r = (HttpResponse) response;
                // Only a response with request code 262 is treated as settings, while the version
                // check below runs for every response delivered to onResponse.
                if (r.requestCode == 262) {
                    String raw = (String) r.body;
                    try {

                        // The body is stored encoded, so every reader of setting_info decodes it
                        // first.
                        raw = DataEncoder.encode(raw.toString());
                        SharedPrefs.put(context, "setting_info", (Object) raw);

                        // While adSettings is empty, initSdks does the parsing; afterwards the
                        // stored copy is parsed here and replaces adSettings only when non-empty,
                        // without starting any SDK.
                        if (adSettings != null && adSettings.size() == 0) {
                            initSdks(context);
                        } else {
                            String cached = (String) SharedPrefs.get(context, "setting_info", "");
                            if (!TextUtils.isEmpty(cached)) {
                                try {
                                    HashMap<String, AdGroup> parsed = AdConfigReader.parseSettings(DataEncoder.decode(cached));
                                    if (parsed != null && parsed.size() > 0) {
                                        SharedPrefs.put(context, "tag_time", Long.valueOf(System.currentTimeMillis()));
                                        adSettings = parsed;
                                    }
                                } catch (Exception e) { }
                            }
                        }
                    } catch (Exception exception) { }
                }

                // Area codes are looked up again after an app version change
                String savedVersion = (String) SharedPrefs.get(context, "self_version", "");
                String currentVersion = DeviceInfo.getInstance(context).getAppVersion();
                if (!savedVersion.equals(currentVersion)) {
                    try {
                        // Its callback accepts only replies carrying request code 263.
                        HttpClient.get("http://pv.sohu.com/cityjson", 263, new DefaultHttpParams(), new HttpResponse.ResponseCallback() {
                            @Override
                            public final void onResponse(Object locationResponse) {
                                HttpResponse lr = (HttpResponse) locationResponse;
                                if (lr.requestCode == 263) {
                                    String body = (String) lr.body;
                                    // The reply may have text before the JSON object, so
                                    // everything before the first brace is cut off; a reply with
                                    // no brace is ignored.
                                    int start = body.indexOf("{");
                                    if (start < 0) {
                                        return;
                                    } else {
                                        body = body.substring(start);
                                        try {
                                            String cid = new JSONObject(body).optString("cid");
                                            // The province code keeps the first two characters of
                                            // the city code and appends four zeros, so cid 110105
                                            // gives 110000; a cid shorter than two characters is
                                            // used unchanged.
                                            String pid = cid;
                                            if (cid.length() >= 2) {
                                                pid = cid.substring(0, 2) + "0000";
                                            }
                                            // self_version is saved only after a successful parse,
                                            // so a failed lookup is tried again on the next init
                                            // response.
                                            SharedPrefs.put(context, "self_version", (Object) DeviceInfo.getInstance(context).getAppVersion());
                                            SharedPrefs.put(context, "area_ct", (Object) cid);
                                            SharedPrefs.put(context, "area_pro", (Object) pid);
                                        } catch (Exception e) { }
                                    }
                                }
                            }

                            @Override
                            public final void onFailure(Object error) {
                            }
                        });
                        // Below API level 29 the method returns here, so LocationTask is queued
                        // only on API 29 and later.
                        if (Build.VERSION.SDK_INT < 29) {
                            return;
                        }
                    } catch (Exception exception) {
                        return;
                    }
                    try {
                        TaskExecutor.getInstance().execute(new LocationTask(context));
                    } catch (Throwable throwable) { }
                }
            }

            @Override
            public final void onFailure(Object error) {
            }
        });
    }

    /**
     * Performs the actual ad request; dispatchRequest has it invoked on the main thread through
     * PendingRequest.
     */
    public abstract void execute();

    /**
     * Reports Request error to errorHandler when adSettings is null or empty, has no entry for the
     * key, the entry has no adConfig, or an exception is thrown; otherwise it posts the request.
     * The key joins the two strings, so posId 1001 with styleCode 2 looks up 10012.
     */
    protected final void dispatchRequest(AdSdkInitializer request,
                                         String posId, String styleCode, RequestErrorListener errorHandler) {
        try {
            String key = posId + styleCode;
            int status = -1;
            if (adSettings != null && adSettings.size() != 0 && adSettings.get(key) != null) {
                status = 0;
            }

            if (status == -1) {
                errorHandler.onError("Request error");
            } else {
                AdGroup group = adSettings.get(key);
                AdConfig target = null;
                if (group != null) {
                    target = group.adConfig;
                }

                if (target == null) {
                    errorHandler.onError("Request error");
                } else {
                    mainHandler.post(new PendingRequest(request, key));
                }
            }
        } catch (Exception e) {
            errorHandler.onError("Request error");
        }
    }

    public static AdReadyCallback getCallback() {
        return settingCallback;
    }

    /**
     * Holds the request through a SoftReference, so if the object has been cleared before the main
     * thread runs this, execute is skipped without any error report.
     */
    protected static final class PendingRequest implements Runnable {
        private String requestKey;
        private SoftReference<AdSdkInitializer> initRef;

        public PendingRequest(AdSdkInitializer initializer,
                              String key) {
            requestKey = key;
            initRef = new SoftReference<AdSdkInitializer>(initializer);
        }

        @Override
        public final void run() {
            AdSdkInitializer initializer = initRef.get();
            if (initializer != null) {
                initializer.execute();
            }
        }
    }
}
