// Stand-in for Getui GS settings (closed SDK): keeps the install channel.
package com.getui.gs.ias.core;

public final class GsConfig {
    private static String installChannel;

    public static void setInstallChannel(String channel) {
        installChannel = channel;
    }
}
