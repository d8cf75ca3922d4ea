package com.umeng.apm.monitor;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
* The main function of this class is to record log information
* 这个类中最主要的功能就是记录日志信息
* 在这个类中主要实现日志能否输出的验证和查看堆栈信息
*/
public final class Logger
{

    private String tag;

    /**
     * Logs through the appenders in the order they were added, after checking the configured
     * level.
     */
    private ExecutorService executor;

    /**
    * 日志配置类
    */
    private LogConfig config;

    private ArrayList<LogAppender> appenders;

    /**
     * The executor is created here, but dispatch below does not use it.
     */
    public Logger(String tag) {
        this.tag = tag;
        this.executor = Executors.newSingleThreadExecutor();
        // A new config only lets ERROR through until setLevel lowers the threshold.
        this.config = new LogConfig();
        this.appenders = new ArrayList<>();
    }

    public LogConfig getConfig() {
        return config;
    }

    public Logger addAppender(LogAppender appender) {
        this.appenders.add(appender);
        return this;
    }

    public void verbose(String tag, Throwable tr) {
        verbose(tag, getStackTrace(tr));
    }

    public void verbose(String tag, Object log) {
        if (config.isLoggable(Log.VERBOSE)) dispatch(Log.VERBOSE, tag, log);
    }

    public void error(String tag, Throwable tr) {
        error(tag, getStackTrace(tr));
    }

    public void error(String tag, Object log) {
        if (config.isLoggable(Log.ERROR)) dispatch(Log.ERROR, tag, log);
    }

    public void info(String tag, Throwable tr) {
        info(tag, getStackTrace(tr));
    }

    public void info(String tag, Object log) {
        if (config.isLoggable(Log.INFO)) dispatch(Log.INFO, tag, log);
    }

    public void warn(String tag, Throwable tr) {
        warn(tag, getStackTrace(tr));
    }

    public void warn(String tag, Object log) {
        if (config.isLoggable(Log.WARN)) dispatch(Log.WARN, tag, log);
    }

    public void debug(String tag, Throwable tr) {
        debug(tag, getStackTrace(tr));
    }

    public void debug(String tag, Object log) {
        if (config.isLoggable(Log.DEBUG)) dispatch(Log.DEBUG, tag, log);
    }

    /**
     * Runs on the caller's thread. Each appender's exception is caught, so one failure does not
     * stop the rest.
     */
    public void dispatch(final int level, final String tag, final Object log) {


        for (LogAppender appender : appenders) {

                try {
                    appender.append(Logger.this, level, tag, log);
                } catch (Exception e) {
                    e.printStackTrace();
                }

        }
    }


    /**
     * 获取异常的函数调用堆栈信息
     * @param tr 异常类
     * @return 函数堆栈信息
     */
    public static String getStackTrace(Throwable tr) {

        // A null throwable logs an empty message.
        if (tr == null) {
            return "";
        }
        // 创建StringWriter字符串写入流
        final StringWriter sw = new StringWriter();
        // 创建输出流
        final PrintWriter pw = new PrintWriter(sw);
        // 将异常输出结果写入到StringWriter字符串写入流
        tr.printStackTrace(pw);
        // 刷新字符流
        pw.flush();
        // 关闭字符流
        pw.close();
        // 返回执行的结果
        return sw.toString();
    }
}
