package com.eltator.ivwen.video.album

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.app.RxViewModel
import com.eltator.ivwen.mvvm2.ui.MPListAdapterModel
import com.umeng.apm.monitor.AccountSpUtils
import com.umeng.apm.monitor.ayk
import java.io.File

/**
 * The images-to-video editor's model: the params it was opened with ([createParams], its
 * "mainpage" entry goes with the editor's statistics) and its music chooser, whose categories each
 * list their music (from the music library, [musicService]), and its template chooser, whose
 * categories each list their templates. [selectedMusic] is the music chosen.
 */
class ImagesVideoModel(val musicService: ayk) : RxViewModel() {

    val createParams = JSONObject()

    var selectedMusic: JSONObject? = null

    /** The id of the music chosen, -1 with none. */
    val currentMusicId: Int
        get() = selectedMusic?.getIntValue("id") ?: -1

    /** Where a music of the library is kept once downloaded. */
    fun getMusicFilePath(music: JSONObject): String =
        File(MPApplication.getInstance().cacheDir, "album_music/" + music.getIntValue("id") + ".mp3").absolutePath

    /** The template chooser of the editor. */
    class TemplateChooserModel(private val videoModel: ImagesVideoModel) : RxViewModel() {

        fun parent(): ImagesVideoModel = videoModel

        /** One template category (its templates kept under "templates") as a list. */
        class TemplateAdapterModel(private val chooserModel: TemplateChooserModel, private val category: JSONObject) : MPListAdapterModel<JSONArray, JSONObject>() {

            fun parent(): TemplateChooserModel = chooserModel

            fun category(): JSONObject = category

            fun templates(): JSONArray = items

            override val items: JSONArray
                get() = category.getJSONArray("templates") ?: JSONArray().also { category["templates"] = it }

            override fun getItemData(position: Int): JSONObject = items.getJSONObject(position)

            override fun getItemViewType(position: Int): Int = 0
        }
    }

    /** The music chooser of the editor. */
    class MusicChooserModel(val videoModel: ImagesVideoModel) : RxViewModel() {

        private val themes = LinkedHashMap<String, MusicAdapterModel>()

        /** The music categories by name, in the library's order ("收藏", the favourites, first for a signed-in user). */
        fun themes(): Map<String, MusicAdapterModel> = themes

        /** Loads the music categories; "MusicChooserModel:event:load" tells they are there. */
        override fun load() {
            val params = JSONObject()
            params["type"] = 0
            params["scene"] = "album"
            videoModel.musicService.a(params).safeSubscribe(object : RxViewModel.ActionHandler(this) {
                override fun onSuccess(t: JSONObject) {
                    super.onSuccess(t)
                    themes.clear()
                    if (!AccountSpUtils.getInstance().isDefaultUser) {
                        themes["收藏"] = MusicAdapterModel(this@MusicChooserModel, JSONObject().fluentPut("id", -1).fluentPut("name", "收藏"))
                    }
                    t.getJSONArray("data")?.forEach {
                        val theme = it as JSONObject
                        themes[theme.getString("name")] = MusicAdapterModel(this@MusicChooserModel, theme)
                    }
                    this@MusicChooserModel.a("MusicChooserModel:event:load")
                }
            })
        }

        /** One music category ([category], its music kept under "musics") as a list. */
        class MusicAdapterModel(val chooserModel: MusicChooserModel, val category: JSONObject) : MPListAdapterModel<JSONArray, JSONObject>() {

            private var error = false

            fun theme(): JSONObject = category

            fun musics(): JSONArray = items

            /** Whether the last load of the category's music failed. */
            fun hasError(): Boolean = error

            /**
             * Loads the category's music once (kept under "musics"); a failure is told to the
             * chooser as "MusicAdapterModel:event:load:error".
             */
            fun load() {
                if (category.containsKey("musics")) {
                    a("MPList:event:datachanged")
                    return
                }
                val params = JSONObject()
                params["category_id"] = category.getIntValue("id")
                params["page"] = 1
                params["page_size"] = 30
                params["scene"] = "album"
                chooserModel.videoModel.musicService.b(params).safeSubscribe(object : RxViewModel.ActionHandler(chooserModel) {
                    override fun onSuccess(t: JSONObject) {
                        super.onSuccess(t)
                        error = false
                        category["musics"] = t.getJSONArray("data") ?: JSONArray()
                        a("MPList:event:datachanged")
                        chooserModel.a("MPList:event:datachanged")
                    }

                    override fun onException(e: Throwable) {
                        super.onException(e)
                        error = true
                        chooserModel.a("MusicAdapterModel:event:load:error")
                    }
                })
            }

            override val items: JSONArray
                get() = category.getJSONArray("musics") ?: JSONArray().also { category["musics"] = it }

            override fun getItemData(position: Int): JSONObject = items.getJSONObject(position)

            override fun getItemViewType(position: Int): Int = 0
        }
    }
}
