package com.eltator.ivwen.home.logic

/** A topic's talks (HomeTalkView, HomeTalkDetailController). */
class HomeTalkModel : AbstractViewModel()
