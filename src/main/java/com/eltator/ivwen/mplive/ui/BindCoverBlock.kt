package com.eltator.ivwen.mplive.ui

import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.mvvm2.ui.MPView
import com.eltator.mpui.mpimageloader.MPDraweeView

/** The row's cover: the piece's picture; a tap plays the piece, or pauses and resumes it (PlayClickListener). */
internal class BindCoverBlock(val outer: MusicRowUpdate, val sender: Any, val doUpdateOwner: MPView) : (MPDraweeView) -> Unit {
    override fun invoke(cover: MPDraweeView) {
        cover.setImageUrl((sender as JSONObject).getString("cover_img_url"))
        cover.setOnClickListener(PlayClickListener(this))
    }
}
