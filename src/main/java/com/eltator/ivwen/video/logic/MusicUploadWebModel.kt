package com.eltator.ivwen.video.logic

import com.eltator.ivwen.app.MPAccountService
import com.umeng.apm.monitor.AppExecutors
import com.umeng.apm.monitor.ayk

/**
 * The model of the "upload music by link" page (MusicUploadWebActivity, MusicUploadWebView).
 * VideoComponent.inject(MusicUploadWebModel) fills the injected fields before the view is bound.
 */
class MusicUploadWebModel : AbstractViewModel() {

    /** The music endpoints (the link is sent through them). */
    lateinit var musicService: ayk

    lateinit var accountService: MPAccountService

    lateinit var executors: AppExecutors

    /** Where the page was opened from (the "source" extra, 0 when absent); reported on leaving. */
    var source: Int = 0
}
