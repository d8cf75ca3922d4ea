package com.eltator.ivwen.home.logic

/** The short content channel's list. */
class HomeShortContentModel : AbstractViewModel()
