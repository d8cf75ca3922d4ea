package com.umeng.apm.monitor;

import com.eltator.ivwen.share.Data.MPShareData;

/**
 * Result of a share: a(data) when it went through, a(code) with an error code (1002, 1004, 1009 ...),
 * a() when the user cancelled. Every method does nothing unless overridden.
 */
public interface ShareResultListener {

    default void a(MPShareData data) {
    }

    default void a(int code) {
    }

    default void a() {
    }
}
