package com.eltator.ivwen.home.ui

import com.zenroto.sdk.client.MtNativeInfo

/**
 * Hears the clicks on a Mt feed ad of [FeedPaiAdView] and hands them to the card's click report.
 */
class NativeActionListener(private val onClick: () -> Unit) : MtNativeInfo.NativeActionListener {
    override fun onAdClick() {
        onClick()
    }
}
