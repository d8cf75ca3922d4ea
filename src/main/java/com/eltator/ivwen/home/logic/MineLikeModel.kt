package com.eltator.ivwen.home.logic

import com.eltator.ivwen.app.MPAccountService
import com.umeng.apm.monitor.axa
import com.umeng.apm.monitor.axz

/**
 * The works an author liked (the "like" tab of the Me page): made by the home component
 * (HomePresenterFactory) with the executors, the home service and the account.
 */
class MineLikeModel(
    val executors: axa,
    val homeService: axz,
    val accountService: MPAccountService
) : AbstractViewModel()
