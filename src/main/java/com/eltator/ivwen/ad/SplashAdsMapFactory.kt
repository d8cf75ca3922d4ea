/*
 * Each invoke returns a new, empty HashMap with initial capacity 3 that maps string keys to splash
 * ad chains.
 */
package com.eltator.ivwen.ad

object SplashAdsMapFactory : () -> java.util.HashMap<kotlin.String, com.eltator.ivwen.ad.AdManager.BaseSplashAdChain?> {
    override operator fun invoke(): HashMap<String, AdManager.BaseSplashAdChain?> {
        return createMap()
    }

    private fun createMap(): HashMap<String, AdManager.BaseSplashAdChain?> {
        return HashMap<String, AdManager.BaseSplashAdChain?>(3)
    }
}
