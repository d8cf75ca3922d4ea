package com.zenretra.ad.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.zenretra.ad.config.AdConfigReader;
import com.zenretra.ad.config.AdGroup;
import com.zenretra.ad.request.RequestErrorListener;
import com.zenretra.ad.request.SplashAdController;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The aggregated SDK's splash: settings name the network of a placement, and its no fill ends the request. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SplashMediationTest {
    private final List<String> errors = new ArrayList<>();
    private final RequestErrorListener listener = new RequestErrorListener() {
        @Override
        public void onReady() {}

        @Override
        public void onShow() {}

        @Override
        public void onClick() {}

        @Override
        public void onDismiss() {}

        @Override
        public void onError(String msg) { errors.add(msg); }
    };

    @After
    public void tearDown() {
        AdSdkInitializer.adSettings = null;
        AdSdkInitializer.settingsLoaded = false;
    }

    @Test
    public void settingsAreReadPerPlacementAndFormat() {
        HashMap<String, AdGroup> groups = AdConfigReader.parseSettings(
                "{\"p1_splash\":{\"dspType\":\"qa_gdt\",\"fillType\":1,\"codeId\":\"c1\","
                        + "\"subAds\":[{\"dspType\":\"qa_ks\",\"fillType\":2,\"codeId\":\"c2\"}],\"clickUrls\":[\"u1\"]}}");
        AdGroup splash = groups.get("p1_splash");
        assertTrue(splash.adConfig.isPrimary());
        assertTrue(splash.adConfig.hasSubAds());
        assertEquals("qa_ks", splash.adConfig.subAds.get(0).dspType);
        assertEquals(List.of("u1"), splash.adConfig.clickTrackUrls);
    }

    @Test
    public void onlySourceWithoutFillEndsTheSplashWithTheNetworksError() throws Exception {
        AdSdkInitializer.adSettings = AdConfigReader.parseSettings(
                "{\"p1_splash\":{\"dspType\":\"qa_gdt\",\"fillType\":0,\"appId\":\"a1\",\"codeId\":\"c1\",\"placementKey\":\"p1\"}}");
        AdSdkInitializer.settingsLoaded = true;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        new SplashAdController(activity, "p1", listener, 3000L, (byte) 0);
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(List.of("5004&&no fill"), errors);
    }

    @Test
    public void primaryWithoutFallbackEndsTheSplashWithTheNetworksError() throws Exception {
        AdSdkInitializer.adSettings = AdConfigReader.parseSettings(
                "{\"p1_splash\":{\"dspType\":\"qa_gdt\",\"fillType\":1,\"appId\":\"a1\",\"codeId\":\"c1\",\"placementKey\":\"p1\"}}");
        AdSdkInitializer.settingsLoaded = true;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        new SplashAdController(activity, "p1", listener, 3000L, (byte) 0);
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(List.of("5004&&no fill"), errors);
    }
}
