/*
 * Describes one hooked service: the AIDL interface name whose Stub is loaded, and a callback run
 * before each forwarded call.
 */
package com.umeng.apm.monitor;

import java.lang.reflect.Method;

public interface ServiceHook {
    String getInterfaceName();
    void onInvoke(Object proxy, Method method, Object[] args);
}
