/*
 * Puts proxies into ServiceManager's binder cache so that calls to chosen system services reach a
 * ServiceHook first. For each registered service it fetches the real binder, wraps it in a
 * BinderProxyHandler proxy and stores the proxy under the same name. Hooks must be in serviceHooks
 * before installHooks runs.
 */
package com.umeng.apm.monitor;

import android.os.IBinder;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

public class ServiceHookInstaller {
    /**
     * Keys are the service names passed to ServiceManager.getService, and values are the hooks for
     * those services.
     */
    public Map<String, ServiceHook> serviceHooks;

    {
        serviceHooks = new HashMap<>();
    }

    // Replaces the cached system service binders with proxies that report calls to the hooks
    public void installHooks() {
        try {
            // With no hooks registered, reflection is skipped and the cache is left untouched.
            if (serviceHooks.size() == 0) return;

            Class<?> smClass = Class.forName("android.os.ServiceManager");
            Method getService = smClass.getDeclaredMethod("getService", String.class);
            Field field = smClass.getDeclaredField("sCache");
            field.setAccessible(true);
            Map<String, IBinder> sCache = (Map<String, IBinder>) field.get(null);

            for (Map.Entry<String, ServiceHook> entry : serviceHooks.entrySet()) {
                String serviceId = entry.getKey();
                ServiceHook serviceHook = entry.getValue();

                // The real binder is fetched before the cache entry is replaced, so the proxy
                // wraps the service itself, not a previous proxy.
                IBinder rawBinder = (IBinder) getService.invoke(null, serviceId);
                ClassLoader loader = smClass.getClassLoader();
                Class<?>[] interfaceClasses = {IBinder.class};

                BinderProxyHandler proxyHandler = new BinderProxyHandler(rawBinder, serviceHook);
                IBinder binderProxy = (IBinder) Proxy.newProxyInstance(loader, interfaceClasses, proxyHandler);
                // This must be set before the proxy is published, because queryLocalInterface
                // passes it to each stub handler for asBinder.
                proxyHandler.proxyBinder = binderProxy;

                // Later lookups of this name in the cache return the proxy, while objects created
                // before this point keep the old binder.
                sCache.put(serviceId, binderProxy);
            }
        } catch (Throwable t) {
            // Any reflection failure ends the loop, so entries handled earlier stay replaced and
            // the rest are left alone.
            throw sneakyThrow(t);
        }
    }

    // Rethrows the original throwable without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

}
