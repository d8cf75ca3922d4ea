// Stands in for GSYVideoPlayer's IjkPlayerManager (com.shuyu:gsyVideoPlayer, not served by Maven Central): only
// the ijkplayer log level, which nothing here reads.
package com.shuyu.gsyvideoplayer.player;

public class IjkPlayerManager {
    private static int logLevel;

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static int getLogLevel() {
        return logLevel;
    }
}
