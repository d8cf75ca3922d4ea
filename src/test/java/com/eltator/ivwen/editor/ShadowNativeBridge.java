package com.eltator.ivwen.editor;

import com.eltator.ivwen.NativeBridge;
import com.eltator.ivwen.foundation.umeng.UmengHelper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * NativeBridge under Robolectric: the JVM has no Android build of the app's native library, so the class loads
 * without it; its native getters answer null (AccountPrefs then opens its store without a key).
 */
@Implements(NativeBridge.class)
public class ShadowNativeBridge {
    @Implementation
    protected static void __staticInitializer__() {
    }

    /**
     * Umeng analytics stays off in the editor's tests: the served jar's UMConfigure has no stack map frames and
     * fails the JVM's verifier when it loads.
     */
    @Implements(UmengHelper.class)
    public static class ShadowUmengHelper {
        @Implementation
        protected static void init() {
        }
    }
}
