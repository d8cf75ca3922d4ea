package com.eltator.ivwen.home.logic

/** The discover tab's sub channels (HomeChannelSubView). */
class HomeMainModel : AbstractViewModel()
