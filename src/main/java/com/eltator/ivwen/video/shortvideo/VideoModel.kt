package com.eltator.ivwen.video.shortvideo

import com.eltator.ivwen.app.MPAccountService
import com.eltator.ivwen.app.MPCache
import com.eltator.ivwen.notification.LocalNotificationService
import com.eltator.ivwen.video.logic.AbstractViewModel
import com.eltator.ivwen.video.logic.VideoPublishModel
import com.umeng.apm.monitor.AppExecutors

/**
 * The model of the short video screen (VideoFilmActivity, /videos/film): one per video scope
 * (VideoModule.provideVideoModel). VideoComponent.inject(VideoModel) fills the fields below.
 */
class VideoModel : AbstractViewModel() {

    lateinit var cache: MPCache

    lateinit var accountService: MPAccountService

    /** Saves the video being made as a local draft. */
    lateinit var publishModel: VideoPublishModel

    lateinit var executors: AppExecutors

    /** Tells the user of a draft left unpublished. */
    lateinit var notificationService: LocalNotificationService
}
