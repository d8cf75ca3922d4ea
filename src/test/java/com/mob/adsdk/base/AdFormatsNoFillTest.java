package com.mob.adsdk.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.mob.adsdk.banner.BannerAdListener;
import com.mob.adsdk.banner.BannerAdLoader;
import com.mob.adsdk.draw.DrawAdListener;
import com.mob.adsdk.draw.DrawAdLoader;
import com.mob.adsdk.fullscreen.FullScreenAdListener;
import com.mob.adsdk.fullscreen.FullScreenAdLoader;
import com.mob.adsdk.interstitial.InterstitialAdListener;
import com.mob.adsdk.interstitial.InterstitialAdLoader;
import com.mob.adsdk.nativ.express.MobADSize;
import com.mob.adsdk.nativ.express.NativeExpressAdListener;
import com.mob.adsdk.nativ.express.NativeExpressAdLoader;
import com.mob.adsdk.nativ.feeds.NativeAdListener;
import com.mob.adsdk.nativ.feeds.NativeAdLoader;
import com.mob.adsdk.request.AdRequester;
import com.mob.adsdk.splash.SplashAdListener;
import com.mob.adsdk.splash.SplashAdLoader;
import com.mob.adsdk.utils.HttpResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

/**
 * Every ad format through its loader, with the server naming each network's slot: the network's stand-in answers no
 * fill and its own error code reaches the format's listener (231 where that network has no such format); nothing loads.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AdFormatsNoFillTest {
    private final List<String> calls = new ArrayList<>();

    @SuppressWarnings("unchecked")
    private <T> T listener(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, a) -> {
            calls.add(m.getName() + (a != null && a.length > 0 ? ":" + a[0] : ""));
            return null;
        });
    }

    @Test
    public void eachFormatEndsInItsListenersErrorWithTheNetworksNoFillCode() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout box = new FrameLayout(activity);
        activity.setContentView(box);
        AdRequester.setAppKey("test-app-key");
        int[] networks = {4, 5, 6, 13, 22};
        Object[][] formats = {
                {(Supplier<AbstractAdLoader>) () -> new SplashAdLoader(activity, box, null, "p", listener(SplashAdListener.class), 3000), "onError", new int[]{5004, 20001, 231, -1, 231}},
                {(Supplier<AbstractAdLoader>) () -> new BannerAdLoader(activity, box, new MobADSize(320, 50), "p", listener(BannerAdListener.class)), "onError", new int[]{5004, 20001, 231, -1, 3}},
                {(Supplier<AbstractAdLoader>) () -> new InterstitialAdLoader(activity, "p", listener(InterstitialAdListener.class)), "onAdError", new int[]{5004, 20001, 231, -1, 3}},
                {(Supplier<AbstractAdLoader>) () -> new FullScreenAdLoader(activity, "p", listener(FullScreenAdListener.class), 1), "onError", new int[]{231, 20001, 231, 231, 231}},
                {(Supplier<AbstractAdLoader>) () -> new NativeAdLoader(activity, "p", listener(NativeAdListener.class)), "onAdError", new int[]{5004, 20001, 231, -1, 3}},
                {(Supplier<AbstractAdLoader>) () -> new NativeExpressAdLoader(activity, new MobADSize(320, 200), "p", listener(NativeExpressAdListener.class)), "onAdError", new int[]{5004, 20001, 231, -1, 231}},
                {(Supplier<AbstractAdLoader>) () -> new DrawAdLoader(activity, "p", listener(DrawAdListener.class)), "onError", new int[]{231, 20001, 231, 231, 231}}};
        for (Object[] format : formats) {
            for (int n = 0; n < networks.length; n++) {
                calls.clear();
                HttpResult r = new HttpResult(200);
                r.body = "{\"status\":200,\"res\":{\"type\":1,\"session\":\"s1\",\"body\":{\"fallback\":\"\",\"config\":[{\"adx_id\":"
                        + networks[n] + ",\"app_id\":\"a\",\"slot_id\":\"s\"}]}}}";
                ((Supplier<AbstractAdLoader>) format[0]).get().onResponse(r);
                for (int i = 0; i < 50 && calls.isEmpty(); i++) {
                    shadowOf(Looper.getMainLooper()).idle();
                    Thread.sleep(10);
                }
                assertEquals("network " + networks[n], List.of(format[1] + ":" + ((int[]) format[2])[n]), calls);
            }
        }
    }

    @Test
    public void baiduInterstitialClosedRightAfterItsNoFillDoesNotCrashOnTheDelayedRetry() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdRequester.setAppKey("test-app-key");
        InterstitialAdLoader loader = new InterstitialAdLoader(activity, "p", listener(InterstitialAdListener.class));
        HttpResult r = new HttpResult(200);
        r.body = "{\"status\":200,\"res\":{\"type\":1,\"session\":\"s1\",\"body\":{\"fallback\":\"\",\"config\":[{\"adx_id\":13,\"app_id\":\"a\",\"slot_id\":\"s\"}]}}}";
        loader.onResponse(r);
        for (int i = 0; i < 50 && calls.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(List.of("onAdError:-1"), calls);
        // the screen goes away within the second before the delegate's one retry
        loader.destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(List.of("onAdError:-1"), calls);
    }
}
