/*
 * Loads a native library when the class is first used, declares four native string methods, and
 * exposes the context held by AppInfo.DeviceInfo.
 */
package com.eltator.ivwen;

import com.eltator.ivwen.mptools.AppInfo;

public class NativeBridge {
    static{
        System.loadLibrary("");
    }
    public Object getDelegate(){
        return AppInfo.DeviceInfo.getContext();
    }
    public native String a1();
    public native String a2();
    public native String b1();
    public native String b2();
}
