package com.eltator.ivwen.mplive.ui

import android.widget.ImageView
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.mplive.R
import com.eltator.ivwen.mvvm2.ui.MPView

/** Binds a row to its piece of music: cover (a tap plays or pauses it), name, singer and the play state. */
internal class MusicRowUpdate(val outer: MusicRowSetup) : (MPView, Any, String) -> Unit {
    override fun invoke(view: MPView, sender: Any, propertyName: String) {
        if (sender !is JSONObject) {
            return
        }
        view.bindView(R.id.live_music_item_cover, BindCoverBlock(this, sender, view))
        view.bindView<TextView>(R.id.live_music_item_title) { text = sender.getString("name") }
        view.bindView<TextView>(R.id.live_music_item_singer) { text = sender.getString("singer") }
        view.bindView<ImageView>(R.id.live_room_info_music_item_state) {
            setImageResource(if (sender.getBooleanValue("playing")) R.mipmap.live_video_icon_suspend else R.mipmap.live_video_icon_play_centre)
        }
    }
}
