package com.eltator.ivwen.video.logic

import com.eltator.ivwen.app.MPAccountService
import com.eltator.ivwen.video.bean.CustomMediaPlayer
import com.umeng.apm.monitor.AppExecutors
import com.umeng.apm.monitor.ayk

/**
 * The model of one track in a music list (MusicListItemView, MusicListItemLabelView).
 * VideoComponent.inject(MusicListItemModel) fills the fields below; the player is the scope's
 * one player, so starting a track stops the one playing in another item.
 */
class MusicListItemModel : AbstractViewModel() {

    /** The music endpoints (favourites of a track). */
    lateinit var musicService: ayk

    lateinit var accountService: MPAccountService

    lateinit var executors: AppExecutors

    lateinit var musicPlayer: CustomMediaPlayer
}
