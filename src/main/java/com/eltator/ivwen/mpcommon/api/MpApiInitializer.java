package com.eltator.ivwen.mpcommon.api;

import com.eltator.ivwen.app.MPApplication;

/**
 * Makes an API service of the app's Retrofit interfaces on the app's shared client.
 */
public final class MpApiInitializer {
    private MpApiInitializer() {
    }

    public static <T> T buildService(Class<T> service) {
        return MPApplication.Companion.appComponent().api().a(service);
    }
}
