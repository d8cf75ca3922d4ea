package com.eltator.ivwen.home.logic

/** The hot channel's page (HomeHotView): its channels and its list. */
class HomeHotModel : AbstractViewModel()
