package com.eltator.ivwen.home.logic

import com.eltator.ivwen.app.MPAccountService
import com.eltator.ivwen.app.MPCache
import com.umeng.apm.monitor.ModelExecutors
import com.umeng.apm.monitor.axz

/**
 * The follow feed's services as the home component injects them
 * (HomeFollowingModelMembersInjector); the follow channel's page model is
 * HomeDiscoverTabModel.HomeFollowingModel.
 */
class HomeFollowingModel : AbstractViewModel() {
    lateinit var executors: ModelExecutors
    lateinit var homeService: axz
    lateinit var cache: MPCache
    lateinit var accountService: MPAccountService
}
