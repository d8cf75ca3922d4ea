package com.eltator.ivwen.video.bean

/** A search word of the music search (a hot word or a recent one); [isSelect] marks the chosen one. */
data class MusicHotKeyBean(var name: String, var isSelect: Boolean)
