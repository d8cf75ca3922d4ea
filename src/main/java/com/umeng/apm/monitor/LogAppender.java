package com.umeng.apm.monitor;

/**
 * Receives every message that passed the logger's level check.
 */
public interface LogAppender {
    /**
     * @param logger 日志实例
     * @param level  类型
     * @param tag    标签
     * @param log    日志消息
     */
    void append(Logger logger, int level, String tag, Object log);
}
