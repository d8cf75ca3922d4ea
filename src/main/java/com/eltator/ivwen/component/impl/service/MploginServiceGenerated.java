/*
 * Binds LoginService to a LoginServiceImpl in ServiceManager while this module is alive. onCreate
 * registers under the LoginService class key and onDestroy unregisters that same key, so both
 * calls must name the same interface; getHost reports "mplogin".
 */
package com.eltator.ivwen.component.impl.service;

import android.app.Application;

import com.eltator.ivwen.component.impl.ModuleServiceImpl;
import com.eltator.ivwen.component.impl.ServiceManager;
import com.eltator.ivwen.component.impl.SingletonCallable;
import com.eltator.ivwen.service.LoginService;
import com.eltator.mplogin.service.LoginServiceImpl;

public final class MploginServiceGenerated extends ModuleServiceImpl {

    @Override
    public void onCreate(Application application) {
        super.onCreate(application);
        //注册 Service
        ServiceManager.register(LoginService.class, new SingletonCallable<LoginServiceImpl>() {
            // getRaw is the factory that SingletonCallable calls, and each call builds a new
            // LoginServiceImpl.
            @Override
            protected LoginServiceImpl getRaw() {
                return new LoginServiceImpl();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //注销 Service
        ServiceManager.unregister(LoginService.class);
    }

    @Override
    public String getHost() {
        return "mplogin";
    }
}
