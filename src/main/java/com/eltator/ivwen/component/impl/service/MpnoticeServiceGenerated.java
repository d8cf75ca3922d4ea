/*
 * Binds NoticeService to a NoticeServiceImpl in ServiceManager while this module is alive.
 * onCreate registers under the NoticeService class key and onDestroy unregisters that same key, so
 * both calls must name the same interface; getHost reports "mpnotice".
 */
package com.eltator.ivwen.component.impl.service;

import android.app.Application;

import com.eltator.ivwen.component.impl.ModuleServiceImpl;
import com.eltator.ivwen.component.impl.ServiceManager;
import com.eltator.ivwen.component.impl.SingletonCallable;
import com.eltator.ivwen.service.NoticeService;
import com.eltator.mpnotice.service.NoticeServiceImpl;

public final class MpnoticeServiceGenerated extends ModuleServiceImpl {

    @Override
    public void onCreate(Application application) {
        super.onCreate(application);
        //注册 Service
        ServiceManager.register(NoticeService.class, new SingletonCallable<NoticeServiceImpl>() {
            // getRaw is the factory that SingletonCallable calls, and each call builds a new
            // NoticeServiceImpl.
            @Override
            protected NoticeServiceImpl getRaw() {
                return new NoticeServiceImpl();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //注销 Service
        ServiceManager.unregister(NoticeService.class);
    }

    @Override
    public String getHost() {
        return "mpnotice";
    }
}
