package com.eltator.ivwen.mine

/**
 * Tells the "me" page that the signed-in user's follow or fan list changed (a fan removed, a user
 * followed), so that it reloads the counts.
 */
object MineFollowListService {
    /** [force]: reload now even if the page loaded a moment ago. */
    fun refresh(userId: String?, force: Boolean) {
        MineService.MineNavigator.reset(userId, force)
        MineService.MineNavigator.navigate(userId)
    }
}
