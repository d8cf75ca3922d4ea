// Stand-in for Tencent Mars xlog (com.tencent.mars.xlog.Xlog), the native log writer, which no registry
// serves: it opens no files and keeps nothing.
package com.tencent.mars.xlog;

public class Xlog implements Log.LogImp {
    @Override
    public void appenderOpen(int level, int mode, String logDir, String cacheDir, String prefix, int cacheDays) {
    }

    @Override
    public long getXlogInstance(String prefix) {
        return 0;
    }

    @Override
    public void setMaxFileSize(long instance, long size) {
    }

    @Override
    public void setMaxAliveTime(long instance, long seconds) {
    }

    @Override
    public void setConsoleLogOpen(long instance, boolean open) {
    }

    @Override
    public void appenderClose() {
    }

    @Override
    public void appenderFlush() {
    }
}
