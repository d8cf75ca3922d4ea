/*
 * Adapts the ad SDK's click listener so that each ad click runs the supplied callback.
 */
package com.eltator.ivwen.home.ui

import com.mob.adsdk.nativ.feeds.AdInteractionListener

internal class AdClickForwarder(private val callback: () -> Unit) : AdInteractionListener {
    override fun onAdClicked() {
        callback.invoke()
    }
}
