/*
 * Sends the SDK's traffic to the ad server: a one-time policy fetch, synchronous config and
 * content uploads, asynchronous ad requests and tracking pings. Background work runs on the shared
 * executor, and results meant for callers are posted back through MessageDispatcher, so callbacks
 * run where it delivers UICallbacks. Request bodies are HashMaps that putCommonParams fills with
 * app and device fields, and the static block resolves the endpoint URLs when the class loads.
 * Tracking URLs pass through replaceMacros and are then fired by sendUrl and sendWithRetry using
 * RequestTask.
 */
package com.mob.adsdk.request;

import android.content.Context;
import android.location.Location;
import android.os.Message;
import android.text.TextUtils;

import com.mob.MobCommunicator;
import com.mob.MobSDK;
import com.mob.adsdk.adinfo.SdkAdInfo;
import com.mob.adsdk.bridge.MessageDispatcher;
import com.mob.adsdk.bridge.NamedValue;
import com.mob.adsdk.bridge.SdkStorage;
import com.mob.adsdk.msad.MobAdConfig;
import com.mob.adsdk.msad.TouchInfo;
import com.mob.adsdk.service.AdParamsBuilder;
import com.mob.adsdk.utils.ApiResponse;
import com.mob.adsdk.utils.HttpResult;
import com.mob.adsdk.utils.MobAdLogger;
import com.mob.adsdk.utils.UICallback;
import com.mob.commons.MOBADSDK;
import com.mob.commons.authorize.DeviceAuthorizer;
import com.mob.tools.utils.Data;
import com.mob.tools.utils.DeviceHelper;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class AdRequester {

    /**
     * Shared by every asynchronous call in this class, so at most five requests run at once and
     * any further ones wait in its queue.
     */
    public static final ExecutorService executor = Executors.newFixedThreadPool(5);
    public static int sdkStatus = -1;
    /**
     * Overrides the MobSDK app key only while it is non-empty; getAppKey falls back otherwise.
     */
    private static String appKey;
    private static String policyUrl;
    private static String uploadUrl;

    /**
     * Lazily filled cache for getOaid; null means no usable value has been loaded yet.
     */
    private static String oaid;
    /**
     * Lazily filled cache for getDeviceId; null means not computed yet.
     */
    private static String deviceId;
    public static boolean reportingEnabled = false;
    /**
     * Sent as 1 with each config request until one succeeds, then as 0; a failed request leaves it
     * true, so the next request is flagged as first again.
     */
    private static boolean isFirstRequest = true;
    /**
     * Set by requestPolicy before the task is queued; nothing in this class resets it.
     */
    public static boolean policyStarted;
    /** The user's answer to the privacy policy: 1 agreed, 0 refused, -1 not asked yet. */
    public static int privacyStatus = -1;

    static {
        // The returned communicator is discarded; the call runs before the URLs are resolved and
        // before storage is initialised.
        MessageDispatcher.getCommunicator("", "");
        // Each endpoint goes through resolveUrl once at class load, and later code uses only the
        // resolved values.
        policyUrl = MessageDispatcher.resolveUrl("http://api.adserver.example/sdk/ads/policy");
        uploadUrl = MessageDispatcher.resolveUrl("http://t.adserver.example/sdk");
        // The ad request URL is kept on MobAdConfig rather than in a field here; requestAdAsync
        // takes its URL as an argument instead.
        MobAdConfig.requestUrl = MessageDispatcher.resolveUrl("http://m.adserver.example/client/req_ad/v2");
        SdkStorage.init();
    }

    /**
     * 获取oaid
     * @return oaid
     */
    public static String getOaid() {
        // The stored text is decoded and cached only when decoding yields something non-empty;
        // otherwise oaid stays null and the next call reads storage again.
        if (oaid == null) {
            String oaidInfo = SdkStorage.getOaidInfo();
            if (!TextUtils.isEmpty(oaidInfo)) {
                String dOaid = MessageDispatcher.decode(oaidInfo);
                if (!TextUtils.isEmpty(dOaid)) {
                    oaid = dOaid;
                }
            }
            // Writes the earlier text back only if storage now reads empty although the first read
            // did not.
            if (TextUtils.isEmpty(SdkStorage.getOaidInfo()) && !TextUtils.isEmpty(oaidInfo)) {
                SdkStorage.setOaidInfo(oaidInfo);
            }
        }
        // May return null when nothing is stored or the stored text does not decode.
        return oaid;
    }

    /**
     * 获取duid
     * @return did
     */
    public static String getDeviceId() {
        // Computed by DeviceAuthorizer on first use and cached; a null result is not cached, so
        // the next call asks again.
        if (deviceId == null) {
            deviceId = DeviceAuthorizer.authorize(new MOBADSDK());
        }
        return deviceId;
    }

    /**
     * 请求策略
     */
    public static void requestPolicy(final boolean disPolicyFile) {
        // Only the first call queues a PolicyTask; later calls return at once, whatever
        // disPolicyFile they pass.
        if (policyStarted) {
            return;
        }
        policyStarted = true;
        executor.execute(new PolicyTask(disPolicyFile));
    }

    /**
     * 请求策略接口
     * @param params 策略参数
     * @return ApiResponse JSON格式策略结果
     */
    public static ApiResponse requestConfig(HashMap<String, Object> params) {
        // Runs synchronously on the calling thread and adds common and device fields to the
        // caller's map in place.
        MobAdLogger.d("requestConfig");
        putCommonParams(params);
        MobAdLogger.d("r start : " + System.currentTimeMillis());
        // The device-state checks are gathered into one map, serialised to JSON and sent as a
        // single parameter value.
        HashMap<String, Object> rm2d = new HashMap<>();
        rm2d.put("", DeviceHelper.getInstance(MobSDK.getContext()).isRooted());
        rm2d.put("", DeviceHelper.getInstance(MobSDK.getContext()).cx());
        rm2d.put("", DeviceHelper.getInstance(MobSDK.getContext()).usbEnable());
        rm2d.put("", DeviceHelper.getInstance(MobSDK.getContext()).checkUA());
        rm2d.put("", DeviceHelper.getInstance(MobSDK.getContext()).devEnable());
        params.put("", MessageDispatcher.getInstance().getHashon().fromHashMap(rm2d));
        MobAdLogger.d("r end : " + System.currentTimeMillis());

        params.put("", isFirstRequest ? 1 : 0);
        HashMap<String, String> header = new HashMap<String, String>();
        header.put("Content-Type", "application/json;charset=UTF-8");
        // On success this becomes {status: 200, res: server response}.
        HashMap res = new HashMap();
        try {
            Object obj = MessageDispatcher.getCommunicator("", "")
                    .requestSynchronized(header, params, policyUrl, false);
            res.put("status", 200);
            res.put("res", obj);
            // Cleared only after a successful request, so failed attempts keep sending the
            // first-request flag.
            isFirstRequest = false;
        } catch (Throwable t) {
            MobAdLogger.e(t);
            // A NetworkError's message is parsed as JSON and replaces res entirely; a timeout
            // gives status 208 with its message; any other throwable leaves res empty.
            if (t instanceof MobCommunicator.NetworkError) {
                res = MessageDispatcher.getInstance().getHashon().fromJson(t.getMessage());
            } else if (t instanceof SocketTimeoutException) {
                res.put("status", 208);
                res.put("res", t.getMessage());
            }
        }
        // Failures of the request itself are reported inside the returned ApiResponse instead of
        // being thrown, so callers must check status.
        String returnValue = MessageDispatcher.getInstance().getHashon().fromHashMap(res);
        MobAdLogger.i(">>>>>>>>> policyUrl " + policyUrl);
        MobAdLogger.i(">>>>>>>>>> params " + MessageDispatcher.getInstance().getHashon().fromHashMap(params));
        MobAdLogger.i(">>>>>>>>>> res " + returnValue);
        return new ApiResponse(returnValue);
    }


    public static String getAppKey() {
        // Both null and empty appKey fall back to MobSDK's key.
        return TextUtils.isEmpty(appKey) ? MobSDK.getAppkey() : appKey;
    }

    public static void setAppKey(String key) {
        appKey = key;
    }

    /**
     * Mutates the given map; it also refreshes AdParamsBuilder.location, which replaceMacros reads
     * later.
     */
    private static void putCommonParams(HashMap<String, Object> params ) {
        params.put("", 2);
        params.put("appkey", getAppKey());
        params.put("duid", getDeviceId());
        params.put("imei", DeviceHelper.getInstance(MobSDK.getContext()).getIMEI());
        params.put("uiver", DeviceHelper.getInstance(MobSDK.getContext()).getMIUIVersion());
        params.put("appver", DeviceHelper.getInstance(MobSDK.getContext()).getAppVersionName());
        params.put("sysverint", DeviceHelper.getInstance(MobSDK.getContext()).getOSVersionInt());
        params.put("apppkg", DeviceHelper.getInstance(MobSDK.getContext()).getPackageName());
        params.put("mac", DeviceHelper.getInstance(MobSDK.getContext()).getMacAddress());
        params.put("serialNo", DeviceHelper.getInstance(MobSDK.getContext()).getSerialno());
        params.put("factory", DeviceHelper.getInstance(MobSDK.getContext()).getManufacturer());
        params.put("model", DeviceHelper.getInstance(MobSDK.getContext()).getModel());
        params.put("sdkver", "2.2.1");
        params.put("", DeviceHelper.getInstance(MobSDK.getContext()).getIPAddress());
        AdParamsBuilder.location = MessageDispatcher.getLocation();
        // Without a location both coordinates are sent as "0"; otherwise as the full double text,
        // e.g. 31.2304 becomes "31.2304".
        params.put("device_geo_lat", AdParamsBuilder.location == null ? "0" : Double.valueOf(AdParamsBuilder.location.getLatitude()).toString());
        params.put("device_geo_lon", AdParamsBuilder.location == null ? "0" : Double.valueOf(AdParamsBuilder.location.getLongitude()).toString());
    }

    public static void loadUrl(final String url, final NetworkCallback<HttpResult> callback) {
        // The work and any callback delivery are left to LoadUrlTask on the shared executor.
        AdRequester.executor.execute(new LoadUrlTask(url, callback));
    }

    public static void requestAdAsync(final String adUrl, final Context context, final SdkAdInfo adInfo, final NetworkCallback<HttpResult> callback) {
        MobAdLogger.d("requestAd start : " + System.currentTimeMillis());
        MobAdLogger.offlineLog("m requestAd start ");
        final HashMap<String, String> header = new HashMap<String, String>();
        header.put("Content-Type", "application/json;charset=UTF-8");
        MobAdLogger.i(adInfo.label + " : >>>>requestAd>>>>> adUrl " + adUrl);
        // prepare runs on the calling thread before the task is queued, while buildParams runs
        // later on a worker thread.
        AdParamsBuilder.prepare();
        AdRequester.executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final HashMap<String, Object> params = AdParamsBuilder.buildParams(context, adInfo);
                    MobAdLogger.i(">>>requestAd>>>>>>> params " + MessageDispatcher.getInstance().getHashon().fromHashMap(params));
                    // The response is cast to a HashMap; a result of another type throws
                    // ClassCastException, which the catch below reports as a failure.
                    final HashMap<String, Object> res = (HashMap<String, Object>) MessageDispatcher.getCommunicator("", "")
                            .requestSynchronized(header, params, adUrl, false);
                    final String json = MessageDispatcher.getInstance().getHashon().fromHashMap(res);
                    MobAdLogger.i(">>>>>requestAd>>>>> success end res " + json);
                    MobAdLogger.offlineLog("requestAd success");
                    // Both outcomes reach the callback through MessageDispatcher.post, so callback
                    // must not be null; success carries code 200 and the response as JSON in the
                    // body.
                    MessageDispatcher.getInstance().post(new UICallback() {
                        @Override
                        public void onDone(Message msg) {
                            HttpResult resp = new HttpResult(200);
                            resp.body = json;
                            callback.onResponse(resp);
                        }
                    });
                } catch (final Throwable t) {
                    MobAdLogger.offlineLog("requestAd failure");
                    MobAdLogger.e(">>>>>requestAd>>>>> failure end ", t);
                    MessageDispatcher.getInstance().post(new UICallback() {
                        @Override
                        public void onDone(Message msg) {
                            callback.onFailure(t);
                        }
                    });
                }
            }
        });

    }


    /**
     * 用于获取Android Advertising ID的方法。
     */
    public static void fetchAdvertisingId() {
        // Fetches only when nothing is stored, on the calling thread; an error is swallowed,
        // storage stays empty and the next call tries again.
        if (TextUtils.isEmpty(SdkStorage.getAdvertisingId())) {
            try {
                final String adId = DeviceHelper.getInstance(MobSDK.getContext()).getAdvertisingID();
                SdkStorage.setAdvertisingId(adId);
            }catch (final Throwable throwable) {
            }
        }
    }


    public static void reportAsync(HashMap<String, Object> param) {
        // Returns at once; ReportTask does the work on the shared executor.
        AdRequester.executor.execute(new ReportTask(param));
    }

    public static void uploadContent(HashMap<String, Object> param) {
        // Synchronous; the caller's map gains the common fields and a millisecond timestamp.
        putCommonParams(param);
        param.put("timestamp", System.currentTimeMillis());
        MobAdLogger.offlineLog("m sdk resp");
        String dest = uploadUrl + "?t=resp";
        HashMap res = new HashMap();
        HashMap<String, String> header = new HashMap<String, String>();
        header.put("Content-Type", "application/json;charset=UTF-8");
        try {
            Object obj = MessageDispatcher.getCommunicator("", "")
                    .requestSynchronized(header, param, dest, false);
            res.put("status", 200);
            res.put("res", obj);
        } catch (Throwable t) {
            MobAdLogger.eNoPrint(t);
            if (t instanceof MobCommunicator.NetworkError) {
                res = MessageDispatcher.getInstance().getHashon().fromJson(t.getMessage());
            } else if (t instanceof SocketTimeoutException) {
                res.put("status", 208);
                res.put("res", t.getMessage());
            }
            String returnValue = MessageDispatcher.getInstance().getHashon().fromHashMap(res);
            MobAdLogger.i(">>>>>>>>> uploadContent " + dest);
            MobAdLogger.i(">>>>>>>>>> res " + returnValue);
            MobAdLogger.e("log", t);
            return;
        }
        String returnValue = MessageDispatcher.getInstance().getHashon().fromHashMap(res);
        MobAdLogger.i(">>>>>>>>> uploadContent " + dest);
        MobAdLogger.i(">>>>>>>>>> res " + returnValue);
    }

    // On failure of the first attempt, retries once after 5 seconds.
    private static void sendWithRetry(final String url, final ArrayList<NamedValue<String>> headers, final int retries) {
        // retries counts attempts made; only a failure while it is 0 schedules another attempt,
        // with 1, whose failure ends the chain.
        AdRequester.executor.execute(new RequestTask(url, headers, new FailureCallback() {
            @Override
            public void onFailure(Throwable throwable) {
                super.onFailure(throwable);
                if (retries == 0) {
                    final int retry = retries + 1;
                    // The delay runs through MessageDispatcher, so the retry is queued from there
                    // rather than from the worker thread that failed.
                    MessageDispatcher.getInstance().postDelayed(new UICallback() {
                        @Override
                        public void onDone(Message msg) {
                            sendWithRetry(url, headers, retry);
                        }
                    }, 5 * 1000L);
                }
            }
        }));
    }

    private static void sendUrl(String url) {
        final ArrayList<NamedValue<String>> headers = new ArrayList<NamedValue<String>>();
        // A User-Agent header is added only when one is stored; otherwise the request goes out
        // with an empty header list.
        final String ua = SdkStorage.getUserAgent();
        if (!TextUtils.isEmpty(ua)) {
            headers.add(new NamedValue<String>("User-Agent", ua));
        }
        sendWithRetry(url, headers, 0);
    }

    /**
     * Builds a fresh map per call; the oaid entry may be null when getOaid finds nothing.
     */
    public static HashMap<String, Object> buildAdParams(SdkAdInfo info) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("appid", info.appId);
        map.put("slot_id", info.slotId);
        map.put("", info.label);
        map.put("req_id", info.requestId);
        map.put("oaid", getOaid());
        map.put("", info.extra);
        return map;
    }

    public static void putStartTimestamp(HashMap<String, Object> map) {
        map.put("start_timestamp", System.currentTimeMillis());
    }

    /**
     * Null or empty input is returned unchanged; every other placeholder not matched is left in
     * the text.
     */
    public static String replaceMacros(String src, TouchInfo info, String poi, long curTime, String sdkParams) {
        if (TextUtils.isEmpty(src)) {
            return src;
        }

        // Falls back to the OAID when no IMEI is available; if both are empty, __UUID__ becomes an
        // empty string.
        String imei = DeviceHelper.getInstance(MobSDK.getContext()).getIMEI();
        if (TextUtils.isEmpty(imei)) {
            imei = getOaid();
        }
        Location locDev = AdParamsBuilder.location;
        // Uses the location last stored by putCommonParams; coordinates are cast to int, which
        // truncates toward zero, e.g. 121.47 gives "121" and -0.8 gives "0"; no location gives
        // "0".
        String dest = src.replace("__LONGITUDE__", locDev != null ? "" + (int)locDev.getLongitude() : "0")
                .replace("__LATITUDE__", locDev != null ? "" + (int)locDev.getLatitude() : "0")
                .replace("__UUID__", TextUtils.isEmpty(imei) ? "" : imei);

        // With an empty poi, __GO_TYPE__ stays in the URL as is.
        if (!TextUtils.isEmpty(poi)) {
            dest = dest.replace("__GO_TYPE__", poi);
        }
        // Without touch info, all click and size placeholders stay in the URL unreplaced.
        if (info != null) {
            dest = dest.replace("__WIDTH__", "" + info.viewWidth)
                    .replace("__HEIGTH__", "" + info.viewHeight)
                    .replace("__CLICK_TIME_START__", "" + info.downTime)
                    .replace("__CLICK_TIME_END__", "" + info.upTime)
                    .replace("__CLICK_DOWN_X__", "" + info.downX)
                    .replace("__CLICK_DOWN_Y__", "" + info.downY)
                    .replace("__CLICK_UP_X__", "" + info.upX)
                    .replace("__CLICK_UP_Y__", "" + info.upY)
                    .replace("__CLICK_RAW_DOWN_X__", "" + info.rawDownX)
                    .replace("__CLICK_RAW_DOWN_Y__", "" + info.rawDownY)
                    .replace("__CLICK_RAW_UP_X__", "" + info.rawUpX)
                    .replace("__CLICK_RAW_UP_Y__", "" + info.rawUpY)
                    .replace("__CLICK_MAT_DOWN_X__", "" + info.moveX)
                    .replace("__CLICK_MAT_DOWN_Y__", "" + info.moveY)
                    .replace("", "" + info.moveRawX)
                    .replace("__CLICK_MAT_UP_Y__", "" + info.moveRawY)
                    .replace("__CLICK_ID__", "" + info.uuid);
        }
        // curTime is in milliseconds; e.g. 1500 gives "1" for seconds and "1500" for milliseconds.
        dest = dest.replace("__MS_EVENT_SEC__", "" + curTime / 1000)
                .replace("__MS_EVENT_MSEC__", String.valueOf(curTime));


        // With no sdkParams, __SDK_PARAMS__ stays in the returned URL.
        if (sdkParams != null && !sdkParams.isEmpty()) {
            return dest.replace("__SDK_PARAMS__", sdkParams);
        }

        return dest;
    }

    public static void trackUrls(ArrayList<String> url, TouchInfo info, String poi, long curTime, HashMap<String, Object> track) {
        if (url == null) {
            return;
        }

        // Encoded once for the whole list, so every URL carries the same parameter text and
        // timestamp.
        String trackStr = encodeParams(track);
        for (String m : url) {
            if (TextUtils.isEmpty(m)) {
                continue;
            }

            // Each URL is sent independently through the retry path, so one failure does not
            // affect the others.
            final String dest = replaceMacros(m, info, poi, curTime, trackStr);
            sendUrl(dest);
            try {
                // Logs the path from three characters before its last slash; a URL without "?" or
                // any other exception here is swallowed so the loop continues.
                String urlT = m.substring(0, m.indexOf("?"));
                MobAdLogger.offlineLog(track.get("") + "" + urlT.substring(urlT.lastIndexOf("/") - 3));
            }catch (Throwable t) {}
        }

    }

    public static void trackUrl(HashMap<String, Object> track, String trackUrl) {
        if (!TextUtils.isEmpty(trackUrl)) {
            // encodeParams returns an empty string for a null or empty map, which then replaces
            // the placeholder.
            trackUrl = MessageDispatcher.resolveUrl(trackUrl).replace("__SDK_PARAMS__", encodeParams(track));
            MobSDK.getContext();
            sendUrl(trackUrl);
        }
        // Runs even when trackUrl is empty; a null trackUrl throws here and is swallowed.
        try {
            String urlT = trackUrl.substring(0, trackUrl.indexOf("?"));
            MobAdLogger.offlineLog(track.get("") + "" + urlT.substring(urlT.lastIndexOf("/") - 3));
        }catch (Throwable t) {}
    }

    private static String encodeParams(HashMap<String, Object> params) {
        String result = "";
        if (params == null || params.isEmpty()) {
            return result;
        }
        try {
            // Copies into a new map, so the caller's map never gains the timestamp.
            HashMap<String, Object> ip = new HashMap<String, Object>();
            ip.putAll(params);
            ip.put("timestamp", System.currentTimeMillis());
            String v = MessageDispatcher.getInstance().getHashon().fromHashMap(ip);
            // The JSON text is URL-encoded as UTF-8 so it can sit in a query string; any failure
            // returns the empty result instead.
            return Data.urlEncode(v, "utf-8");
        }catch (final Throwable t) {
        }
        return result;
    }

}
