package com.eltator.ivwen.video.veltatix.datainfo

/**
 * The media information the engine reads, made ready before a file's information is asked for.
 * The engine here reads each file's information when asked, so there is nothing to load ahead.
 */
class DataInfoManager private constructor() {

    fun load() {
    }

    companion object {
        private val instance = DataInfoManager()

        @JvmStatic
        fun getInstance(): DataInfoManager = instance
    }
}
