/*
 * Turns a server ad response into a template (express) native ad, or hands the request to a
 * third-party plugin delegate chosen by plugin class name. onMobResponse checks the creative type
 * and image or video URLs against the template layout, then builds the view through
 * NativeExpressViewBuilder. Every rejection goes through onMobError, which notifies the listener
 * and reports the error with the slot's load-error URL. When a plugin is used, onSdkResponse can
 * append this loader after the plugin as a fallback before starting the plugin load. Size,
 * padding, style and strictSize are fixed before loading and are read only when a response is
 * turned into a view.
 */
package com.mob.adsdk.nativ.express;

import android.app.Activity;
import android.text.TextUtils;

import com.mob.adsdk.adinfo.NativeAdData;
import com.mob.adsdk.adinfo.SdkAdInfo;
import com.mob.adsdk.base.AbstractAdLoader;
import com.mob.adsdk.base.DelegateChain;
import com.mob.adsdk.msad.nativ.ExpressLayoutType;
import com.mob.adsdk.msad.nativ.NativeExpressAdWrapper;
import com.mob.adsdk.msad.nativ.NativeExpressViewBuilder;
import com.mob.adsdk.service.AdSlotInfo;
import com.mob.adsdk.utils.ClassKeeper;
import com.mob.adsdk.utils.MobAdLogger;

import java.util.ArrayList;

/**
 * <p>说明: 拉取模板广告方法封装 </p>
 *  注意，模板广告的媒体样式暂时不支持；视频广告只使用第一个素材地址。
 * */
public class NativeExpressAdLoader extends AbstractAdLoader implements NativeExpressAdDelegate,ClassKeeper {


    /**
     * 构造函数
     *
     * @param activity 传入acitivity对象
     * @param adSize 广告尺寸
     * @param posId    广告位ID
     */
    public NativeExpressAdLoader(Activity activity, final MobADSize adSize, String posId, NativeExpressAdListener listener) {
        // Padding of -1 is used when the caller gives none.
        this(activity, adSize, new ExpressAdPadding(-1),posId, listener);

    }

    /**
     * 构造函数
     *
     * @param activity 传入acitivity对象
     * @param adSize 广告尺寸
     * @param padding  广告边框信息
     * @param posId    广告位ID
     */
    public NativeExpressAdLoader(Activity activity, final MobADSize adSize,final ExpressAdPadding padding, String posId,  NativeExpressAdListener listener) {
        // Strict sizing is off unless requested.
        this(activity,adSize,padding,posId,listener,false);

    }


    /**
     * 构造函数
     *
     * @param activity 传入acitivity对象
     * @param adSize 广告尺寸
     * @param padding  广告边框信息
     * @param posId    广告位ID
     * @param strictSize  是否要求严格尺寸
     */
    public NativeExpressAdLoader(Activity activity, final MobADSize adSize, final ExpressAdPadding padding, String posId, NativeExpressAdListener listener, boolean strictSize) {
        super(activity,posId);
        this.padding = padding;
        this.listener = listener;
        this.size = adSize;
        this.strictSize = strictSize;
    }

    /**
     * 设置广告样式
     *
     * */
    public void setNativeExpressStyle(NativeExpressStyle style){
        // The style is read only in onMobResponse, so it must be set before a response arrives to
        // take effect; otherwise null is passed to the builder.
        this.style = style;
    }

    private boolean strictSize;
    // 广告边框
    private ExpressAdPadding padding;
    // 广告尺寸
    private MobADSize size;

    // 广告创建器
    private NativeExpressViewBuilder expressAdRequest;

    /**
     * The plugin delegate last started by onSdkResponse.
     */
    private NativeExpressAdDelegate delegate;

    // 广告位信息
    private AdSlotInfo adData;

    // 样式对象
    private NativeExpressStyle  style;
    // 广告响应监听器
    private NativeExpressAdListener listener;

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
    protected void onMobResponse(NativeAdData  res) {
        // A fresh builder and slot info are made for each response, so nothing from an earlier
        // response is reused.
        expressAdRequest = new NativeExpressViewBuilder(activity);
        // 根据模板类型获取模板样式
        ExpressLayoutType   templateKey = ExpressLayoutType.fromValue(String.valueOf(res.templateType));
        adData = new AdSlotInfo();
        adData.slotConfig = sdkAdInfo.slotConfig;
        adData.fillFrom(res,upLogMap);
        adData.layoutType = templateKey;
        adData.strictSize = strictSize;
        adData.creativeType = res.creativeType;
        // Image creative: at least one non-empty URL is needed, media templates and a first URL
        // ending in .mp4 are refused, and the two- and three-image templates need that many
        // non-empty URLs.
        if(adData.creativeType == 1){
            if (res.srcUrls == null||checkEmpty(res.srcUrls,1)) {
                onMobError(218, "没有匹配到广告");
                return;
            }
            if(adData.layoutType == ExpressLayoutType.MEDIA||res.srcUrls.get(0).endsWith(".mp4")){
                // 回调失败的信息
                onMobError(218, "没有匹配到广告");
                return;
            }
            // 只需要三个图片的情况
            if(adData.layoutType == ExpressLayoutType.THREE_IMAGE&&checkEmpty(res.srcUrls,3)){
                onMobError(218, "没有匹配到广告");
                return;
            }
            // 只需要两个图片的情况
            if(adData.layoutType == ExpressLayoutType.TWO_IMAGE&&checkEmpty(res.srcUrls,2)){
                onMobError(218, "没有匹配到广告");
                return;
            }
        }else if(adData.creativeType == 2){
            if (res.srcUrls == null||checkEmpty(res.srcUrls,1)) {
                onMobError(218, "没有匹配到广告");
                return;
            }
            String url = res.srcUrls.get(0);
            if(!url.endsWith(".mp4")){
                onMobError(220, "素材类型不一致");
                return;
            }
            adData.videoUrl = url;
        }else{
            onMobError(204, "没有广告");
            return;
        }

        expressAdRequest.createModel(adData,size,padding,new NativeExpressAdWrapper(upLogMap, listener,sdkAdInfo.loadErrUrl),style);
        // The express ad is read from the builder only after createModel, which is the call that
        // receives adData, size and padding.
        adData.expressAd = expressAdRequest.model.expressAd;
    }

    @Override
    protected void onSdkResponse(DelegateChain next) {
        // With a non-empty fallback, this loader is set as the delegate's next link, so the chain
        // can come back to it.
        if (!TextUtils.isEmpty(sdkAdInfo.fallback)) {
            next.setNext(this);
        }
        delegate = (NativeExpressAdDelegate) next;
        delegate.loadAd();
    }

    /**
     * 根据传入的sdkInfo对象创建对应的代理
     */
    @Override
    protected DelegateChain createDelegate(final SdkAdInfo sdkInfo) {
        String className = sdkInfo.pluginClassName;
        // 创建指定的渠道广告代理
        if ("com.mob.ad.plugins.four.PlatImpl".equalsIgnoreCase(className) || "com.mob.ad.plugins.five.PlatImpl".equalsIgnoreCase(className)||"com.mob.ad.plugins.thirteen.PlatImpl".equalsIgnoreCase(className)) {
            try {
                Class<?> clazz = getChain(className, NativeExpressAdDelegate.class);
                // The plugin class must have a constructor taking (Activity, MobADSize, SdkAdInfo,
                // NativeExpressAdListener).
                return clazz != null ? (DelegateChain) clazz.getConstructor(Activity.class, MobADSize.class,SdkAdInfo.class, NativeExpressAdListener.class).newInstance(activity,size,sdkInfo,listener) : null;
            } catch (Throwable t) {
                // Any reflection or constructor failure is logged and null is returned.
                MobAdLogger.eNoPrint(t);
            }
        }
        return null;
    }

    /**
     * 检查图片信息是否有空值
     * */
    public boolean checkEmpty(ArrayList<String> arr,int needCount){
        // True when the list is null, shorter than needCount, or has an empty string among its
        // first needCount entries. For example ["a", ""] gives true for needCount 2 and false for
        // needCount 1.
        if(arr == null||arr.size()<needCount)
            return true;
        for(int i = 0; i < needCount; i++){
            if(TextUtils.isEmpty(arr.get(i))){
                return true;
            }
        }
        return false;
    }

}
