package com.eltator.ivwen.mpmine;

import com.eltator.ivwen.NativeBridge;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Tests only: the app's native library can't be loaded on the JVM, so the bridge loads nothing and
 * hands out fixed test values (the account store's key is one of them).
 */
@Implements(NativeBridge.class)
public class ShadowNativeBridge {

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected String a1() {
        return "test-a1";
    }

    @Implementation
    protected String a2() {
        return "test-a2";
    }

    @Implementation
    protected String b1() {
        return "test-b1";
    }

    @Implementation
    protected String b2() {
        return "test-b2";
    }
}
