/*
 * Wraps a Logger with one XlogAppender attached and offers two ways in: instance methods that use
 * this object's logger, and static methods that use whichever AppLogger last called activate().
 * Until activate() has run, every static call is silently dropped because instance is null. Each
 * static method calls one fixed logger method: logVerbose2 and logVerbose(Throwable) call info,
 * logDebug2 and logDebug(Throwable) call error, logInfo calls warn, logWarn calls verbose, and
 * logError calls debug. logChunked and logChunkedStatic split long text into numbered pieces.
 */
package com.umeng.apm.monitor;

import android.content.Context;

public class AppLogger{
    private int logLevel = 7;
    private Logger logger;
    private XlogAppender appender;
    /**
     * Set only by activate(). A later activate() on another AppLogger replaces it, and every
     * static call then goes to that logger.
     */
    private static AppLogger instance;

    public AppLogger(String logTag, Context context, int compressMode) {
        this(logTag, context, compressMode, null);
    }

    public AppLogger(String logTag, Context context, int compressMode, String log) {
        logger = new Logger(logTag);
        // The same compressMode value sets the logger's level and is also passed to the appender.
        logger.getConfig().setLevel(compressMode);
        appender = new XlogAppender(context, compressMode, log);
        logger.addAppender(appender);
    }

    public AppLogger activate() {
        // Static methods read this field, so they write nothing before this call. It returns this
        // so the call can be chained onto the constructor.
        AppLogger.instance = this;
        return this;
    }
    

    public void logVerbose(String logTag, String logInfo) {
        logger.info(logTag, logInfo);
    }

    public void logDebug(String logTag, String logInfo) {
        logger.error(logTag, logInfo);
    }


    public static void logVerbose2(String logTag, String logInfo){
        if (instance!=null)
            instance.logger.info(logTag,logInfo);
    }
    public static void logVerbose(String logTag, Throwable logInfo) {
        if (instance!=null)
            instance.logger.info(logTag,logInfo);
    }
    public static void logDebug2(String logTag, String logInfo) {
        if (instance!=null)
            instance.logger.error(logTag,logInfo);
    }
    public static void logDebug(String logTag, Throwable logInfo) {
        if (instance!=null)
            instance.logger.error(logTag,logInfo);
    }
    public static void logInfo(String logTag, String logInfo) {
        if (instance!=null)
            instance.logger.warn(logTag,logInfo);
    }

    public static void logInfo(String logTag, Throwable logInfo) {
        if (instance!=null)
            instance.logger.warn(logTag,logInfo);
    }

    public static void logWarn(String logTag, String logInfo) {
        if (instance!=null)
            instance.logger.verbose(logTag,logInfo);
    }

    public static void logWarn(String logTag, Throwable logInfo) {
        if (instance!=null)
            instance.logger.verbose(logTag,logInfo);
    }

    public static void logError(String logTag, String logInfo) {
        if (instance!=null)
            instance.logger.debug(logTag,logInfo);
    }

    public static void logError(String logTag, Throwable logInfo) {
        if (instance!=null)
            instance.logger.debug(logTag,logInfo);
    }

    /*
     * 打印本地日志
     * */
    public void logChunked(String logTitle, String logInfo) {
        // Splits logInfo into 1500-character pieces and logs each one through logVerbose, with the
        // piece index appended to the title. For 3200 characters that gives title0 [0,1500),
        // title1 [1500,3000) and title2 [3000,3200). At most 100 pieces are written, so text past
        // 150000 characters is not logged.
        int num = 1500;
        try {
            int length = logInfo.length();
            int start = 0;
            int end = num;
            for (int i = 0; i < 100; i++) {
                //剩下的文本还是大于规定长度则继续重复截取并输出
                if (length > end) {
                    logVerbose(logTitle + i, logInfo.substring(start, end));
                    start = end;
                    end = end + num;
                    //若剩下的文本小于或等于 规定长度 则将剩余文本全部截取输出
                } else {
                    // Text of exactly 1500 characters, or an empty string, reaches this branch on
                    // the first pass and is logged as a single piece with suffix 0.
                    logVerbose(logTitle + i, logInfo.substring(start, length));
                    break;
                }
            }
        } catch (Exception e) {
            // A null logInfo throws on length() and ends up here.
            logDebug("Log", "Log has error ->");
            e.printStackTrace();
        }
    }

    /**
     * Same chunking as logChunked, but it goes through logVerbose2, so nothing is written unless
     * an instance has been activated.
     */
    public static void logChunkedStatic(String logTitle, String logInfo) {
        int num = 1500;
        try {
            int length = logInfo.length();
            int start = 0;
            int end = num;
            for (int i = 0; i < 100; i++) {
                //剩下的文本还是大于规定长度则继续重复截取并输出
                if (length > end) {
                    logVerbose2(logTitle + i, logInfo.substring(start, end));
                    start = end;
                    end = end + num;
                    //若剩下的文本小于或等于 规定长度 则将剩余文本全部截取输出
                } else {
                    logVerbose2(logTitle + i, logInfo.substring(start, length));
                    break;
                }
            }
        } catch (Exception e) {
            logDebug2("Log", "Log has error ->");
            e.printStackTrace();
        }
    }
}
