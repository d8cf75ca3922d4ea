// Stand-in for MobTech MobSDK / MobTools (com.mob, com.mob.tools, com.mob.commons): only the members the app calls.
package com.mob.tools.network;

public interface HttpResponseCallback {
    void onResponse(HttpConnection conn) throws Throwable;
}
