/*
 * Process-wide holder that creates the ayd API instance from the application component on first
 * use and caches it.
 */
package com.eltator.ivwen.service;

import com.eltator.ivwen.app.MPApplication;
import com.umeng.apm.monitor.ayd;

public class ServiceLocator {
    private ayd api = null;

    private ServiceLocator() {
    }

    /**
     * The JVM initialises this class, and so creates the single instance, only when getInstance
     * first touches it.
     */
    private static class SingletonHolder {
        static final ServiceLocator instance = new ServiceLocator();
    }

    public static ServiceLocator getInstance() {
        return SingletonHolder.instance;
    }

    public ayd getApi() {
        // Created on the first call and reused by every later call.
        if (this.api == null) {
            this.api = MPApplication.Companion.getInstance().getAppComponent().api().a(ayd.class);
        }
        return this.api;
    }
}
