package com.eltator.ivwen.video.album

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.app.RxViewModel
import com.eltator.ivwen.mvvm2.ui.MPListAdapterModel
import com.eltator.ivwen.notification.LocalNotificationService
import com.umeng.apm.monitor.AppExecutors
import com.umeng.apm.monitor.atx
import com.umeng.apm.monitor.aya
import com.umeng.apm.monitor.ayk
import com.umeng.apm.monitor.aym
import java.io.File
import javax.inject.Inject

/**
 * The images-to-video editor: the photos picked (passed in as extras["params"].sub_img_files), the
 * template chosen and the music chosen from the music library's categories.
 */
class ImagesVideoModel @Inject constructor(
    val appExecutors: AppExecutors,
    val apiService: aya,
    val httpService: aym,
    val notificationService: LocalNotificationService,
    val musicService: ayk
) : RxViewModel() {

    val extras = JSONObject()
    val analytics = JSONObject()

    val templateChooserModel = TemplateChooserModel(this)
    val musicChooserModel = MusicChooserModel(this)

    var selectedTemplate: JSONObject? = null
    var downloadingTemplate: JSONObject? = null
    var selectedMusic: JSONObject? = null
    var facePath: String? = null

    var isApplying = false
    var isDefaultTemplateApplied = false
    var lastFullScreenTime = 0L
    var duration = 0

    var timelineWidth = 720
    var timelineHeight = 1280
    val screenWidth: Int get() = MPApplication.getInstance().resources.displayMetrics.widthPixels
    val screenHeight: Int get() = MPApplication.getInstance().resources.displayMetrics.heightPixels

    /** The photos picked, each {imgPath, dTexts}. */
    val images: JSONArray
        get() = atx.a(atx.a(extras, "params", true, JSONObject()), "sub_img_files", true, JSONArray())

    /** The texts of every photo, in the photos' order. */
    val imageTexts: JSONArray
        get() = JSONArray().apply { images.forEach { add((it as JSONObject).getJSONArray("dTexts") ?: JSONArray()) } }

    /** The music the video plays: the url, platform and sdk data of the music chosen. */
    val musicConfig: JSONObject
        get() = selectedMusic?.let { JSONObject().apply { put("music", it.getString("url")); put("source_platform", it["source_platform"]); put("sdk_data", it["sdk_data"]) } }
            ?: JSONObject()

    /** 0 with no music (the no-music entry or none chosen). */
    val musicType: Int
        get() = if (musicConfig.getString("music").isNullOrEmpty()) 0 else 1

    fun updateFacePath(path: String) {
        facePath = path
    }

    fun clearFacePath() {
        facePath = null
    }

    fun updateDuration(seconds: Int) {
        duration = seconds
        a("ImagesVideoModel:event:duration")
    }

    fun sendEvent(event: String) = a(event)

    fun entryParams(): JSONObject = analytics

    fun currentTemplate(): JSONObject? = selectedTemplate

    fun isApplyingTemplate() = isApplying

    fun setApplyingTemplate(applying: Boolean) {
        isApplying = applying
    }

    private fun templateDir() = File(MPApplication.getInstance().cacheDir, "images_video_template")

    /** Where a template's zip is downloaded to before it is unpacked. */
    fun getTemplateZipPath(template: JSONObject): String = File(templateDir(), "${template.getString("id")}.zip").absolutePath

    /** The folder a template is unpacked into. */
    fun templateFilePath(template: JSONObject): String = File(templateDir(), template.getString("id")).absolutePath

    fun applyDefaultTemplate() {
        templateChooserModel.templates.firstOrNull()?.let { templateChooserModel.selectTemplate(it as JSONObject, true) }
    }

    fun applyDefaultMusic() {
        musicChooserModel.resetToDefaultMusic()
    }

    override fun load() {
        musicChooserModel.load()
    }

    class TemplateChooserModel(val parent: ImagesVideoModel) : RxViewModel() {

        val templates = JSONArray()

        fun parent() = parent

        fun selectTemplate(template: JSONObject, notify: Boolean) {
            parent.selectedTemplate = template
            if (notify) {
                parent.a("ImagesVideoModel:event:applyTemplate")
            }
        }

        class TemplateAdapterModel(val parent: TemplateChooserModel, val category: JSONObject) : MPListAdapterModel<JSONArray, JSONObject>() {

            override val items: JSONArray get() = templates()

            fun parent() = parent

            fun category() = category

            fun templates(): JSONArray = atx.a(category, "templates", true, JSONArray())

            override fun getItemData(position: Int): JSONObject = items.getJSONObject(position)

            override fun getItemViewType(position: Int) = 0

            fun selectTemplate(template: JSONObject, notify: Boolean) = parent.selectTemplate(template, notify)

            /** Chooses a template not yet on disk: the editor downloads it before applying it. */
            fun downloadTemplate(template: JSONObject, file: File) {
                parent.parent.downloadingTemplate = template
                parent.selectTemplate(template, !file.exists())
            }
        }
    }

    class MusicChooserModel(val videoModel: ImagesVideoModel) : RxViewModel() {

        private val themes = LinkedHashMap<String, MusicAdapterModel>()

        fun themes(): Map<String, MusicAdapterModel> = themes

        /** The music categories, one list a category keyed by its name. */
        override fun load() {
            val params = JSONObject().apply {
                put("type", 0)
                put("scene", "album")
            }
            videoModel.musicService.a(params).subscribe(object : RxViewModel.ActionHandler(this) {
                override fun onSuccess(t: JSONObject) {
                    themes.clear()
                    t.getJSONArray("data")?.forEach {
                        val theme = it as JSONObject
                        themes[theme.getString("name")] = MusicAdapterModel(this@MusicChooserModel, theme)
                    }
                    a("MusicChooserModel:event:load")
                }
            })
        }

        /** Chooses the first music of the first category. */
        fun resetToDefaultMusic() {
            videoModel.selectedMusic = themes.values.firstOrNull()?.musics()?.firstOrNull() as JSONObject?
            a("MusicChooserModel:event:music:changed")
        }

        class MusicAdapterModel(val chooserModel: MusicChooserModel, val category: JSONObject) : MPListAdapterModel<JSONArray, JSONObject>() {

            override val items: JSONArray get() = musics()

            private var error = false

            fun theme() = category

            fun musics(): JSONArray = atx.a(category, "musics", true, JSONArray())

            fun hasError() = error

            override fun getItemData(position: Int): JSONObject = items.getJSONObject(position)

            override fun getItemViewType(position: Int) = 0

            /** The category's music, fetched once (kept under "musics"). */
            fun load() {
                if (category.containsKey("musics")) {
                    a("MPDataList:event:refresh")
                    return
                }
                val params = JSONObject().apply {
                    put("category_id", category.getIntValue("id"))
                    put("page", 1)
                    put("page_size", 30)
                }
                chooserModel.videoModel.musicService.b(params).subscribe(object : RxViewModel.ActionHandler(chooserModel) {
                    override fun onSuccess(t: JSONObject) {
                        error = false
                        category["musics"] = t.getJSONArray("data") ?: JSONArray()
                        a("MPDataList:event:refresh")
                    }

                    override fun onException(e: Throwable) {
                        super.onException(e)
                        error = true
                        chooserModel.a("MusicAdapterModel:event:load:error")
                    }
                })
            }
        }
    }
}
