package com.umeng.apm.monitor;

import android.os.Build;

import com.alibaba.fastjson.JSONObject;

/**
 * The growth event tracker under its short name: a() is the shared instance, the a(...) overloads
 * log view/click events through {@link EventTracker}, and c() gives the device values that go
 * with them.
 */
public class GrowthEventTracker extends EventTracker {

    protected GrowthEventTracker() {
    }

    public static GrowthEventTracker a() {
        return (GrowthEventTracker) EventTracker.getInstance();
    }

    public void a(String viewName, String clickName) {
        trackViewClick(viewName, clickName);
    }

    public void a(String viewName, String clickName, String ext) {
        trackViewClickExt1(viewName, clickName, ext);
    }

    public void a(String viewName, String clickName, String ext1, String ext2) {
        trackViewClickExt2(viewName, clickName, ext1, ext2);
    }

    public void a(String td, int eventType, int pushId, String title, String content) {
        trackPushClickSimple(td, eventType, pushId, title, content);
    }

    public void a(String td, int isSystem, int type, int eventType, int pushId, int isOfflinePush,
                  String pushContent, String pushUri, JSONObject ext, int dbId) {
        trackPushClick(td, isSystem, type, eventType, pushId, isOfflinePush, pushContent, pushUri, ext, dbId);
    }

    /** Stores an event of the given name (e.g. "app" with the app state) for the next upload. */
    public void b(String eventName, JSONObject data) {
        saveEvent(eventName, data);
    }

    /** Uploads the stored events now. */
    public void d() {
        uploadPendingEvents();
    }

    public Device c() {
        return device;
    }

    private final Device device = new Device();

    /** Device values sent with events and share links. */
    public class Device {
        /** The device's mpuuid. */
        public String g() {
            return getDeviceInfo().getUuid();
        }

        public String A() {
            return Build.VERSION.RELEASE;
        }

        public String l() {
            return Build.BRAND;
        }

        public String m() {
            return Build.MODEL;
        }
    }
}
