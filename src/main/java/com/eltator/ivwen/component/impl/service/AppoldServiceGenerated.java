/*
 * Binds AppOldService to an AppOldServiceImpl in ServiceManager while this module is alive.
 * onCreate registers under the AppOldService class key and onDestroy unregisters that same key, so
 * both calls must name the same interface; getHost reports "appold".
 */
package com.eltator.ivwen.component.impl.service;

import android.app.Application;

import com.eltator.ivwen.component.impl.ModuleServiceImpl;
import com.eltator.ivwen.component.impl.ServiceManager;
import com.eltator.ivwen.component.impl.SingletonCallable;
import com.eltator.ivwen.mpcommon.AppOldServiceImpl;
import com.eltator.ivwen.service.AppOldService;

public final class AppoldServiceGenerated extends ModuleServiceImpl {

    @Override
    public void onCreate(Application application) {
        super.onCreate(application);
        //注册 Service
        ServiceManager.register(AppOldService.class, new SingletonCallable<AppOldServiceImpl>() {
            // getRaw is the factory that SingletonCallable calls, and each call builds a new
            // AppOldServiceImpl.
            @Override
            protected AppOldServiceImpl getRaw() {
                return new AppOldServiceImpl();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //注销 Service
        ServiceManager.unregister(AppOldService.class);
    }

    @Override
    public String getHost() {
        return "appold";
    }
}
