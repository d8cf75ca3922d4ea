package com.eltator.ivwen.mpcollege

/** The last row of a reply list: says that no more replies follow ([TitleInjector] shows its title). */
class NoMore(val title: String)
