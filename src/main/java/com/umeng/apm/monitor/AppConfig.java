/*
 * Supplies the request signer and the per-user, per-device and build values that SignInterceptor
 * copies into request bodies and headers. Implementations decide where each value comes from.
 */
package com.umeng.apm.monitor;

public interface AppConfig {

    String sign(String api, String timestamp, String body);

    String getAppId();

    String getAppKey();

    String getUserId();

    String getToken();

    boolean isGuest();

    String getGuestId();

    String getVersionName();

    int getVersionCode();

    String getMpAgent();

    String getUuid();

    String getChannel();

    String getSessionId();

    long getServerTimeOffset();

    String getRiskDeviceToken();

    String getMpContext();

    String getExperimentIds();

    String getMpExperimentIds();

    String getMpTag();

}
