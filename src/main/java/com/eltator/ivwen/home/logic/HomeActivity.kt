package com.eltator.ivwen.home.logic

import com.umeng.apm.monitor.ModelExecutors

/**
 * An injection target of the home component (HomeActivityMembersInjector): it receives the app's
 * executors, for work that the home screens run off the main thread.
 */
class HomeActivity {
    @JvmField
    var executors: ModelExecutors? = null
}
