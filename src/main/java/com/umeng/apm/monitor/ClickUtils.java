/*
 * Throttles repeated clicks by comparing the current time with the last time a click was let
 * through, kept in one static field shared by every caller.
 */
package com.umeng.apm.monitor;

public class ClickUtils {

    /**
     * 上次点击时间
     */
    private static long lastClickTime;


    /**
     * 判断当前点击方法间隔时间
     */
    public static boolean isFastClick() {
        // Uses a 1000 ms window, so a second call within one second of the last accepted click
        // reports a fast click.
        return isFastClick(1000);
    }


    /**
     * 判断当前点击方法间隔时间(当前时间 - 上次点击时间)
     *
     * @param intervalTime 时间间隔（毫秒）
     * @return 间隔小于传入时间间隔为快速点击
     */
    public static boolean isFastClick(long intervalTime) {
        long nowTime = System.currentTimeMillis();
        //点击事件，间隔小于传入时间间隔为快速点击
        if (nowTime - lastClickTime < intervalTime) {
            return true;
        }
        // Only accepted clicks move the reference time. A start value of 0 makes the first call
        // return false for any interval below the current epoch milliseconds.
        lastClickTime = nowTime;
        return false;
    }
}
