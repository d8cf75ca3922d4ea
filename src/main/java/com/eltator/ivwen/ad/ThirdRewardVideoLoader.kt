/*
 * Invoking this object just calls AdManager.resetAdManagerState.
 */
package com.eltator.ivwen.ad

object ThirdRewardVideoLoader : () -> Unit {
    override operator fun invoke() {
        loadThirdRewardVideoAd()
    }

    private fun loadThirdRewardVideoAd() {
        AdManager.resetAdManagerState()
    }
}
