package com.eltator.ivwen.router;

import com.alibaba.android.arouter.launcher.ARouter;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Set up by Robolectric before each test's application starts (listed in META-INF/services): ARouter, once
 * initialised, runs its route interceptors on the calling thread, so a screen that a test opens through a
 * route has started when the test looks, as it would with no interceptor. A test that waits for sign-in in
 * the middle of a route hands ARouter a thread of its own.
 */
public class InlineRouteInterceptors implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        ARouter.setExecutor(new ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>()) {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        });
    }
}
