/*
 * Each invoke returns a new, empty HashMap with initial capacity 3, for reward video ad entries.
 */
package com.eltator.ivwen.ad

object RewardVideoAdsMapFactory : () -> java.util.HashMap<kotlin.String, kotlin.Any?> {
    override operator fun invoke(): java.util.HashMap<kotlin.String, kotlin.Any?> {
        return createMap()
    }

    private fun createMap(): HashMap<String, Any?> {
        return HashMap<String, Any?>(3)
    }
}
