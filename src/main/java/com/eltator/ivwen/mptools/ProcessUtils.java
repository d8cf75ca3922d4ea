/*
 * Finds the current process name through Application.getProcessName on API 28 and above.
 */
package com.eltator.ivwen.mptools;

import android.app.Application;
import android.os.Build;
import android.text.TextUtils;

public class ProcessUtils {

    /**
     * 获取当前进程名称
     */
    public static String getProcessName() {
        String processName = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            processName = Application.getProcessName();
        }

        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }

        // Below API 28, or when the name is empty, reflection on ActivityThread is tried; any
        // failure there returns null.
        try {
            Class<?> clazz = Class.forName("android.app.ActivityThread", false, Application.class.getClassLoader());
            return (String) clazz.getDeclaredMethod("currentProcessName").invoke(null);
        } catch (Exception e) {
        }

        return null;
    }
}
