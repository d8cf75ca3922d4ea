package com.eltator.ivwen.home.logic

import com.eltator.ivwen.app.MPCache
import com.umeng.apm.monitor.axa
import com.umeng.apm.monitor.ayt

/** The video list's model: it gets the video service, the executors and the cache from the home component. */
class HomeVideoPlayModel : AbstractViewModel() {
    lateinit var videoService: ayt
    lateinit var executors: axa
    lateinit var cache: MPCache
}
