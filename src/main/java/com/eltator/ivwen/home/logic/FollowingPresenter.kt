package com.eltator.ivwen.home.logic

import com.eltator.ivwen.app.MPAccountService
import com.eltator.ivwen.app.MPCache
import com.umeng.apm.monitor.ModelExecutors
import com.umeng.apm.monitor.axz

/**
 * An injection target of the home component (HomeAdapterMembersInjector): it receives the services the home
 * feeds work with (executors, the home API, the cache and the account).
 */
class FollowingPresenter {
    @JvmField
    var executors: ModelExecutors? = null

    @JvmField
    var homeService: axz? = null

    @JvmField
    var cache: MPCache? = null

    @JvmField
    var accountService: MPAccountService? = null
}
