package com.eltator.ivwen.video.album

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.mvvm2.ui.MPList
import com.eltator.ivwen.mvvm2.ui.MPView
import com.eltator.ivwen.video.R

/**
 * Creates the "add music" item view of the music list.
 */
val ItemViewFactory: MPList<JSONArray, JSONObject, ImagesVideoModel.MusicChooserModel.MusicAdapterModel>.() -> MPView = {
    MPView(activity, R.layout.images_video_preview_music_ui_layout_item_add, ItemConfigurer)
}
