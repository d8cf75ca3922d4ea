// Stand-in for Tencent Mars xlog (com.tencent.mars.xlog.Log), which no registry serves: messages go to
// android.util.Log; no log files are written.
package com.tencent.mars.xlog;

public class Log {

    public interface LogImp {
        void appenderOpen(int level, int mode, String logDir, String cacheDir, String prefix, int cacheDays);

        long getXlogInstance(String prefix);

        void setMaxFileSize(long instance, long size);

        void setMaxAliveTime(long instance, long seconds);

        void setConsoleLogOpen(long instance, boolean open);

        void appenderClose();

        void appenderFlush();
    }

    public static class LogInstance {
        private final String prefix;

        LogInstance(String prefix) {
            this.prefix = prefix;
        }

        public void v(String tag, String format, Object... args) {
            android.util.Log.v(tag, text(format, args));
        }

        public void d(String tag, String format, Object... args) {
            android.util.Log.d(tag, text(format, args));
        }

        public void i(String tag, String format, Object... args) {
            android.util.Log.i(tag, text(format, args));
        }

        public void w(String tag, String format, Object... args) {
            android.util.Log.w(tag, text(format, args));
        }

        public void e(String tag, String format, Object... args) {
            android.util.Log.e(tag, text(format, args));
        }
    }

    private static LogImp impl;

    public static void setLogImp(LogImp imp) {
        impl = imp;
    }

    public static LogImp getImpl() {
        return impl;
    }

    public static void openLogInstance(int level, int mode, String logDir, String cacheDir, String prefix, int cacheDays) {
    }

    public static LogInstance getLogInstance(String prefix) {
        return new LogInstance(prefix);
    }

    public static void appenderClose() {
        if (impl != null) impl.appenderClose();
    }

    public static void appenderFlush() {
        if (impl != null) impl.appenderFlush();
    }

    public static void v(String tag, String format, Object... args) {
        android.util.Log.v(tag, text(format, args));
    }

    public static void d(String tag, String format, Object... args) {
        android.util.Log.d(tag, text(format, args));
    }

    public static void i(String tag, String format, Object... args) {
        android.util.Log.i(tag, text(format, args));
    }

    public static void w(String tag, String format, Object... args) {
        android.util.Log.w(tag, text(format, args));
    }

    public static void e(String tag, String format, Object... args) {
        android.util.Log.e(tag, text(format, args));
    }

    static String text(String format, Object... args) {
        if (format == null) return "null";
        return args == null || args.length == 0 ? format : String.format(format, args);
    }
}
