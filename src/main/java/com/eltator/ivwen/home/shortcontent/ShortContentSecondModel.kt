package com.eltator.ivwen.home.shortcontent

import com.eltator.ivwen.app.RxViewModel

/** A short content opened on its own page (/short/content/second): the content and its comments. */
class ShortContentSecondModel : RxViewModel()
