/*
 * Downloads app packages through the system DownloadManager into the app's external downloads
 * folder, opens the package installer when a download succeeds, and reports to each ad's
 * NativeDownloadListener. A lazily created singleton holds the application context and the
 * download manager. Its first download call registers one receiver for both download-complete and
 * package-added broadcasts, then enqueues requests and records them in static maps keyed by
 * download id and by URL. The receiver looks up the finished id, fires the ad's success or failure
 * tracking URLs, and on success keeps the listener in installingAds by package name until the
 * package-added broadcast calls handleInstalled.
 */
package com.mob.adsdk.utils;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import com.mob.adsdk.MobADFileProvider;
import com.mob.adsdk.bridge.MessageDispatcher;
import com.mob.adsdk.bridge.NamedValue;
import com.mob.adsdk.msad.NativeDownloadListener;
import com.mob.adsdk.request.AdRequester;
import com.mob.tools.utils.ReflectHelper;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

/**
 * 应用下载功能
 * 负责apk下载的功能，使用系统的DownloadManager进行应用的下载
 */
public final class ApkDownloader {

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static ApkDownloader instance;
    /**
     * Id of the most recent enqueue; the receiver uses it when a broadcast carries no download id.
     */
    private long downloadId;
    private Context context;
    private DownloadManager downloadManager;
    // 下载中的任务 <downloadId, 下载地址与监听>
    private static HashMap<Long, NamedValue<NativeDownloadListener>> pendingDownloads = new HashMap<Long, NamedValue<NativeDownloadListener>>();
    // 已完成下载等待安装的app列表
    public static HashMap<String, NativeDownloadListener> installingAds = new HashMap<String, NativeDownloadListener>();
    // 下载地址与下载id的映射 <apkUrl, downloadId>
    private static HashMap<String,Long> downloadIds = new HashMap<String, Long>();
    /**
     * One receiver serves both the install broadcast and the download-complete broadcast, told
     * apart by action.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
                String packageName = intent.getDataString();
                if (packageName != null && packageName.startsWith("package:")) {
                    // Strips the 8-character "package:" scheme, so "package:com.example.app"
                    // becomes "com.example.app".
                    packageName = packageName.substring(8);
                }
                MobAdLogger.d("App packageName = " + packageName);
                try {
                    // A package installed outside these downloads has no entry here; the catch
                    // logs the resulting exception.
                    installingAds.get(packageName).handleInstalled();
                    installingAds.remove(packageName);
                } catch (Throwable t) {
                    MobAdLogger.e("", t);
                }
                return;
            }
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, downloadId));
            Cursor c = downloadManager.query(query);
            // An id the DownloadManager no longer knows yields an empty cursor, which is only
            // closed.
            if (c.moveToFirst()) {
                int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                int status = c.getInt(columnIndex);
                long id = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_ID));
                NamedValue<NativeDownloadListener> entry = pendingDownloads.get(id);
                // Ids not tracked here, including downloads replaced by a newer request for the
                // same URL, are ignored.
                if (entry == null) {
                    c.close();
                    return;
                }
                NativeDownloadListener listener = entry.value;
                String adKey = entry.name;
                // Statuses that are still in progress only close the cursor and wait for a later
                // broadcast.
                switch (status) {
                    case DownloadManager.STATUS_PAUSED:
                    case DownloadManager.STATUS_PENDING:
                    case DownloadManager.STATUS_RUNNING:
                        c.close();
                        break;

                    case DownloadManager.STATUS_SUCCESSFUL:
                        if(listener!=null) {
                            listener.nativeAd.getAdView().getContext();
                            AdRequester.trackUrls(listener.nativeAd.getAdSlot().adData.dnSuccUrls, listener.nativeAd.getAdSlot().touchRecord,null, 0, listener.nativeAd.getAdSlot().upLogMap);
                            MobAdLogger.d("NativeDownloadListener onDownloaded: 下载完成"+listener.hashCode());
                            String fileName = c.getString(c.getColumnIndex(DownloadManager.COLUMN_TITLE));
                            // The title was set to appName in download, so this resolves to the
                            // same destination file.
                            File targetFile = resolveApkFile(fileName);
                            // With an unusable name, the bookkeeping is dropped and no installer
                            // is opened.
                            if (targetFile == null) {
                                pendingDownloads.remove(id);
                                downloadIds.remove(adKey);
                                c.close();
                                break;
                            }

                            // Makes the file readable by all users before it is handed to the
                            // installer; an exec failure is only printed.
                            String[] command = new String[]{"chmod", "644", targetFile.getAbsolutePath()};
                            Runtime runtime = Runtime.getRuntime();
                            try {
                                runtime.exec(command);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            Intent installIntent = new Intent(Intent.ACTION_VIEW);
                            installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                try {
                                    Uri apkUri = MobADFileProvider.getUriForFile(ApkDownloader.this.context,
                                            ApkDownloader.this.context.getPackageName() + ".MobADFileProvider", targetFile);
                                    installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    installIntent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                                }catch (Throwable t){
                                    MobAdLogger.e(t);
                                }
                            } else {
                                installIntent.setDataAndType(Uri.fromFile(targetFile), "application/vnd.android.package-archive");
                            }
                            // 执行安装apk文件的Activity
                            ApkDownloader.this.context.startActivity(installIntent);
                            // Kept under the ad's package name until the package-added broadcast
                            // arrives.
                            installingAds.put(listener.nativeAd.getAdSlot().adData.packageName,listener);
                            listener.nativeAd.getAdView().getContext();
                            AdRequester.trackUrls(listener.nativeAd.getAdSlot().adData.dnInstStartUrls, listener.nativeAd.getAdSlot().touchRecord,null, 0, listener.nativeAd.getAdSlot().upLogMap);

                            MobAdLogger.d("NativeDownloadListener onInstallStart: 开始安装");
                            // Only on devices whose Build.BRAND matches this string and on API
                            // 24+, the listener is also posted to run after 3000 ms.
                            if ("meizu".equalsIgnoreCase(Build.BRAND) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                MessageDispatcher.getInstance().postDelayed(listener, 3000);
                            }
                            // Bookkeeping is removed only after the installer has been started.
                            pendingDownloads.remove(id);
                            downloadIds.remove(adKey);

                        }
                        c.close();
                        break;

                    // On failure, the failure URLs are tracked and both maps drop the entry; a
                    // null listener leaves the entries in place.
                    case DownloadManager.STATUS_FAILED:
                        if(listener!=null) {
                            listener.nativeAd.getAdView().getContext();
                            AdRequester.trackUrls(listener.nativeAd.getAdSlot().adData.dnFailUrls, listener.nativeAd.getAdSlot().touchRecord,null, 0, listener.nativeAd.getAdSlot().upLogMap);
                            MobAdLogger.d("NativeDownloadListener onDownloadFailed: 下载失败");
                            pendingDownloads.remove(id);
                            downloadIds.remove(adKey);
                        }
                        c.close();

                        break;
                }
            } else {
                c.close();
            }
        }
    };

    private ApkDownloader() {
    }

    public static ApkDownloader getInstance() {
        if (instance == null) {
            instance = new ApkDownloader();
        }
        return instance;
    }


    /**
     * The first call fixes the application context and registers the receiver; the context
     * argument of later calls is ignored. Receivers are registered by reflection, and a failure
     * there is logged while the download still proceeds.
     */
    public final void download(Context context, String apkUrl, String appName, NativeDownloadListener listener) {
        if (this.context == null) {
            this.context = context.getApplicationContext();
            try {
                // 监听app下载状态
                ReflectHelper.invokeInstanceMethod(this.context, "registerReceiver", new Object[]{receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)}, new Class[]{BroadcastReceiver.class, IntentFilter.class});
                // 监听app安装状态
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
                intentFilter.addDataScheme("package");
                ReflectHelper.invokeInstanceMethod(this.context, "registerReceiver", new Object[]{receiver, intentFilter}, new Class[]{BroadcastReceiver.class, IntentFilter.class});
            } catch (Throwable t) {
                MobAdLogger.e("", t);
            }
        }
        if (downloadManager == null) {
            downloadManager = (DownloadManager) this.context.getSystemService(Context.DOWNLOAD_SERVICE);
        }
        Uri uri = Uri.parse(apkUrl);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        // The download is barred while roaming, shows a notification that stays after completion,
        // and is listed in the system downloads UI.
        request.setAllowedOverRoaming(false);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setTitle(appName);
        request.setDescription(appName + "下载中...");
        request.setVisibleInDownloadsUi(true);
        // An invalid name returns before anything is enqueued, and the listener is not called.
        File apkFile = resolveApkFile(appName);
        if (apkFile == null) {
            MobAdLogger.e("invalid apk name: " + appName);
            return;
        }
        try{
            // Any earlier file with this name is deleted first; errors while deleting are ignored.
            if(apkFile.exists()) { //清理之前下载的文件
                apkFile.delete();
            }
        } catch (Throwable t){
        }
        request.setDestinationUri(Uri.fromFile(apkFile));
        if (downloadManager != null) {
            // The new request is enqueued first. Then any earlier download for the same URL is
            // removed from the manager and from pendingDownloads, so only the newest id per URL is
            // tracked.
            downloadId = downloadManager.enqueue(request);
            Long needCancelDownloadId = downloadIds.get(apkUrl);
            if(needCancelDownloadId != null){
                downloadManager.remove(needCancelDownloadId);
                pendingDownloads.remove(needCancelDownloadId);
            }
        }
        pendingDownloads.put(downloadId, new NamedValue<>(apkUrl,listener));
        downloadIds.put(apkUrl,downloadId);
        // The listener must be non-null; it is told to start only after the maps are updated.
        listener.startDownload();
    }

    /**
     * Requires the context set by download. Keeps only the last path segment, so "../x/App.apk"
     * becomes "App.apk", and rejects empty, "." and ".." names.
     */
    private File resolveApkFile(String appName) {
        if (appName == null) {
            return null;
        }
        String name = new File(appName).getName();
        if (name.length() == 0 || ".".equals(name) || "..".equals(name)) {
            return null;
        }
        return new File(this.context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), name);
    }

}
