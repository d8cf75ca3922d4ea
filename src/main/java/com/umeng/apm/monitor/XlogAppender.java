package com.umeng.apm.monitor;

import android.content.Context;
import android.text.TextUtils;

import com.eltator.ivwen.mptools.ProcessUtils;
import com.tencent.mars.xlog.Log;

import java.util.UUID;

/**
 * Appender that writes through the xlog Log class, either to the shared default log or to a named
 * instance.
 */
class XlogAppender implements LogAppender {

    private Log.LogInstance logInstance = null;

    public XlogAppender(Context context, int level, String prefix) {

        // The process name keeps each process on its own log file.
        String processName = ProcessUtils.getProcessName();

        String fileName;


        boolean isEmpty = TextUtils.isEmpty(prefix);
        String p = isEmpty ? "" : "_" + prefix;

        if (TextUtils.isEmpty(processName)) {
            // With no process name, a random UUID keeps every such appender on a separate file.
            fileName = "meipian-" + UUID.randomUUID() + p;
        } else {
            // For example, process "app" with prefix "net" gives "app_net"; with no prefix it is
            // just "app".
            fileName = processName + p;
        }
        // Whether the prefix was empty is passed on, so init knows if this is the default log or a
        // named one.
        XlogManager.Companion.init(context, level, fileName, isEmpty);
        if (!isEmpty) {
            // Only a non-empty prefix gets its own instance; otherwise logInstance stays null and
            // every append goes to the static Log.
            logInstance = Log.getLogInstance(fileName);
        }
    }

    @Override
    public void append(final Logger logger, int level, String tag, Object log) {

        // 级别取值与 android.util.Log 的优先级一致，-1 按 VERBOSE 处理，其余按 ERROR 处理
        switch (level) {
            case 4:
                if (logInstance == null) {
                    // A null log throws here; Logger.dispatch catches it, so the other appenders
                    // still run.
                    Log.i(tag, log.toString(), (Object[]) null);
                } else {
                    logInstance.i(tag, log.toString(), (Object[]) null);
                }
                break;
            case 5:
                if (logInstance == null) {
                    Log.w(tag, log.toString(), (Object[]) null);
                } else {
                    logInstance.w(tag, log.toString(), (Object[]) null);
                }
                break;
            case 3:
                if (logInstance == null) {
                    Log.d(tag, log.toString(), (Object[]) null);
                } else {
                    logInstance.d(tag, log.toString(), (Object[]) null);
                }
                break;
            case 2:
            case -1:
                if (logInstance == null) {
                    Log.v(tag, log.toString(), (Object[]) null);
                } else {
                    logInstance.v(tag, log.toString(), (Object[]) null);
                }
                break;
            default:
                if (logInstance == null) {
                    Log.e(tag, log.toString(), (Object[]) null);
                } else {
                    logInstance.e(tag, log.toString(), (Object[]) null);
                }
                break;
        }
    }
}
