/*
 * Application entry point that builds the app module with production settings and network
 * interceptors, records the current process name, and starts one of two launch task sets depending
 * on whether this is the main process. attachBaseContext, which the platform calls before
 * onCreate, stores the process name through setCurrentProcessName. Each lifecycle method is
 * bracketed by paired AppAgent.onTrace calls, and onCreate also by a LaunchTrace span.
 */
package com.eltator.ivwen;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import com.bytedance.apm.agent.v2.instrumentation.AppAgent;
import com.bytedance.apm.trace.LaunchTrace;
import com.eltator.ivwen.app.AppModule;
import com.eltator.ivwen.app.MPApplication;
import com.eltator.ivwen.launchtasks.AppTasksManager;
import com.eltator.ivwen.mpenv.app.AppEnvironment;
import com.eltator.ivwen.mptools.ProcessUtils;
import com.eltator.ivwen.service.MeipianService;
import com.umeng.apm.monitor.AppLog;

import java.util.ArrayList;

import okhttp3.Interceptor;

public class MyApplication extends MPApplication {

    public MyApplication() {
        AppAgent.onTrace("<init>", true);
        AppAgent.onTrace("<init>", false);
    }

    @Override
    protected AppModule createAppConfig() {
        // The list starts empty, FeedCardListener fills it, and only then does AppModule receive
        // it together with the "Production" environment name.
        ArrayList<Interceptor> interceptors = new ArrayList<>();
        FeedCardListener.Companion.addInterceptors(this, interceptors);
        return new AppModule(this, "Production", interceptors);
    }

    @Override
    protected void attachBaseContext(Context base) {
        AppAgent.onTrace("attachBaseContext", true);
        Log.e("MyApplication", "meipian:lifecycle:activity:application");
        // super.attachBaseContext must run first so the ActivityManager fallback below can call
        // getSystemService on this.
        super.attachBaseContext(base);
        setCurrentProcessName(ProcessUtils.getProcessName());
        if (getCurrentProcessName() == null) {
            // fall back to looking the process up by pid
            setCurrentProcessName(getProcessName(this));
        }
        AppAgent.onTrace("attachBaseContext", false);
    }

    /**
     * Scans the running app processes for this pid and returns its name; no match, a null process
     * list or any other exception gives null.
     */
    public String getProcessName(Context context) {
        try {
            int myPid = android.os.Process.myPid();
            ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
                if (appProcess.pid == myPid) {
                    String processName = appProcess.processName;
                    return processName;
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    public void onCreate() {
        AppAgent.onTrace("onCreate", true);
        LaunchTrace.startSpan("MyApplication_onCreate");
        super.onCreate();
        // Exactly one of the two launch task sets runs, chosen after super.onCreate has finished.
        if (isMainProcess()) {
            AppTasksManager.Companion.startFromMainProcess();
        } else {
            AppTasksManager.Companion.startFromOtherProcess();
        }
        AppLog.c("meipian:application:launch", AppEnvironment.AppEnvInfo.getVersionName() + ":" + AppEnvironment.AppEnvInfo.getVersionCode());
        LaunchTrace.endSpan("MyApplication_onCreate");
        AppAgent.onTrace("onCreate", false);
    }

    @Override
    public void onPrivacyChanged(boolean agreed) {
        // Forwards the consent change to the service application, then clears any gallery builders
        // and stops the init service, in that order.
        MPServiceApplication.Companion.onPrivacyChanged(this, agreed);
        clearGalleryBuilders();
        MeipianService.stopInitService();
    }

    // GalleryBuilder.clearAllGalleryBuilder(), looked up by name while the gallery's viewer is not in the build.
    private static void clearGalleryBuilders() {
        try {
            Class.forName("com.eltator.gallery.GalleryBuilder").getMethod("clearAllGalleryBuilder").invoke(null);
        } catch (ReflectiveOperationException e) {
            // no gallery builders in this build: nothing to clear
        }
    }
}
