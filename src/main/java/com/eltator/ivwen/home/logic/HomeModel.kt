package com.eltator.ivwen.home.logic

import com.eltator.ivwen.app.RxViewModel

/**
 * The home module's own model, handed to its dependency module when the module is built for a
 * screen that has one; the app-wide component is built without it.
 */
open class HomeModel : RxViewModel()
