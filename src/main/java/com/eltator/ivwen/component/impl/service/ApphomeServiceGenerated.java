/*
 * Binds HomeService to a HomeServiceImpl in ServiceManager while this module is alive. onCreate
 * registers under the HomeService class key and onDestroy unregisters that same key, so both calls
 * must name the same interface; getHost reports "apphome".
 */
package com.eltator.ivwen.component.impl.service;

import android.app.Application;

import com.eltator.ivwen.component.impl.ModuleServiceImpl;
import com.eltator.ivwen.component.impl.ServiceManager;
import com.eltator.ivwen.component.impl.SingletonCallable;
import com.eltator.ivwen.home.service.HomeServiceImpl;
import com.eltator.ivwen.service.HomeService;

public final class ApphomeServiceGenerated extends ModuleServiceImpl {

    @Override
    public void onCreate(Application application) {
        super.onCreate(application);
        //注册 Service
        ServiceManager.register(HomeService.class, new SingletonCallable<HomeServiceImpl>() {
            // getRaw is the factory that SingletonCallable calls, and each call builds a new
            // HomeServiceImpl.
            @Override
            protected HomeServiceImpl getRaw() {
                return new HomeServiceImpl();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //注销 Service
        ServiceManager.unregister(HomeService.class);
    }

    @Override
    public String getHost() {
        return "apphome";
    }
}
