/*
 * Static helpers that present error and status text to the user: toasts over the current activity,
 * code-to-message resolution and a one-button dialog. Each toast method hands a Runnable to
 * MainThreadHandler.runOnMainThread. That Runnable looks up
 * ActivityHolder.ActivityStack.getCurrentActivity() and does nothing if there is none or it is
 * finishing. The code-based methods first try the text from ConfigStore.a().b().get(errorCode,
 * ""), then treat six 30xx codes specially, and otherwise use a fixed fallback text;
 * MPApiThrowable repeats that resolution.
 */
package com.eltator.mpfoundation.net;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.eltator.ivwen.ActivityHolder;
import com.eltator.mpfoundation.utils.MainThreadHandler;
import com.eltator.mpui.R;
import com.eltator.mpui.meipianDialog.MeipianDialog;
import com.umeng.apm.monitor.GrowthEventTracker;
import com.umeng.apm.monitor.ConfigStore;
import com.umeng.apm.monitor.ChainedToast;
import com.umeng.apm.monitor.TextToastFactory;

public class ErrorToast {
    private static ChainedToast currentToast;

    /**
     * The context parameter is not used; the toast targets whatever activity is current when the
     * runnable runs.
     */
    public static void showToast(Context context, String message) {
        showToastMessage(message);
    }

    public static void showToastMessage(final String message) {
        // A null or empty message returns before posting anything and before the tracking event,
        // so nothing happens at all.
        if (TextUtils.isEmpty(message)) return;

        MainThreadHandler.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Activity activity = ActivityHolder.ActivityStack.getCurrentActivity();
                    // The activity that was current at call time may have changed by now, so both
                    // checks run inside the runnable.
                    if (activity == null) return;

                    if (activity.isFinishing()) return;

                    ChainedToast toastBuilder = TextToastFactory.a(activity, message, Toast.LENGTH_SHORT);
                    toastBuilder.a(Gravity.CENTER, 0, 0);
                    toastBuilder.a();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        // The tracking event is sent from the caller's thread after the runnable is handed off,
        // whether or not that runnable later finds an activity to toast in.
        GrowthEventTracker.a().a("toast", "show", "{\"content \":\"" + message + "\"}");
    }


    /**
     * Same flow as showToastMessage, except that duration is passed to the builder after it is
     * created with LENGTH_SHORT.
     */
    public static void showToastWithDuration(final String message, final int duration) {
        if (TextUtils.isEmpty(message)) return;

        MainThreadHandler.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Activity activity = ActivityHolder.ActivityStack.getCurrentActivity();
                    if (activity == null) return;

                    if (activity.isFinishing()) return;

                    ChainedToast toastBuilder = TextToastFactory.a(activity, message, Toast.LENGTH_SHORT);
                    toastBuilder.a(duration);
                    toastBuilder.a(Gravity.CENTER, 0, 0);
                    toastBuilder.a();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        GrowthEventTracker.a().a("toast", "show", "{\"content \":\"" + message + "\"}");
    }


    public static void showToastWithLayout(final String message, final int duration, final int layout) {
        if (TextUtils.isEmpty(message)) return;
        MainThreadHandler.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Activity activity = ActivityHolder.ActivityStack.getCurrentActivity();
                    if (activity == null) return;

                    if (activity.isFinishing()) return;

                    // Same steps as showToastWithDuration, with layout passed as an extra argument
                    // to TextToastFactory.a.
                    ChainedToast toastBuilder = TextToastFactory.a(activity, message, Toast.LENGTH_SHORT, layout);
                    toastBuilder.a(duration);
                    toastBuilder.a(Gravity.CENTER, 0, 0);
                    toastBuilder.a();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        GrowthEventTracker.a().a("toast", "show", "{\"content \":\"" + message + "\"}");
    }


    /**
     * Example: errorCode 9004 with no configured text shows the fallback text, while 3006 with no
     * configured text shows nothing. The context argument is unused.
     */
    public static void showErrorCode(final Context context, final int errorCode) {
        MainThreadHandler.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                String msg = ConfigStore.a().b().get(errorCode, "");
                if (!TextUtils.isEmpty(msg)) {
                    showToastMessage(msg);
                    return;
                }

                // When they have no configured text, these six codes stay silent, unlike every
                // other code.
                if (errorCode == 3004 ||
                        errorCode == 3006 ||
                        errorCode == 3016 ||
                        errorCode == 3017 ||
                        errorCode == 3018 ||
                        errorCode == 3022) {
                    return;
                }
                showToastMessage("网络断开，请检查后重试");
            }
        });
    }


    /**
     * Same body as showErrorCode, without the unused context parameter.
     */
    public static void showErrorCodeToast(final int errorCode) {
        MainThreadHandler.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                String msg = ConfigStore.a().b().get(errorCode, "");
                if (!TextUtils.isEmpty(msg)) {
                    showToastMessage(msg);
                    return;
                }

                if (errorCode == 3004 ||
                        errorCode == 3006 ||
                        errorCode == 3016 ||
                        errorCode == 3017 ||
                        errorCode == 3018 ||
                        errorCode == 3022) {
                    return;
                }
                showToastMessage("网络断开，请检查后重试");
            }
        });
    }


    /**
     * Never returns null or empty: configured text comes first, the six 30xx codes fall back to
     * one fixed text, and all other codes to the default fallback. Unlike showErrorCode, it gives
     * the six codes a message instead of silence.
     */
    public static String getErrorMessage(int errorCode) {
        String msg = ConfigStore.a().b().get(errorCode, "");
        if (!TextUtils.isEmpty(msg)) {
            return msg;
        }


        if (errorCode == 3004 ||
                errorCode == 3006 ||
                errorCode == 3016 ||
                errorCode == 3017 ||
                errorCode == 3018 ||
                errorCode == 3022) {
            return "操作失败";
        }

        return "网络断开，请检查后重试";
    }

    public static void showDialog(Activity activity, String errorMessage) {
        // The single button's listener is empty, so it adds no action beyond what the dialog
        // itself does on a click; the activity must still be able to supply resources and a
        // fragment manager.
        new MeipianDialog.DialogBuilder(activity)
                .setMessage(errorMessage)
                .addButtonWithColor("我知道了", activity.getResources().getColor(R.color.color_s7),
                        true, new MeipianDialog.ButtonListener() {
                            @Override
                            public void onButtonClick(MeipianDialog dialog, View buttonView, CharSequence buttonText) {

                            }
                        })
                .show3(activity.getFragmentManager())
                .showDialog();
    }
}
