/*
 * Tracks the download and install of an app ad. startDownload resets state and reports the
 * download-start URLs. onDone checks the package manager for the ad's package and, while it is
 * missing, reposts itself through MessageDispatcher every 2 seconds. Once the package is found,
 * handleInstalled reports the install and opens the ad's deep link if it has one, and onDone
 * removes the package from ApkDownloader.installingAds.
 */
package com.mob.adsdk.msad;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;

import com.mob.adsdk.bridge.MessageDispatcher;
import com.mob.adsdk.request.AdRequester;
import com.mob.adsdk.utils.ApkDownloader;
import com.mob.adsdk.utils.MobAdLogger;
import com.mob.adsdk.utils.UICallback;

public final class NativeDownloadListener implements UICallback {
    public NativeAd nativeAd;
    /**
     * Guards handleInstalled so install tracking and the deep-link launch happen at most once per
     * startDownload.
     */
    private boolean installed;
    /**
     * Counts package checks. It is incremented in isPackageInstalled and reset by startDownload or
     * by a successful check in onDone.
     */
    private int retryCount;

    public NativeDownloadListener(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    public final void startDownload() {
        installed = false;
        retryCount = 0;
        nativeAd.getAdView().getContext();
        AdRequester.trackUrls(nativeAd.getAdSlot().nativeData.dnStartUrls,
                nativeAd.getAdSlot().touchInfo, null, 0L,
                nativeAd.getAdSlot().extras);
        MobAdLogger.d("NativeDownloadListener onDownloaded: 下载开始");
    }

    private boolean isPackageInstalled(Context context, String packageName) {
        // Every check counts toward the limit in onDone, including the one that finds the package.
        retryCount++;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            if (packageInfo != null) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        // A missing package arrives as NameNotFoundException and counts as not installed.
        return false;
    }

    public final void handleInstalled() {
        if (installed) {
            return;
        }
        installed = true;
        nativeAd.getAdView().getContext();
        AdRequester.trackUrls(nativeAd.getAdSlot().nativeData.dnInstSuccUrls,
                nativeAd.getAdSlot().touchInfo, null, 0L, nativeAd.getAdSlot().extras);
        MobAdLogger.d("NativeDownloadListener onInstalled: 安装完成");
        // Macros in the deep link are filled from the slot's touch info. An empty result skips
        // both the dpStartUrls tracking and the launch.
        String deepLink = AdRequester.replaceMacros(nativeAd.getAdSlot().nativeData.deepLink,
                nativeAd.getAdSlot().touchInfo, "1", 0L, "");
        if (!TextUtils.isEmpty(deepLink)) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(deepLink));
            // NEW_TASK lets startActivity work even when the ad view's context is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            nativeAd.getAdView().getContext();
            // Deep-link start URLs are tracked before startActivity, so they are still sent if the
            // launch throws.
            AdRequester.trackUrls(nativeAd.getAdSlot().nativeData.dpStartUrls,
                    nativeAd.getAdSlot().touchInfo, "1", 0L, nativeAd.getAdSlot().extras);
            nativeAd.getAdView().getContext().startActivity(intent);
        }
    }

    @Override
    public final void onDone(Message msg) {
        try {
            // The check result decides the path: installed means report and stop, not installed
            // means repost while checks remain.
            boolean currInst = isPackageInstalled(nativeAd.getAdView().getContext(), nativeAd.getAdSlot().nativeData.packageName);
            if (currInst) {
                handleInstalled();
                ApkDownloader.installingAds.remove(nativeAd.getAdSlot().nativeData.packageName);
                retryCount = 0;
                return;
            }
            // At most 10 checks, 2000 ms apart, which is about 20 seconds. After that, polling
            // stops and retryCount is not reset until the next startDownload.
            if (retryCount < 10) {
                MessageDispatcher.getInstance().postDelayed(this, 2000L);
            }
        } catch (Throwable e) {

        }

    }
}
