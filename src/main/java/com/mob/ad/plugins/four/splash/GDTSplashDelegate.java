/*
 * Drives one library splash ad for the SDK's delegate chain. The constructor builds the SplashAD
 * with a GDTSplashListener that calls back into this object. From there, either loadAd fetches and
 * shows into the stored container, or fetchOnly fetches without showing and a later showAd call
 * displays the ad. Each fetch path first sets the listener's error mode, which decides how a no-ad
 * result is passed to the next delegate. statusListener gets chain events: the next delegate when
 * a fetch fails, and numeric codes when a show container is missing, hidden or too small.
 */
package com.mob.ad.plugins.four.splash;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.mob.adsdk.adinfo.SdkAdInfo;
import com.mob.adsdk.request.AdRequester;
import com.mob.adsdk.base.DelegateChain;
import com.mob.adsdk.splash.SplashAdDelegate;
import com.mob.adsdk.splash.SplashAdListener;
import com.mob.adsdk.splash.SplashAdLoader;
import com.mob.adsdk.utils.MobAdLogger;
import com.mob.adsdk.utils.PublicMethodKeeper;
import com.mob.adsdk.utils.AdViewUtils;
import com.mob.tools.utils.ReflectHelper;
import com.mob.tools.utils.ResHelper;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

public class GDTSplashDelegate implements DelegateChain, SplashAdDelegate,
        PublicMethodKeeper {

    private SdkAdInfo sdkAdInfo;

    private DelegateChain next;

    private Activity activity;

    private ViewGroup container;

    private SplashAD splashAD;

    private GDTSplashListener splashListener;

    private SplashAdLoader.SplashStatusListener statusListener;

    public HashMap<String, Object> upLogMap;

    public GDTSplashDelegate(Activity activity, ViewGroup container, View skipContainer, SdkAdInfo sdkAdInfo,
                             SplashAdListener listener, int fetchDelay
            , SplashAdLoader.SplashStatusListener statusListener) throws InvocationTargetException, NoSuchMethodException, InstantiationException, IllegalAccessException {

        this.container = container;
        this.sdkAdInfo = sdkAdInfo;
        this.activity = activity;
        this.splashListener = new GDTSplashListener(this, listener, statusListener);
        this.statusListener = statusListener;

        this.upLogMap = AdRequester.buildAdParams(sdkAdInfo);
        upLogMap.put("sdk_ver", com.mob.ad.plugins.four.tracking.GdtSdkHelper.getAdxVer());
        // When the library is initialized, the SplashAD constructor is looked up by reflection,
        // first with a Context parameter and, if that throws, with an Activity parameter.
        // Reflection errors from the second attempt propagate out of this constructor, which is
        // why it declares them.
        if (com.mob.ad.plugins.four.tracking.GdtSdkHelper.hasInit()) {

            try {
                Constructor<? extends SplashAD> constructor = SplashAD.class.getConstructor(Context.class,View.class,String.class, SplashADListener.class, int.class);
                splashAD = constructor.newInstance(activity, skipContainer, sdkAdInfo.f,  splashListener,fetchDelay);
            } catch (Throwable t) {
                MobAdLogger.eNoPrint(t);
                Constructor<? extends SplashAD> constructor = SplashAD.class.getConstructor(Activity.class,View.class,String.class, SplashADListener.class, int.class);
                splashAD = constructor.newInstance(activity, skipContainer, sdkAdInfo.f,  splashListener,fetchDelay);
            }

        } else {
            // Without initialization, the overload that also takes sdkAdInfo.e is called directly.
            splashAD = new SplashAD(activity, skipContainer, sdkAdInfo.e,
                    sdkAdInfo.f, splashListener, fetchDelay);
        }
    }

    @Override
    public void loadAd() {

        // true makes a later onNoAD pass the next delegate to onSplashError.
        splashListener.setErrorMode(true);
        AdRequester.putStartTimestamp(upLogMap);
        splashAD.fetchAndShowIn(container);
    }

    @Override
    public void preLoad() {
        splashAD.preLoad();
    }

    @Override
    public void fetchOnly() {

        // false makes a later onNoAD pass the next delegate to onSplashFetch, the same call the
        // catch below makes when the reflective call itself throws.
        splashListener.setErrorMode(false);
        Throwable t = null;


        // fetchAdOnly is called by name through ReflectHelper; if it throws, the next delegate
        // goes to onSplashFetch at once, and the error is then logged with MobAdLogger.crash
        // instead of being rethrown.
        try {
        //不成功继续执行
            ReflectHelper.invokeInstanceMethod(splashAD,"fetchAdOnly");
        } catch (Throwable throwable) {

            statusListener.onSplashFetch((SplashAdDelegate)getNext());
            t= throwable;
        }

        if (null!=t) {

            MobAdLogger.crash(t);
        }
    }

    /**
     * Returns the container given at construction, not a view made by the library;
     * GDTSplashListener checks it for null before it builds a GDTSplashAd.
     */
    public View getView() {
        return container;
    }

    @Override
    public void setNext(DelegateChain next) {
        this.next = next;
    }

    @Override
    public DelegateChain getNext() {
        return next;
    }

    @Override
    public SdkAdInfo getSdkAdInfo() {
        return sdkAdInfo;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    public SplashAD getSplashAD() {
        return splashAD;
    }

    /**
     * Shows into the container from construction, with no visibility or size checks; if the
     * reflective showAd call fails, the error is logged and the method returns normally.
     */
    public void showAd() {

        Throwable t = null;
        try {
            ReflectHelper.invokeInstanceMethod(splashAD,"showAd",new Object[]{container},new Class<?>[]{ViewGroup.class});
        } catch (Throwable throwable) {
            t= throwable;
        }

        if (t!=null) {
            MobAdLogger.crash(t);
            return;
        }
    }

    public void showAd(final ViewGroup group) {

        // Code 224 is sent at once, but it does not stop the method: the posted size check (only
        // for a non-null group) and the show call below still run.
        if (null == group || !AdViewUtils.isVisible(group) || !AdViewUtils.isInScreen(group)
                ) {
            statusListener.onSplashShow(224, "广告(容器)不可见");
        }

        if (null != group) {
            // Posted instead of run inline, so the height and visible rectangle are read in a
            // later pass of the group's message queue, not during this call.
            group.post(new Runnable() {
                @Override
                public final void run() {
                    int height = group.getHeight();
                    MobAdLogger.d("开屏广告容器高度 " + height);
                    Rect rect = new Rect();
                    boolean visible = group.getGlobalVisibleRect(rect);
                    MobAdLogger.d("开屏广告容器可见性 " + visible);
                    MobAdLogger.d("开屏广告容器可见高度 " + rect.height());
                    // Three quarters of the display height in pixels; for example, 2400 gives a
                    // threshold of 1800.
                    int threshold = (int) (activity.getResources().getDisplayMetrics().heightPixels * 0.75);
                    // Code 223 is sent if the group has no visible area, or if its full height or
                    // its visible height is below the threshold; for example, on a 2000-pixel
                    // display the threshold is 1500, so a container 1600 tall with only 1400
                    // visible fails.
                    if (!visible || height < threshold || rect.height() < threshold) {
                        MobAdLogger.d("开屏广告容器的高度必须 >= 手机高度 * 0.75 (" + threshold + ")，" +
                                "当前为" + rect.height());
                        statusListener.onSplashShow(223, "广告容器大小不合规");
                    }
                }
            });
        }

        Throwable t = null;
        try {
            // Any exception from the reflective showAd call is caught and logged, not thrown to
            // the caller.
            ReflectHelper.invokeInstanceMethod(splashAD,"showAd",new Object[]{group},new Class<?>[]{ViewGroup.class});
        } catch (Throwable throwable) {
            t= throwable;
        }

        if (t!=null) {
            MobAdLogger.crash(t);
            return;
        }
    }
}
