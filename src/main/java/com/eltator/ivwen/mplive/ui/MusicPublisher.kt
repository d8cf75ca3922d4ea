package com.eltator.ivwen.mplive.ui

import android.content.Context
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPApplication
import okhttp3.OkHttpClient
import okhttp3.Request
import okio.buffer
import okio.sink
import java.io.File

/**
 * Makes a piece of music ready for the room: the files under [publish]'s keys are downloaded into the cache
 * (the key then names the local file), off the main thread; [publish]'s callback runs on that thread once all are in.
 */
class MusicPublisher(private val context: Context) {

    fun publish(music: JSONObject, keys: Array<String>, done: (JSONObject) -> Unit) {
        MPApplication.getInstance().executor().execute {
            val dir = File(context.cacheDir, "live_music").apply { mkdirs() }
            for (key in keys) {
                val url = music.getString(key) ?: return@execute
                if (File(url).exists()) continue
                val file = File(dir, "${music.getString("id")}_$key")
                try {
                    OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { response ->
                        if (!response.isSuccessful) return@execute
                        file.sink().buffer().use { it.writeAll(response.body!!.source()) }
                    }
                } catch (e: Exception) {
                    return@execute
                }
                music[key] = file.absolutePath
            }
            done(music)
        }
    }
}
