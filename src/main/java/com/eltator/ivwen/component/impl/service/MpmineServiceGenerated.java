/*
 * Binds a MineServiceImpl into ServiceManager under the CustomerServiceApi key while this module
 * is alive. onCreate registers under that key and onDestroy unregisters it, so lookups must use
 * CustomerServiceApi rather than the implementation's class; getHost reports "mpmine".
 */
package com.eltator.ivwen.component.impl.service;

import android.app.Application;

import com.eltator.ivwen.component.impl.ModuleServiceImpl;
import com.eltator.ivwen.component.impl.ServiceManager;
import com.eltator.ivwen.component.impl.SingletonCallable;
import com.eltator.ivwen.mpmine.service.MineServiceImpl;
import com.eltator.ivwen.service.CustomerServiceApi;

public final class MpmineServiceGenerated extends ModuleServiceImpl {

    @Override
    public void onCreate(Application application) {
        super.onCreate(application);
        //注册 Service
        ServiceManager.register(CustomerServiceApi.class, new SingletonCallable<MineServiceImpl>() {
            // getRaw is the factory that SingletonCallable calls, and each call builds a new
            // MineServiceImpl.
            @Override
            protected MineServiceImpl getRaw() {
                return new MineServiceImpl();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //注销 Service
        ServiceManager.unregister(CustomerServiceApi.class);
    }

    @Override
    public String getHost() {
        return "mpmine";
    }
}
