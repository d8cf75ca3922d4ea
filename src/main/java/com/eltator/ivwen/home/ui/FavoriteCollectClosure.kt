package com.eltator.ivwen.home.ui

/**
 * The result of the share menu's favourite entry: the card's is_favorited is already set by the
 * favourite action, and the toast is the action's own, so nothing is left to do here.
 */
object FavoriteCollectClosure : (Boolean) -> Unit {
    override fun invoke(favorited: Boolean) {
    }
}
