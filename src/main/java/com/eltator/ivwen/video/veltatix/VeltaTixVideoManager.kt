/*
 * Manages video work around an NvsStreamingContext engine: it copies bundled video assets to disk,
 * installs colour-filter packages, reports file metadata, builds timelines and runs compositions.
 * loadResource copies assets from the "video" asset folder into envPath in the background, then
 * installs each filter package listed in color_filters2.json from that folder. Timelines are built
 * either from a single file path or from a stored video record. A record's video_data supplies the
 * clips, filter, music and volumes. msCompose drives one VeltaTixVideoCompose per manager and fans
 * its events out to every registered ComposeCallBack. composeIngList and composeSuccessIngList
 * track which output paths are running or finished, so a repeated request for the same path is
 * answered or ignored rather than composed again.
 */
package com.eltator.ivwen.video.veltatix

import android.content.Context
import android.media.MediaMetadataRetriever
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.app.MPVideoManager
import com.eltator.ivwen.mptools.FileUtils
import com.eltator.ivwen.service.MeipianVideoService
import com.eltator.ivwen.video.veltatix.datainfo.DataInfoManager
import com.eltator.ivwen.video.veltatix.utils.TimelineFactory
import com.meicam.sdk.NvsStreamingContext
import com.meicam.sdk.NvsTimeline
import com.meicam.sdk.NvsVideoResolution
import com.umeng.apm.monitor.AppLog
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.GlobalKvStore
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import okio.buffer
import okio.source

class VeltaTixVideoManager : MPVideoManager {

    /**
     * Folder name appended to userPath to form the root for user videos.
     */
    private val userVideoDir = "video" //用户视频根目录
    private val colorFilterDir = "filter"
    /**
     * Destination of the copied "video" assets and the base path for each filter package's videofx
     * and lic files.
     */
    private var envPath: String = FileUtils.getDiskVideoDir(MPApplication.current)
    private var userPath: String = FileUtils.getDiskHomeDir(MPApplication.current)
    /**
     * Listeners that receive every progress, completion and error event from msCompose, in the
     * order they were added.
     */
    var composeCallBack = ArrayList<ComposeCallBack?>()
    /**
     * Output paths whose composition has started and not yet completed or failed; a path in this
     * list is not composed again while a compose object exists.
     */
    var composeIngList = ArrayList<String>()
    /**
     * Output paths that finished without user cancellation; a later msCompose for one of them
     * reports completion at once and does no work.
     */
    var composeSuccessIngList = ArrayList<String>()

    /**
     *  视频合成相关
     */
    private var compose: VeltaTixVideoCompose? = null
    /**
     * Creates the compose object lazily and clears both path lists only at creation, so no stale
     * path can block the first composition on a fresh object.
     */
    fun getCompose(): VeltaTixVideoCompose {
        if (compose == null) {
            compose = VeltaTixVideoCompose(this)
            composeIngList.clear()
            composeSuccessIngList.clear()
        }
        return compose!!
    }

    /**
     * Drops all listeners and path state before releasing the compose object, so the next
     * getCompose starts with empty lists and a new instance.
     */
    fun releaseCompose(){
        composeCallBack.clear()
        composeIngList.clear()
        composeSuccessIngList.clear()
        compose?.release()
        compose = null
    }

    /**
     * The copy runs on a background executor and calls back once for each asset file newly
     * written, and each callback queues another filter install. The direct call that follows
     * installs packages already on disk from an earlier run. Packages installed twice return code
     * 2 and are only logged.
     */
    override fun loadResource() {
        copySelf(MPApplication.current, envPath) {
            MPApplication.current.executor().execute {
                installFilterAssets()
            }
        }
        installFilterAssets()
    }

    //获取用户视频文件存放根目录，末尾有/
    override fun getUserVideoOutputPath(): String {
        // Creates the folder on demand, so callers can write into the returned path straight away;
        // the trailing separator lets callers append a file name directly.
        val rootpath = userPath + userVideoDir
        val folder = File(rootpath)
        if (!folder.exists()) {
            folder.mkdirs()
        }

        return rootpath + File.separator
    }

    /**
     * 获取视频文件的路径
     */
    override fun getUserVideoOutputFilePath(): String {
        // File name is the current time in milliseconds, for example 1700000000000.mp4; two calls
        // within the same millisecond return the same path.
        return getUserVideoOutputPath() + System.currentTimeMillis() + ".mp4"
    }

    /**
     * Same folder and timestamp scheme as above, with "origin" put before the timestamp.
     */
    override fun getUserVideoOutputFilePathForVip() = getUserVideoOutputPath() + "origin" + System.currentTimeMillis() + ".mp4"

    /** Where composed videos are written (ends with a separator). */
    fun getComposeDir() = getUserVideoOutputPath()

    override fun getColorFiltersPath(): String {
        return envPath
    }

    override fun getColorFilterList(): JSONArray {
        // Reads and parses the asset on every call, with nothing cached; use closes the buffered
        // source and the asset stream with it, even when parsing throws.
        val open = MPApplication.current.assets.open("color_filters2.json")
        return open.source().buffer().use { JSONArray.parseArray(it.readUtf8()) }
    }

    /**
     *  美摄自带的录制视频模块
     */
    fun getRecorder(activity: FragmentActivity, outputPath: String): VeltaTixVideoRecorder {
        // outputPath is treated as a directory and created if missing; the recorder is given a
        // timestamped .mp4 file inside it.
        val file = File(outputPath)
        if (!file.exists()) {
            file.mkdirs()
        }
        return VeltaTixVideoRecorder(activity, this).apply {
            setOutputFilePath2(file.absolutePath + File.separator + System.currentTimeMillis() + ".mp4")
        }
    }

    fun getVideoInfo(filePath: String, retriever: MediaMetadataRetriever? = null): JSONObject? {
        var newRetriever = retriever
        var videoInfo: JSONObject? = null
        // The engine's file info is tried first; only when it returns null is a
        // MediaMetadataRetriever used. A retriever passed in by the caller is released here, but
        // only on that fallback path.
        val aVFileInfo = NvsStreamingContext.getInstance()
            .getAVFileInfo(filePath)
        DataInfoManager.getInstance().load()
        if (null != aVFileInfo) {
            val dimension = aVFileInfo.getVideoStreamDimension(0)
            val videoStreamRotation = aVFileInfo.getVideoStreamRotation(0)
            // For rotation values 1 and 3, width and height are swapped, as the fallback branch
            // does for 90 and 270 degrees, so the stored size matches the rotated picture.
            if (videoStreamRotation == 1 || videoStreamRotation == 3) {
                val i: Int = dimension.width
                dimension.width = dimension.height
                dimension.height = i
            }
            try {
                videoInfo = JSONObject()
                // Engine duration is divided by 1000 to give the milliseconds noted beside it, the
                // same unit the fallback branch reads from the retriever.
                videoInfo["duration"] = aVFileInfo.duration / 1000 //时长ms
                videoInfo["bit_rate"] = aVFileInfo.dataRate //文件码率
                videoInfo["height"] = dimension.height //高
                videoInfo["width"] = dimension.width // 宽
                // Picks the shorter side. For example, 1080x1920 gives 1920/1080 ≥ 1, so
                // resolution is 1080; 1920x1080 gives 1080/1920 < 1, so resolution is 1080. When
                // both sides are 0 the ratio is NaN, the test fails, and 0 is stored.
                val resolution = if ((dimension.height.toFloat() / dimension.width.toFloat() < 1)) dimension.height else dimension.width
                videoInfo["resolution"] = resolution // 分辨率
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return videoInfo
        } else {
            try {
                // A retriever created here is pointed at filePath; one passed in is used as given,
                // so it must already have its data source set.
                newRetriever = newRetriever ?: MediaMetadataRetriever().apply { setDataSource(filePath) }
                // If any metadata key is missing, toInt on the null value throws inside this try.
                // videoInfo is assigned only after all five reads, so it then stays null.
                val height = newRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT).toInt()
                val width = newRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH).toInt()
                val rotation = newRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION).toInt()
                val realWidth: Int
                val realHeight: Int
                if (90 == rotation || 270 == rotation) {
                    realWidth = height
                    realHeight = width
                } else {
                    realWidth = width
                    realHeight = height
                }
                val bitrate = newRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE).toInt()
                val duration = newRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION).toInt()
                videoInfo = JSONObject()
                videoInfo["duration"] = duration
                videoInfo["bit_rate"] = bitrate
                videoInfo["width"] = realWidth
                videoInfo["height"] = realHeight
                val resolution = if ((realHeight.toFloat() / realWidth.toFloat() < 1)) realHeight else realWidth
                videoInfo["resolution"] = resolution
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                newRetriever?.release()
            }
        }
        AppLog.d(TAG, "func getVideoInfo failed: avFileInfo is bull")
        return videoInfo
    }

    /**
     * Every entry must give filterName, videofx and lic. The package file and licence are looked
     * up as envPath + filterName + separator + name. An entry is skipped when its licence id is
     * empty or the licence file is not yet on disk, so a later call after more assets are copied
     * can install it.
     */
    private fun installFilterAssets() {
        try {
            val filterJsons = getColorFilterList()
            val assetPackageIdBuilder = StringBuilder()
            val assetsPath: String = getColorFiltersPath()
            //最终滤镜列表是filterJsons里filterName数组
            for (filterJsonObject in filterJsons) {
                val filterJsonObject = filterJsonObject as JSONObject
                val filterName: String = SafeJsonGetters.a(filterJsonObject, "filterName", true)
                val assetPackageFilePath = assetsPath + filterName + File.separator + SafeJsonGetters.a(filterJsonObject, "videofx", true)
                val assetPackageLicPath = assetsPath + filterName + File.separator + SafeJsonGetters.a(filterJsonObject, "lic", true)
                // The package id is the licence file name up to ".lic"; for example "abc.lic"
                // gives "abc", and an empty lic value gives an empty id, so the entry is skipped.
                val assetPackageId: String = SafeJsonGetters.a(filterJsonObject, "lic", true).substringBefore(".lic")
                if (assetPackageId.isEmpty() || !File(assetPackageLicPath).exists()) {
                    continue
                }
                // The builder is cleared and refilled for each package, so ids from earlier
                // entries never carry over.
                assetPackageIdBuilder.clear()
                assetPackageIdBuilder.append(assetPackageId)
                val installErrorCode: Int =
                    NvsStreamingContext.getInstance().assetPackageManager
                        .installAssetPackage(
                            assetPackageFilePath,
                            assetPackageLicPath,
                            0,
                            true,
                            assetPackageIdBuilder
                        )
                if (installErrorCode != 0) {
                    //ERROR_ALREADY_INSTALLED = 2
                    if (installErrorCode == 2) {
                        // substringAfter("/") logs only the part after the first slash, for
                        // example "a/b" logs "b"; a name without a slash is logged whole.
                        AppLog.c(TAG, "Filter package: ${filterName.substringAfter("/")} already installed")
                    } else {
                        AppLog.d(TAG, """
                                Failed to install filter package: errorCode = $installErrorCode
                                filterName = ${filterName.substringAfter("/")}
                                assetPackageFilePath = $assetPackageFilePath
                                assetPackageLicPath = $assetPackageLicPath
                                assetPackageId = $assetPackageId
                            """.trimIndent())
                    }
                } else {
                    AppLog.c(TAG, "Successfully install filter package: ${filterName.substringAfter("/")}")
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** The engine encodes in hardware on every device. */
    override fun isUseSoftEncoder(manufacturer: String, model: String) = false

    override fun isEnableWaterMarker(key: String): Boolean {
        // The key looked up is the given key with "_enable_watermark" appended, passed together
        // with false.
        return GlobalKvStore.a.b(key + "_enable_watermark", false)
    }

    fun addComposeCallBack(callBack: ComposeCallBack?) {
        // Null listeners are ignored; the same listener added twice receives each event twice.
        callBack?.let { composeCallBack.add(it) }
    }

    /**
     * Builds a timeline sized for a single file and appends that file as the only clip; empty
     * paths and files the engine cannot read give null.
     */
    fun initTimelineDataFromFilePath(mStreamingContext: NvsStreamingContext, path: String): NvsTimeline? {
        AppLog.c(TAG, "func initTimelineDataFromFilePath called, path=" + path)
        if (path.isEmpty()) {
            AppLog.d(TAG, "func initTimelineDataFromFilePath failed: path is empty")
            return null
        }
        val videoResolution = getNvsVideoResolution(path)
        if (videoResolution == null) {
            AppLog.d(TAG, "func initTimelineDataFromFilePath failed: videoResolution is null")
            return null
        }
        val mTimeline = TimelineFactory.createTimeline(mStreamingContext, videoResolution)
        // Reuses the first video track when the factory has already created one, otherwise adds
        // one, so the clip always lands on track 0.
        val videoTrack = if (mTimeline.videoTrackCount > 0) mTimeline.getVideoTrackByIndex(0) else mTimeline.appendVideoTrack()
        videoTrack.appendClip(path)
        return mTimeline
    }

    /**
     * Returns the file's displayed size, with width and height swapped for rotation values 1 and
     * 3, trimmed for the engine; null when the engine cannot read the file.
     */
    private fun getNvsVideoResolution(path: String): NvsVideoResolution? {
        val aVFileInfo = NvsStreamingContext.getInstance()
            .getAVFileInfo(path)
        DataInfoManager.getInstance().load()
        if (aVFileInfo == null) {
            AppLog.d(TAG, "func getNvsVideoResolution failed: avFileInfo is bull")
            return null
        } else {
            val dimension = aVFileInfo.getVideoStreamDimension(0)
            val videoStreamRotation = aVFileInfo.getVideoStreamRotation(0)
            if (videoStreamRotation == 1 || videoStreamRotation == 3) {
                val i: Int = dimension.width
                dimension.width = dimension.height
                dimension.height = i
            }
            val videoResolution = NvsVideoResolution()
            // Width is rounded down to a multiple of 4 and height to a multiple of 2; for example
            // 1082x1921 becomes 1080x1920.
            videoResolution.imageWidth = dimension.width / 4 * 4
            videoResolution.imageHeight = dimension.height / 2 * 2
            AppLog.d("getNvsVideoNoRatio", "${videoResolution.imageWidth}     ${videoResolution.imageHeight}")
            return videoResolution
        }
    }

    /**
     * Set by iniTimelineDataFromDB and read by msCompose, so composition uses the start and end
     * times from the most recent timeline built from a record.
     */
    private var startTime = 0L
    private var endTime = 0L

    /**
     * 初始化时间线（包括素材，滤镜，音乐，配乐）
     */
    fun iniTimelineDataFromDB(mStreamingContext: NvsStreamingContext, dbId: Int): NvsTimeline? {
        // -1 is the "no record" value, also used by msStopCompose, and gives null without touching
        // storage.
        AppLog.c(TAG, "func iniTimelineDataFromDB called, dbid=" + dbId)
        if (dbId == -1) {
            return null
        }
        val mpVideo = MeipianVideoService.getVideoByDbid(dbId)
        if (mpVideo == null) {
            AppLog.d(TAG, "func iniTimelineDataFromDB failed: mpVideo is null")
            return null
        }

        AppLog.c(TAG, """
            func iniTimelineDataFromDB ->
            ${mpVideo.video_data}
            """.trimIndent())

        //1.获取可播放合成视频素材地址
        var videoClipPath = ""
        val videoData = JSONObject.parseObject(mpVideo.video_data)
        // The stored url is preferred only when the file still exists. msStopCompose clears url,
        // which moves the lookup to temp_files.
        if (mpVideo.url != null && mpVideo.url.isNotEmpty() && File(mpVideo.url).exists()) {
            videoClipPath = mpVideo.url
        } else if (videoData != null && SafeJsonGetters.a(videoData, "temp_files", true, null as JSONArray?, 4, null).size > 0) {
            val tempFile = SafeJsonGetters.a(videoData, "temp_files", true, null as JSONArray?, 4, null).getJSONObject(0)
            videoClipPath = SafeJsonGetters.a(tempFile, "filePath", true)
        } else if (videoData != null && SafeJsonGetters.a(videoData, "filePath", true).isNotEmpty() && File(videoData.getString("filePath")).exists()) {
            videoClipPath = videoData.getString("filePath")
        }
        // Both times fall back to 0 when video_data does not parse; they are stored before the
        // clip-path check, so a record that fails below still changes them.
        startTime = if (videoData != null) SafeJsonGetters.d(videoData, "start_time", true) else 0L
        endTime = if (videoData != null) SafeJsonGetters.d(videoData, "end_time", true) else 0L
        if (videoClipPath.isEmpty()) {
            AppLog.d(TAG, "func iniTimelineDataFromDB failed: clip path is empty")
            return null
        }
        //2.计算合成分辨率参数
        val videoResolution = getNvsVideoResolution(videoClipPath)
        if (videoResolution == null) {
            AppLog.d(TAG, "func initTimelineDataFromFilePath failed: videoResolution is null")
            return null
        }
        val mTimeline = TimelineFactory.createTimeline(mStreamingContext, videoResolution)
        if (mTimeline == null) {
            AppLog.d(TAG, "func iniTimelineDataFromDB failed: mTimeline is null")
            return null
        }
        //3.配置视频合成timeline配置参数
        videoData?.let { tempVideoData ->
            val previewFilterPid = SafeJsonGetters.a(tempVideoData, "preview_filter_pid", true)
            //音乐
            val music = tempVideoData.getJSONObject("music")
            // musicFilePath is null when there is no music object and "" when it has neither url
            // nor path; both cases skip the audio track below. url wins over path.
            var musicFilePath = if (music != null) {
                if (SafeJsonGetters.a(music, "url", true).length > 0) {
                    music.getString("url")
                } else if (SafeJsonGetters.a(music, "path", true).length > 0) {
                    music.getString("path")
                } else {
                    ""
                }
            } else {
                null
            }
            //音量
            val rawVolume = SafeJsonGetters.b(SafeJsonGetters.a(tempVideoData, "voice", true, null as JSONObject?, 4, null), "raw", true, 50)
            val musicVolume = SafeJsonGetters.b(SafeJsonGetters.a(tempVideoData, "voice", true, null as JSONObject?, 4, null), "music", true, 50)

            //配置片段
            val videoTrack = if (mTimeline.videoTrackCount > 0) {
                mTimeline.getVideoTrackByIndex(0)
            } else {
                mTimeline.appendVideoTrack()
            }
            val tempFiles = SafeJsonGetters.a(tempVideoData, "temp_files", true, null as JSONArray?, 4, null)
            // Clears any clips the factory track already holds, so the timeline contains only the
            // clips listed in the record.
            videoTrack.removeAllClips()
            if (tempFiles.size > 0) {
                //循环生成片段组装到视频轨道上
                tempFiles.forEachIndexed { i, tempFile ->
                    val curTempFile = tempFile as JSONObject
                    val clipPath = curTempFile.getString("filePath")
                    // Entries without filePath add no clip but are still logged.
                    if (clipPath != null) {
                        videoTrack.appendClip(clipPath)
                        videoTrack.setVolumeGain(rawVolume / 100.0f, rawVolume / 100.0f)
                    }

                    AppLog.c(TAG, """
                        合成视频时组装clip[$i]:
                        clipPath = ${curTempFile.getString("filePath")}
                        clipDuration = ${curTempFile.getString("duration")}ms
                    """.trimIndent())
                }
            } else {
                //补充数据为video业务逻辑
                if (SafeJsonGetters.a(tempVideoData, "filePath", true).isEmpty() || !File(tempVideoData.getString("filePath")).exists()) {
                    AppLog.d(TAG, "func init failed: tempFiles size is 0")
                    return null
                }
                videoTrack.appendClip(SafeJsonGetters.a(tempVideoData, "filePath", true))
                videoTrack.setVolumeGain(rawVolume / 100.0f, rawVolume / 100.0f)

                AppLog.c(TAG, """
                        合成视频时组装clip[0]:
                        clipPath = ${tempVideoData.getString("filePath")}
                    """.trimIndent())
            }
            //视频滤镜渲染
            if (previewFilterPid.isNotEmpty()) {
                // Added after all clips, so mTimeline.duration covers the full length and the
                // filter spans the whole track.
                videoTrack.addPackagedTrackVideoFx(0, mTimeline.duration, previewFilterPid)
            }
            //音乐
            if (!musicFilePath.isNullOrEmpty()) {
                val audioTrack =
                    if (mTimeline.audioTrackCount > 0) mTimeline.getAudioTrackByIndex(0) else mTimeline.appendAudioTrack()
                // The music clip is placed with startTime and the full timeline duration, then
                // looped, so shorter music repeats to fill the video.
                audioTrack.removeAllClips()
                val audioClip = audioTrack.addClip(musicFilePath, startTime, 0, mTimeline.duration)
                audioClip?.setLoopAudio(true)
                audioTrack.setVolumeGain(musicVolume / 100.0f, musicVolume / 100.0f)
            }
        }
        return mTimeline
    }

    /**
     * 美摄生成
     *
     * @param needWaterMark true 添加水印
     */
    fun msCompose(needWaterMark: Boolean, dbId: Int, outputPath: String) {
        // A path that already finished is answered immediately with onComposeCompleted(false) to
        // every listener and is not composed again.
        if (composeSuccessIngList.contains(outputPath)) {
            //检测是否合成成功
            for (i in 0 until composeCallBack.size) {
                composeCallBack[i]?.onComposeCompleted(false)
            }

            return
        }

        // A path already in progress is ignored only while a compose object exists; after release
        // or re-creation, the cleared lists let it start again.
        if (composeIngList.contains(outputPath) && compose != null) {
            return
        }

        getCompose().let {
            // The path is marked in progress before init and compose start, so a repeated call
            // during setup is also ignored.
            composeIngList.add(outputPath)
            it.init(dbId)
            // startTime and endTime are the fields left by the latest iniTimelineDataFromDB call,
            // as read at this point.
            AppLog.c(TAG, "startTime:${startTime}  endTime:${endTime}")
            it.compose(
                needWaterMark,
                outputPath,
                startTime,
                endTime,
                object : ComposeCallBack {
                    override fun onComposeProgress(progress: Int) {
                        AppLog.c("MSCOMPOSE", "onComposeProgress-> progress=$progress outputPath:${outputPath}")
                        for (i in 0 until composeCallBack.size) {
                            composeCallBack[i]?.onComposeProgress(progress)
                        }
                    }

                    override fun onComposeCompleted(isCancelByUser: Boolean) {
                        AppLog.c("MSCOMPOSE", "onComposeCompleted-> isCancelByUser=$isCancelByUser")
                        //用户取消时不通知
                        if (!isCancelByUser) {
                            for (i in 0 until composeCallBack.size) {
                                composeCallBack[i]?.onComposeCompleted(isCancelByUser)
                            }

                            composeIngList.remove(outputPath)
                            composeSuccessIngList.add(outputPath)
                        } else {
                            // On cancellation the listeners hear nothing, the path is freed for a
                            // new run, and the partial output file is deleted.
                            composeIngList.remove(outputPath)
                            //中断删除合成
                            AppLog.c(TAG, "素材发生变化，取消合成")
                            File(outputPath)?.let { file ->
                                if (file.exists()) {
                                    AppLog.c(TAG, "删除上一次合成的视频=${file.delete()}")
                                }
                            }
                        }
                    }

                    override fun onComposeError() {
                        AppLog.d("MSCOMPOSE", "onComposeError")
                        for (i in 0 until composeCallBack.size) {
                            composeCallBack[i]?.onComposeError()
                        }
                        // An error frees the path without marking it finished, so the same path
                        // can be composed again.
                        composeIngList.remove(outputPath)
                    }
                }
            )
        }
    }

    /**
     * Clears listeners and both path lists before resetting the compose object, so no later event
     * from it reaches old listeners.
     */
    fun msStopCompose(data: JSONObject) {
        AppLog.g(TAG, "销毁合成context")
        composeCallBack.clear()
        composeIngList.clear()
        composeSuccessIngList.clear()

        compose?.reset()
        // When the data names a record, its stored url is cleared, so the next timeline built from
        // that record no longer uses the earlier composed file.
        val dbid = SafeJsonGetters.b(data, "dbid", true, -1)
        if (dbid == -1) {
            return
        }
        updateVideoDB(dbid)
    }

    fun removeCurComposeCallBack(curComposeCallBack: ComposeCallBack) {
        // Removes one registration of the listener; a listener added twice stays registered once.
        composeCallBack.remove(curComposeCallBack)
    }

    /**
     * Does nothing when no record has this id.
     */
    private fun updateVideoDB(dbid: Int) {
        val mpVideo = MeipianVideoService.getVideoByDbid(dbid)
        mpVideo?.let {
            it.url = ""
            MeipianVideoService.updateVideo(it)
        }
    }

    companion object {
        private const val TAG = "VeltaTixVideoManager"

        /**
         * One shared manager per process, created on first access under a lock.
         */
        val instance: VeltaTixVideoManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            VeltaTixVideoManager()
        }

        @Throws(Exception::class)
        fun unZipFolder(zipFileString: String, outPathString: String) {
            val inZip = ZipInputStream(FileInputStream(zipFileString))
            try {
                var zipEntryName: String
                var zipEntry: ZipEntry?
                while (inZip.nextEntry.also { zipEntry = it } != null) {
                    zipEntryName = zipEntry!!.name
                    if (zipEntry!!.isDirectory) {
                        // get the folder name
                        zipEntryName = zipEntryName.substring(0, zipEntryName.length - 1)
                        val file = File(outPathString + File.separator + zipEntryName)
                        file.mkdirs()
                    } else {
                        val file = File(outPathString + File.separator + zipEntryName)
                        file.createNewFile()
                        // get the output stream of the file
                        val out = FileOutputStream(file)
                        try {
                            var len: Int
                            val buffer = ByteArray(1024)
                            // read (len) bytes into buffer
                            while (inZip.read(buffer).also { len = it } != -1) {
                                // write (len) byte from buffer at the position 0
                                out.write(buffer, 0, len)
                                // Flushing after each 1 KB chunk keeps written data on disk even
                                // if a later read throws.
                                out.flush()
                            }
                        } finally {
                            out.close()
                        }
                    }
                }
            } finally {
                inZip.close()
            }
        }

        /**
         * Runs on the background executor via an Observable, so the caller returns before any
         * copying. Only asset files missing from root are copied, and invoke runs once after each
         * file copied, so a second launch with all files present does not call invoke. Errors
         * inside the copy are caught and printed, so the Observable ends without an error.
         */
        fun copySelf(cxt: Context, root:String, invoke: () -> Unit) {
            try {
                io.reactivex.Observable.just(root)
                    .doOnNext {
                        try {
                            val userdir = "video"
                            val asset = cxt.assets
                            val access = asset.list(userdir)
                            if (access?.isNotEmpty() == true) {
                                val mPath = File(root)
                                if (!mPath.exists()) {
                                    mPath.mkdirs()
                                }
                                for (name in access) {
                                    val mNewFile = File(root + File.separator + name)
                                    if (!mNewFile.exists()) {
                                        val fos = FileOutputStream(mNewFile)
                                        try {
                                            val `in` =
                                                cxt.assets.open(userdir + File.separator + name)
                                            try {
                                                val buffer = ByteArray(8192)
                                                var count = `in`.read(buffer)
                                                while (count > 0) {
                                                    fos.write(buffer, 0, count)
                                                    count = `in`.read(buffer)
                                                }
                                                fos.flush()
                                            } finally {
                                                `in`.close()
                                            }
                                        } finally {
                                            fos.close()
                                        }
                                        // Any copied file whose extension contains "zip", such as
                                        // filters.zip, is also extracted into root; the zip itself
                                        // is kept, so it is not copied or extracted again on later
                                        // runs.
                                        if (mNewFile.extension.contains("zip")) {
                                            unZipFolder(mNewFile.absolutePath, root)
                                        }
                                        invoke.invoke()
                                    }
                                }
                            }
                        } catch (e: java.lang.Exception) {
                            e.printStackTrace()
                        }
                    }
                    .subscribeOn(Schedulers.from(MPApplication.current.backgroundExecutor()))
                    .subscribe()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Events forwarded by msCompose to each registered listener: progress values as the compose
     * object reports them, completion with the cancellation flag, and error.
     */
    interface ComposeCallBack {
        fun onComposeProgress(progress: Int)
        fun onComposeCompleted(isCancelByUser: Boolean)
        fun onComposeError()
    }

}
