package com.eltator.ivwen.home.logic

import com.eltator.ivwen.app.MPCache
import com.umeng.apm.monitor.ModelExecutors
import com.umeng.apm.monitor.axz
import com.umeng.apm.monitor.ayc

/** A topic's content as its manager sees it; the home component gives it its services. */
class CollectionManagerModel : AbstractViewModel() {
    lateinit var executors: ModelExecutors
    lateinit var homeService: axz
    lateinit var collectionService: ayc
    lateinit var cache: MPCache
}
