package com.eltator.ivwen.mpmine

/** The event names that the mine screens' models send to their views (AbstractViewModel.a). */
object MineEvents {
    @JvmStatic
    fun key(name: String): String = name
}
