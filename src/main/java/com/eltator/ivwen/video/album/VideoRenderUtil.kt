/*
 * Builds and decorates a photo-album video on an NvsTimeline from a template folder that is either
 * downloaded to storage or bundled in assets. The path helpers find the template folder, its album
 * file, its extension JSON and its licence files, and they return null when a lookup throws or
 * matches more than one file. readAlbumExtensionJson parses the extension JSON into a
 * PhotoAlbumExtension and installs the effect, caption-style and transition packages that sit
 * beside that JSON. installAlbumExtension then applies the result to a timeline whose first video
 * track already holds the picture clips. The companion field defaultTemplateCaptionSize is shared
 * by addCaption and packageCaption, so addCaption must set it before captions are padded.
 */
package com.eltator.ivwen.video.album

import android.content.Context
import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.mptools.FileUtils
import com.meicam.sdk.NvsAudioResolution
import com.meicam.sdk.NvsRational
import com.meicam.sdk.NvsStreamingContext
import com.meicam.sdk.NvsTimeline
import com.meicam.sdk.NvsVideoResolution
import com.umeng.apm.monitor.AppLog
import java.io.File
import kotlin.math.ceil

/**
 * 视频相册工具类
 */
class VideoRenderUtil {

    companion object {

        const val TAG = "MSSDK_VideoRenderUtil"
        private const val TEMPLATE_SUFFIX = ".msphotoalbum"
        private const val JSON_SUFFIX = ".json"
        private const val LIC_SUFFIX = ".lic"
        /**
         * Name fragment that the extension JSON file must contain; getFileBySuffix checks it with
         * contains, not equality.
         */
        private const val EXTEND_ALBUM_JSON_FILENAME = "albumExtension"

        /**
         * 获取默认时间线
         */
        fun getGrabImageTimeline(mNvsStreamingContext: NvsStreamingContext): NvsTimeline? {
            // Builds a portrait 720×1280 timeline with square pixels at 30 fps and 44.1 kHz stereo
            // audio; the result is whatever createTimeline returns, which may be null.
            val videoResolution = NvsVideoResolution()
            videoResolution.imageWidth = 720
            videoResolution.imageHeight = 1280
            videoResolution.imagePAR = NvsRational(1, 1)
            val videoFps = NvsRational(30, 1)
            val audioResolution = NvsAudioResolution()
            audioResolution.sampleRate = 44100
            audioResolution.channelCount = 2
            return mNvsStreamingContext.createTimeline(videoResolution, videoFps, audioResolution)
        }

        /**
         * 获取相册模板路径；
         *
         * 返回md5Path下首个含有名称包含“.msphotoalbum”文件的子文件夹
         */
        fun getTemplatePath(md5Path: String): String? {
            // Scans the direct children of md5Path and returns the first subdirectory that holds
            // an entry whose name contains ".msphotoalbum". "First" follows listFiles order, which
            // is not guaranteed. A missing or unreadable directory makes listFiles return null;
            // the resulting exception is logged and becomes a null result.
            return try {
                val md5File = File(md5Path)
                // The return inside this inline forEach leaves getTemplatePath itself, not just
                // the lambda.
                md5File.listFiles().forEach { md5ChildFile ->
                    if (!md5ChildFile.isDirectory) return@forEach
                    if (md5ChildFile.listFiles().any { it.name.contains(TEMPLATE_SUFFIX) }) {
                        return md5ChildFile.absolutePath
                    }
                }
                return null
            } catch (e: Exception) {
                AppLog.d(TAG, "func getTemplatePath failed: ${e.message}")
                null
            }
        }

        /**
         * 获取相册文件路径；（".msphotoalbum"结尾）
         *
         * sourceDir：模板文件根路径
         */
        fun getPhotoAlbumFilePath(sourceDir: String): String? {
            // An empty sourceDir short-circuits to null. Otherwise the result is the single file
            // ending in ".msphotoalbum" with "msphotoalbum" in its name, or null if there are none
            // or several.
            return try {
                if (sourceDir.isNotEmpty()) {
                    getFileBySuffix(sourceDir, TEMPLATE_SUFFIX, "msphotoalbum")?.absolutePath
                } else null
            } catch (e: Exception) {
                AppLog.d(TAG, "getPhotoAlbumFilePath failed: ${e.message}")
                null
            }
        }

        /**
         * 获取相册模板配置文件路径；（".json"结尾）
         *
         * 配置文件名称需包含：albumExtension
         */
        fun getTemplateConfigPath(md5Path: String): String? {
            // Two-step lookup: find the template subfolder under md5Path, then the single ".json"
            // file inside it whose name contains "albumExtension". The result is null if either
            // step fails.
            return try {
                getTemplatePath(md5Path)?.let {
                    getFileBySuffix(it, JSON_SUFFIX, EXTEND_ALBUM_JSON_FILENAME)?.absolutePath
                }
            } catch (e: Exception) {
                AppLog.d(TAG, "getTemplateConfigPath failed: ${e.message}")
                null
            }
        }

        /**
         * Finds a template folder's licence by the folder's own name: for sourceDir ".../abc" it
         * returns the only ".lic" file whose name contains "abc". Empty input or no unique match
         * gives null.
         */
        fun getTemplateLicPath(sourceDir: String): String? {
            return try {
                if (sourceDir.isNotEmpty()) {
                    val name = File(sourceDir).name
                    getFileBySuffix(sourceDir, LIC_SUFFIX, name)?.absolutePath
                } else null
            } catch (e: Exception) {
                AppLog.d(TAG, "getTemplateLicPath failed: ${e.message}")
                null
            }
        }

        /**
         * Returns a file only when exactly one direct child both ends with suffix and has
         * filterFileName in its name. The first match is kept, and a second match returns null at
         * once, so an ambiguous folder is treated like one with no match. Any exception, including
         * a null listFiles result hitting the !!, is logged and yields null.
         */
        private fun getFileBySuffix(sourceBaseDir: String, suffix: String, filterFileName: String): File? {
            return try {
                val sourceDirListFile = File(sourceBaseDir)
                var includeSuffixFile: File? = null
                var include = false
                for (targetFile in sourceDirListFile.listFiles()!!) {
                    if (targetFile.absolutePath.endsWith(suffix) && targetFile.name.contains(filterFileName)) {
                        if (!include) {
                            includeSuffixFile = targetFile
                            include = true
                        } else return null
                    }
                }
                return if (include) includeSuffixFile else null
            } catch (e: Exception) {
                AppLog.d(TAG, "getFileBySuffix[$suffix] failed: ${e.message}")
                null
            }
        }

        /**
         * 获取魔术SDK授权文件路径
         */
        fun getMSLicPath(): String? {
            // Looks in the app's licence directory for a licence file. mkdir creates only the last
            // path level, so if the parent does not already exist, null is returned.
            val mMSSdkLicParentPath = FileUtils.getMsLicDirPath(MPApplication.Companion.getApplication())
            val file = File(mMSSdkLicParentPath)
            if (!file.exists()) {
                if (!file.mkdir()) {
                    AppLog.e(TAG, "fetchLicense failed: failed to mkdir -> $file")
                    return null
                }
            }
            val listFile = file.listFiles()!!
            var licPath: String? = null
            // The first ".lic" entry in listFiles order wins. When none exists, the bundled asset
            // licence path below is returned instead, so the result is null only when the
            // directory cannot be created.
            for (f in listFile) {
                if (f.absolutePath.endsWith(".lic")) {
                    licPath = f.absolutePath
                    break
                }
            }
            if (licPath == null) {
                licPath = "assets:/1618226213.lic"
            }
            return licPath
        }

        /**
         * 替换背景音乐，单轨道；
         * 一个音频轨道，一个音频片段
         *
         * replaceAudioPath：支持assets路径（assets:/xxx）
         */
        fun replaceAudioTrack(nvsTimeline: NvsTimeline, replaceAudioPath: String) {
            // Leaves exactly one clip on audio track 0, creating the track if the timeline has
            // none. The clip spans 0 to the current timeline duration with looping on, so a song
            // shorter than the album repeats. Call this after the video clips are placed, because
            // the duration is read at call time. Exceptions are logged and swallowed.
            try {
                val audioTrack = nvsTimeline.getAudioTrackByIndex(0) ?: nvsTimeline.appendAudioTrack()
                audioTrack.removeAllClips()
                audioTrack.appendClip(replaceAudioPath, 0, nvsTimeline.duration)?.apply {
                    setLoopAudio(true)
                }
            } catch (e: Exception) {
                AppLog.d(TAG, "replaceAudioTrack failed cause: ${e.message}")
            }
        }

        private var defaultTemplateCaptionSize = 0

        /**
         * 相册扩展文件、解析、安装
         *
         * 相册扩展文件，约定子文件格式如下：albumExtension.json
         */
        fun readAlbumExtensionJson(
            mNvsStreamingContext: NvsStreamingContext,
            context: Context,
            path: String,
            isInAssets: Boolean,
            failedAction: (() -> Unit)?
        ): PhotoAlbumExtension? {
            // Steps: read the JSON text, map its fields into a PhotoAlbumExtension, collect the
            // packages stored in the same directory as the JSON, then install them. failedAction
            // runs when the text is empty and once for each failed install. A null asset package
            // manager makes the method return null even after parsing succeeded.
            AppLog.c(TAG, " read AlbumExtensionJson file from $path")
            //1、读取工程json文件
            val readJson = if (isInAssets) {
                ParseJsonFile.readAssetJsonFile(context, path)
            } else ParseJsonFile.readSDJsonFile(path)
            if (TextUtils.isEmpty(readJson)) {
                AppLog.d(TAG, "readAlbumExtensionJson from ${if (isInAssets) "assets" else "sdcard"} failed...")
                failedAction?.invoke()
                return null
            }

            val result = PhotoAlbumExtension()
            val jsonObject = JSONObject.parseObject(readJson)
            // Numeric fields are read as strings and multiplied by 1000. For example,
            // "albumDuration": "10000" becomes 10,000,000, which the log in addCaption would print
            // as 10 s. A missing or non-numeric field throws from toInt, and nothing here catches
            // it.
            val albumDuration = jsonObject.getString("albumDuration")
            val endingLen = jsonObject.getString("endingFilterLen")
            result.endingFilter = jsonObject.getString("endingFilter")
            result.trans = jsonObject.getString("trans")
            result.setMusicPath(jsonObject.getString("musicPath"))
            result.albumDuration = (albumDuration.toInt() * 1000).toLong()
            result.endingFilterLen = (endingLen.toInt() * 1000).toLong()
            //2、将json中的文字信息进行解析
            val jsonArrayCaption = jsonObject.getJSONArray("caption")
            val jsonArrayShot = jsonObject.getJSONArray("shotTime")

            val captionList = mutableListOf<CaptionAlbum>()
            // Each caption entry keeps its style id plus a scaled start and duration. The start is
            // relative to a segment, because addCaption adds it to the previous clip's out point.
            for (i in 0 until jsonArrayCaption.size) {
                val jsonItem = jsonArrayCaption[i] as JSONObject
                val captionAlbum = CaptionAlbum()
                captionAlbum.captionID = jsonItem.getString("captionID")
                captionAlbum.start = (jsonItem.getString("start").toInt() * 1000).toLong()
                captionAlbum.duration = (jsonItem.getString("duration").toInt() * 1000).toLong()
                captionList.add(captionAlbum)
            }
            result.captionAlbumList = captionList
            val shotList = mutableListOf<ShotAlbum>()
            // Each shot entry gives a picture index with in and out points inside one album cycle.
            // trimTimeLine uses these points to cut the final clip when the pictures do not fill a
            // whole cycle.
            for (i in 0 until jsonArrayShot.size) {
                val jsonItem = jsonArrayShot[i] as JSONObject
                val shotAlbum = ShotAlbum()
                shotAlbum.shot = jsonItem.getString("shot").toInt()
                shotAlbum.inPoint = (jsonItem.getString("inPoint").toInt() * 1000).toLong()
                shotAlbum.outPoint = (jsonItem.getString("outPoint").toInt() * 1000).toLong()
                shotList.add(shotAlbum)
            }
            result.shotAlbumList = shotList
            //3、扩展自定义扩展包路径（videofx、captionstyle、videotransition）
            val extendAlbumFiles = mutableListOf<AlbumAssetPackage>()
            //扩展包路径（videofx、captionstyle、videotransition）
            val childPath = path.substring(0, path.lastIndexOf("/"))
            if (isInAssets) {
                //assets + 相册模板
                val listFiles = context.assets.list(childPath)!!
                // Only the suffix decides the package kind and the type code passed to
                // installAssetPackage: videofx gives 0, videotransition 1 and captionstyle 2. The
                // licence name is the text before the first dot, so "abc.1.videofx" under "album"
                // gives "assets:/album/abc.lic". A matching name without a dot makes substring
                // throw.
                for (item in listFiles) {
                    //资源包都遵循一个规定：名称需要与对应的lic文件名一致
                    when {
                        item.endsWith("videofx") -> {
                            val abbAlbum = AlbumAssetPackage()
                            abbAlbum.path = "assets:/$childPath/$item"
                            val count = item.indexOf(".")
                            val fileName = item.substring(0, count)
                            abbAlbum.licPath = "assets:/$childPath/$fileName.lic"
                            abbAlbum.type = 0
                            extendAlbumFiles.add(abbAlbum)
                        }

                        item.endsWith("captionstyle") -> {
                            val abbAlbum = AlbumAssetPackage()
                            abbAlbum.path = "assets:/$childPath/$item"
                            val count = item.indexOf(".")
                            val fileName = item.substring(0, count)
                            abbAlbum.licPath = "assets:/$childPath/$fileName.lic"
                            abbAlbum.type = 2
                            extendAlbumFiles.add(abbAlbum)
                        }

                        item.endsWith("videotransition") -> {
                            val abbAlbum = AlbumAssetPackage()
                            abbAlbum.path = "assets:/$childPath/$item"
                            val count = item.indexOf(".")
                            val fileName = item.substring(0, count)
                            abbAlbum.licPath = "assets:/$childPath/$fileName.lic"
                            abbAlbum.type = 1
                            extendAlbumFiles.add(abbAlbum)
                        }
                    }
                }
            } else {
                //sdcard + 相册模板
                val listFiles = File(childPath).listFiles()
                // The same suffix rules apply on storage, but directories are skipped, the package
                // path is absolute, and the licence path is built from childPath without the
                // "assets:/" prefix.
                if (listFiles != null) {
                    for (item in listFiles) {
                        if (item == null || item.isDirectory) continue
                        val filterFileName = item.name
                        when {
                            filterFileName.endsWith("videofx") -> {
                                val abbAlbum = AlbumAssetPackage()
                                abbAlbum.path = item.absolutePath
                                val count = filterFileName.indexOf(".")
                                val fileName = filterFileName.substring(0, count)
                                abbAlbum.licPath = "$childPath/$fileName.lic"
                                abbAlbum.type = 0
                                extendAlbumFiles.add(abbAlbum)
                            }

                            filterFileName.endsWith("captionstyle") -> {
                                val abbAlbum = AlbumAssetPackage()
                                abbAlbum.path = item.absolutePath
                                val count = filterFileName.indexOf(".")
                                val fileName = filterFileName.substring(0, count)
                                abbAlbum.licPath = "$childPath/$fileName.lic"
                                abbAlbum.type = 2
                                extendAlbumFiles.add(abbAlbum)
                            }

                            filterFileName.endsWith("videotransition") -> {
                                val abbAlbum = AlbumAssetPackage()
                                abbAlbum.path = item.absolutePath
                                val count = filterFileName.indexOf(".")
                                val fileName = filterFileName.substring(0, count)
                                abbAlbum.licPath = "$childPath/$fileName.lic"
                                abbAlbum.type = 1
                                extendAlbumFiles.add(abbAlbum)
                            }
                        }
                    }
                }
            }
            //4、安装扩展包
            mNvsStreamingContext.assetPackageManager?.also {
                for (album in extendAlbumFiles) {
                    val sb = StringBuilder()
                    // The fourth argument asks the SDK for a synchronous install; the
                    // StringBuilder receives the installed package id.
                    val errorCode = it.installAssetPackage(
                        album.path,
                        album.licPath,
                        album.type,
                        true,
                        sb
                    )
                    // Codes 0 and 2 are both accepted. Any other code is logged and reported
                    // through failedAction, but the loop goes on with the remaining packages and
                    // the parsed result is still returned.
                    if (errorCode != 0 && errorCode != 2) {
                        AppLog.d(TAG, "manageAlbumExtension: install failed:path: \n${album.path}, error = $errorCode")
                        AppLog.d(TAG, "manageAlbumExtension: install failed:lic: \n${album.licPath}, error = $errorCode")
                        failedAction?.invoke()
                    }
                }
                return result
            }
            return null
        }


        /**
         * Order matters here. Captions are placed against the untrimmed clip out points,
         * transitions are set on every clip junction, and then the last clip is trimmed. The
         * ending filter comes last because addEndFilter reads the timeline duration at call time.
         * captionList is padded in place, and the exceptions thrown for a missing track, a null
         * caption list or an empty filter id reach the caller.
         */
        fun installAlbumExtension(
            nvsTimeline: NvsTimeline,
            photoAlbumExtension: PhotoAlbumExtension,
            picsSize: Int,
            captionList: MutableList<String>
        ) {
            //1、处理文字段落
            addCaption(
                nvsTimeline,
                photoAlbumExtension.albumDuration,
                photoAlbumExtension.captionAlbumList,
                captionList,
                photoAlbumExtension.endingFilterLen
            )
            //2、添加自定义转场
            addTransition(nvsTimeline, photoAlbumExtension.trans)
            //3、裁剪视频轨道
            trimTimeLine(
                nvsTimeline,
                photoAlbumExtension.albumDuration,
                picsSize,
                photoAlbumExtension.shotAlbumList
            )
            //4、添加片尾滤镜
            addEndFilter(nvsTimeline, photoAlbumExtension.endingFilterLen, photoAlbumExtension.endingFilter)
        }

        /**
         * A null or empty package id falls back to the built-in transition with an empty name.
         * Either way, clipCount - 1 junctions are set, so a track with zero or one clip gets none.
         */
        private fun addTransition(nvsTimeline: NvsTimeline, transPackageId: String?) {
            val builtin = transPackageId.isNullOrEmpty()
            val videoTrack = nvsTimeline.getVideoTrackByIndex(0)
            if (videoTrack == null) {
                AppLog.d(TAG, "addTransition failed cause: videoTrack is null")
                return
            }
            for (index in 0 until videoTrack.clipCount - 1) {
                if (!builtin) {
                    videoTrack.setPackagedTransition(index, transPackageId)
                } else {
                    videoTrack.setBuiltinTransition(index, "")
                }
            }
        }

        /**
         * Captions repeat once per album cycle. The timeline is split into ceil(duration /
         * albumDuration) segments, and the padded input list is consumed in groups of the template
         * caption count, one group per segment.
         */
        private fun addCaption(
            nvsTimeline: NvsTimeline,
            albumDuration: Long,
            captionAlbumList: List<CaptionAlbum>?,
            inputCaptionList: MutableList<String>,
            endingFilterLen: Long
        ) {
            if (null == captionAlbumList)
                throw Exception("addCaption failed cause: captionAlbumList is null")
            if (captionAlbumList.isEmpty()) return

            // This must be set before packageCaption, which recurses in steps of this size, and
            // before the loop below divides by it.
            defaultTemplateCaptionSize = captionAlbumList.size
            packageCaption(captionAlbumList.size, inputCaptionList.size, inputCaptionList)
            val videoTrack = nvsTimeline.getVideoTrackByIndex(0)
                ?: throw Exception("addCaption failed cause: videoTrack is null")
            // For example, a 25 s timeline with a 10 s album gives ceil(2.5) = 3 segments.
            val segmentCount =
                ceil(nvsTimeline.duration * 1.0 / albumDuration.toDouble()).toInt() //计算分段个数
            for (index in 0 until segmentCount) {
                // Segment 0 starts at 0. Later segments start at the out point of clip index - 1,
                // or at (albumDuration - endingFilterLen) × index if that clip is missing.
                var prevEndTimeUs: Long = 0
                if (index > 0) {
                    val clip = videoTrack.getClipByIndex(index - 1)
                    prevEndTimeUs = clip?.outPoint ?: ((albumDuration - endingFilterLen) * index)
                    //前一段分段视频的出点
                }
                // With 3 template captions, list entries 3 to 5 belong to segment 1 and map to
                // template entries 0 to 2 through subIndex % 3. Empty strings added as padding by
                // packageCaption take a slot but add no caption. The third argument passed to
                // addCaption is the template duration.
                inputCaptionList.forEachIndexed letL@{ subIndex, caption ->
                    if ((subIndex / defaultTemplateCaptionSize) == index) {//匹配分段下所有文字
                        val captionAlbum = captionAlbumList[subIndex % defaultTemplateCaptionSize]
                        val inPoint = prevEndTimeUs + captionAlbum.start
                        val outPoint = captionAlbum.duration
                        val captionID = captionAlbum.captionID
                        if (caption.isNotEmpty()) {
                            videoTrack.addCaption(caption, inPoint, outPoint, captionID)
                            AppLog.c(TAG, "字幕=$caption, 出现时间=${inPoint / 1000000}s")
                        }
                    }
                }
            }
        }

        /**
         * 根据配置文件设置的时间长度和图片总数进行裁剪
         */
        private fun trimTimeLine(
            nvsTimeline: NvsTimeline,
            albumDuration: Long,
            assetSize: Int,
            shotAlbumList: List<ShotAlbum>?
        ) {
            // Runs only when the timeline spans more than one album cycle and the picture count is
            // not a multiple of the shot count; even then, only the last clip is shortened.
            val videoTrack = nvsTimeline.getVideoTrackByIndex(0)
                ?: throw Exception("trimTimeLine failed cause: getVideoTrackByIndex(0) is null")

            val segmentCount = ceil(nvsTimeline.duration * 1.0 / albumDuration.toDouble()).toInt()
            if (segmentCount > 1) {
                //图片未走满一轮所有规则，需要对当前时间线进行截取处理（当前仅处理最后一段视频）
                if (shotAlbumList != null) {
                    // For example, 5 shots and 12 pictures leave 2 pictures. The new out point is
                    // the smaller of shot 1's out point and shot 2's in point, plus the last
                    // clip's in point. leftPicsCount is always below the list size, so index
                    // leftPicsCount is valid.
                    val leftPicsCount = (assetSize % shotAlbumList.size)
                    if (leftPicsCount > 0) {
                        //裁剪最后一个片段
                        videoTrack.getClipByIndex(videoTrack.clipCount - 1)?.let {
                            val albumOutPoint = shotAlbumList[leftPicsCount - 1].outPoint
                            val albumNextPointIn = shotAlbumList[leftPicsCount].inPoint
                            val finallyDuration =
                                albumOutPoint.coerceAtMost(albumNextPointIn) + it.inPoint
                            videoTrack.changeOutPoint(videoTrack.clipCount - 1, finallyDuration)
                            AppLog.c(
                                TAG,
                                "trimTimeLine: leftPicsCount: $leftPicsCount, 影集最终时长: ${finallyDuration / 1000000}s"
                            )
                        }
                    }
                }
            }
        }

        /**
         * Pads captionList with empty strings until its size is a multiple of the template caption
         * count. For example, with 3 template captions and 7 inputs, 3 < 7 recurses with 6, 6 < 7
         * recurses with 9, and 9 > 7 appends two empty strings, giving 9 entries for three
         * segments. Equal sizes leave the list unchanged.
         */
        private fun packageCaption(assetSize: Int, captionSize: Int, captionList: MutableList<String>) {
            /**
             * 情形说明：
             * 1、若captionList的size刚好符合扩展包中文字段size的个数；
             * 2、若captionList的size大于扩展包文字段落size的个数；
             * 3、若captionList的size小于扩展包文字段落size的个数，初次1->2（最多一次），2->3（一直循环补全）
             */
            when {
                assetSize > captionSize -> {
                    val packageSize = assetSize - captionList.size
                    for (i in 0 until packageSize)
                        captionList.add("")
                }
                assetSize < captionSize -> {
                    packageCaption(assetSize + defaultTemplateCaptionSize, captionSize, captionList)
                }
                else -> return //情形1可直接返回，不做处理
            }
        }

        /**
         * The filter covers the last endingFilterLen of the timeline as it stands now. A null or
         * empty package id throws instead of skipping the filter.
         */
        private fun addEndFilter(nvsTimeline: NvsTimeline, endingFilterLen: Long, endingFilterPackageId: String?) {
            if (endingFilterPackageId.isNullOrEmpty()) throw Exception("addEndFilter failed cause: endingFilterPackageId is null")
            nvsTimeline.addPackagedTimelineVideoFx(
                nvsTimeline.duration - endingFilterLen,
                nvsTimeline.duration,
                endingFilterPackageId
            )
        }
    }
}
