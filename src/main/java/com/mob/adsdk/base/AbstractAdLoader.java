/*
 * Base for ad loaders: it builds a request, sends it and routes the server answer to one of three
 * subclass hooks. loadAd refreshes the request id and log parameters, and loadMobAd checks
 * preconditions and then sends the request asynchronously with this object as the callback.
 * onResponse parses the body and calls onMobResponse for a served ad, onSdkResponse with a chain
 * of at most two plugin delegates, or onMobError with a code. Delegates are built in getDelegate,
 * which initialises the plugin's SDK and copies this loader's request id, download policy and
 * placement id before the subclass's createDelegate runs.
 */
package com.mob.adsdk.base;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.mob.adsdk.adinfo.NativeAdData;
import com.mob.adsdk.adinfo.SdkAdInfo;
import com.mob.adsdk.config.Plat;
import com.mob.adsdk.msad.MobAdConfig;
import com.mob.adsdk.request.AdRequester;
import com.mob.adsdk.request.NetworkCallback;
import com.mob.adsdk.service.DownAppPolicy;
import com.mob.adsdk.utils.ApiResponse;
import com.mob.adsdk.utils.HttpResult;
import com.mob.adsdk.utils.MobAdLogger;
import com.mob.adsdk.utils.PublicMethodKeeper;
import com.mob.tools.utils.Data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

public abstract class AbstractAdLoader extends NetworkCallback<HttpResult> implements DelegateChain, PublicMethodKeeper {
    public Activity activity;
    protected String posId;
    /**
     * Log parameters sent with tracking calls. They are rebuilt from sdkAdInfo in the constructor
     * and on every loadAd, so they carry the current request id.
     */
    protected HashMap<String, Object> upLogMap;
    protected SdkAdInfo sdkAdInfo;
    /**
     * Static, so setUseTextureView affects every loader. It is passed only to one plugin's config
     * constructor in InitSdkConfigIfNoInit.
     */
    protected static boolean useTextureView=true;


    public AbstractAdLoader(Activity activity, String posId) {

        this.activity = activity;
        this.posId = posId;
        this.sdkAdInfo = new SdkAdInfo();
        sdkAdInfo.platform = ApiResponse.Platform.MOB.getValue();
        sdkAdInfo.posId = posId;
        upLogMap = AdRequester.buildAdParams(sdkAdInfo);
    }

    /**
     * The chain methods do nothing here: getNext returns null, setNext ignores its argument, and
     * getActivity and getSdkAdInfo return null. A loader is therefore always the end of a chain.
     */
    @Override
    public DelegateChain getNext() {
        return null;
    }

    @Override
    public void setNext(DelegateChain next) {
    }

    @Override
    public Activity getActivity() {
        return null;
    }

    @Override
    public SdkAdInfo getSdkAdInfo() {
        return null;
    }

    public void setDownAPPConfirmPolicy(DownAppPolicy downAppConfirmPolicy) {
        // Null keeps the previous policy.
        if (null != downAppConfirmPolicy) {
            sdkAdInfo.downAppPolicy = downAppConfirmPolicy.value();
        }
    }

    public void setVideoPlayPolicy(int videoPlayPolicy) {
        // Values other than 1 and 2 are ignored and keep the current policy.
        if (videoPlayPolicy == 1 || videoPlayPolicy == 2) {
            sdkAdInfo.videoPlayPolicy = videoPlayPolicy;
        }
    }


    public void setMaxVideoDuration(int maxVideoDuration) {
        sdkAdInfo.maxVideoDuration = maxVideoDuration;
    }

    public void setMinVideoDuration(int minVideoDuration) {
        sdkAdInfo.minVideoDuration = minVideoDuration;
    }

    @Override
    public void loadAd() {
        // Clearing fallback means a new round can fall back only if the next server answer sets it
        // again.
        sdkAdInfo.fallback = null;
        sdkAdInfo.requestId = UUID.randomUUID().toString();
        upLogMap = AdRequester.buildAdParams(sdkAdInfo);
    }

    protected void loadMobAd() {
        // A missing or finishing activity returns silently without calling any hook.
        if (null == activity || activity.isFinishing()) {
            return;
        }
        // Each failed precondition reports through onMobError and stops before any request is
        // made. The checks run in this order: app key, then the reportingEnabled flag, then
        // privacy status 0.
        if (TextUtils.isEmpty(AdRequester.getAppKey())) {
            onMobError(203, "未成功配置Mob-AppKey");
            return;
        }
        if (AdRequester.reportingEnabled) {
            onMobError(229, "sdk功能被禁止");
            return;
        }
        if (AdRequester.privacyStatus == 0) {
            onMobError(228, "隐私协议未同意，请确认同意隐私协议");
            return;
        }
        AdRequester.putStartTimestamp(upLogMap);
        String tmpPath = MobAdConfig.requestUrl;
        try {
            // If encoding throws, the plain request URL without req_id is used.
            tmpPath = MobAdConfig.requestUrl + "?req_id=" + Data.urlEncode(sdkAdInfo.requestId, "utf-8");
        } catch (Throwable e) {
        }
        // The result comes back to this object through onResponse or onFailure.
        AdRequester.requestAdAsync(tmpPath, activity, sdkAdInfo, this);
    }

    protected abstract void onMobResponse(NativeAdData data);

    protected abstract void onMobError(int code, String msg);

    protected abstract void onSdkResponse(DelegateChain chain);

    @Override
    protected void onFailure(Throwable t) {
        // A network failure maps to code 201 with the exception message appended.
        onMobError(201, "网络异常:" + t.getMessage());
    }

    @Override
    protected void onResponse(HttpResult r) {
        if (r.success) {
            NativeAdData data = new NativeAdData(r.body);
            // These fields are copied for every status, so loadErrUrl is already set when
            // onMobError runs below for an error status.
            sdkAdInfo.loadErrUrl = data.loaderrUrl;
            sdkAdInfo.adStyle = data.adStyle;
            sdkAdInfo.adCount = data.adCount;
            sdkAdInfo.renderType = data.renderType;

            sdkAdInfo.extInfo = data.extInfo;
            if (data.status == 200) {
                sdkAdInfo.fallback = data.fallback;
                // 2: Mob's own ad, 1: third-party SDK slots
                if (data.type == 2) {
                    // A type 2 answer with no ads is still accepted when renderType is 2;
                    // otherwise empty ads give code 218.
                    if ((data.ads == null || data.ads.isEmpty()) && data.renderType != 2) {
                        onMobError(218, "没有匹配到广告");
                        return;
                    }
                    onMobResponse(data);
                } else if (data.type == 1) {
                    DelegateChain master = null;
                    ArrayList<SdkAdInfo> slots = data.slots;
                    // Only the first two slots are used. Slot 0 becomes the head and slot 1 its
                    // next, and if slot 0 yields no delegate, slot 1 becomes the head alone. Any
                    // further slots are ignored.
                    if (null != slots && slots.size() > 0) {
                        master = getDelegate(slots.get(0));
                        if (slots.size() > 1) {
                            DelegateChain slave = getDelegate(slots.get(1));
                            if (master == null) {
                                master = slave;
                            } else {
                                master.setNext(slave);
                            }

                        }
                    }
                    if (null != master) {
                        onSdkResponse(master);
                    } else {
                        // No delegate could be built, so the first slot's failure is tracked with
                        // code 231 to that slot's own loadErrUrl. The loader then retries its own
                        // request through loadMobAd, reusing the current request id, when the
                        // server supplied a fallback, and reports 231 otherwise.
                        if (null != slots && slots.size() > 0) {
                            SdkAdInfo errorSdkAdInfo = slots.get(0);
                            HashMap<String, Object> errorMap = AdRequester.buildAdParams(slots.get(0));
                            errorMap.put("errcode", 231);
                            errorMap.put("errmsg", "策略错误");
                            AdRequester.trackUrl(errorMap, errorSdkAdInfo.loadErrUrl);
                        }
                        if (null != sdkAdInfo && !TextUtils.isEmpty(sdkAdInfo.fallback)) {
                            loadMobAd();
                        } else {
                            onMobError(231, "策略错误");
                        }
                    }
                } else {
                    // Any type other than 1 or 2 gives code 230.
                    onMobError(230, "类型未知");
                }
            } else {
                // A non-200 status is passed on with the server's own code and message.
                onMobError(data.status, data.msg);
            }
        } else {
            onMobError(202, "请求异常");
        }
    }

    private DelegateChain getDelegate(SdkAdInfo info) {
        InitSdkConfigIfNoInit(activity, info);
        // The slot inherits this request's id, download policy and placement, so the plugin's
        // tracking lines up with the request.
        info.requestId = sdkAdInfo.requestId;
        info.downAppPolicy = sdkAdInfo.downAppPolicy;
        info.posId = sdkAdInfo.posId;

        return createDelegate(info);
    }


    protected abstract DelegateChain createDelegate(SdkAdInfo info);

    protected void InitSdkConfigIfNoInit(Context context, SdkAdInfo info) {
        String platClass = info.pluginClassName;
        // Only the listed plugins with a non-empty appId are initialised. One plugin's config
        // class also takes the texture-view flag and download policy; the others take only context
        // and appId. Errors are logged and swallowed, so createDelegate still runs after a failed
        // init.
        if (("com.mob.ad.plugins.four.PlatImpl".equalsIgnoreCase(platClass)
                || "com.mob.ad.plugins.five.PlatImpl".equalsIgnoreCase(platClass)
                || "com.mob.ad.plugins.six.PlatImpl".equalsIgnoreCase(platClass)
                || "com.mob.ad.plugins.twentytwo.PlatImpl".equalsIgnoreCase(platClass)
                || "com.mob.ad.plugins.thirteen.PlatImpl".equalsIgnoreCase(platClass))
                && !TextUtils.isEmpty(info.appId)) {
            try {
                Plat plat = (Plat) Class.forName(platClass).newInstance();
                Class chain = plat.proxyConfig();
                if ("com.mob.ad.plugins.five.PlatImpl".equalsIgnoreCase(platClass)) {
                    chain.getConstructor(Context.class, String.class, boolean.class,int.class).newInstance(context, info.appId, useTextureView, sdkAdInfo.downAppPolicy);
                } else {
                    chain.getConstructor(Context.class, String.class).newInstance(context, info.appId);
                }
            } catch (Throwable t) {
                MobAdLogger.eNoPrint(t);
            }
        }
    }

    protected void mobErrorMonitor(int code, String msg, String loaderrUrl) {
        // The error keys are written into the shared upLogMap, so later tracking with the same map
        // carries them until the next loadAd rebuilds it.
        upLogMap.put("errcode", code);
        upLogMap.put("errmsg", msg);
        AdRequester.trackUrl(upLogMap, loaderrUrl);
    }


    public static void setUseTextureView(boolean useTextureView) {
        AbstractAdLoader.useTextureView = useTextureView;
    }


    /**
     * Returns null when the plugin class cannot be loaded, instantiated or cast to Plat, or when
     * proxyChain throws, so callers must check for null.
     */
    protected Class getChain(String platClass, Class chain) {
        try {
            Plat plat = (Plat) Class.forName(platClass).newInstance();
            return plat.proxyChain(chain);
        } catch (Throwable t) {
        }
        return null;
    }

}
