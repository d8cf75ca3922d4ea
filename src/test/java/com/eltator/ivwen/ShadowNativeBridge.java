package com.eltator.ivwen;

import com.eltator.ivwen.foundation.umeng.UmengHelper;
import com.eltator.ivwen.foundation.umeng.UmengTracker;

import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * NativeBridge under Robolectric (named in robolectric.properties, so every test and the start command use it): the
 * JVM has no Android build of the app's native library, so the class loads without it and its native getters
 * answer null (AccountPrefs then opens its store without a key).
 */
@Implements(NativeBridge.class)
public class ShadowNativeBridge {
    @Implementation
    protected static void __staticInitializer__() {
    }

    /** Umeng analytics stays off under the JVM: the served jar's UMConfigure fails the JVM's verifier when it loads. */
    @Implements(UmengHelper.class)
    public static class ShadowUmengHelper {
        @Implementation
        protected static void init() {
        }
    }

    /** The same for the events the screens send (UmengTracker hands them to the jar's MobclickAgent). */
    @Implements(UmengTracker.class)
    public static class ShadowUmengTracker {
        @Implementation
        protected void track(String event, Map<String, Object> map) {
        }
    }
}
