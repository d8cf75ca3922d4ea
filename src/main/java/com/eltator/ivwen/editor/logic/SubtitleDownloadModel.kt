/*
 * Resolves subtitle styles from a JSON style list and keeps a downloaded subtitle resource pack on
 * disk. getSubtitleImage and getSubtitleList both read the list from DefaultPrefsStore under the
 * SubtitleStyleFileName + "_content" key. They fall back to the bundled subtitle_style_list raw
 * resource when that value is empty. updateLocalResource takes common_resource_zip_url from the
 * stored content and passes it to downloadEditor, which downloads the zip, unzips it and hands the
 * resulting index.html path to ConfigStore, removing the previous pack first when the path
 * changed. Exceptions are printed and swallowed, so callers get defaults or empty results instead
 * of errors.
 */
package com.eltator.ivwen.editor.logic

import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.editor.R
import com.eltator.ivwen.mptools.FileUtils
import com.eltator.ivwen.mptools.RawResourceReader
import com.eltator.ivwen.mptools.ZipUtils
import com.eltator.ivwen.service.AppService
import com.eltator.ivwen.service.MPDownloadService
import com.umeng.apm.monitor.a
import com.umeng.apm.monitor.ConfigStore
import com.umeng.apm.monitor.DefaultPrefsStore
import com.umeng.apm.monitor.RxFunction
import io.reactivex.schedulers.Schedulers
import com.umeng.apm.monitor.c
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.io.File

class SubtitleDownloadModel {

    /**
     * Index, within the list last returned by getSubtitleList, of the entry whose id matched. It
     * is left unchanged when no entry matches.
     */
    var selectPosition = 0
    private val subtitleDefaultImg = "http://static2.media.example/broken.jpg"

    /**
     * 查找字幕封面图
     */
    fun getSubtitleImage(subtitle_id: Int): String {
        try {
            // A non-empty stored value wins. An empty one falls back to the raw resource, so
            // lookups still work before any list has been saved.
            var content = DefaultPrefsStore.a().b(AppService.helper.SubtitleStyleFileName + "_content")
            if (TextUtils.isEmpty(content)) {
                content = RawResourceReader.readRawResource(R.raw.subtitle_style_list, MPApplication.current)
            }
            val data = JSONObject.parseObject(content)
            if (data.containsKey("style_list")) {
                val style_list = data.getJSONArray("style_list")
                for (i in 0 until style_list.size) {
                    val temp = style_list.get(i) as JSONObject
                    // The first entry whose id matches and has a non-empty cover_img_url wins. A
                    // match with an empty cover keeps scanning, and no match or a parse error ends
                    // at the fixed default image.
                    if (subtitle_id == temp.c("id", true)) {
                        val cover = temp.a("cover_img_url", true)
                        if (!TextUtils.isEmpty(cover)) {
                            return cover
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return subtitleDefaultImg
    }

    fun getSubtitleList(subtitle_id: Int): List<JSONObject> {
        val result = ArrayList<JSONObject>()
        try {
            var content = DefaultPrefsStore.a().b(AppService.helper.SubtitleStyleFileName + "_content")
            if (TextUtils.isEmpty(content)) {
                content = RawResourceReader.readRawResource(R.raw.subtitle_style_list, MPApplication.current)
            }
            val data = JSONObject.parseObject(content)
            if (data.containsKey("style_list")) {
                val style_list = data.getJSONArray("style_list")
                for (i in 0 until style_list.size) {
                    val temp = style_list.get(i) as JSONObject
                    //过滤掉已经下架的字幕
                    if (temp.c("status", true) == 0) {
                        result.add(temp)
                        if (subtitle_id == temp.c("id", true)) {
                            // The position counts only kept entries. With statuses 0, 1, 0 and the
                            // id on the third entry, result holds two items and selectPosition
                            // becomes 1.
                            selectPosition = result.size - 1
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return result
    }

    /**
     * 获取最新的字幕资源
     */
    fun updateLocalResource() {
        try {
            val content = DefaultPrefsStore.a().b(AppService.helper.SubtitleStyleFileName + "_content")
            // Unlike the lookups, there is no raw-resource fallback here: with nothing stored, no
            // download starts.
            if (!TextUtils.isEmpty(content)) {
                val data = JSONObject.parseObject(content)
                val subtitle = data.a("common_resource_zip_url", true)
                if (!TextUtils.isEmpty(subtitle)) { //下载字幕文件
                    downloadEditor(subtitle)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * 下载资源
     *
     * @param path 资源路径
     */
    private fun downloadEditor(path: String) {
        val fileName = FileUtils.getFileNameFromUrl(path)
        // The folder name is the file name up to its first dot, so pack.v2.zip gives pack. The
        // index path built from it only exists if the zip unpacks into that folder. A name without
        // a dot makes substring throw, which the catch in updateLocalResource absorbs.
        val folderName = fileName.substring(0, fileName.indexOf("."))
        // The download emits the saved zip path, the mapper unzips it and returns the index.html
        // path, and onNext records that path. A failed download reaches the empty onError, leaving
        // ConfigStore untouched.
        Observable.create<String>(DownloadEditorSource(path, fileName))
                .subscribeOn(Schedulers.io())
                .map(SubtitleIndexMapper(folderName))
                .subscribeOn(Schedulers.from(MPApplication.current.ioExecutor))
                .subscribe(object : Observer<String> {
                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(path: String) {
                        onPathReady(path)
                    }

                    private fun onPathReady(path: String) {
                        val file = File(path)
                        if (file.exists()) {
                            // The old pack is deleted only when the new path differs from what
                            // ConfigStore.a().r() returns. This must happen before m replaces it,
                            // because deleteOld derives the folder to remove from that old value.
                            if (ConfigStore.a().r() != file.absolutePath) {
                                deleteOld()
                            }
                            ConfigStore.a().m(file.absolutePath)
                        } else {
                            // If no index file exists after unzipping, the value is set to an
                            // empty string.
                            ConfigStore.a().m("")
                        }
                    }

                    override fun onError(e: Throwable) {

                    }

                    override fun onComplete() {

                    }
                })

    }

    /*删除老的字幕后台线程执行*/
    private fun deleteOld() {
        try {
            val listz = File(FileUtils.getDiskSubtitleDir(MPApplication.current)).list()
            // With two or fewer entries in the subtitle dir, nothing is removed. A null from
            // list() throws and is caught below.
            if (listz.size <= 2) {
                return
            }

            val json = ConfigStore.a().r()
            // The folder is the stored path minus its last segment. For example,
            // .../subtitle/pack/index.html removes .../subtitle/pack and the sibling
            // .../subtitle/pack.zip.
            if (json.contains("/")) {
                val dir = json.substring(0, json.lastIndexOf("/"))
                if (File(dir).exists()) {
                    FileUtils.deleteRecursively(File(dir))
                }
                val zipFile = "$dir.zip"
                if (File(zipFile).exists()) {
                    File(zipFile).delete()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * 下载资源实现
     */
    private class DownloadEditorSource(private val path: String, private val fileName: String) : ObservableOnSubscribe<String> {

        @Throws(Exception::class)
        override fun subscribe(e: ObservableEmitter<String>) {
            val editorDirPath = FileUtils.getDiskSubtitleDir(MPApplication.current)
            // The emitter is handed to the listener, so the Observable emits or fails only from
            // the download callbacks.
            MPDownloadService.download(path, editorDirPath, fileName, DownloadEditorListener(e))

        }

        private class DownloadEditorListener(private val emitter: ObservableEmitter<String>) : MPDownloadService.DownloadListener {

            override fun onProgress(progress: Int) {

            }

            override fun onSuccess(file: File) {
                // Exactly one path is emitted and then the stream completes. Progress callbacks
                // are ignored.
                emitter.onNext(file.absolutePath)
                emitter.onComplete()
            }

            override fun onFailed() {
                // The failure carries no message, and the subscriber's onError does nothing with
                // it.
                emitter.onError(Exception())
            }
        }
    }

    /**
     * 下载解压字幕资源
     */
    private class SubtitleIndexMapper(private val folderName: String) : RxFunction<String, String> {

        @Throws(Exception::class)
        override fun apply(filePath: String): String {
            return unzipAndGetIndexUrl(filePath)
        }

        fun unzipAndGetIndexUrl(filePath: String): String {
            // The unzip target and the returned path share getDiskSubtitleDir, so the index path
            // points inside the freshly unzipped tree.
            ZipUtils.unzip(filePath, FileUtils.getDiskSubtitleDir(MPApplication.current))
            return FileUtils.getDiskSubtitleDir(MPApplication.current) + folderName + "/index.html"
        }
    }

    companion object {

        val DOWNLOAD_ID = 1001
    }
}
