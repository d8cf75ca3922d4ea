package com.eltator.ivwen.video.logic

import com.eltator.ivwen.app.MPAccountService
import com.eltator.ivwen.video.bean.CustomMediaPlayer
import com.eltator.ivwen.video.shortvideo.VideoModel
import com.umeng.apm.monitor.AppExecutors
import com.umeng.apm.monitor.ayk

/**
 * The model of the music select screen (NewMusicSelectActivity, /videos/musicselect) and of the
 * music search in it (MusicSearchModel). VideoComponent.inject(MusicSelectModel) fills the fields
 * below: the player is the scope's one player, the video model the one the music is chosen for.
 */
class MusicSelectModel : AbstractViewModel() {

    lateinit var musicService: ayk

    lateinit var accountService: MPAccountService

    lateinit var musicPlayer: CustomMediaPlayer

    lateinit var videoModel: VideoModel

    lateinit var executors: AppExecutors

    /** The page the screen was opened from ("shortvideo", "photo", "article"); the search's scene. */
    var fromPage: String? = null
}
