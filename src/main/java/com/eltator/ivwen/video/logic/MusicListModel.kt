package com.eltator.ivwen.video.logic

import com.eltator.ivwen.app.MPAccountService
import com.eltator.ivwen.mpcommon.bean.other.MusicCategoriesEntity
import com.umeng.apm.monitor.AppExecutors
import com.umeng.apm.monitor.ayk

/**
 * The model of one category's page of the music select screen (MusicListFragment, MusicListView).
 * VideoComponent.inject(MusicListModel) fills the fields below; the select model is the screen's
 * one model, which holds the categories and the selected one.
 */
class MusicListModel(val category: MusicCategoriesEntity?) : AbstractViewModel() {

    lateinit var musicService: ayk

    lateinit var accountService: MPAccountService

    lateinit var executors: AppExecutors

    lateinit var musicSelectModel: MusicSelectModel
}
