/*
 * Stands in for a system service IBinder so that code asking that binder for its local interface
 * gets a hooked proxy. Other IBinder calls pass straight through to the real binder. The installer
 * creates the handler, wraps it in a proxy and then stores that proxy in proxyBinder.
 */
package com.umeng.apm.monitor;

import android.os.IBinder;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class BinderProxyHandler implements InvocationHandler {
    public IBinder realBinder;
    public ServiceHook hook;
    public Class<?> stubClass;
    public Class<?> interfaceClass;
    /**
     * Filled in by the installer after the proxy is created, and passed to each stub handler so
     * that asBinder returns this proxy.
     */
    public IBinder proxyBinder;

    public BinderProxyHandler(IBinder realBinder, ServiceHook hook) {
        this.realBinder = realBinder;
        this.hook = hook;
        try {
            String interfaceName = hook.getInterfaceName();
            // AIDL generates the Stub as a nested class of the interface, so its binary name is
            // the interface name plus "$Stub".
            stubClass = Class.forName(interfaceName + "$Stub");
            interfaceClass = Class.forName(interfaceName);
        } catch (ClassNotFoundException e) {
            // On failure the class fields stay null, and a later queryLocalInterface call builds a
            // handler from those nulls.
            e.printStackTrace();
        }
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        String methodName = method.getName();
            // AIDL asInterface calls queryLocalInterface first and uses a non-null result that
            // implements the interface, so returning this proxy makes the caller get the hooked
            // object. Each call builds a new proxy.
            if ("queryLocalInterface".equals(methodName)) {
                Object stubHandler = new ServiceStubHandler(realBinder, stubClass, hook, proxyBinder);
                return Proxy.newProxyInstance(proxy.getClass().getClassLoader(), new Class[]{interfaceClass}, (InvocationHandler) stubHandler);
            }
            try {
                // Exceptions from the real binder are unwrapped, so callers see the original
                // exception type, such as RemoteException.
                return method.invoke(realBinder, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
    }
}
