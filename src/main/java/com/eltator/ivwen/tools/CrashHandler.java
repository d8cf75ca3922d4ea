/*
 * Installs itself as the process-wide uncaught exception handler and turns each crash into a
 * report before the process ends. init must run early; it saves whatever default handler was set
 * before and replaces it with the singleton. On a crash, uncaughtException builds the stack text
 * and fills a CrashReportData for AppStatisticsReporter. It then writes a device summary to
 * AppLog, flags the application as crashed and tells the Umeng analytics agent the process is
 * ending. Whether or not that reporting succeeds, the saved handler is called afterwards and the
 * process is killed.
 */
package com.eltator.ivwen.tools;

import android.content.Context;
import android.os.Build;
import android.os.Process;

import com.alibaba.android.arouter.utils.TextUtils;
import com.eltator.ivwen.app.MPApplication;
import com.eltator.ivwen.foundation.matrix.MatrixPathProvider;
import com.eltator.ivwen.mpenv.app.AppEnvironment.AppEnvInfo;
import com.eltator.ivwen.mptools.AppInfo;
import com.eltator.ivwen.mptools.DensityUtils;
import com.eltator.ivwen.statistics.AppStatisticsReporter;
import com.umeng.analytics.MobclickAgent;
import com.umeng.apm.monitor.AppLog;
import com.umeng.apm.monitor.CrashReportData;
import com.umeng.apm.monitor.bct;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.concurrent.TimeoutException;

/**
 * 用于捕获异常的用户的手机日志报告
 *
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Handler that was the default before init; kept so each crash still reaches it after
     * reporting. Null until init runs, or if none was set.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;//系统默认的UncaughtException处理类

    /**
     * volatile so the double-checked locking in getInstance cannot hand another thread a partly
     * built object.
     */
    private static volatile CrashHandler instance;//CrashHandler实例

    private Context context;//程序的Context对象

    //单例模式
    private CrashHandler() {
    }

    /**
     * Lazily creates the single instance; the second null check inside the lock stops two racing
     * threads from each creating one.
     */
    public static CrashHandler getInstance() {
        if (instance == null) {
            synchronized (CrashHandler.class) {
                if (instance == null) {
                    instance = new CrashHandler();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化
     */
    public void init(Context ctx) {
        context = ctx;
        // The previous handler must be read before the replacement below, otherwise this object
        // would come back instead of the earlier handler.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();//获取系统默认的UncaughtException处理器
        Thread.setDefaultUncaughtExceptionHandler(this);
    }


    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        // FinalizerWatchdogDaemon 抛出的 TimeoutException 不需要告警
        if ("FinalizerWatchdogDaemon".equals(thread.getName()) &&
                e instanceof TimeoutException) {
            // Returning here skips both the report and the finally block, so for these watchdog
            // timeouts neither the saved handler nor the process kill runs.
            return;
        } else {
            try {
                StringBuilder msg = new StringBuilder();
                Writer writer = new StringWriter();
                // The full trace, causes included, is printed into an in-memory writer so the same
                // text can feed both the report and the log.
                e.printStackTrace(new PrintWriter(writer));
                String stack = writer.toString();
                msg.append(stack);

                CrashReportData crashReport = new CrashReportData();
                crashReport.setMessageType(e.getClass().getName());
                crashReport.setBuildVersion(AppEnvInfo.INSTANCE.getBuildVersion());
                String path = MatrixPathProvider.INSTANCE.getPath();
                // The class-name path is set only when the provider returns a non-empty value; the
                // log line below still appends the raw path.
                if (!TextUtils.isEmpty(path)) {
                    crashReport.setClassNamePath(path);
                }
                crashReport.setCrashStack(stack);
                AppStatisticsReporter.INSTANCE.upload(System.currentTimeMillis(), crashReport, true);

                // 日志打印，便于调试
                String appInfo = msg.toString() + "\nIS_DEBUG:" + AppEnvInfo.INSTANCE.isDebug() + "\n"
                        +
                        Build.BRAND + " | " + Build.MODEL + " | " + Build.VERSION.SDK +
                        " | " + bct.a().i() + " | " + AppInfo.deviceInfo.getDeviceId() + " | " + DensityUtils.getScreenWidth(MPApplication.Companion.getContext()) + " * " + DensityUtils.getScreenHeight(MPApplication.Companion.getContext()) + "\n" +
                        AppEnvInfo.INSTANCE.getBuildVersion() + " " + path;

                // The logged text joins the stack, the debug flag, brand, model, SDK, the device
                // id, screen width * height, and the build version plus path, separated by " | ".
                AppLog.d("meipian:crash:log: ", appInfo);

                MPApplication.getInstance().setCrashed(true);

                //结束应用之前通知统计SDK
                MobclickAgent.onKillProcess(context);
            } catch (Exception e1) {
                // Failures during reporting are only printed, so the finally block still delegates
                // and kills the process.
                e1.printStackTrace();
            } finally {
                if (defaultHandler != null) {
                    // The earlier handler receives the same thread and throwable; the explicit
                    // kill and exit below end the process if it returns.
                    defaultHandler.uncaughtException(thread, e);
                }
                Process.killProcess(Process.myPid());
                System.exit(1);
            }
        }
    }
}
