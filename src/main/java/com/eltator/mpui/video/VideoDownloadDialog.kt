package com.eltator.mpui.video

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File

/**
 * Saves a video to the phone's Movies folder (the app's own one), showing the progress; closes
 * with a toast when done or failed.
 */
class VideoDownloadDialog : DialogFragment() {

    private var videoUrl: String? = null
    @Volatile
    private var cancelled = false

    fun setVideoUrl(url: String?): VideoDownloadDialog {
        videoUrl = url
        return this
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        cancelled = true
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = AlertDialog.Builder(requireContext())
                .setMessage("正在下载 0%")
                .setNegativeButton("取消") { _, _ -> cancelled = true }
                .create()
        val main = Handler(Looper.getMainLooper())
        val url = videoUrl
        if (url.isNullOrBlank()) {
            main.post { dismissAllowingStateLoss() }
            return dialog
        }
        val dir = requireContext().getExternalFilesDir(Environment.DIRECTORY_MOVIES) ?: requireContext().filesDir
        val target = File(dir, "video_${System.currentTimeMillis()}.mp4")
        val app = requireContext().applicationContext
        Thread {
            val ok = try {
                OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { response ->
                    val body = response.body
                    if (!response.isSuccessful || body == null) return@use false
                    val total = body.contentLength()
                    body.byteStream().use { input ->
                        target.outputStream().use { output ->
                            val buffer = ByteArray(64 * 1024)
                            var done = 0L
                            while (!cancelled) {
                                val n = input.read(buffer)
                                if (n < 0) break
                                output.write(buffer, 0, n)
                                done += n
                                if (total > 0) {
                                    val percent = (done * 100 / total).toInt()
                                    main.post { dialog.setMessage("正在下载 $percent%") }
                                }
                            }
                        }
                    }
                    !cancelled
                }
            } catch (e: Exception) {
                false
            }
            if (!ok) target.delete()
            main.post {
                if (!cancelled) Toast.makeText(app, if (ok) "已保存到 ${target.parent}" else "下载失败", Toast.LENGTH_SHORT).show()
                dismissAllowingStateLoss()
            }
        }.start()
        return dialog
    }
}
