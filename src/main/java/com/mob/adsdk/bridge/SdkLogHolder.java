/*
 * Lazily creates one shared NLog tagged with the SDK tag and, on that creation, registers MOBTOOLS
 * and the SDK tag with the logs collector under the same version code.
 */
package com.mob.adsdk.bridge;

import com.mob.adsdk.MobAdSdk;
import com.mob.commons.MOBADSDK;
import com.mob.commons.logcollector.DefaultLogsCollector;
import com.mob.tools.log.NLog;

/**
 * 日志工具
 */
public final class SdkLogHolder {

    public static NLog getLogger() {
        if (logger == null) {
            logger = NLog.getInstance(MobAdSdk.SDK_TAG);
            // 添加上报信息
            DefaultLogsCollector.get().addSDK("MOBTOOLS", MOBADSDK.SDK_VERSION_CODE);
            // 添加联盟层版本
            DefaultLogsCollector.get().addSDK(MobAdSdk.SDK_TAG, MOBADSDK.SDK_VERSION_CODE);
        }
        return logger;
    }

    private static NLog logger;

}
