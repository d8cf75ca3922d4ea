/*
 * Implements the service interface for hooked callers. It passes each call to the hook, then
 * forwards it to the real interface object built by the Stub's asInterface. The only exception is
 * asBinder, which returns the proxy binder.
 */
package com.umeng.apm.monitor;

import android.os.IBinder;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ServiceStubHandler implements InvocationHandler {
    public ServiceHook hook;
    public Object remoteStub;
    /**
     * When null, asBinder is not intercepted and goes to the real stub like any other call.
     */
    public IBinder remoteBinder = null;

    public ServiceStubHandler(IBinder realBinder, Class<?> stubClass, ServiceHook hook, IBinder binder) {
        try {
            // If asInterface throws, the exception is swallowed and the hook and the binder are
            // never set, since they are assigned after this call.
            remoteStub = stubClass.getDeclaredMethod("asInterface", IBinder.class).invoke(null, realBinder);
            this.hook = hook;
            this.remoteBinder = binder;
        } catch (Exception e) {
        }
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            // Returning the proxy binder keeps the hook in place when the interface is turned back
            // into a binder and passed on.
            if (remoteBinder != null && method.getName().equals("asBinder")) {
                return remoteBinder;
            }
            // The hook sees every other call before it is forwarded; exceptions thrown by the
            // target are unwrapped from InvocationTargetException and rethrown as they are.
            try {
                hook.onInvoke(proxy, method, args);
                return method.invoke(remoteStub, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }

    }
}
