package com.mob.adsdk.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.mob.adsdk.nativ.feeds.MobNativeAd;
import com.mob.adsdk.nativ.feeds.NativeAdListener;
import com.mob.adsdk.nativ.feeds.NativeAdLoader;
import com.mob.adsdk.request.AdRequester;
import com.mob.adsdk.utils.HttpResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** A feed ad request through the Mob mediation layer, and its fallback rules between networks. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MediationChainTest {
    private Activity activity;
    private final List<Integer> errors = new ArrayList<>();
    private final List<MobNativeAd> loaded = new ArrayList<>();
    private final NativeAdListener listener = new NativeAdListener() {
        @Override
        public void onAdLoaded(List<MobNativeAd> ads) { loaded.addAll(ads); }

        @Override
        public void onAdExposure() {}

        @Override
        public void onAdClosed() {}

        @Override
        public void onAdError(int code, String msg) { errors.add(code); }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdRequester.setAppKey("test-app-key");
    }

    /** The server's answer naming one network slot (adx_id 4 is GDT); fallback set or not. */
    private static HttpResult slots(int adxId, String fallback) {
        HttpResult r = new HttpResult(200);
        r.body = "{\"status\":200,\"res\":{\"type\":1,\"session\":\"s1\",\"body\":{\"fallback\":\"" + fallback
                + "\",\"config\":[{\"adx_id\":" + adxId + ",\"app_id\":\"gdt-app\",\"slot_id\":\"gdt-slot\"}]}}}";
        return r;
    }

    private void awaitAnswer() throws InterruptedException {
        for (int i = 0; i < 250 && errors.isEmpty() && loaded.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void feedRequestFromTheAppEndsInTheListenersErrorWhenNothingCanBeServed() throws Exception {
        new NativeAdLoader(activity, "feed-pos", listener).loadAd();
        awaitAnswer();
        // no ad server is reachable: the request fails as a network error (201) and nothing loads
        assertEquals(List.of(201), errors);
        assertTrue(loaded.isEmpty());
    }

    @Test
    public void networkNoFillFallsBackToTheMobRequestWhenTheServerGivesAFallback() throws Exception {
        new NativeAdLoader(activity, "feed-pos", listener).onResponse(slots(4, "mob"));
        awaitAnswer();
        // GDT's no fill is not reported: the chain retries the Mob request, whose network failure is reported
        assertEquals(List.of(201), errors);
    }

    @Test
    public void unknownNetworkIsAPolicyError() throws Exception {
        new NativeAdLoader(activity, "feed-pos", listener).onResponse(slots(99, ""));
        awaitAnswer();
        assertEquals(List.of(231), errors);
    }

    @Test
    public void missingAppKeyIsReportedBeforeAnyRequest() {
        AdRequester.setAppKey(null);
        new NativeAdLoader(activity, "feed-pos", listener).loadAd();
        assertEquals(List.of(203), errors);
    }
}
