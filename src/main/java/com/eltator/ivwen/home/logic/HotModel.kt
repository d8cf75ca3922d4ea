package com.eltator.ivwen.home.logic

import com.umeng.apm.monitor.axz

/**
 * The hot list's injection point in the home component (SplashActivityMembersInjector): it gets
 * the home service; the hot list's feed itself is [HotFeedViewModel].
 */
class HotModel : AbstractViewModel() {
    lateinit var homeService: axz
}
