/*
 * A singleton factory that builds, for a given music list, an MPView from the add-item layout,
 * bound by a MoreMusicItemBinder tied to that list.
 */
package com.eltator.ivwen.editor.ui

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.editor.R
import com.eltator.ivwen.editor.logic.MusicModel.MusicAdapterModel
import com.eltator.ivwen.mvvm2.ui.MPList
import com.eltator.ivwen.mvvm2.ui.MPView

object AddPageItemFactory : Function1<MPList<JSONArray, JSONObject, MusicAdapterModel>, MPView> {
    override fun invoke(list: MPList<JSONArray, JSONObject, MusicAdapterModel>): MPView {
        return MPView(list.activity, R.layout.editor_article_preview_music_ui_layout_item_add, MoreMusicItemBinder(list))
    }

}
