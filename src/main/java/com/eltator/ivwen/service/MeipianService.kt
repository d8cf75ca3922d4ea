package com.eltator.ivwen.service

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.mptools.FileUtils
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The app's start-up sync with the server (AppService.onAppLaunch: configs, resources, version
 * check), run once per process in the background, and the download of a new version.
 */
object MeipianService {

    private val started = AtomicBoolean(false)

    /** Runs the start-up sync unless it has run in this process; hot is true for a warm start. */
    @JvmStatic
    fun startInitService(hot: Boolean) {
        if (!started.compareAndSet(false, true)) return
        MPApplication.getInstance().executor.execute {
            try {
                AppService.onAppLaunch()
            } catch (e: Exception) {
                android.util.Log.w("MeipianService", "start-up sync failed", e)
            }
        }
    }

    /** Lets the next startInitService run the sync again (after the privacy consent changed). */
    @JvmStatic
    fun stopInitService() {
        started.set(false)
    }

    /**
     * Downloads the apk of versionCode from url with the system download manager, to the apk folder's
     * meipian_<versionCode>.apk, where the update dialog looks for it (and checks it against hash) before it installs.
     */
    @JvmStatic
    fun requestUpgrade(versionCode: Int, url: String?, hash: String?) {
        val context = MPApplication.getInstance()
        val manager = context.getSystemService(Context.DOWNLOAD_SERVICE) as? DownloadManager ?: return
        val request = DownloadManager.Request(Uri.parse(url ?: return))
            .setDestinationUri(Uri.fromFile(java.io.File(FileUtils.getApkDirPath(context) + "meipian_" + versionCode + ".apk")))
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
        manager.enqueue(request)
    }
}
