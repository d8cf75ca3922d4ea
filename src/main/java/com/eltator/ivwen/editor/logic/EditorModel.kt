/*
 * Downloads and unpacks two zipped HTML bundles, the main rich editor and the editor title, when a
 * stored JSON config lists a newer Android version than the one recorded locally. Each kind
 * follows the same chain. reDownload* resets the recorded version to 0 and calls updateLocal*.
 * That method compares the config's android.version with the recorded value and starts download*
 * when the version is newer and a url is present. download* fetches the zip through an Observable,
 * clears the target directory and unzips into it, then stores the index.html path and both version
 * numbers. The two companion flags keep a second run of the same kind from starting while one is
 * in flight.
 */
package com.eltator.ivwen.editor.logic

import android.content.Context
import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.mptools.FileUtils
import com.eltator.ivwen.mptools.ZipUtils
import com.eltator.ivwen.service.MPDownloadService
import com.umeng.apm.monitor.AppLogger
import com.umeng.apm.monitor.ConfigSpUtils
import io.reactivex.schedulers.Schedulers
import com.umeng.apm.monitor.MmkvUtils
import com.umeng.apm.monitor.UserPrefs
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.io.File

class EditorModel {

    companion object {

        /**
         * Set in reDownloadEditor. Cleared when updateLocalEditor starts no download, when it
         * throws, or when the subscriber's onNext or onError runs.
         */
        var isRedownloadingEditor = false

        /**
         * Same role as isRedownloadingEditor, for the title bundle.
         */
        var isRedownloadingTitle = false

        // 主编辑器
        fun reDownloadEditor() {
            // Repeated calls return here until the current run clears the flag.
            if (isRedownloadingEditor) {
                return
            }
            isRedownloadingEditor = true
            // Read before anything changes so it can be written back under the same key once the
            // unzip succeeds.
            val editorSDCardVersion = UserPrefs.getInstance().getUiInt("editor650.json")
            // Zeroing the recorded version makes any positive config version count as newer. For
            // example, config version 3 is greater than 0, so the bundle downloads again.
            UserPrefs.getInstance().saveInt("editor:resource:version", 0)
            updateLocalEditor(editorSDCardVersion)
        }

        // 编辑器标题
        fun reDownloadEditorTitle() {
            if (isRedownloadingTitle) {
                return
            }
            isRedownloadingTitle = true
            // Title equivalent of the main editor reset, with its state kept through MmkvUtils
            // instead of UserPrefs.
            val editorSDCardVersion = MmkvUtils.getResourceVersion("editor_title620.json")
            MmkvUtils.putInt("editor:title:resource:version", 0)
            updateLocalEditorTitle(editorSDCardVersion)

        }

        /**
         * Can also be called directly without the guard flag. Whatever path it takes, it either
         * hands off to downloadEditor or clears isRedownloadingEditor itself.
         */
        fun updateLocalEditor(editorSDCardVersion: Int) {
            // Stays false unless downloadEditor is reached, so every early exit (empty config, no
            // android key, version not newer, blank url) clears the flag.
            var started = false
            try {
                val getJsonStr = UserPrefs.getInstance().getString("editor650.json_content")
                if (!TextUtils.isEmpty(getJsonStr)) {
                    // Malformed JSON throws here and lands in the catch below.
                    val editor = JSONObject.parseObject(getJsonStr)
                    if (editor.containsKey("android")) {
                        val androidConfig = editor.getJSONObject("android")
                        val version = androidConfig.getInteger("version")
                        val download_path = UserPrefs.getInstance().getInt("editor:resource:version")
                        // Strictly greater. Config 5 over recorded 4 downloads, while 5 over 5
                        // does nothing.
                        if (version > download_path) {
                            val path = androidConfig.getString("url")
                            if (!TextUtils.isEmpty(path)) {
                                started = true
                                downloadEditor(path, version, editorSDCardVersion)
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // Covers exceptions raised after started was set, such as a failure inside
                // downloadEditor before its stream is subscribed.
                isRedownloadingEditor = false
            }
            if (!started) isRedownloadingEditor = false

        }

        private fun downloadEditor(path: String, version: Int, editorSDCardVersion: Int) {
            val file_name = FileUtils.getFileNameFromUrl(path)
            // Strips the extension, so "editor_v5.zip" becomes "editor_v5". The file name is
            // expected to contain a dot.
            val unzipName = file_name.substring(0, file_name.lastIndexOf("."))

            // Wraps the callback-style download. onSuccess emits the saved file path and
            // completes, and onFailed becomes an error that reaches onError.
            Observable.create(ObservableOnSubscribe<String> { emitter ->
                val saveDir = FileUtils.getDiskCacheDir(MPApplication.current as Context)
                MPDownloadService.download(path, saveDir, file_name, object : MPDownloadService.DownloadListener {
                    override fun onProgress(progress: Int) {
                    }

                    override fun onSuccess(file: File) {
                        emitter.onNext(file.absolutePath)
                        emitter.onComplete()
                    }

                    override fun onFailed() {
                        emitter.onError(Throwable("下载失败"))
                    }
                })
            }).subscribeOn(Schedulers.io())
                    .map { filePath ->
                        FileUtils.deleteRecursively(File(FileUtils.getEditorDirPath(MPApplication.current as Context)))
                        // The old editor directory has already been deleted. If unzip fails, the
                        // stored editor path is blanked so nothing points at removed files, and
                        // the rethrow sends the stream to onError.
                        try {
                            ZipUtils.unzip(filePath, FileUtils.getEditorDirPath(MPApplication.current as Context))
                        } catch (e: Exception) {
                            ConfigSpUtils.getInstance().setRichEditor("")
                            throw e
                        }
                        // Assumes the archive has a top-level folder named after the zip, for
                        // example editor dir + "editor_v5/index.html".
                        FileUtils.getEditorDirPath(MPApplication.current as Context) + unzipName + "/index.html"
                    }
                    .subscribeOn(Schedulers.from(MPApplication.current.executor))
                    .subscribe(object : Observer<String> {
                        // Nothing to do here because onNext already cleared the flag.
                        override fun onComplete() {

                        }

                        override fun onSubscribe(d: Disposable) {}
                        // Tries the nested index.html first, then index.html at the root of the
                        // editor directory for archives without a top folder. Versions are saved
                        // only when one of them exists.
                        override fun onNext(path: String) {
                            AppLogger.logVerbose2("editor:resource",path)
                            val file = File(path)
                            if (file.exists()) {
                                AppLogger.logVerbose2("editor:resource","文件存在")
                                val config_prefs = ConfigSpUtils.getInstance()
                                config_prefs.setRichEditor(file.absolutePath)
                                // Recording the new version stops further downloads until the
                                // config announces a higher one.
                                UserPrefs.getInstance().saveInt("editor:resource:version", version)
                                UserPrefs.getInstance().saveUiInt("editor650.json", editorSDCardVersion)
                            } else {
                                val file = File(FileUtils.getEditorDirPath(MPApplication.current as Context) + "index.html")
                                if (file.exists()) {
                                    AppLogger.logVerbose2("editor:resource","文件存在")
                                    val config_prefs = ConfigSpUtils.getInstance()
                                    config_prefs.setRichEditor(file.absolutePath)
                                    UserPrefs.getInstance().saveInt("editor:resource:version", version)
                                    UserPrefs.getInstance().saveUiInt("editor650.json", editorSDCardVersion)
                                } else {
                                    AppLogger.logVerbose2("editor:resource","文件不存在")
                                    val config_prefs = ConfigSpUtils.getInstance()
                                    config_prefs.setRichEditor("")
                                }
                            }
                            // Runs after either branch so the next reDownloadEditor is accepted.
                            isRedownloadingEditor = false
                        }

                        // Reached on download failure or unzip exception. The recorded version is
                        // unchanged (0 after a reDownload), so the next call retries the download.
                        override fun onError(e: Throwable) {
                            isRedownloadingEditor = false

                        }
                    })

        }

        //下载编辑器标题
        fun updateLocalEditorTitle(editorSDCardVersion: Int) {

            // Same role as in updateLocalEditor: any path that doesn't reach downloadEditorTitle
            // clears isRedownloadingTitle.
            var started = false
            try {
                val getJsonStr = MmkvUtils.getResourceContent("editor_title620.json")
                if (!TextUtils.isEmpty(getJsonStr)) {
                    val editor = JSONObject.parseObject(getJsonStr)
                    if (editor.containsKey("android")) {
                        val androidConfig = editor.getJSONObject("android")
                        val version = androidConfig.getInteger("version")
                        val download_path = MmkvUtils.getInt("editor:title:resource:version", 0)
                        // Compared against the title's own recorded version, which defaults to 0
                        // when unset.
                        if (version > download_path) {
                            val path = androidConfig.getString("url")
                            if (!TextUtils.isEmpty(path)) {
                                started = true
                                downloadEditorTitle(path, version, editorSDCardVersion)
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // Clears the guard when parsing or the hand-off throws.
                isRedownloadingTitle = false
            }
            if (!started) isRedownloadingTitle = false


        }

        /**
         * Mirrors downloadEditor, but uses the title directory and stores the result under
         * APP_RICH_EIDTOR_TITLE through MmkvUtils.
         */
        private fun downloadEditorTitle(path: String, version: Int, editorSDCardVersion: Int) {
            val file_name = FileUtils.getFileNameFromUrl(path)
            // Same dot requirement as in downloadEditor.
            val unzipName = file_name.substring(0, file_name.lastIndexOf("."))

            Observable.create(ObservableOnSubscribe<String> { emitter ->
                val saveDir = FileUtils.getDiskCacheDir(MPApplication.current as Context)
                MPDownloadService.download(path, saveDir, file_name, object : MPDownloadService.DownloadListener {
                    override fun onProgress(progress: Int) {
                    }

                    override fun onSuccess(file: File) {
                        emitter.onNext(file.absolutePath)
                        emitter.onComplete()
                    }

                    override fun onFailed() {
                        emitter.onError(Throwable("downloadEditorTitle下载失败"))
                    }
                })
            }).subscribeOn(Schedulers.io())
                .map { filePath ->
                    FileUtils.deleteRecursively(File(FileUtils.getEditorTitleDirPath(MPApplication.current as Context)))
                    // The title directory was just deleted, so a failed unzip blanks the stored
                    // title path before rethrowing to onError.
                    try {
                        ZipUtils.unzip(filePath, FileUtils.getEditorTitleDirPath(MPApplication.current as Context))
                    } catch (e: Exception) {
                        MmkvUtils.putString("APP_RICH_EIDTOR_TITLE", "")
                        throw e
                    }
                    // Expects the zip's folder name to match the archive name, as with the main
                    // editor.
                    FileUtils.getEditorTitleDirPath(MPApplication.current as Context) + unzipName + "/index.html"
                }
                .subscribeOn(Schedulers.from(MPApplication.current.executor))
                .subscribe(object : Observer<String> {
                    override fun onComplete() {

                    }

                    override fun onSubscribe(d: Disposable) {}
                    // Checks the nested index.html first, then the directory root. Only a file
                    // that exists is stored, together with the new version numbers.
                    override fun onNext(path: String) {
                        AppLogger.logVerbose2("editorTitle:resource",path)
                        val file = File(path)
                        if (file.exists()) {
                            AppLogger.logVerbose2("editorTitle:resource","文件存在")
                            MmkvUtils.putString("APP_RICH_EIDTOR_TITLE", file.absolutePath)
                            MmkvUtils.putInt("editor:title:resource:version", version)
                            MmkvUtils.setResourceVersion("editor_title620.json", editorSDCardVersion)
                        } else {
                            val file = File(FileUtils.getEditorTitleDirPath(MPApplication.current as Context) + "index.html")
                            if (file.exists()) {
                                AppLogger.logVerbose2("editorTitle:resource","文件存在")
                                MmkvUtils.putString("APP_RICH_EIDTOR_TITLE", file.absolutePath)
                                MmkvUtils.putInt("editor:title:resource:version", version)
                                MmkvUtils.setResourceVersion("editor_title620.json", editorSDCardVersion)
                            } else {
                                AppLogger.logVerbose2("editorTitle:resource","文件不存在")
                                // No index.html was found, so the stored title path is emptied and
                                // the versions are kept for a retry.
                                MmkvUtils.putString("APP_RICH_EIDTOR_TITLE", "")
                            }
                        }
                        // Cleared after either branch so later title redownloads can start.
                        isRedownloadingTitle = false
                    }

                    // Download or unzip failure; only the guard flag is reset.
                    override fun onError(e: Throwable) {
                        isRedownloadingTitle = false

                    }
                })



        }

    }
}
