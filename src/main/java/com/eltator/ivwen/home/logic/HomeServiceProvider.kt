/*
 * Provides the application's HomeService both as a function value through invoke and through
 * getHomeService; each call runs the lookup again.
 */
package com.eltator.ivwen.home.logic

import com.eltator.ivwen.app.MPApplication
import com.umeng.apm.monitor.HomeService

object HomeServiceProvider : () -> HomeService {

    override fun invoke(): HomeService = getHomeService()


    fun getHomeService(): HomeService =
        MPApplication.appComponent().api().a(HomeService::class.java)
}
