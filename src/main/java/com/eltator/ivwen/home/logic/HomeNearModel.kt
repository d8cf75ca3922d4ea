package com.eltator.ivwen.home.logic

/** The nearby channel's page. */
class HomeNearModel : AbstractViewModel()
