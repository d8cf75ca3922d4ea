package com.eltator.ivwen.home.watch.view.player

import android.content.Context
import com.shuyu.gsyvideoplayer.GSYVideoManager

/** A player manager per player key ([CustomVideoPlayer.getKey]), so players with other keys do not share one media player. */
class CustomVideoManager private constructor() : GSYVideoManager() {
    private var applicationContext: Context? = null

    fun setApplicationContext(context: Context) {
        applicationContext = context
    }

    companion object {
        private val managers = HashMap<String, CustomVideoManager>()

        @JvmStatic
        fun getCustomManager(key: String): CustomVideoManager = synchronized(managers) { managers.getOrPut(key) { CustomVideoManager() } }
    }
}
