/*
 * Downloads one video file from a URL through the system DownloadManager to a fixed
 * external-storage path, and keeps one shared instance that init creates. downLoad skips the
 * request when fileIsExists reports the file already present for the same URL, or when the network
 * check fails. Otherwise it enqueues a request and records its id. A receiver registered in the
 * constructor reacts to download-complete broadcasts by querying that id, and it unregisters
 * itself unless the download is still running. fileIsExists stores the last URL in ConfigStore
 * under a fixed key and deletes the old file when the URL changes, so a new URL is never treated
 * as already downloaded.
 */
package com.eltator.ivwen.tools

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Environment
import android.util.Log
import com.eltator.ivwen.mptools.NetworkStatusUtils
import com.umeng.apm.monitor.ConfigStore
import java.io.File

class PulsManager {
    /**
     * Id of the most recently enqueued request. It stays 0 until downLoad enqueues one and is
     * overwritten on each enqueue, so the receiver only ever queries the latest download.
     */
    private var downloadId: Long = 0
    private val mContext: Context

    private val downloadManager: DownloadManager

    private val broadcastReceiver: BroadcastReceiver

    private constructor(context: Context) {
        mContext = context
        downloadManager = mContext.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        // The cursor is closed on every branch. The receiver unregisters itself for every status
        // except STATUS_RUNNING, so after one non-running result it no longer hears later
        // completions.
        broadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val downloadQuery = DownloadManager.Query()
                downloadQuery.setFilterById(downloadId)
                val c = downloadManager.query(downloadQuery)
                Log.d("VideoDownloadManager","onReceive")
                if (c.moveToFirst()) {
                    val status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS))
                    Log.d("VideoDownloadManager","" + status.toString())
                    when (status) {
                        DownloadManager.STATUS_RUNNING -> {
                            c.close()
                        }
                        DownloadManager.STATUS_FAILED -> {
                            c.close()
                            context.unregisterReceiver(this)
                        }
                        else -> {
                            c.close()
                            context.unregisterReceiver(this)
                        }
                    }
                } else {
                    // No row matched downloadId, and this case is handled the same way as a
                    // finished download.
                    c.close()
                    context.unregisterReceiver(this)
                }
            }
        }

        // Registered once per instance, bound to the context given to the constructor.
        mContext.registerReceiver(broadcastReceiver, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
    }

    /**
     * Synchronized on the instance so two callers cannot interleave the existence check and the
     * enqueue, or overwrite downloadId between them.
     */
    @Synchronized
    fun downLoad(urlString: String) {
        // fileIsExists also records the URL, so it runs before the network check: a changed URL
        // deletes the old file even while offline.
        if (fileIsExists(urlString)){
            return
        }
        if (!NetworkStatusUtils.isNetworkAvailable(mContext)){
            return
        }
        try {
            val request = DownloadManager.Request(Uri.parse(urlString))
            request.setTitle("节日视频")
            request.setDescription("add_plusView.mp4")
            // This resolves to the same path as filePath in the companion, so fileIsExists and
            // deleteFile see the file this request writes.
            request.setDestinationInExternalPublicDir("mp_addplus", "add_plusView.mp4")
            downloadId = downloadManager.enqueue(request)
        } catch (e: Exception) {
            Log.d("VideoDownloadManager", e.toString())
        }

    }



    companion object {
        private var instance: PulsManager? = null
        private var filePath = Environment.getExternalStorageDirectory().toString() + "/mp_addplus/add_plusView.mp4"

        fun setInstance(instance: PulsManager?) {
            PulsManager.instance = instance
        }

        fun getInstance(): PulsManager? {
            return instance
        }

        fun getFilePath(): String {
            return filePath
        }

        /**
         * Only the first call creates the instance. Later calls ignore their context and return
         * the existing one. getInstance returns null until this or setInstance has run.
         */
        fun init(context: Context): PulsManager {
            if (instance == null) {
                instance = PulsManager(context)
            }
            return instance as PulsManager
        }

        /**
         * Example: the stored URL is A and this is called with B, so B is passed under the key,
         * the file is deleted and false is returned. A later call with B returns true only if the
         * file exists by then. An exception while checking counts as missing.
         */
        fun fileIsExists(imgurl: String): Boolean {
            if (ConfigStore.a().o("support_newyear_old_image_url") != imgurl) {
                ConfigStore.a().a("support_newyear_old_image_url", imgurl)
                deleteFile()
                return false
            }
            try {
                val f = File(getFilePath())
                if (!f.exists()) {
                    return false
                }
            } catch (e: Exception) {
                return false
            }

            return true
        }

        /**
         * 删除下载动画文件
         */
        fun deleteFile(): Boolean {
            val file = File(getFilePath())
            // 如果文件路径所对应的文件存在，并且是一个文件，则直接删除
            return if (file.isFile && file.exists()) {
                file.delete()
            } else false
        }
    }
}
