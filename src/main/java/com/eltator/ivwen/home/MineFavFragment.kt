package com.eltator.ivwen.home

import com.eltator.ivwen.app.AbstractBaseFragment

/** The favourites tab of the Me page (/mine/tab/favs). */
class MineFavFragment : AbstractBaseFragment()
