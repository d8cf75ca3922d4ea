package com.zenroto.sdk.essent.module;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenroto.sdk.R;
import com.zenroto.sdk.client.ApkInfo;
import com.zenroto.sdk.sd.dl.domain.DownloadInfo;
import com.zenroto.sdk.support.ActivityLifecycleListener;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class DownloadDialog implements ActivityLifecycleListener {
    private static final int MSG_UPDATE_PROGRESS = 0x43;
    DownloadHandler handler = new DownloadHandler(this);
    DownloadInfo downloadInfo;
    Context context;
    Dialog dialog;
    private ProgressButton progressButton;

    private Timer timer;
    private TimerTask timerTask;

    public DownloadDialog() {
        com.zenroto.sdk.support.ActivityLifecycleRegistry.getInstance().register(this);
    }

    void showWifiWarning(final DownloadInfo downloadInfo) {
        try {
            AlertDialog.Builder b = new AlertDialog.Builder(context, android.R.style.Theme_DeviceDefault_Light_Dialog);
            b.setIcon(null);
            b.setTitle("\u5f53\u524d\u975ewifi,\u7ee7\u7eed\u4e0b\u8f7d");
            b.setMessage("");
            b.setPositiveButton("", new DownloadConfirmListener(this, downloadInfo));
            b.setNegativeButton("", new CancelDialogListener(this));
            b.show();
        } catch (Exception e) {
        } catch (Error e) {
        }
    }

    public void cancelTimers() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    public void show(Context context, final ApkInfo apkInfo, final DownloadInfo downloadInfo, final int requestCode) {
        if (dialog != null) {
            return;
        }
        try {
            this.context = context;
            dialog = new Dialog(this.context, R.style.PxDownloadDialogStyle);
            View view = LayoutInflater.from(this.context).inflate(R.layout.o_download_dialog, null);
            View appnameInfo = view.findViewById(R.id.appname_info);
            View sizeInfo = view.findViewById(R.id.size_info);
            View versionInfo = view.findViewById(R.id.version_info);
            View devInfo = view.findViewById(R.id.dev_info);
            View updateInfo = view.findViewById(R.id.update_info);
            View privateInfo = view.findViewById(R.id.privatey);
            View close = view.findViewById(R.id.close);
            progressButton = (ProgressButton) view.findViewById(R.id.download);

            this.downloadInfo = downloadInfo;

            int status = DownloadInfo.getStatus(this.context, downloadInfo.getId());
            if (status == 4) {
                startProgressTimer();
            }

            if (status == 8) {
                progressButton.setText("").useDefaultBackground().apply();
            }

            if (status == 1) {
                progressButton.setText("").useDefaultBackground().apply();
            }

            dialog.setOnDismissListener(new DismissListener(this));

            progressButton.setOnClickListener(new DownloadClickListener(this, downloadInfo, requestCode));

            close.setOnClickListener(new CloseClickListener(this));

            privateInfo.setOnClickListener(new PrivacyClickListener(this, apkInfo));

            View authorityContainer = view.findViewById(R.id.authority);
            final View authoritInfoContainer = view.findViewById(R.id.auth_container);
            final TextView authInfo = (TextView) view.findViewById(R.id.auth_text);
            authorityContainer.setOnClickListener(new AuthToggleListener(this, authoritInfoContainer));
            authInfo.setText(
                    "\u6b64\u5e94\u7528\u7a0b\u5e8f\u9700\u8981\u8bbf\u95ee\u4e00\u4e0b\u5185\u5bb9\uff1a" + "\n"
                            + "1.\u4fee\u6539\u5b58\u50a8\u5361\u4e2d\u7684\u5185\u5bb9" + "\n"
                            + "" + "\n"
                            + "3.\u663e\u793a\u5728\u5176\u4ed6\u5e94\u7528\u4e0a\u9762" + "\n"
                            + "4.\u8bfb\u53d6\u901a\u8bdd\u72b6\u6001\u548c\u79fb\u52a8\u7f51\u7edc" + "\n"
                            + "5.\u65b0\u5efa/\u4fee\u6539/\u5220\u9664\u65e5\u5386" + "\n"
                            + "6.\u8bbf\u95ee\u5730\u7406\u4f4d\u7f6e\u4fe1\u606f" + "\n"
                            + "" + "\n"
                            + "8.\u8bbf\u95ee\u5927\u81f4\u4f4d\u7f6e" + "\n"
                            + "" + "\n"
                            + "" + "\n"
                            + "" + "\n"
                            + "12.\u8bfb\u53d6\u5b58\u50a8\u5361\u7684\u5185\u5bb9" + "\n"
                            + "\u6743\u9650\u7528\u9014\u8bf4\u660e\uff1a" + "\n"
                            + "1.\u5141\u8bb8\u5e94\u7528\u4fee\u6539\u5b58\u50a8\u5361\u4e2d\u7684\u5185\u5bb9\uff1a\u4f8b\u5982\u6587\u4ef6" + "\n"
                            + "2.\u5141\u8bb8\u5e94\u7528\u5f55\u5236\u97f3\u9891" + "\n"
                            + "3.\u5728\u5176\u4ed6\u5e94\u7528\u7684\u4e0a\u5c42\u663e\u793a\u5f39\u6846\u6216\u8005\u754c\u9762" + "\n"
                            + "" + "\n"
                            + "" + "\n"
                            + "" + "\n"
                            + "" + "\n"
                            + "" + "\n"
                            + "" + "\n"
                            + "10.\u5141\u8bb8\u8bbf\u95ee\u8bbe\u5907\u4e0a\u7684\u7535\u8bdd\u53f7\u7801" + "\n"
                            + "11.\u5141\u8bb8\u62cd\u7167\u7247\u548c\u89c6\u9891" + "\n"
                            + "12.\u5141\u8bb8\u8bfb\u53d6\u5b58\u50a8\u5361\u4e0a\u7684\u5185\u5bb9\uff1a\u4f8b\u5982\u6587\u4ef6");
            authInfo.setMovementMethod(ScrollingMovementMethod.getInstance());

            TextView appName = (TextView) view.findViewById(R.id.appname);
            TextView size = (TextView) view.findViewById(R.id.size);
            TextView version = (TextView) view.findViewById(R.id.version);
            TextView developer = (TextView) view.findViewById(R.id.developer);
            TextView updateTime = (TextView) view.findViewById(R.id.update);


            if (!TextUtils.isEmpty(apkInfo.appName)) {
                appName.setText(apkInfo.appName);
            } else {
                appnameInfo.setVisibility(View.GONE);
            }

            String sizeStr = String.valueOf(apkInfo.fileSize >> 20);
            if (apkInfo.fileSize > 0) {
                size.setText(sizeStr + "");
            } else {
                sizeInfo.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(apkInfo.versionName)) {
                version.setText(apkInfo.versionName);
            } else {
                versionInfo.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(apkInfo.authorName)) {
                developer.setText(apkInfo.authorName);
            } else {
                devInfo.setVisibility(View.GONE);
            }

            if (apkInfo.apkPublishTime > 0) {
                updateTime.setText(AppUtils.formatTime(apkInfo.apkPublishTime));
            } else {
                updateInfo.setVisibility(View.GONE);
            }

            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.y = 10;
            window.setAttributes(attributes);
            dialog.setContentView(view);
            dialog.getWindow().setLayout(-1, -2);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.show();

        } catch (Exception localException) {
        } catch (Error localError) {
        }
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
            context = null;
            cancelTimers();
            if (handler != null) {
                handler.removeMessages(MSG_UPDATE_PROGRESS);
                handler = null;
            }
            com.zenroto.sdk.support.ActivityLifecycleRegistry.getInstance().unregister(this);
        }
    }

    public void startProgressTimer() {
        cancelTimers();

        if (timer == null) {
            timer = new Timer();
        }

        if (timerTask == null) {
            timerTask = new ProgressTimerTask(this);
        }

        timer.schedule(timerTask, 0, 1000);
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (dialog != null && dialog.isShowing()) {
            dismiss();
        }
    }


    static final class DownloadHandler extends Handler {
        private final WeakReference<DownloadDialog> ownerRef;

        public DownloadHandler(DownloadDialog dialog) {
            ownerRef = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {

            if (ownerRef == null) {
                return;
            }

            DownloadDialog owner = ownerRef.get();
            if (owner == null) return;

            if (owner.downloadInfo == null) {
                return;
            }
            if (msg.what == MSG_UPDATE_PROGRESS) {

                int status = DownloadInfo.getStatus(owner.context, owner.downloadInfo.getId());

                switch (status) {
                    case 4:
                        owner.progressButton
                                .setProgress(DownloadInfo.getProgress(owner.context, owner.downloadInfo.getId()))
                                .apply();
                        owner.progressButton.setText(DownloadInfo.getProgress(owner.context, owner.downloadInfo.getId()) + "%").apply();
                        break;
                    case 1:
                        owner.progressButton.setText("").apply();
                        break;
                    case 0:
                        owner.progressButton.setText("").apply();
                        break;
                    case 8:
                        owner.progressButton.setText("").useDefaultBackground().apply();
                        break;
                    case 16:
                        owner.progressButton.setText("").apply();
                        break;
                }

            }
        }
    }
}
