// Stand-in for MobTech MobSDK / MobTools (com.mob, com.mob.tools, com.mob.commons): only the members the app calls.
package com.mob.commons.logcollector;

public class DefaultLogsCollector {
    private static final DefaultLogsCollector INSTANCE = new DefaultLogsCollector();

    public static DefaultLogsCollector get() { return INSTANCE; }

    public void addSDK(String tag, int version) {}
}
