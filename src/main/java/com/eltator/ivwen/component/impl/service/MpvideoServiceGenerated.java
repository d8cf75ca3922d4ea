/*
 * Binds a VideoServiceImpl into ServiceManager under the SdkInitService key while this module is
 * alive. onCreate registers under that key and onDestroy unregisters it, so lookups must use
 * SdkInitService rather than the implementation's class; getHost reports "mpvideo".
 */
package com.eltator.ivwen.component.impl.service;

import android.app.Application;

import com.eltator.ivwen.component.impl.ModuleServiceImpl;
import com.eltator.ivwen.component.impl.ServiceManager;
import com.eltator.ivwen.component.impl.SingletonCallable;
import com.eltator.ivwen.service.SdkInitService;
import com.eltator.ivwen.video.service.VideoServiceImpl;

public final class MpvideoServiceGenerated extends ModuleServiceImpl {

    @Override
    public void onCreate(Application application) {
        super.onCreate(application);
        //注册 Service
        ServiceManager.register(SdkInitService.class, new SingletonCallable<VideoServiceImpl>() {
            // getRaw is the factory that SingletonCallable calls, and each call builds a new
            // VideoServiceImpl.
            @Override
            protected VideoServiceImpl getRaw() {
                return new VideoServiceImpl();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //注销 Service
        ServiceManager.unregister(SdkInitService.class);
    }

    @Override
    public String getHost() {
        return "mpvideo";
    }
}
