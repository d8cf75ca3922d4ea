package com.umeng.apm.monitor;

/**
 * Hears a WeChat sign-in: a(code) with the auth code, a(errorCode) when it failed, a() when the
 * user cancelled. Every callback does nothing by default.
 */
public interface WechatAuthCallback {
    default void a(String code) {
    }

    default void a(int errorCode) {
    }

    default void a() {
    }
}
