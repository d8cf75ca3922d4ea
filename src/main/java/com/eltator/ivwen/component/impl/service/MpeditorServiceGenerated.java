/*
 * Binds EditorService to an EditorServiceImpl in ServiceManager while this module is alive.
 * onCreate registers under the EditorService class key and onDestroy unregisters that same key, so
 * both calls must name the same interface; getHost reports "mpeditor".
 */
package com.eltator.ivwen.component.impl.service;

import android.app.Application;

import com.eltator.ivwen.component.impl.ModuleServiceImpl;
import com.eltator.ivwen.component.impl.ServiceManager;
import com.eltator.ivwen.component.impl.SingletonCallable;
import com.eltator.ivwen.editor.service.EditorServiceImpl;
import com.eltator.ivwen.service.EditorService;

public final class MpeditorServiceGenerated extends ModuleServiceImpl {

    @Override
    public void onCreate(Application application) {
        super.onCreate(application);
        //注册 Service
        ServiceManager.register(EditorService.class, new SingletonCallable<EditorServiceImpl>() {
            // getRaw is the factory that SingletonCallable calls, and each call builds a new
            // EditorServiceImpl.
            @Override
            protected EditorServiceImpl getRaw() {
                return new EditorServiceImpl();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //注销 Service
        ServiceManager.unregister(EditorService.class);
    }

    @Override
    public String getHost() {
        return "mpeditor";
    }
}
