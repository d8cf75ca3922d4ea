/*
 * Turns a server ad response into feed (native) ad views, or hands the request to a third-party
 * plugin delegate chosen by plugin class name. onMobResponse accepts creative types 1, 2 and 4,
 * checks a video URL when there is one, and passes the slot info to NativeAdBatchCreator together
 * with a wrapper around the listener. Every rejection goes through onMobError, which notifies the
 * listener and reports the error. The optional layout params are forwarded only to one plugin.
 */
package com.mob.adsdk.nativ.feeds;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.mob.adsdk.adinfo.NativeAdData;
import com.mob.adsdk.adinfo.SdkAdInfo;
import com.mob.adsdk.base.AbstractAdLoader;
import com.mob.adsdk.base.DelegateChain;
import com.mob.adsdk.msad.nativ.NativeAdBatchCreator;
import com.mob.adsdk.msad.nativ.NativeAdWrapper;
import com.mob.adsdk.service.AdSlotInfo;
import com.mob.adsdk.utils.ClassKeeper;
import com.mob.adsdk.utils.MobAdLogger;

/**
 * <p>说明: 拉取原生广告方法封装 </p>
 * */
public class NativeAdLoader extends AbstractAdLoader implements NativeAdDelegate,ClassKeeper {

    /**
     * 构造函数
     *
     * @param activity 传入acitivity对象
     * @param posId    广告位ID
     */
    public NativeAdLoader(Activity activity, String posId, NativeAdListener listener) {
        // No custom layout params; null is kept and reaches only the plugin that takes them.
        this(activity,posId,listener,null);
    }

    /**
     * 构造函数
     *
     * @param activity 传入acitivity对象
     * @param posId    广告位ID
     * @param  layoutParams 自定义布局对象、只针对插件4生效
     */
    public NativeAdLoader(Activity activity, String posId, NativeAdListener listener,FrameLayout.LayoutParams layoutParams) {
        super(activity,posId);
        this.listener = listener;
        this.layoutParams = layoutParams;

    }

    // 广告创建器
    private NativeAdBatchCreator feedRequest;

    private NativeAdDelegate delegate;

    // 广告位信息
    private AdSlotInfo adData;

    // 广告响应监听器
    private NativeAdListener listener;

    private FrameLayout.LayoutParams layoutParams;

    @Override
    public void loadAd() {
       super.loadAd();
       loadMobAd();
    }

    @Override
    protected void onMobError(int errorCode, String errorMsg) {
        listener.onAdError(errorCode,errorMsg);
        mobErrorMonitor(errorCode,errorMsg,sdkAdInfo.loadErrUrl);
    }

    @Override
    protected void onMobResponse(NativeAdData res) {
        feedRequest = new NativeAdBatchCreator(activity);
        // Fresh slot info is made per response.
        adData = new AdSlotInfo();
        adData.slotConfig = sdkAdInfo.slotConfig;
        adData.fillFrom(res,upLogMap);
        adData.creativeType = res.creativeType;
        if(adData.creativeType == 1){
            // Image URLs are copied as they are, with no count or emptiness check.
            adData.adResponse.srcUrls = res.srcUrls;
        }else if(adData.creativeType == 2){
            // A null or empty URL list is let through as a video creative with no video URL; only
            // a first URL that does not end in .mp4 is refused.
            if (res.srcUrls != null) {
                if(res.srcUrls.size()>0){
                    String url = res.srcUrls.get(0);
                    if(url.endsWith(".mp4")){
                        adData.videoUrl = url;
                    }else{
                        // 回调失败的信息
                        onMobError(220, "素材类型不一致");
                        return;
                    }
                }
            }
        }else if(adData.creativeType != 4){
            onMobError(204,"没有广告");
            return;
        }
        feedRequest.createViews(adData, new NativeAdWrapper(upLogMap,listener,sdkAdInfo.loadErrUrl));
    }

    @Override
    protected void onSdkResponse(DelegateChain next) {
        // With a non-empty fallback, this loader is set as the delegate's next link.
        if (!TextUtils.isEmpty(sdkAdInfo.fallback)) {
            next.setNext(this);
        }
        delegate = (NativeAdDelegate) next;
        delegate.loadAd();
    }

    /**
     * 根据传入的sdkInfo对象创建对应的代理
     */
    @Override
    protected DelegateChain createDelegate(final SdkAdInfo sdkInfo) {
        String className = sdkInfo.pluginClassName;
        // 创建指定的渠道广告代理
        if ("com.mob.ad.plugins.four.PlatImpl".equalsIgnoreCase(className) || "com.mob.ad.plugins.five.PlatImpl".equalsIgnoreCase(className)|| "com.mob.ad.plugins.twentytwo.PlatImpl".equalsIgnoreCase(className)||"com.mob.ad.plugins.thirteen.PlatImpl".equalsIgnoreCase(className)) {
           try {
               Class<?> clazz = getChain(className, NativeAdDelegate.class);
               // The "four" plugin is built with the extra FrameLayout.LayoutParams argument; the
               // other three plugins use the three-argument constructor. Any failure is logged and
               // gives null.
               return clazz != null ?("com.mob.ad.plugins.four.PlatImpl".equalsIgnoreCase(className)?(DelegateChain) clazz.getConstructor(Activity.class, SdkAdInfo.class, NativeAdListener.class, FrameLayout.LayoutParams.class).newInstance(activity, sdkInfo, listener, layoutParams):(DelegateChain) clazz.getConstructor(Activity.class, SdkAdInfo.class, NativeAdListener.class).newInstance(activity, sdkInfo, listener)) : null;
           } catch (Throwable t) {
               MobAdLogger.eNoPrint(t);
           }
        }
        return null;
    }

    @Override
    public SdkAdInfo getSdkAdInfo() {
        return sdkAdInfo;
    }
}
