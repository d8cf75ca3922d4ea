package com.eltator.ivwen.mplive.logic

import com.alibaba.fastjson.JSONObject

/**
 * The room's background music as the anchor's music screen sees it: the piece in use, the piece the room starts
 * when the screen is left (MPLiveMusicFragment applies it), and the anchor's favourites on the server.
 */
class MPLiveMusicPlayer(private val model: MPLiveModel) {
    private var current: JSONObject? = null

    fun currentJson(): JSONObject? = current

    fun setCurrent(music: JSONObject) {
        current = music
    }

    fun setNext(music: JSONObject) = model.setMusicConfig(JSONObject(music).fluentPut("action", "start"))

    fun stop(music: JSONObject) {
        music["playing"] = false
        if (current === music) current = null
        model.applyMusicConfig(JSONObject(music).fluentPut("action", "stop"))
    }

    fun favorite(music: JSONObject, done: (Int) -> Unit) = model.favoriteMusic(music, true, done)

    fun unfavorite(music: JSONObject, done: (Int) -> Unit) = model.favoriteMusic(music, false, done)
}
