package com.eltator.ivwen.video.shortvideo

import android.media.MediaMetadataRetriever
import android.view.View
import android.view.ViewGroup
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.LifecycleProviders
import com.eltator.ivwen.app.MPAccountService
import com.eltator.ivwen.app.MPCache
import com.eltator.ivwen.mpcommon.bean.db.MeipianVideo
import com.eltator.ivwen.notification.LocalNotificationService
import com.eltator.ivwen.service.MeipianVideoService
import com.eltator.ivwen.video.VideoScope
import com.eltator.ivwen.video.logic.AbstractViewModel
import com.eltator.ivwen.video.logic.VideoPublishModel
import com.eltator.ivwen.video.ui.AbstractView
import com.eltator.ivwen.video.veltatix.VeltaTixVideoManager
import com.umeng.apm.monitor.AppExecutors
import com.umeng.apm.monitor.AppPropertyChangeHub
import java.io.File

/**
 * The model of the short video screen (VideoFilmActivity, /videos/film): one per video scope
 * (VideoModule.provideVideoModel). VideoComponent.inject(VideoModel) fills the fields below.
 */
class VideoModel : AbstractViewModel() {

    lateinit var cache: MPCache

    lateinit var accountService: MPAccountService

    /** Saves the video being made as a local draft. */
    lateinit var publishModel: VideoPublishModel

    lateinit var executors: AppExecutors

    /** Tells the user of a draft left unpublished. */
    lateinit var notificationService: LocalNotificationService

    private var analyticsMainPage = ""
    private var noJumpFollow = false
    private var collectionInfo = ""
    private var sourceFrom = ""
    /** 1 a short video, 2 a video for an article, 3 a video for a short content (at most 60 s). */
    private var recorderMode = 1
    private var recorderMaxDuration = 0
    private var recorderState = -1
    private var filterPanelShown = false
    private var defaultFilterLicense = ""
    private var defaultFilterPath = ""
    private var filterLicense = ""
    private var currentFilterPath = ""
    private var videoPath = ""
    private var thumbPath = ""
    private var creditSource = ""
    private var creditValue: Any? = null

    /**
     * The work being shot: "temp_files" holds one {filePath, duration} per finished clip, with the
     * chosen filter ("preview_filter_path", "preview_filter_pid"), music ("music") and, for a
     * draft, its "dbid". It is what the recorder project files keep.
     */
    private var projectState = JSONObject().apply { put("temp_files", JSONArray()) }

    /** Fills this model's own fields from the video scope, then shows [view] in [container]. */
    fun createView(container: ViewGroup, view: AbstractView<VideoModel>): View {
        if (!this::cache.isInitialized) {
            LifecycleProviders.of(VideoScope::class)?.inject(this)
        }
        return bindView(container, view)!!
    }

    fun notifyPropertyChanged(propertyName: String) = notifyPropertyChanged(propertyName, this)

    fun setAnalyticsMainPage(mainPage: String) { analyticsMainPage = mainPage }

    fun getAnalyticsMainPage() = analyticsMainPage

    fun setNoJumpFollow(noJump: Boolean) { noJumpFollow = noJump }

    fun isNoJumpFollow() = noJumpFollow

    fun setCollectionInfo(info: String) { collectionInfo = info }

    fun getCollectionInfo() = collectionInfo

    fun setSourceFrom(from: String) { sourceFrom = from }

    fun setRecorderMode(mode: Int) { recorderMode = mode }

    fun getRecorderMode() = recorderMode

    fun setRecorderMaxDuration(duration: Int) { recorderMaxDuration = duration }

    /** The longest shoot the opener asked for, in ms; 0 when it asked none. */
    fun getMaxDurationSetting() = recorderMaxDuration

    /** Article and short content shoots hand the recording straight back to their opener. */
    fun isSkipPreview() = recorderMode != 1

    fun setRecorderState(state: Int) { recorderState = state }

    fun getCreditSource() = creditSource

    fun getCreditValue() = creditValue

    fun getTrackingInfo() = executors

    fun getTrackingSource() = analyticsMainPage

    /** A page event: the tracking listener reports it with the main page. */
    fun trackPage(name: String) = AppPropertyChangeHub.a(name, this)

    fun trackEvent(name: String, value: Any? = null) = AppPropertyChangeHub.a(name, value)

    fun getVeltaTixManager() = VeltaTixVideoManager.instance

    fun getOutputDir(): String = getVeltaTixManager().getUserVideoOutputPath()

    fun getKeyValueCache() = cache

    fun getProjectState() = projectState

    fun getProjectJson() = projectState

    private fun projectFile(name: String) = File(getOutputDir(), name)

    fun hasProjectFile(name: String) = projectFile(name).exists()

    fun clearProjectFile(name: String) {
        projectFile(name).delete()
    }

    /** Whether a project of this name was kept; if so its state becomes this model's. */
    fun containsProject(name: String): Boolean {
        if (!hasProjectFile(name)) return false
        JSONObject.parseObject(projectFile(name).readText())?.let { projectState = it }
        return true
    }

    fun deleteProject(name: String) = clearProjectFile(name)

    fun saveProject(name: String) {
        projectFile(name).writeText(projectState.toJSONString())
    }

    /** Keeps the project under [name] while [keep], else drops it. */
    fun updateProject(name: String, keep: Boolean) {
        if (keep) saveProject(name) else clearProjectFile(name)
    }

    /** Opens a local draft: its stored state becomes the project; null when there is no such draft. */
    fun loadDraft(dbId: Int): MeipianVideo? {
        val video = MeipianVideoService.getVideoByDbid(dbId) ?: return null
        JSONObject.parseObject(video.video_data ?: "")?.let { projectState = it }
        projectState["dbid"] = dbId
        if (projectState.getJSONArray("temp_files") == null) projectState["temp_files"] = JSONArray()
        videoPath = if (!video.url.isNullOrEmpty()) video.url else projectState.getString("filePath") ?: ""
        return video
    }

    fun setFilterPanelShown(shown: Boolean) { filterPanelShown = shown }

    fun setDefaultFilterLicense(license: String) { defaultFilterLicense = license }

    fun setDefaultFilterPath(path: String) { defaultFilterPath = path }

    fun setFilterLicense(license: String) { filterLicense = license }

    fun setCurrentFilterPath(path: String) { currentFilterPath = path }

    /** The filter chosen for the shoot (a folder under the filter root); empty while none is. */
    fun getFilterPath() = currentFilterPath.ifEmpty { projectState.getString("preview_filter_path") ?: "" }

    fun getFilterName() = getFilterPath()

    fun setFilterPathForRecorder(path: String) {
        projectState["preview_filter_path"] = path
        projectState["preview_filter_pid"] = filterLicense
    }

    /** The recorder takes the chosen filter and the screen shows its name. */
    fun setFilterNameForRecorder(name: String) {
        projectState["preview_filter_name"] = name
        notifyPropertyChanged("VideoModel:property:recorderFilter")
    }

    fun isBeautyOn() = cache.exists("video:beauty") && cache.get("video:beauty", Boolean::class.java)

    /** Beauty strength handed to the recorder, 0..100. */
    fun getBeautyLevel() = 50

    fun setBeautyEnabled(enabled: Boolean) {
        cache.put("video:beauty", enabled)
        notifyPropertyChanged("VideoModel:property:beautyStatus")
    }

    fun isMusicSelected() = projectState.getJSONObject("music") != null

    fun getMusicUrl(): String {
        val music = projectState.getJSONObject("music") ?: return ""
        return music.getString("url").orEmpty().ifEmpty { music.getString("path").orEmpty() }
    }

    /** Where a chosen piece of music is downloaded to. */
    val musicDir: String get() = File(getOutputDir(), "music").path

    /** The music of the work: its library [id], file at [path], used from [seek] ms for [duration] ms; [source] tells where it was picked. */
    fun setMusic(id: Int, name: String?, url: String?, path: String, seek: Int, duration: Int, isVip: Int, source: Int) {
        projectState["music"] = JSONObject().apply {
            put("id", id); put("name", name); put("url", url); put("path", path); put("start_time", seek)
            put("duration", duration); put("is_vip", isVip); put("source", source)
        }
        notifyPropertyChanged("VideoModel:property:music")
    }

    fun hasMusic() = isMusicSelected()

    /** Whether the shot's own sound is off (the sound panel then locks its bar at 0). */
    fun isRawSoundDisabled() = projectState.getBooleanValue("raw_sound_disabled")

    /** The volume of the shot's own sound, 0..100. */
    fun getRawVolume() = if (projectState.containsKey("raw_volume")) projectState.getIntValue("raw_volume") else 100

    fun setRawVolume(volume: Int) {
        projectState["raw_volume"] = volume
    }

    /** The volume of the music, 0..100. */
    fun getMusicVolume() = if (projectState.containsKey("music_volume")) projectState.getIntValue("music_volume") else 100

    fun setMusicVolume(volume: Int) {
        projectState["music_volume"] = volume
    }

    /** The sound panel is done with: it closes, showing the kept volumes again. */
    fun setOptionsSoundShow() = notifyPropertyChanged("VideoOptionsSoundView:event:dismiss")

    /** The shot on the timeline, in µs: it starts at 0 and lasts as long as its clips. */
    fun getVideoStartTime() = 0L

    fun getVideoEndTime() = getDuration() * 1000

    /** The part of the shot kept by the trim panel, in µs (the whole shot until it is trimmed). */
    fun getTrimStartTime() = if (projectState.containsKey("trim_start")) projectState.getLongValue("trim_start") else getVideoStartTime()

    fun getTrimEndTime() = if (projectState.containsKey("trim_end")) projectState.getLongValue("trim_end") else getVideoEndTime()

    fun setTrimStartTime(time: Long) {
        projectState["trim_start"] = time
    }

    fun setTrimEndTime(time: Long) {
        projectState["trim_end"] = time
    }

    /** The frames of the shot the trim panel shows, in order. */
    private val thumbnails = ArrayList<android.graphics.Bitmap>()

    fun getThumbnails() = thumbnails

    fun removeMusic() {
        projectState.remove("music")
        notifyPropertyChanged("VideoModel:property:music")
    }

    fun getMusicStartTime() = projectState.getJSONObject("music")?.getLongValue("start_time") ?: 0L

    /** The music to play while shooting: the chosen one's file, or none. */
    fun getDefaultOutputPath() = getMusicUrl()

    /** A clip is about to be shot: the screen hides its tools. */
    fun beforeRecording() {
        recorderState = 1
        notifyPropertyChanged("VideoModel:event:onStartVideoRecording")
    }

    fun setOutputPath(path: String) { videoPath = path }

    fun setVideoPath(path: String) { videoPath = path }

    fun getVideoPath() = videoPath

    /** A clip was shot and kept in "temp_files": the screen shows its tools again. */
    fun onClipAdded() {
        recorderState = 0
        notifyPropertyChanged("VideoModel:event:onStopVideoRecording")
    }

    /** The shoot is over: the clips go on to their preview, or back to the opener. */
    fun clearPendingState() {
        recorderState = -1
        notifyPropertyChanged("VideoModel:event:onFinishVideoRecording")
    }

    fun startUploadVideo() = notifyPropertyChanged("VideoModel:event:onUploadVideo")

    /** Total length of the kept clips, in ms. */
    fun getDuration() = projectState.getJSONArray("temp_files")?.sumOf { (it as JSONObject).getLongValue("duration") } ?: 0L

    fun getRotation(): Int {
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(videoPath)
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)?.toInt() ?: 0
        } catch (e: Exception) {
            0
        } finally {
            retriever.release()
        }
    }

    fun saveThumbnail(path: String, width: Int, height: Int, rotation: Int) {
        thumbPath = path
        projectState["cover"] = JSONObject().apply {
            put("path", path)
            put("width", width)
            put("height", height)
            put("rotation", rotation)
        }
    }

    fun getThumbPath() = thumbPath

    fun hasCover() = thumbPath.isNotEmpty() && File(thumbPath).exists()

    /** Where the covers chosen on the cover panel are written. */
    val coverDir: String get() = File(getOutputDir(), "cover").path

    /** The time on the timeline the cover chooser stands at, in µs. */
    var chooserIndex = 0L

    /** The frame the cover is taken from: the one under the chooser. */
    val grabTime: Long get() = chooserIndex

    /** The page that opened the cover panel ("from_setting" for the publish settings). */
    var fromPage = ""

    /** The cover chooser moved to [time] (µs): the preview goes there. */
    fun seekTo(time: Long) {
        chooserIndex = time
        notifyPropertyChanged("VideoModel:property:video:seek", time)
    }

    /** The preview holds still on the frame it was sent to, as while trimming. */
    fun refreshPreview() = notifyPropertyChanged("VideoModel:event:video:pause")

    /** The cover taken at [time] (µs) of the timeline: the frame comes upright, so its rotation is 0. */
    fun setCoverInfo(path: String, width: Int, height: Int, time: Long) {
        saveThumbnail(path, width, height, 0)
        projectState.getJSONObject("cover")["time"] = time
    }

    /** The cover panel is done with: it closes, and goes back to the publish settings when [backToSetting]. */
    fun setFromSetting(backToSetting: Boolean) = notifyPropertyChanged("VideoOptionsCoverView:event:dismiss", backToSetting)

    /** A back press while the filter panel is up only closes the panel. */
    fun handleBackPressed(): Boolean {
        if (!filterPanelShown) return false
        filterPanelShown = false
        return true
    }
}
