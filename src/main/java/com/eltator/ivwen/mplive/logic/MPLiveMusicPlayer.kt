package com.eltator.ivwen.mplive.logic

import android.media.MediaPlayer
import com.alibaba.fastjson.JSONObject
import java.io.IOException

/**
 * The room's background music as the anchor's music screen sees it: the piece in use, the piece the room starts
 * when the screen is left (MPLiveMusicFragment applies it), and the anchor's favourites on the server. A category's
 * list plays a piece first on the screen's own player ([select], [play]); pausing, resuming and stopping a piece
 * also reach the room's music.
 */
class MPLiveMusicPlayer(private val model: MPLiveModel) {
    private var current: JSONObject? = null
    private var playing: JSONObject? = null
    private var player: MediaPlayer? = null

    fun currentJson(): JSONObject? = current

    fun setCurrent(music: JSONObject) {
        current = music
    }

    fun setNext(music: JSONObject) = model.setMusicConfig(JSONObject(music).fluentPut("action", "start"))

    fun stop(music: JSONObject) {
        music["playing"] = false
        if (current === music) current = null
        if (playing === music) {
            playing = null
            player?.reset()
        }
        model.applyMusicConfig(JSONObject(music).fluentPut("action", "stop"))
    }

    fun favorite(music: JSONObject, done: (Int) -> Unit) = model.favoriteMusic(music, true, done)

    fun unfavorite(music: JSONObject, done: (Int) -> Unit) = model.favoriteMusic(music, false, done)

    /** The screen's own player, made once. */
    fun prepare() {
        if (player == null) player = MediaPlayer()
    }

    /** The piece the screen's player holds. */
    fun playingMusic(): JSONObject? = playing

    fun select(music: JSONObject) {
        playing = music
    }

    /** Plays [music]'s downloaded file ("url" names it once MusicPublisher has it) from the start. */
    fun play(music: JSONObject) {
        val player = player ?: return
        try {
            player.reset()
            player.setDataSource(music.getString("url"))
            player.prepare()
            player.start()
        } catch (e: IOException) {
            music["playing"] = false
        }
    }

    fun pause(music: JSONObject) = model.applyMusicConfig(JSONObject(music).fluentPut("action", "pause"))

    fun pausePlayer() {
        player?.takeIf { it.isPlaying }?.pause()
    }

    fun resume(music: JSONObject) {
        player?.start()
        model.applyMusicConfig(JSONObject(music).fluentPut("action", "resume"))
    }
}
