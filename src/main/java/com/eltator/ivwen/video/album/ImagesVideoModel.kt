package com.eltator.ivwen.video.album

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.RxViewModel
import com.eltator.ivwen.mvvm2.ui.MPListAdapterModel

/**
 * The images-to-video editor's model: the params it was opened with ([createParams], its
 * "mainpage" entry goes with the editor's statistics) and its music chooser, whose categories each
 * list their music, and its template chooser, whose categories each list their templates.
 */
class ImagesVideoModel : RxViewModel() {

    val createParams = JSONObject()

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

        /** One music category ([category], its music kept under "musics") as a list. */
        class MusicAdapterModel(val chooserModel: MusicChooserModel, val category: JSONObject) : MPListAdapterModel<JSONArray, JSONObject>() {

            override val items: JSONArray
                get() = category.getJSONArray("musics") ?: JSONArray().also { category["musics"] = it }

            override fun getItemData(position: Int): JSONObject = items.getJSONObject(position)

            override fun getItemViewType(position: Int): Int = 0
        }
    }
}
