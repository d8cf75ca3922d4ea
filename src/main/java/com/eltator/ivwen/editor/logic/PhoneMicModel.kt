/*
 * Builds two lists of audio for a picker and reports each stage to observers as string events
 * through notifyPropertyChanged. getPhoneMicMusic merges files from a recorder folder, chosen by
 * getRecordDataFromExternalStorageDirectory, with MediaStore music into audioListData.
 * getFileByPath lists one folder's subfolders and audio files into audioFileData for browsing, and
 * getRecentParentPath gives the folder to go up to, stopping at rootPath. Both scans run on the
 * RxJava io scheduler and deliver their results on the main thread, so the list fields are written
 * only there. FileComparator orders entries newest first by lastModify.
 */
package com.eltator.ivwen.editor.logic

import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import com.alibaba.fastjson.JSONArray
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.editor.bean.ExteranlStorageFileInfo
import com.eltator.ivwen.mptools.DeviceRomChecker
import com.eltator.ivwen.mptools.FileUtils
import com.eltator.ivwen.permission.AppPermissionChecker
import com.umeng.apm.monitor.AppLogger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.io.File
import java.util.Collections

class PhoneMicModel : AbstractViewModel() {

    /**
     * Always ends with a separator, which getRecentParentPath relies on when it compares a path
     * against the root.
     */
    val rootPath: String = FileUtils.getExternalStorageRoot() + File.separator
    var curPath = ""
    /**
     * getPhoneMicMusic fills this list and never clears it, so each call appends its results after
     * those of earlier calls.
     */
    var audioListData: ArrayList<ExteranlStorageFileInfo> = ArrayList()
    /**
     * Replaced as a whole on each getFileByPath result; it holds folders first, then audio files.
     */
    var audioFileData: JSONArray = JSONArray()

    fun getPhoneMicMusic() {
        // Without permission nothing is scanned, and only the nopermission event is sent.
        if (AppPermissionChecker.getInstance().hasPermission(MPApplication.Companion.getInstance())) {
            Observable
                    .create(ObservableOnSubscribe<ArrayList<ExteranlStorageFileInfo>> { emitter ->
                        var musicData = ArrayList<ExteranlStorageFileInfo>()
                        // The path may be empty or may name a folder this device lacks; both cases
                        // skip the folder scan and leave only MediaStore results.
                        var extraStorageDir = getRecordDataFromExternalStorageDirectory()
                        if (!TextUtils.isEmpty(extraStorageDir) && File(extraStorageDir).exists()) {
                            var file = File(extraStorageDir)
                            if (file.isDirectory) {
                                for (nextFile in file.listFiles()) {
                                    var mimeType = FileUtils.getMimeType(nextFile.absolutePath)
                                    // Keeps files whose MIME type, as FileUtils reports it, is one
                                    // of four audio types, that are not empty and that are at most
                                    // 100 MiB (100 * 1024 * 1024 = 104,857,600 bytes).
                                    if (!TextUtils.isEmpty(mimeType) && (mimeType == "audio/x-wav" ||
                                                    mimeType == "audio/aac" ||
                                                    mimeType == "audio/x-mpeg" ||
                                                    mimeType == "audio/mpeg") && nextFile.length() != 0.toLong() && nextFile.length() <= 100 * 1024 * 1024) {
                                        var musicInfo = ExteranlStorageFileInfo()
                                        musicInfo.duration = 0
                                        // Folder files carry no tag data here, so duration is 0
                                        // and singer is a fixed placeholder.
                                        musicInfo.singer = "unknow"
                                        musicInfo.url = nextFile.absolutePath
                                        musicInfo.name = nextFile.name
                                        musicInfo.size = nextFile.length()
                                        musicInfo.lastModify = nextFile.lastModified()
                                        musicData.add(musicInfo)
                                        // Sorting after each add keeps the folder entries newest
                                        // first by file modification time; the MediaStore entries
                                        // added later are not re-sorted.
                                        Collections.sort(musicData, FileComparator())
                                    }
                                }
                            }
                        }
                        // Only rows flagged as music are returned, newest DATE_ADDED first, and
                        // they follow the folder files in the emitted list.
                        var cursor = MPApplication.Companion.getInstance().contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Audio.Media.IS_MUSIC + " != 0", null, MediaStore.Audio.Media.DATE_ADDED + " desc")
                        if (cursor != null) {
                            val nums = cursor.count
                            for (i in 0 until nums) {
                                // The cursor advances once per row before any filtering, so a
                                // skipped row does not leave it behind the loop counter.
                                cursor.moveToNext()
                                var id: Long = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media._ID))
                                var name = cursor.getString(cursor
                                        .getColumnIndex(MediaStore.Audio.Media.TITLE))
                                var singer = cursor.getString(cursor
                                        .getColumnIndex(MediaStore.Audio.Media.ARTIST))
                                var duration = cursor.getLong(cursor
                                        .getColumnIndex(MediaStore.Audio.Media.DURATION))
                                var size = cursor.getLong(cursor
                                        .getColumnIndex(MediaStore.Audio.Media.SIZE))
                                var url = cursor.getString(cursor
                                        .getColumnIndex(MediaStore.Audio.Media.DATA))
                                AppLogger.logDebug2("tag", "misic lib and time is: " + cursor.getLong(cursor
                                        .getColumnIndex(MediaStore.Audio.Media.DATE_ADDED)))
                                // Drops rows whose path is empty or whose file is gone, whose
                                // duration is under 1 s or over 1 h (1000 to 3,600,000 ms), or
                                // whose size is 0 or over 100 MiB; for example a 45 s clip of 2 MB
                                // is kept.
                                if (TextUtils.isEmpty(url) || !File(url).exists() || duration < 1000 || duration > 60 * 60 * 1000 || size == 0.toLong() || size > 100 * 1024 * 1024) {
                                    continue
                                }
                                // MediaStore entries take their duration from the query but get no
                                // lastModify or type here.
                                var musicInfo = ExteranlStorageFileInfo()
                                musicInfo.duration = duration
                                musicInfo.singer = singer
                                musicInfo.url = url
                                musicInfo.name = name
                                musicInfo.size = size
                                musicData.add(musicInfo)
                            }
                            cursor.close()
                        }
                        // One list is emitted per call, so the observer's onNext runs at most
                        // once.
                        emitter.onNext(musicData)
                        emitter.onComplete()
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe { notifyPropertyChanged("audio:list:showloading") }
                    .doOnNext { notifyPropertyChanged("audio:list:hideloading") }
                    .doOnError {
                        // An exception in the scan reaches this point first to hide the spinner,
                        // and onError below then shows the empty state.
                        notifyPropertyChanged("audio:list:hideloading")
                    }
                    .subscribe(object : Observer<ArrayList<ExteranlStorageFileInfo>> {
                        override fun onSubscribe(d: Disposable) {

                        }

                        // Runs on the main thread after doOnNext has already hidden the loading
                        // indicator.
                        override fun onNext(t: ArrayList<ExteranlStorageFileInfo>) {
                            audioListData.addAll(t)
                            // Checks the accumulated list, so an empty scan still shows load if
                            // earlier calls found audio.
                            if (audioListData.size == 0) {
                                notifyPropertyChanged("audio:list:showempty")
                            } else {
                                notifyPropertyChanged("audio:list:load")
                            }
                        }

                        override fun onError(e: Throwable) {
                            notifyPropertyChanged("audio:list:showempty")
                        }

                        override fun onComplete() {

                        }

                    })
        } else {
            notifyPropertyChanged("audio:list:showerror:nopermission")
        }
    }

    fun getFileByPath(path: String) {
        // Runs off the main thread; a missing path yields an empty list, and so does a path that
        // is a plain file, and the observer reports that as showempty.
        Observable.create(ObservableOnSubscribe<ArrayList<ExteranlStorageFileInfo>> { emitter ->
            var dirData: ArrayList<ExteranlStorageFileInfo> = ArrayList()
            var fileData: ArrayList<ExteranlStorageFileInfo> = ArrayList()
            if (!TextUtils.isEmpty(path) && File(path).exists()) {
                var file = File(path)
                AppLogger.logDebug2("tag", "phonemicmode and filepath is: " + path)
                if (file.isDirectory) {
                    for (nextFile in file.listFiles()) {
                        // Subfolders become type 1 entries unless their name starts with a dot;
                        // everything else, dot-folders included, goes through the audio file
                        // filter.
                        if (nextFile.isDirectory && !nextFile.name.startsWith(".")) {
                            var fileInfo = ExteranlStorageFileInfo()
                            fileInfo.url = nextFile.absolutePath
                            fileInfo.name = nextFile.name
                            fileInfo.type = 1
                            fileInfo.lastModify = nextFile.lastModified()
                            dirData.add(fileInfo)
                        } else {
                            var mimeType = FileUtils.getMimeType(nextFile.absolutePath)
                            // Same audio filter as getPhoneMicMusic: one of four MIME types, not
                            // empty, at most 100 MiB.
                            if (!TextUtils.isEmpty(mimeType) && (mimeType == "audio/x-wav" ||
                                            mimeType == "audio/aac" ||
                                            mimeType == "audio/x-mpeg" ||
                                            mimeType == "audio/mpeg") && nextFile.length() != 0.toLong() && nextFile.length() <= 100 * 1024 * 1024) {
                                var fileInfo = ExteranlStorageFileInfo()
                                fileInfo.duration = 0
                                fileInfo.singer = "unknow"
                                fileInfo.url = nextFile.absolutePath
                                fileInfo.name = nextFile.name
                                fileInfo.size = nextFile.length()
                                fileInfo.lastModify = nextFile.lastModified()
                                fileInfo.type = 0
                                fileData.add(fileInfo)
                            }
                        }
                    }
                    // Each group is sorted newest first on its own and the files are then
                    // appended, so every folder comes before every file whatever their dates.
                    Collections.sort(dirData, FileComparator())
                    Collections.sort(fileData, FileComparator())
                    dirData.addAll(fileData)
                }
                emitter.onNext(dirData)
                emitter.onComplete()
            } else {
                emitter.onNext(dirData)
                emitter.onComplete()
            }

        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { notifyPropertyChanged("audio:file:list:showloading") }
                .doOnNext { notifyPropertyChanged("audio:file:list:hideloading") }
                .doOnError { notifyPropertyChanged("audio:file:list:hideloading") }
                .subscribe(object : Observer<ArrayList<ExteranlStorageFileInfo>> {
                    override fun onComplete() {

                    }

                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(t: ArrayList<ExteranlStorageFileInfo>) {
                        // Cleared first, so the browse list only ever shows the latest folder
                        // requested.
                        audioFileData.clear()
                        audioFileData.addAll(t)
                        if (audioFileData.size == 0) {
                            notifyPropertyChanged("audio:file:list:showempty")
                        } else {
                            notifyPropertyChanged("audio:file:list:load")
                        }
                    }

                    override fun onError(e: Throwable) {
                        notifyPropertyChanged("audio:file:list:showempty")
                    }
                })
    }

    /**
     * 获取当前目录的上级目录
     */
    fun getRecentParentPath(curPath: String): String {
        // rootPath ends with a separator; curPath counts as the root with or without that
        // trailing separator. An empty result means there is no parent to go up to.
        if (TextUtils.isEmpty(curPath) || curPath == rootPath || curPath + File.separator == rootPath) {
            return ""
        }
        // The parameter shadows the curPath field; for "/sdcard/a/b" the parent is "/sdcard/a".
        var parent = File(curPath).parentFile
        // A path with no parent part, or whose parent is not an existing directory, also yields
        // the empty "no parent" result.
        if (parent == null || !parent.isDirectory) {
            return ""
        }
        return parent.absolutePath
    }

    /**
     * 获取系统录音目录
     */
    fun getRecordDataFromExternalStorageDirectory(): String {
        var result = ""
        // Goes ahead when storage is mounted or built in; otherwise the empty string is returned,
        // which getPhoneMicMusic treats as no recorder folder.
        if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState() || !Environment.isExternalStorageRemovable()) {
            var sdCard = Environment.getExternalStorageDirectory()
            var sdcardPath = sdCard.path


            if (!TextUtils.isEmpty(sdcardPath)) {
                var brand = Build.BRAND.lowercase()
                // The checks run in this order and the first match picks the recorder subfolder;
                // every path chosen below ends with a separator.
                if (DeviceRomChecker.isSoundsRom()) {
                    sdcardPath = sdcardPath + File.separator + "Sounds/"
                } else if (DeviceRomChecker.isRecordRom()) {
                    // Tries two folder names in turn and falls back to the storage root itself
                    // when neither exists.
                    var recordPath = sdcardPath + File.separator + "record/"
                    if (!File(recordPath).exists()) {
                        recordPath = sdcardPath + File.separator + "录音/"
                        if (!File(recordPath).exists()) {
                            return sdcardPath + File.separator
                        }
                    }
                    sdcardPath = recordPath
                } else if (DeviceRomChecker.isRecordingsRom()) {
                    sdcardPath = sdcardPath + File.separator + "Recordings/"
                } else if (DeviceRomChecker.isMiuiRom()) {
                    sdcardPath = sdcardPath + File.separator + "MIUI/sound_recorder/"
                } else if (TextUtils.equals(brand, "魅族") || TextUtils.equals(brand, "meizu")) {
                    sdcardPath = sdcardPath + File.separator + "recorder/"
                } else {
                    // With no known layout, the storage root is used, and getPhoneMicMusic then
                    // lists only the files directly inside it, not subfolders.
                    sdcardPath += File.separator
                }
            }
            result = sdcardPath
        }
        return result
    }

    /**
     * Sorts in descending order of lastModify, so newer timestamps come first; entries with equal
     * times keep their relative order because Collections.sort is stable.
     */
    inner class FileComparator : Comparator<ExteranlStorageFileInfo> {
        override fun compare(lhs: ExteranlStorageFileInfo, rhs: ExteranlStorageFileInfo): Int {
            return compareByLastModify(lhs, rhs)
        }

        fun compareByLastModify(lhs: ExteranlStorageFileInfo, rhs: ExteranlStorageFileInfo): Int {
            return rhs.lastModify.compareTo(lhs.lastModify)
        }
    }
}
